package com.melrilor.ui.activities.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.smbrowser52.R;
import com.melrilor.util.BrowserConstants;

/**
 * Sets the search URL for the browser.
 */
public class SearchUrlPreferenceActivity extends BaseSpinnerPreferenceActivity {

    // Log tag.
    private static final String TAG = SearchUrlPreferenceActivity.class.getSimpleName();

    /**
     * Construct.
     */
    public SearchUrlPreferenceActivity() {
        // Leaves all set-up to onCreate, where the views and the spinner are built.
        super();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set the base spinner values.
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns the prompt resource ID.
     */
    @Override
    protected final int getPromptResId() {

        // Return the prompt resource ID.
        return R.string.SearchUrlPreferenceActivity_Prompt;

    }

    /**
     * Returns the values resource ID.
     */
    @Override
    protected final int getValuesResId() {

        // Return the values resource ID.
        return R.array.SearchUrlValues;

    }

    /**
     * Loads the current value.
     */
    @Override
    protected final void loadCurrentValue() {

        // Get the shared preferences.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get the current search URL.
        String currentSearchUrl = sharedPreferences.getString("GeneralSearchUrl", BrowserConstants.baiduSearchUrl);

        // Select the current search URL.
        if (currentSearchUrl.equals(BrowserConstants.googleSearchUrl)) {
            // Select Google.
            spinner.setSelection(0);
            // Text is set here as well because the base class runs this before it attaches the
            // spinner listener.
            textInput.setEnabled(false);
            textInput.setText(BrowserConstants.googleSearchUrl);
        } else if (currentSearchUrl.equals(BrowserConstants.baiduSearchUrl)) {
            // Select Baidu.
            spinner.setSelection(1);
            textInput.setEnabled(false);
            // With nothing stored, Baidu at position 1 is selected, not the first entry.
            textInput.setText(BrowserConstants.baiduSearchUrl);
        } else {
            // Select custom search provider.
            spinner.setSelection(2);
            // Any other stored string, including an empty one saved from this entry, loads as a
            // custom search URL.
            textInput.setEnabled(true);
            textInput.setText(currentSearchUrl);
        }

    }

    /**
     * An item in the spinner was selected.
     *
     * @param itemPosition The selected item position.
     */
    @Override
    protected final void onSpinnerItemSelected(int itemPosition) {

        // Handle the spinner item.
        switch (itemPosition) {
            // Order must match the SearchUrlValues array: 0 Google, 1 Baidu, 2 custom.
            case 0:
                // Google.
                textInput.setEnabled(false);
                textInput.setText(BrowserConstants.googleSearchUrl);
                break;

            case 1:
                // Baidu.
                textInput.setEnabled(false);
                textInput.setText(BrowserConstants.baiduSearchUrl);
                break;

            case 2:
                // Custom URL.
                textInput.setEnabled(true);

                // Clear the text input if it has one of the defaults in it.
                if ((textInput.getText().toString().equals(BrowserConstants.baiduSearchUrl) || textInput.getText().toString().equals(BrowserConstants.googleSearchUrl))) {
                    // Only the two built-in URLs are cleared, so a custom URL already typed
                    // survives re-selecting this entry.
                    textInput.setText(null);
                }
                break;

            // Unknown positions fall back to Baidu, the same as the stored-value default, not to
            // position 0.
            default:
                // Default to Baidu.
                textInput.setEnabled(false);
                textInput.setText(BrowserConstants.baiduSearchUrl);
                break;
        }

    }

    /**
     * Saves the new preference.
     */
    @Override
    protected final void saveValue() {

        // Get the shared preferences.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get a preference editor.
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();

        // Save the current search URL.
        preferenceEditor.putString("GeneralSearchUrl", textInput.getText().toString());

        // Apply the change.
        preferenceEditor.commit();

    }

    /**
     * Returns the page name.
     *
     * @return The page name.
     */
    @Override
    protected final String getPageName() {

        // Return the page name.
        return TAG;

    }
}
