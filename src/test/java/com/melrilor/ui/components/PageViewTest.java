package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.view.ChoiceListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 7: a long press on a link, an image or an e-mail address in a page offers its menu. */
@RunWith(RobolectricTestRunner.class)
public class PageViewTest {

    /** Long-presses the current page where the hit test gives type and extra, then taps row of the menu shown. */
    private static ChoiceListDialog pressAndChoose(int type, String extra, int row) {
        CustomWebView web = MainActivity.getCurrentWebView2();
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ShadowDialog.reset();
        // A long press makes the window build the view's context menu; the app's listener fills it.
        web.createContextMenu(ReflectionHelpers.callConstructor(contextMenuBuilder(), ClassParameter.from(Context.class, web.getContext())));
        ChoiceListDialog menu = (ChoiceListDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.choice_list);
        list.performItemClick(null, row, row);
        Apps.idle(500);
        return menu;
    }

    @SuppressWarnings("unchecked")
    private static Class<ContextMenu> contextMenuBuilder() {
        try {
            return (Class<ContextMenu>) Class.forName("com.android.internal.view.menu.ContextMenuBuilder");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void longPressedLinkOpensInABackgroundTab() {
        BrowserSession.getInstance().clearTabs();
        Apps.page("http://m.vendor.example/log.html"); // opened once a thread of the app's pool gets to it
        pressAndChoose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://m.vendor.example/feedback/", 2);
        assertEquals(2, MainActivity.getTabCount());
        assertEquals("http://m.vendor.example/log.html", BrowserSession.getInstance().getCurrentPage().mUrl);
    }

    @Test
    public void imageAndMailMenusCopyAndWrite() {
        BrowserSession.getInstance().clearTabs();
        MainActivity main = Apps.page("http://m.vendor.example/log.html");
        pressAndChoose(WebView.HitTestResult.IMAGE_TYPE, "http://m.vendor.example/files/a.png", 2);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://m.vendor.example/files/a.png", clip.getPrimaryClip().getItemAt(0).getText().toString());

        pressAndChoose(WebView.HitTestResult.EMAIL_TYPE, "me@mail.example", 0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:me@mail.example", mail.getDataString());
    }
}
