/*
 * Runs the first step of phone registration or phone binding: the user enters a phone number, asks
 * for an auth code, types it in and ticks the agreement box. SendAuthCodeTask requests the code
 * from AppUtils.getMobileStatus. RegisterTask checks the phone and code with
 * AppUtils.verifyMobileCode. On success the fragment is swapped for RegisterPasswordFragment,
 * which receives the phone, the code and oldUid. Both tasks share the same progress bar: they show
 * it in onPreExecute and hide it in onPostExecute. A non-zero oldUid switches the title and button
 * text to the bind-mobile strings.
 */
package com.melrilor.ui.view;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment hosted in an activity that holds R.id.register_framelayout, the container the next step
 * is placed into.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegisterAuthCodeFragment extends Fragment implements View.OnClickListener {
	
	private static final String TAG = RegisterAuthCodeFragment.class.getSimpleName();
	private ProgressBar progressBar;
	private LinearLayout registerButton = null;
	private CheckBox errorTipsCheck = null;
	private EditText phoneEdit = null;
	private EditText authCodeEdit = null;
	private TextView getAuthCodeView = null;
	private ImageView spinnerView = null;
	/**
	 * Zero selects the register texts and any other value the bind texts; the value is read from
	 * the arguments and passed on unchanged to the password step.
	 */
	private int oldUid = 0;
	
	/**
	 * Stores oldUid under the "olduid" key that onCreateView reads back, so this factory is the
	 * way to build the fragment.
	 */
	public static RegisterAuthCodeFragment newInstance(int oldUid) {
		RegisterAuthCodeFragment fragment = new RegisterAuthCodeFragment();
		Bundle args = new Bundle();
        args.putInt("olduid", oldUid);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_auth_code, null);
		// A fragment built without newInstance has no arguments, so getArguments() returns null
		// here and this line throws.
		oldUid = getArguments().getInt("olduid");
		
		progressBar = (ProgressBar) view.findViewById(R.id.mProgress);
		registerButton = (LinearLayout) view.findViewById(R.id.register_now);
		getAuthCodeView = (TextView) view.findViewById(R.id.get_auth_code);
		errorTipsCheck = (CheckBox) view.findViewById(R.id.register_error_tips);
		phoneEdit = (EditText) view.findViewById(R.id.register_user);
		authCodeEdit = (EditText) view.findViewById(R.id.auth_code_edit);
		spinnerView = (ImageView) view.findViewById(R.id.register_spinner);
		view.findViewById(R.id.login_back).setOnClickListener(this);
		// setFlags replaces the paint's whole flag set with just the underline flag, so the
		// checkbox label is drawn underlined.
		errorTipsCheck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerButton.setOnClickListener(this);
		getAuthCodeView.setOnClickListener(this);
		
		// Only the title and button labels depend on the mode; the layout and the click handling
		// are the same for register and bind.
		if (oldUid != 0) {
			TextView titleView = (TextView) view.findViewById(android.support.design.R.id.title);
			titleView.setText(R.string.bind_mobile_title);
			TextView btnView = (TextView) view.findViewById(R.id.resgister_btn);
			btnView.setText(R.string.bind_mobile_btn);
		} else {
			TextView titleView = (TextView) view.findViewById(android.support.design.R.id.title);
			titleView.setText(R.string.register_auth_code_title);
			TextView btnView = (TextView) view.findViewById(R.id.resgister_btn);
			btnView.setText(R.string.register_start_btn_text);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_auth_code:
			if (isValidPhone(phoneEdit.getText().toString())) {
				// The get-code view stays unclickable until SendAuthCodeTask.onPostExecute
				// re-enables it, so only one code request is in flight at a time.
				getAuthCodeView.setClickable(false);
				SendAuthCodeTask sendAuthCodeTask = new SendAuthCodeTask();
				sendAuthCodeTask.execute(new String[]{phoneEdit.getText().toString()});
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_phone_error), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_back:
			AppUtils.hideSoftInput(getActivity(), phoneEdit);
			getActivity().finish();
			break;
		case R.id.register_now:
			// The checks run in order (empty phone, empty code, unticked box, then phone format),
			// and the first failure picks the toast; RegisterTask starts only when all of them
			// pass.
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_phone_empty), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(authCodeEdit.getText().toString())) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_auth_code_empty), Toast.LENGTH_SHORT).show();
			} else if (!errorTipsCheck.isChecked()) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_checkbox_warn), Toast.LENGTH_SHORT).show();
			} else if (isValidPhone(phoneEdit.getText().toString())) {
				RegisterTask registerTask = new RegisterTask();
				// The phone comes first and the code second, matching strings[0] and strings[1] in
				// RegisterTask.doInBackground.
				registerTask.execute(new String[]{phoneEdit.getText().toString(), authCodeEdit.getText().toString()});
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_checkbox_warn), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * 手机号是否合法
	 *
	 * @param phone 手机号
	 */
	private final boolean isValidPhone(String phone) {
		// The length is checked before the regex. The pattern then requires a 1, a second digit
		// from 3 to 8 and nine more digits: "13812345678" passes, while "12012345678" fails on its
		// second digit. Each failure shows a toast here and returns false.
		boolean result = false;
		if (phone.length() != 11) {
            Toast.makeText(getActivity(), R.string.user_register_phone_error, Toast.LENGTH_SHORT).show();
        } else {
            Pattern p = Pattern
                    .compile("^1[3-8][0-9]\\d{8}$");
            Matcher m = p.matcher(phone);
            // With both ^ and $ anchors, find() only succeeds when the whole string matches.
            if (m.find()) {
                result = true;
            } else {
            	Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_phone_error), Toast.LENGTH_SHORT).show();
            }
        }
		return result;
	}
	
	final class RegisterTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object[] params) {
			// The cast works because execute() was given a String[], which Java passes as the
			// varargs array itself instead of wrapping it.
			String[] strings = (String[]) params;
			Integer result = AppUtils.verifyMobileCode(strings[0], strings[1]);
			return result;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			Integer resultInt = (Integer) result;
			super.onPostExecute(resultInt);
			progressBar.setVisibility(View.GONE);
			if (resultInt == 1 /*验证码准确*/) {
				// The phone and code are read again from the edit fields at this moment, so any
				// edit made during the request is what goes forward.
				getActivity().getSupportFragmentManager()
				.beginTransaction()
                .replace(R.id.register_framelayout, RegisterPasswordFragment.newInstance(phoneEdit.getText().toString(), authCodeEdit.getText().toString(), oldUid))
                .commit(); 
			} else if (resultInt == -1) {
				// -1 gets its own message; any value other than 1 or -1 falls through to the
				// not-match message.
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_auth_code_can_not_use), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_auth_code_not_match), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	final class SendAuthCodeTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object[] params) {
			String[] strings = (String[]) params;
			// Only the phone number is sent; the status code returned decides which toast
			// onPostExecute shows.
			Integer result = AppUtils.getMobileStatus(strings[0]);
			return result;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			Integer resultInt = (Integer) result;
			super.onPostExecute(resultInt);
			progressBar.setVisibility(View.GONE);
			// The view is re-enabled whatever the result, so the user can ask for a code again
			// after any failure.
			getAuthCodeView.setClickable(true);
			// 1 shows the phone-correct message, -5 and -4 each have their own text, and every
			// other value shows the not-match message.
			if (resultInt == 1) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_phone_correct), Toast.LENGTH_SHORT).show();
			} else if (resultInt == -5) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_out_of_times), Toast.LENGTH_SHORT).show();
			} else if (resultInt == -4) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_phone_exist), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_auth_code_not_match), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
}
