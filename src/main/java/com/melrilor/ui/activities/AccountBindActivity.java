/*
 * Runs a two-step verify flow for the user held in MainActivity.userInfo: request an auth code for
 * that user's mobile number, then submit the typed code to bind or, when the launching intent sets
 * isbind to 1, to unbind. Both network calls run in AsyncTasks whose pre and post steps toggle the
 * shared progress bar and restore their buttons. Result 1 from the code request starts a
 * one-second countdown on the activity's handler that keeps the request button disabled until it
 * ends, and finish removes that runnable. Result 1 from the bind call returns RESULT_OK to the
 * caller.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public class AccountBindActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = AccountBindActivity.class.getSimpleName();

    /**
     * Static, so the remaining seconds are shared by every instance in the process; the runnable
     * restores it to 60 when it reaches zero.
     */
    private static int resendCountdown = 60;

    private EditText authCodeInput;

    private TextView titleView = null;

    private TextView bindButton = null;

    private TextView authCodeButton = null;
    private TextView bindTitleHint;
    private LinearLayout cancelButton;
    LinearLayout bindNowButton;

    private ProgressBar progressBar;
    private int bindMode;

    /**
     * Created on the thread that constructs the activity, so countdown ticks run on the UI thread
     * and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Each tick decrements first and reschedules itself one second later while the count stays
     * positive. Example: starting from 60 the first tick shows 59, and the sixtieth tick reaches
     * 0, restores the label, re-enables the button and stops rescheduling.
     */
    Runnable email_time_runnable = new Runnable() {
        @Override
        public void run() {
            resendCountdown--;
            if (resendCountdown > 0) {
                handler.postDelayed(this, 1000);
                authCodeButton.setText(getString(R.string.register_get_auth_code_delay,
                        resendCountdown));
            } else {
                resendCountdown = 60;
                authCodeButton.setText(R.string.register_get_auth_code);
                authCodeButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                AppUtils.hideSoftInput(this, authCodeInput);
                this.finish();
                break;

            case R.id.get_auth_code:
                // Does nothing when no user is loaded, since the mobile number comes from
                // MainActivity.userInfo.
                if (MainActivity.userInfo != null) {
                    // Stays disabled until the request fails, or until the countdown ends after a
                    // successful request.
                    authCodeButton.setEnabled(false);
                    new AuthCodeTask().execute(MainActivity.userInfo.mobile);
                }
                break;

            case R.id.bind_now:
                String authCode = authCodeInput.getText().toString();
                // Empty input is rejected here with a toast; AuthCodeWatcher separately keeps the
                // button disabled below six characters.
                if (TextUtils.isEmpty(authCode)) {
                    Toast.makeText(this, R.string.input_auth_code, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (MainActivity.userInfo != null) {
                    // setClickable(false) blocks repeat taps while BindTask runs and onPostExecute
                    // sets it back; this is separate from the enabled state that AuthCodeWatcher
                    // controls.
                    bindNowButton.setClickable(false);
                    new BindTask()
                            .execute(MainActivity.userInfo.mobile, authCode,
                                    (bindMode == 1) ? "0" : "1");// 0 unbind. 1 binding
                }
                break;

            case R.id.cancel:
                AppUtils.hideSoftInput(this, authCodeInput);
                this.finish();
                break;
        }
    }

    @Override
    protected final String getPageName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Tell system to use the layout defined in our XML file */
        setContentView(R.layout.account_bind_activity);

        // A missing extra defaults to 0, which selects the bind texts and sends flag 1; only the
        // value 1 switches to the unbind texts and flag 0.
        bindMode = getIntent().getIntExtra("isbind", 0);

        titleView = (TextView) findViewById(android.support.design.R.id.title);
        titleView.setText(bindMode == 1 ? R.string.account_manager_binding_cancel_btn
                : R.string.account_manager_binding_device_title);
        findViewById(R.id.back_btn).setOnClickListener(this);
        authCodeInput = (EditText) findViewById(R.id.auth_code_edit);
        authCodeButton = (TextView) findViewById(R.id.get_auth_code);
        authCodeButton.setOnClickListener(this);

        bindButton = (TextView) findViewById(R.id.bind_btn);
        bindTitleHint = (TextView) findViewById(R.id.bind_title_hint);
        bindButton
                .setText(bindMode == 1 ? R.string.account_manager_binding_cancel_btn
                        : R.string.account_manager_binding_device);
        bindTitleHint.setText(bindMode == 1 ? R.string.account_manager_cancel_bind_hint
                : R.string.account_manager_hint_3);
        bindNowButton = (LinearLayout) findViewById(R.id.bind_now);
        bindNowButton.setOnClickListener(this);

        cancelButton = (LinearLayout) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.mProgress);

        // Starts disabled; AuthCodeWatcher enables it once at least six characters are typed.
        bindNowButton.setEnabled(false);
        authCodeInput.addTextChangedListener(new AuthCodeWatcher(this));
    }

    final class BindTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected final Integer doInBackground(String... params) {
            // Runs on a worker thread; the returned code is handled in onPostExecute on the UI
            // thread.
            return bindDevice(params);
        }

        @Override
        protected final void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // 1 returns RESULT_OK and closes; -1 gets its own message; every other code, including
            // -999 from a failed call, shows the mismatch toast.
            switch (result) {
                case 1:
                    AccountBindActivity.this.setResult(Activity.RESULT_OK);
                    AccountBindActivity.this.finish();
                    break;

                case -1:
                    Toast.makeText(AccountBindActivity.this, R.string.user_register_auth_code_can_not_use,
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    Toast.makeText(AccountBindActivity.this, R.string.user_register_auth_code_not_match,
                            Toast.LENGTH_SHORT).show();
                    break;
            }

            bindNowButton.setClickable(true);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Sends the mobile number, auth code and bind flag; -999 on failure.
         */
        private Integer bindDevice(String... params) {
            // -999 stays the result when parsing the flag or the remote call throws; the exception
            // is only logged.
            int result = -999;
            try {
                result = AppUtils.verifyCodeWithData(params[0], params[1], Integer.parseInt(params[2]));
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            }
            return Integer.valueOf(result);
        }
    }

    final class AuthCodeTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected final Integer doInBackground(String... params) {
            return sendAuthCode(params);
        }

        /**
         * Shows the result of the auth code request.
         */
        @Override
        protected final void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Only result 1 starts the countdown, with its first tick one second later, and leaves
            // the button disabled; every other code re-enables it below. -5 also replaces the
            // button label, and unknown codes are shown raw after three dashes.
            if (result.intValue() == 1) {
                handler.postDelayed(email_time_runnable, 1000);
                Toast.makeText(AccountBindActivity.this, R.string.user_register_phone_correct, Toast.LENGTH_SHORT)
                        .show();
            } else if (result.intValue() == -5) {
                authCodeButton.setText(R.string.user_register_out_of_times);
                Toast.makeText(AccountBindActivity.this, R.string.user_register_out_of_times, Toast.LENGTH_SHORT)
                        .show();
            } else if (result.intValue() == -4) {
                Toast.makeText(AccountBindActivity.this, R.string.user_register_phone_exist, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(AccountBindActivity.this, "---" + result, Toast.LENGTH_SHORT).show();
            }
            if (result.intValue() != 1) {
                authCodeButton.setEnabled(true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        private Integer sendAuthCode(String... params) {
            // -1 is returned if checkMobileStatus throws, which falls through to the raw-code
            // toast in onPostExecute.
            int result = -1;
            try {
                result = AppUtils.checkMobileStatus(params[0]);
            } catch (Exception e) {
                Logger.logThrowableWithTag(TAG, e);
            }

            return Integer.valueOf(result);
        }
    }

    @Override
    public void finish() {
        // Removes any pending tick so the runnable does not update the button after the activity
        // has closed; the static countdown keeps its current value for the next instance.
        if (resendCountdown > 0) {
            handler.removeCallbacks(email_time_runnable);
        }
        super.finish();
    }
}
