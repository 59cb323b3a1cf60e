/*
 * Hosts the settings screen as one activity that swaps four fragments in a shared content
 * container: the main list, font size, user agent and privacy pages. showPage hides every fragment
 * created so far, then adds the requested one on first use or shows the existing instance, so each
 * sub-page is built once and kept for the life of the activity. Clicks on the main list arrive
 * through the listener set on the main fragment, which opens sub-pages, starts other activities,
 * toggles four switch preferences or resets settings. currentPage records the visible page so the
 * back button and the back key return to the main list before closing.
 */
package com.melrilor.ui.activities.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.ui.activities.AboutActivity;
import com.melrilor.ui.activities.AdBlockerWhiteListActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.MobileViewListActivity;
import com.melrilor.ui.activities.SetDefaultBrowserActivity;

/**
 * The {@link FragmentActivity} for setting preferences.
 */
public class PreferencesActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A reference to the current {@link FragmentManager}.
     */
    private FragmentManager fragmentManager;

    /**
     * A reference to the current {@link SharedPreferences.OnSharedPreferenceChangeListener}.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * A reference to the main preferences fragment.
     */
    private MainPreferencesFragment mainFragment;

    /**
     * A reference to the fontsize preferences fragment.
     */
    private FontSizePreferenceFragment fontSizeFragment;

    /**
     * A reference to the user agent preferences fragment.
     */
    private BrowserUaPreferenceFragment userAgentFragment;

    /**
     * A reference to the privacy preferences fragment.
     */
    private PrivacyPreferencesFragment privacyFragment;

    /**
     * A int indicating current visible fragment.
     */
    private int currentPage = 0;

    /**
     * A reference to the title view of the page.
     */
    private TextView titleView = null;

    /**
     * The preference listener is only created here; onResume and onPause, which run after
     * onCreate, register and unregister it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored from saved state; showPage(0) rebuilds the main page with its
        // listener, and each page reads its values from the stored preferences.
        super.onCreate(null);

        setContentView(R.layout.preferences_activity);

        {
            View itemBack = findViewById(R.id.item_back);
            titleView = (TextView) findViewById(R.id.item_title);
            // The title is set here and again by showPage(0); sub-pages change it through
            // setTitleResource in the click listener before their fragment is shown.
            setTitleResource(R.string.Commons_Setting);

            itemBack.setOnClickListener(this);
        }

        // fragmentManager must be set before showPage, which begins its transaction on it.
        fragmentManager = getSupportFragmentManager();
        showPage(0);

        this.preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public final void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
                // Any change to the default shared preferences while this activity is resumed
                // makes MainActivity reload its preferences through its static instance.
                MainActivity.instance.loadPreferences();
            }
        };

    }

    /**
     * Set title text to specified resource id.
     * @param stringResId A resource id to get a localized string text.
     */
    private void setTitleResource(int stringResId) {
        // Skips calls made before titleView has been found in onCreate.
        if (titleView != null) {
            titleView.setText(stringResId);
        }
    }

    /**
     * Show the specific page.
     * @param page The page to show.
     */
    private void showPage(int page) {
        // Hiding and showing go into one transaction, so the page swap is applied in a single
        // commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hide all fragments.
        if (fontSizeFragment != null) {
            transaction.hide(fontSizeFragment);
        }
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (privacyFragment != null) {
            transaction.hide(privacyFragment);
        }
        if (userAgentFragment != null) {
            transaction.hide(userAgentFragment);
        }

        // Page numbers: 0 main list, 1 font size, 2 user agent, 3 privacy; any other value adds or
        // shows no fragment.
        switch (page) {
            case 0:
                if (mainFragment == null) {
                    mainFragment = new MainPreferencesFragment();
                    // The listener is attached once, when the main fragment is first created; it
                    // reaches the other fragments through this activity's fields, so it also sees
                    // sub-pages created later.
                    mainFragment.listener = new MainPreferencesFragment.ItemClickListener() {

                        @Override
                        public final void onPreferenceClick(View view) {
                            // Stays -1 for items that navigate or reset; the four switch items set
                            // it to their index into MainPreferencesFragment.switchKeys and
                            // switchTextViews, which is handled after the switch statement.
                            int switchIndex = -1;
                            if (view != null) {
                                switch (view.getId()) {
                                    case R.id.p_fontsize:
                                        setTitleResource(R.string.preference_fontsize);
                                        // The title is set first because showPage sets a title
                                        // only for page 0.
                                        showPage(1);
                                        break;
                                    case R.id.p_homepage:
                                        startActivity(new Intent(PreferencesActivity.this, HomepagePreferenceActivity.class));
                                        break;
                                    case R.id.p_search_url:
                                        startActivity(new Intent(PreferencesActivity.this, SearchUrlPreferenceActivity.class));
                                        break;
                                    case R.id.p_double_finger:
                                        switchIndex = 0;
                                        break;
                                    case R.id.p_voice_float:
                                        switchIndex = 1;
                                        break;
                                    case R.id.p_adblock:
                                        switchIndex = 2;
                                        break;
                                    case R.id.p_adblock_whitelist:
                                        startActivity(new Intent(PreferencesActivity.this, AdBlockerWhiteListActivity.class));
                                        break;
                                    case R.id.p_mobile_view:
                                        startActivity(new Intent(PreferencesActivity.this, MobileViewListActivity.class));
                                        break;
                                    case R.id.p_browser_ua:
                                        setTitleResource(R.string.preference_browser_ua);
                                        showPage(2);
                                        break;
                                    case R.id.p_privacy:
                                        setTitleResource(R.string.preference_privacy);
                                        showPage(3);
                                        break;
                                    case R.id.p_default_browser:
                                        startActivity(new Intent(PreferencesActivity.this, SetDefaultBrowserActivity.class));
                                        // The settings screen closes once this activity starts, so
                                        // leaving that activity does not return here.
                                        finish();
                                        break;
                                    case R.id.p_push_msg:
                                        switchIndex = 3;
                                        break;
                                    case R.id.p_about:
                                        startActivity(new Intent(PreferencesActivity.this, AboutActivity.class));
                                        finish();
                                        break;
                                    case R.id.p_reset: {
                                        // Reset font size to "Default" level.
                                        // The stored value is always reset; only a sub-page
                                        // already opened needs its view updated. 2 is the normal
                                        // size and the read default.
                                        BrowserSession.getInstance().prefs.edit().putInt("BrowserFontSize", 2).commit();
                                        // Only a font size page that already exists holds an
                                        // adapter to refresh; selectFontSize writes the same value
                                        // again and moves the check mark to row 2.
                                        if (fontSizeFragment != null) {
                                            if (fontSizeFragment.adapter != null) {
                                                fontSizeFragment.adapter.selectFontSize(2);
                                            }
                                        }
                                        // Reset user agent setting to the first entry.
                                        // 0 is the first user agent label and the read
                                        // default.
                                        BrowserSession.getInstance().prefs.edit().putInt("BrowserUserAgentId", 0).commit();
                                        if (userAgentFragment != null) {
                                            if (userAgentFragment.adapter != null) {
                                                userAgentFragment.adapter.selectUserAgent(0);
                                            }
                                        }
                                        // Reset user privacy settings.
                                        // Keys and defaults pair by index, so defaultValues
                                        // needs at least as many entries as prefKeys.
                                        SharedPreferences.Editor editor = BrowserSession.getInstance().prefs.edit();
                                        int index = 0;
                                        for (String key : PrivacyPreferencesFragment.prefKeys) {
                                            editor.putBoolean(key, PrivacyPreferencesFragment.defaultValues[index]);
                                            index++;
                                        }
                                        editor.commit();
                                        if (privacyFragment != null) {
                                            if (privacyFragment.adapter != null) {
                                                // Copies the defaults into the fragment's checked
                                                // array, which its adapter reads, and then redraws
                                                // the rows.
                                                for (int i = 0; i < PrivacyPreferencesFragment.defaultValues.length; i++) {
                                                    privacyFragment.checked[i] = PrivacyPreferencesFragment.defaultValues[i];
                                                }
                                                privacyFragment.adapter.notifyDataSetChanged();
                                            }
                                        }
                                        // Reset switch preferences.
                                        MainPreferencesFragment.saveDefaults();
                                        // Redraws the main list text after its switch preferences
                                        // have been reset.
                                        mainFragment.refreshPreferenceText();
                                        break;
                                    }
                                }

                                if (switchIndex >= 0) {
                                    // Flips the stored value, treating a missing key as true: with
                                    // nothing stored, nowState is false, so the row shows the
                                    // unchecked drawable and false is then saved.
                                    boolean nowState = !BrowserSession.getInstance().prefs.getBoolean(MainPreferencesFragment.switchKeys[switchIndex], true);
                                    mainFragment.switchTextViews.get(switchIndex).setCompoundDrawablesWithIntrinsicBounds(0, 0, nowState ? R.drawable.preference_item_checked : R.drawable.preference_item_nochecked, 0);
                                    BrowserSession.getInstance().prefs.edit().putBoolean(MainPreferencesFragment.switchKeys[switchIndex], nowState).commit();
                                }
                            }
                        }
                    };
                    transaction.add(R.id.content, mainFragment);
                } else {
                    // Refreshes the text before showing, since sub-pages, other activities or a
                    // reset may have changed the stored values behind the main list.
                    mainFragment.refreshPreferenceText();
                    transaction.show(mainFragment);
                }

                // Restores the main title whenever the main list comes back, replacing a sub-page
                // title.
                setTitleResource(R.string.Commons_Setting);
                break;
            // Cases 1 to 3 create their fragment on first use and only show it later; each
            // fragment reads its stored value when its view is created, so a shown fragment keeps
            // the state its adapter already holds.
            case 1:
                if (fontSizeFragment == null) {
                    fontSizeFragment = new FontSizePreferenceFragment();
                    transaction.add(R.id.content, fontSizeFragment);
                } else {
                    transaction.show(fontSizeFragment);
                }
                break;
            case 2:
                if (userAgentFragment == null) {
                    userAgentFragment = new BrowserUaPreferenceFragment();
                    transaction.add(R.id.content, userAgentFragment);
                } else {
                    transaction.show(userAgentFragment);
                }
                break;
            case 3:
                if (privacyFragment == null) {
                    privacyFragment = new PrivacyPreferencesFragment();
                    transaction.add(R.id.content, privacyFragment);
                } else {
                    transaction.show(privacyFragment);
                }
                break;
        }
        // FragmentTransaction.commit schedules the change, so the fragments swap later on the main
        // thread while currentPage updates at once.
        transaction.commit();
        currentPage = page;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_back:
                // Back from the main list closes the activity; from any sub-page it returns to the
                // main list.
                if (currentPage == 0) {
                    finish();
                } else {
                    showPage(0);
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the key only when leaving a sub-page; on the main list the case falls
                // through to default, so the base class handles the back key.
                if (currentPage != 0) {
                    showPage(0);
                    return true;
                }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Pairing this with the registration in onResume limits the listener to the time the
        // activity is in the foreground, so changes made while paused do not reach MainActivity
        // through it.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
        super.onResume();
    }

}
