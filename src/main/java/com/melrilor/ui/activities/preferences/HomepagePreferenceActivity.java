package com.melrilor.ui.activities.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.smbrowser52.R;

/**
 * Sets the homepage for the browser.
 */
public class HomepagePreferenceActivity extends BaseSpinnerPreferenceActivity {

    // Log tag.
    private static final String TAG = HomepagePreferenceActivity.class.getSimpleName();

    /**
     * Construct.
     */
    public HomepagePreferenceActivity() {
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
        return R.string.HomepagePreferenceActivity_Prompt;

    }

    /**
     * Returns the values resource ID.
     */
    @Override
    protected final int getValuesResId() {

        // Return the values resource ID.
        return R.array.HomepageValues;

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

        // Save the current homepage.
        preferenceEditor.putString("GeneralHomePage", textInput.getText().toString());

        // Apply the change.
        preferenceEditor.commit();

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
            case 0:
                // Start page.
                textInput.setEnabled(false);
                // Matches the fallback loadCurrentValue reads when nothing is stored, and is the
                // value saveValue writes while this entry is selected.
                textInput.setText("about:start");
                break;

            case 1:
                // Blank page.
                textInput.setEnabled(false);
                textInput.setText("about:blank");
                break;

            case 2:
                // Custom URL.
                textInput.setEnabled(true);

                // Clear the text input if it has one of the defaults in it.
                if (textInput.getText().toString().equals("about:start") || textInput.getText().toString().equals("about:blank")) {
                    // Only the two fixed pages are cleared, so a custom URL already in the field
                    // survives re-selecting this entry; null leaves the field empty.
                    textInput.setText(null);
                }
                break;

            // Any position past 2 behaves like position 0.
            default:
                // Default to start page.
                textInput.setEnabled(false);
                textInput.setText("about:start");
                break;
        }

    }

    /**
     * Loads the current value.
     */
    @Override
    protected final void loadCurrentValue() {

        // Get the shared preferences.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Initialize the current homepage variable.
        String currentHomePage = sharedPreferences.getString("GeneralHomePage", "about:start");

        // Select the current homepage.
        if (currentHomePage.equals("about:start")) {
            // Load start page.
            spinner.setSelection(0);
            // Text is set here as well because the base class runs this before it attaches the
            // spinner listener.
            textInput.setEnabled(false);
            textInput.setText("about:start");
        } else if (currentHomePage.equals("about:blank")) {
            // Load the blank page.
            spinner.setSelection(1);
            textInput.setEnabled(false);
            textInput.setText("about:blank");
        } else {
            // Load the custom homepage.
            spinner.setSelection(2);
            // Any other stored string, including an empty one saved from this entry, loads as a
            // custom URL.
            textInput.setEnabled(true);
            textInput.setText(currentHomePage);
        }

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
