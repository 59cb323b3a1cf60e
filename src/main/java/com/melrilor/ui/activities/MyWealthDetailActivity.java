/*
 * Shows the full record list for one kind of account record, chosen by the aid extra sent from
 * MyWealthActivity. The screen gets a consume or recharge title and a WealthListFragment built for
 * that aid, and the back button finishes it.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.ui.view.WealthListFragment;

public class MyWealthDetailActivity extends BaseActivity implements OnClickListener {
    private String tag = MyWealthDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wealth_activity);
        // aid 7 is the consume list, anything else the recharge list
        int aid = getIntent().getIntExtra("aid", 7);
        TextView text = (TextView) findViewById(R.id.wealth_title);
        findViewById(R.id.back).setOnClickListener(this);
        if (aid == 7) {
            text.setText(R.string.my_wealth_pay_title);
        } else {
            text.setText(R.string.my_wealth_charge_title);
        }
        // Runs only on first creation, because after a restore the fragment manager brings back
        // the fragment already added, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            WealthListFragment wealthFragment = WealthListFragment.newInstance(aid);
            getSupportFragmentManager().beginTransaction().add(R.id.wealth_framelayout, wealthFragment).commit();
        }

    }

    @Override
    protected final String getPageName() {
        return tag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
