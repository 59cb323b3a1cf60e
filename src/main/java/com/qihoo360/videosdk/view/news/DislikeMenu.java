/*
 * Shows a popup beside an anchor view where the user confirms hiding a news item, then slides the
 * item out and reports the choice. showDislikeMenu builds a reason list from the template and
 * decides whether the popup sits below or above the anchor. It then adds an arrow image pointing
 * at the anchor and places the popup through its content layout params. showSimpleDislikeMenu
 * shows a smaller popup with no reasons, centred on the anchor. Both confirm listeners dismiss the
 * popup and call animateDismiss, which passes the reasons to the callback only after the item has
 * slid away and been hidden.
 */
package com.qihoo360.videosdk.view.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.NetworkUtil;
import com.qihoo360.videosdk.util.StringUtils;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.ui.common.IgnoreReasonPopup;
import com.qihoo360.videosdk.ui.common.SmallIgnorePopup;

import java.util.List;

public class DislikeMenu {
    /**
     * Receives the reasons picked in the popup once the item's exit animation ends; the simple
     * menu passes null here.
     */
    public interface DislikeCallback {
        void onDislike(List<String> reasons);
    }

    public static void showDislikeMenu(
            final Context context,
            final View itemView,
            final View anchor,
            final BaseTemplate template,
            final DislikeCallback callback) {
        String[] reasons = buildDislikeReasons(context, template);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int contentTopMargin = 0;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int sceneTheme = ThemeManager.getSceneTheme(template.scene, template.subscene);
        final IgnoreReasonPopup popup = new IgnoreReasonPopup(context, reasons, sceneTheme);
        // Flips the popup above the anchor when it would not fit below, counting a 50dp safety
        // margin. Example at density 3: screen 1920, anchor y 1500, popup 400, anchor 60, 50dp =
        // 150 gives 2110 ≥ 1920, so contentTopMargin becomes -460. A non-zero value later selects
        // the above branch.
        if (location[1] + popup.getHeight() + anchor.getHeight() + DisplayUtils.dp(context, 50) >= screenHeight) {
            contentTopMargin = 0 - popup.getHeight() - anchor.getHeight();
        }
        // Aims the arrow at the anchor's right part, measured from the screen's right edge.
        // Example at density 3: 1080 - 1000 - 30 - 60 + 15 = 5, which is under 10dp (30), so the
        // arrow is pinned flush right instead. popup.padding is treated as dp.
        int arrowRightMargin = screenWidth - location[0] - DisplayUtils.dp(context, popup.padding) - anchor.getWidth() + DisplayUtils.dp(context, 5);
        if (arrowRightMargin < DisplayUtils.dp(context, 10)) {
            arrowRightMargin = 0;
        }
        ImageView arrowImageView = new ImageView(context);
        LinearLayout.LayoutParams arrowLayoutParam = new LinearLayout.LayoutParams(DisplayUtils.dp(context, 36), DisplayUtils.dp(context, 8));
        arrowLayoutParam.gravity = Gravity.RIGHT;
        arrowLayoutParam.rightMargin = arrowRightMargin;
        // Below the anchor the arrow points up and goes first in the content (index 0). Above it,
        // the arrow points down, goes last (-1), and the margin also drops by the 8dp arrow
        // height.
        if (contentTopMargin == 0) {
            contentTopMargin += DisplayUtils.dp(context, 0);
            // A theme-specific arrow drawable wins; the bundled icon is the fallback when the
            // theme gives none.
            Drawable drawable = ThemeResources.getIgnoreTopDrawable(context, sceneTheme);
            if (drawable != null) {
                arrowImageView.setBackgroundDrawable(drawable);
            } else {
                arrowImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videosdk_icon_ignore_top));
            }
            popup.addContentView(arrowImageView, 0, arrowLayoutParam);
        } else {
            contentTopMargin = contentTopMargin - DisplayUtils.dp(context, 8) - DisplayUtils.dp(context, 0);
            Drawable drawable = ThemeResources.getIgnoreBottomDrawable(context, sceneTheme);
            if (drawable != null) {
                arrowImageView.setBackgroundDrawable(drawable);
            } else {
                arrowImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videosdk_icon_ignore_bottom));
            }
            popup.addContentView(arrowImageView, -1, arrowLayoutParam);
        }
        // The popup is shown first and its content repositioned afterwards through a
        // bottom-gravity margin. Any failure is swallowed, and the confirm listener is still
        // attached.
        try {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
            FrameLayout.LayoutParams layoutParams = popup.getContentLayoutParams();
            if (layoutParams != null) {
                // Below case: the margin becomes popup + 8dp, so the bottom lands that far under
                // the anchor's bottom. Above case: -(popup + anchor) - 8dp plus popup + 8dp leaves
                // -anchor, so bottomMargin = screenHeight - y and the content ends at the anchor's
                // top.
                contentTopMargin += popup.getHeight() + DisplayUtils.dp(context, 8);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = screenHeight - (contentTopMargin + location[1] + anchor.getHeight());
            }
        } catch (Throwable e) {
        }
        popup.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                popup.dismiss();
                // Selected reasons are read after dismissal and carried into the animation
                // callback.
                final List<String> gatherRes = popup.getSelectedReasons();
                animateDismiss(itemView, callback, gatherRes);
            }
        });
    }

    public static void showSimpleDislikeMenu(
            final Context context,
            final View itemView,
            final View anchor,
            final DislikeCallback callback) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        final SmallIgnorePopup popup = new SmallIgnorePopup(context);
        // Right padding is the distance from the anchor's left edge to the screen's right edge,
        // plus 5dp.
        popup.setRightPadding(screenWidth - location[0] + DisplayUtils.dp(context, 5));
        try {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
            FrameLayout.LayoutParams layoutParams = popup.getRootLayoutParams();
            if (layoutParams != null) {
                // Centres the popup on the anchor vertically. Example: popup 100, anchor 60 gives
                // -50 - 30 + 100 = 20. The popup bottom is then at y + 80 and its top at y - 20,
                // so its centre y + 30 matches the anchor's centre.
                int contentTopMargin = -popup.getHeight() / 2 - anchor.getHeight() / 2 + popup.getHeight();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = screenHeight - (location[1] + anchor.getHeight() + contentTopMargin);
            }
        } catch (Throwable e) {
        }
        popup.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                popup.dismiss();
                animateDismiss(itemView, callback, null);
            }
        });
    }

    /**
     * A resource entry containing "source" has that text replaced by the card's fromName, or
     * becomes "" when there is no name; blanked entries stay in the array. The card's filter,
     * split on "|", is appended after the resource entries. Non-card templates get an empty array.
     */
    private static String[] buildDislikeReasons(final Context context, final BaseTemplate template) {
        String[] reasons = new String[0];
        if (template instanceof CardTemplate) {
            final CardTemplate cardTemplate = (CardTemplate) template;
            String[] reasonType = context.getResources().getStringArray(R.array.ignore_news_array);
            for (int i = 0; i < reasonType.length; i++) {
                if (reasonType[i].contains("source")) {
                    if (!TextUtils.isEmpty(cardTemplate.fromName)) {
                        reasonType[i] = reasonType[i].replace("source", cardTemplate.fromName);
                    } else {
                        reasonType[i] = "";
                    }
                }
            }
            List<String> filterList = null;
            if (!TextUtils.isEmpty(cardTemplate.filter)) {
                filterList = StringUtils.splitToList(cardTemplate.filter, "|");
            }
            int length = reasonType.length;
            if (filterList != null) {
                length += filterList.size();
            }
            reasons = new String[length];
            for (int i = 0; i < reasonType.length; i++) {
                reasons[i] = reasonType[i];
            }
            if (filterList != null) {
                int offset = reasonType.length;
                for (int j = 0; j < filterList.size(); j++) {
                    reasons[offset + j] = filterList.get(j);
                }
            }
        }
        if (!(template instanceof CardTemplate)) {
            if (reasons.length > 0 && (!NetworkUtil.isNetworkAvailable(context) || NetworkUtil.isWifiConnected(context))) {
                reasons[reasons.length - 1] = "";
            }
        }
        return reasons;
    }

    /**
     * Slides the item left by its own full width over 200 ms. Only on animation end is the view
     * set GONE and the callback invoked; a null callback just hides the view.
     */
    private static void animateDismiss(final View itemView, final DislikeCallback callback, final List<String> reasons) {
        final TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                itemView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onDislike(reasons);
                }
            }
        });
        itemView.startAnimation(animation);
    }
}
