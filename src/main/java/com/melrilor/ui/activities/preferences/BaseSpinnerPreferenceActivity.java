package com.melrilor.ui.activities.preferences;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.smbrowser52.R;
import com.melrilor.ui.activities.BaseActivity;

/**
 * The base activity for setting preferences.
 */
public abstract class BaseSpinnerPreferenceActivity extends BaseActivity {

  /**
   * Both are set in onCreate and used by subclass loadCurrentValue and onSpinnerItemSelected, so
   * they are null before that.
   */
  protected Spinner spinner;
  protected EditText textInput;

  /**
   * Construct.
   */
  public BaseSpinnerPreferenceActivity() {

    // Use the parent constructor.
    super();
  }

  /**
   * Called when the activity is first created.
   *
   * @param savedInstanceState The previously saved instance state data.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Use the parent method.
    super.onCreate(savedInstanceState);

    // Enable the left icon in the title bar.
    Window window = getWindow();
    // requestFeature must come before setContentView; called later it throws.
    window.requestFeature(Window.FEATURE_LEFT_ICON);

    // Set the content view.
    setContentView(R.layout.base_spinner_custom_preference_activity);

    // Set the left icon.
    window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_map);

    // Get handles for the views.
    textInput = (EditText) findViewById(R.id.BaseSpinnerCustomPreferenceEditText);
    // Views are found and the adapter set before loadCurrentValue below, since subclasses call
    // setSelection and setText on them; the selection listener is attached only after that load.
    spinner = (Spinner) findViewById(R.id.BaseSpinnerCustomPreferenceSpinner);

    // Set the prompt of the spinner.
    spinner.setPromptId(getPromptResId());

    // Create a string array adapter from the values array and set a default layout.
    ArrayAdapter<CharSequence> spinnerItemAdapter =
        ArrayAdapter.createFromResource(this, getValuesResId(), android.R.layout.simple_spinner_item);

    // Set a dropdown layout for the spinner.
    spinnerItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    // Assign the array string adapter to define the contents of the spinner.
    spinner.setAdapter(spinnerItemAdapter);

    // Load current preferenced value.
    loadCurrentValue();

    // Handle spinner events
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      /**
       * Handles the item select event.
       *
       * @param parent The parent AdapterView.
       * @param view The View.
       * @param position The position of the view in the adapter.
       * @param rowId The row id of the item that is selected.
       */
      @Override
      public final void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

        // Handle spinner item
        onSpinnerItemSelected(position);
      }

      // Leaves the field with whatever it last held.
      @Override
      public final void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    // Handle the buttons.
    Button okButton = (Button) findViewById(R.id.BaseSpinnerCustomPreferenceOk);
    // OK saves and then closes, so saveValue stores the field as it is, even if empty.
    Button cancelButton = (Button) findViewById(R.id.BaseSpinnerCustomPreferenceCancel);

    // Set the button listeners.
    okButton.setOnClickListener(new Button.OnClickListener() {

      /**
       * Sets the new preference value.
       *
       * @param view A view of the button.
       */
      @Override
      public final void onClick(View view) {
        // Save the value.
        saveValue();

        // Destroy the dialog.
        finish();
      }
    });

    // Closes without calling saveValue, so anything typed is dropped.
    cancelButton.setOnClickListener(new Button.OnClickListener() {

      /**
       * Cancels the operation and closes the dialog.
       *
       * @param view A view of the button.
       */
      @Override
      public final void onClick(View view) {
        // Destroy the alert.
        finish();
      }
    });
  }

  /**
   * An item in the spinner was selected.
   *
   * @param itemPosition The selected item position.
   */
  protected abstract void onSpinnerItemSelected(int itemPosition);

  /**
   * Get the prompt resource ID.
   *
   * @return prompt resource ID.
   */
  protected abstract int getPromptResId();

  /**
   * Get the array string resource ID.
   *
   * @return array string resource id.
   */
  protected abstract int getValuesResId();

  /**
   * load current preferenced value.
   */
  protected abstract void loadCurrentValue();

  /**
   * Saves the new preference.
   */
  protected abstract void saveValue();
}
