/*
 * Modal dialog for correcting a piece of text: it shows the original in an edit box, passes the
 * edited string to the listener only when it is non-empty and confirmed, and hides the keyboard
 * before dismissing on either confirm or cancel.
 */
package com.melrilor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;

public final class VoiceEditDialog extends Dialog implements View.OnClickListener{

	private Context context;

	private String originalText;
	private OnEditConfirmListener listener;
	private EditText editText;
	

	public VoiceEditDialog(Context context, String originalText, OnEditConfirmListener listener) {
		super(context, R.style.VoiceListDialog);
		this.context = context;
		this.originalText = originalText;
		this.listener = listener;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voice_list_edit_dialog);

		// Views exist only after setContentView, so these lookups must follow it.
		editText = (EditText) findViewById(R.id.voice_modify_edit);
		editText.setText(originalText);
		editText.setOnClickListener(this);
		findViewById(R.id.voice_modify_yes).setOnClickListener(this);
		findViewById(R.id.voice_modify_no).setOnClickListener(this);
	  setCanceledOnTouchOutside(true);         
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.voice_modify_edit:
			// Tapping the field explicitly asks the input method to show the keyboard for it.
			InputMethodManager manager = (InputMethodManager) context.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(view, 0);
			break;
		case R.id.voice_modify_yes:
			String text = editText.getText().toString();
			// An empty entry only shows a toast and leaves the dialog open; the listener is not
			// called.
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(context, context.getString(R.string.voice_modify_edit_empty),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The listener gets the text before the keyboard is hidden and the dialog dismissed.
			listener.onTextConfirmed(text);
			AppUtils.hideSoftInput(context, editText);
			dismiss();
			break;
		case R.id.voice_modify_no:
			AppUtils.hideSoftInput(context, editText);
			dismiss();
			break;
		default:
			break;
		}
	}


	public interface OnEditConfirmListener {
		public void onTextConfirmed(String text); 
	}
}
