/*
 * Runs the second step of registration or binding: it takes the phone, auth code and oldUid from
 * the first step and asks the user for a password twice. CreateAccountTask sends all of them to
 * AppUtils.registerOrResetPassword. On success it fetches the user's info, stores it on
 * MainActivity.instance with the login flag set, and starts the background service. A non-negative
 * result opens UserCenterActivity with that value and finishes the host activity; a negative one
 * shows a failure toast.
 */
package com.melrilor.ui.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.huohou.media.DensityUtils;
import com.melrilor.model.items.UserInfoItem;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.UserCenterActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegisterPasswordFragment extends Fragment implements View.OnClickListener {
	
	private static final String TAG = RegisterPasswordFragment.class.getSimpleName();
	private String username;
	private String authCode;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private ProgressBar progressBar;
	private TextView titleView;
	private TextView finishView;
	/**
	 * Passed as the last argument to registerOrResetPassword; zero also selects the register
	 * labels instead of the bind labels.
	 */
	private int oldUid = 0;
	
	/**
	 * The three keys written here are the ones onCreate reads, so the fields are filled before any
	 * click can happen.
	 */
	public static RegisterPasswordFragment newInstance(String username, String authCode, int oldUid) {
		RegisterPasswordFragment fragment = new RegisterPasswordFragment();
		Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("authCode", authCode);
        args.putInt("olduid", oldUid);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		username = getArguments().getString("username");
		authCode = getArguments().getString("authCode");
		oldUid = getArguments().getInt("olduid");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_info, null);
		titleView = (TextView) view.findViewById(R.id.register_password_title);
		finishView = (TextView) view.findViewById(R.id.register_finish);
		passwordEdit = (EditText) view.findViewById(R.id.register_password);
		confirmPasswordEdit = (EditText) view.findViewById(R.id.register_password_again);
		view.findViewById(R.id.register_btn).setOnClickListener(this);
		view.findViewById(R.id.login_back).setOnClickListener(this);
		// Only the title and finish texts differ between register mode (oldUid 0) and bind mode.
		if (oldUid == 0) {
			titleView.setText(R.string.register_input_password_title);
			finishView.setText(R.string.register_finish);
		} else {
			titleView.setText(R.string.bind_password_title);
			finishView.setText(R.string.bind_finish);
		}
		progressBar = (ProgressBar) view.findViewById(R.id.mProgress);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch, so they are read even when the back button was
		// pressed.
		String password = passwordEdit.getText().toString();
		String passwordc = confirmPasswordEdit.getText().toString();
		switch (v.getId()) {
		case R.id.login_back:
			AppUtils.hideSoftInput(getActivity(), passwordEdit);
			getActivity().finish();
			break;
		case R.id.register_btn:
			DensityUtils.hideSoftInput(getActivity(), v);
			// An empty field is reported before a mismatch: "abc" and "abd" reach the not-match
			// toast, while "abc" and "" stop at the empty toast.
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordc)) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_password_empty), Toast.LENGTH_SHORT).show();
			} else if (!password.equals(passwordc)) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.user_register_password_not_match), Toast.LENGTH_SHORT).show();
			} else {
				CreateAccountTask registerTask = new CreateAccountTask();
				// The order username, password, authCode matches params[0], params[1] and
				// params[2] in loginAfterRegister.
				registerTask.execute(new String[]{username, passwordEdit.getText().toString(), authCode});
			}
			break;
		}
	}
	
	final class CreateAccountTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object[] params) {
			// The String[] cast holds because execute() received a String[] as its varargs array.
			Integer result = loginAfterRegister((String[]) params);
			return result;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			Integer resultInt = (Integer) result;
			super.onPostExecute(resultInt);
			progressBar.setVisibility(View.GONE);
			// Zero is a success too: it is what loginAfterRegister returns when the response has
			// no data or when the post-login steps threw.
			if (resultInt >= 0) {
				final Intent intent = new Intent(getActivity(), UserCenterActivity.class);
				intent.putExtra("EXTRA_ID_EXP", resultInt);
				startActivity(intent);
				getActivity().finish();
			} else {
				// Any negative value, including a negative getexp from the response, lands here;
				// only -5 has its own text and the rest use the generic failure message.
				int errorTipMessageId = R.string.user_register_fail;
				switch(resultInt) {
				case -5: errorTipMessageId = R.string.user_register_error_5; break;
				}
				Toast.makeText(getActivity(), getActivity().getString(errorTipMessageId), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Returns -1 for a failed call or parse, a status other than 1, or missing user info or
		 * MainActivity instance; otherwise it returns the getexp value from the response, or 0.
		 */
		private final Integer loginAfterRegister(String... params) {
			int exp = 0;
			// Returns a JSON string; a null or malformed reply makes the JSONObject constructor
			// throw, and the outer catch turns that into -1.
			String resultString = AppUtils.registerOrResetPassword(params[0], params[1], params[2], oldUid);
			try {
				JSONObject resultJSONObject = new JSONObject(resultString);
				int status = resultJSONObject.getInt("status");
				if (status == 1) {
					UserInfoItem item = AppUtils.fetchUserInfo(params[0], 1);
					// Even with status 1, a null user item or a null MainActivity.instance returns
					// -1, so the UI reports failure.
					if (item != null && MainActivity.instance != null) {
						// Once logged in, a failure here keeps the result non-negative
						try {
							item.islogin = 1;
							MainActivity.instance.setUserInfo(item);
							
							MainActivity.instance.startBackgroundService();
							// For {"status":1,"data":{"getexp":5}} the result is 5; a null or
							// absent "data" gives 0.
							JSONObject jdata = (resultJSONObject.isNull("data")) ? null : resultJSONObject.getJSONObject("data");
							exp = (jdata == null) ? 0 : jdata.getInt("getexp");
						} catch (Exception e) {
							Logger.logThrowableWithTag(TAG, e);
						}
					} else {
						return -1;
					}
				} else {
					exp = -1;
				}
			} catch (Exception e) {
				// Also covers a response without a "status" key, because getInt throws in that
				// case.
				exp = -1;
				Logger.logThrowableWithTag(TAG, e);
			}
			return exp;
		}
	}
	
}
