/*
 * Shows the registration screen by placing a RegisterAuthCodeFragment in its frame, passing the
 * caller's olduid extra, or 0 when the extra is absent.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;

import com.android.smbrowser52.R;
import com.melrilor.ui.view.RegisterAuthCodeFragment;

public class RegisterActivity extends BaseActivity {

    private String TAG = RegisterActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main_activity);

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.register_framelayout,
                    RegisterAuthCodeFragment.newInstance(getIntent().getIntExtra("olduid", 0))).commit();
        }

    }

    @Override
    protected final String getPageName() {
        return TAG;
    }
}
