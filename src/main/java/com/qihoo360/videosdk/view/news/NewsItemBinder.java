/*
 * Static helpers that fill a news card row's views from a CardTemplate and wire its clicks.
 * bindItemViews sets the source icon or text badge, time, source name, comment count and an
 * optional attribute badge, then applies theme gray. It returns that badge so the caller can hand
 * it back on the next bind for removal, and to calculateTextWidth or limitMaxWidth for width.
 * bindClickListeners marks the card read, reports the click by parent type, and opens the video
 * page when setJumpExtra stored jump type 3. Its dislike button opens DislikeMenu. lastClickTime
 * is static, so the fast-click guard is shared by every row.
 */
package com.qihoo360.videosdk.view.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.control.display.ThemeManager;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.data.comment.CommentStore;
import com.qihoo360.videosdk.cache.template.NewsItemParser;
import com.qihoo360.videosdk.util.BitmapUtil;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.util.JsonUtils;
import com.qihoo360.videosdk.util.StringUtils;
import com.qihoo360.videosdk.util.TimeFormatUtil;
import com.qihoo360.videosdk.image.loader.ImageLoader;
import com.qihoo360.videosdk.image.loader.ImageLoaderHelper;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.url.UrlParams;
import com.qihoo360.videosdk.view.BaseSceneView;
import com.qihoo360.videosdk.view.navigation.Navigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsItemBinder {
    /**
     * Uptime of the last accepted click, shared by all rows.
     */
    private static long lastClickTime = 0;
    /**
     * Clicks closer than this many milliseconds to the last accepted one are ignored.
     */
    private static long clickIntervalMillis = 500;

    /**
     * A null view skips its section. card is read without a null check whenever tvTime, tvFrom or
     * tvComment is given. Returns the newly built attribute badge, or null when there is none.
     */
    public static View bindItemViews(CardTemplate card,
                                     Context context,
                                     LinearLayout root,
                                     ImageView imageView,
                                     TextView tvFrom,
                                     TextView tvTime,
                                     TextView tvComment,
                                     boolean showFromIcon,
                                     boolean showFromName,
                                     boolean showTime,
                                     boolean showCommentCount,
                                     View attrTextView,
                                     int theme) {
        if (imageView != null) {
            try {
                // Removes whatever view sits just before the icon image, which is where a previous
                // bind inserted the text badge, so rebinding does not stack badges. When the image
                // is the first child the index is -1 and getChildAt yields null.
                View removeView = root.getChildAt(root.indexOfChild(imageView) - 1);
                if (removeView != null) {
                    root.removeView(removeView);
                }
                // With an icon URL the image loads it. Without one but with featuredWord, a 16dp
                // white text badge replaces the image. Otherwise the image is just hidden.
                if (showFromIcon && card != null) {
                    if (!TextUtils.isEmpty(card.fromIcon)) {
                        imageView.setVisibility(View.VISIBLE);
                        com.a.a.b.g.a postProcessor = new com.a.a.b.g.a() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapUtil.transform(bitmap, 0, 0);
                            }
                        };
                        // Options start from ImageLoaderHelper.defaultOptions and carry the
                        // default icon drawable and a post-processor that runs each bitmap through
                        // BitmapUtil.transform.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.videosdk_news_default_fromicon);
                        c_2.a builder = new c_2.a().a(ImageLoaderHelper.defaultOptions);
                        builder.d_3 = drawable;
                        builder.e = drawable;
                        builder.f = drawable;
                        builder.p = postProcessor;
                        c_2 options = builder.b();
                        ImageLoader.getInstance().display(card.fromIcon, imageView, options, card.scene, card.subscene);
                    } else {
                        imageView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(card.featuredWord)) {
                            TextView fromIcon = new TextView(context);
                            fromIcon.setTextSize(11);
                            fromIcon.setTextColor(Color.parseColor("#ffffff"));
                            fromIcon.setText(card.featuredWord);
                            fromIcon.setGravity(Gravity.CENTER);
                            fromIcon.setPadding(0, DisplayUtils.dp(context, -1), 0, 0);
                            fromIcon.setBackgroundResource(R.drawable.videosdk_news_default_fromicon);
                            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                                    DisplayUtils.dp(context, 16), DisplayUtils.dp(context, 16));
                            logoParams.rightMargin = DisplayUtils.dp(context, 6);
                            logoParams.bottomMargin = DisplayUtils.dp(context, 1);
                            // Inserting at the image's index puts the badge directly before it,
                            // which is the slot cleared on the next bind.
                            root.addView(fromIcon, root.indexOfChild(imageView), logoParams);
                        }
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
            }
        }
        if (tvTime != null) {
            // responseTime 0 means no time is shown. The date uses the default locale and time
            // zone. showTime is in seconds, and appending "000" as text turns it into
            // milliseconds, e.g. "1500000000" becomes "1500000000000". The formatted date is
            // passed as the fallback.
            if (!showTime || card.responseTime == 0) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                String time = format.format(new Date(card.responseTime));
                if (card.showTime > 0) {
                    tvTime.setText(TimeFormatUtil.formatTime(context, card.showTime + "000", time));
                } else {
                    tvTime.setText(time);
                }
            }
        }
        if (tvFrom != null) {
            if (showFromName && !TextUtils.isEmpty(card.fromName)) {
                tvFrom.setVisibility(View.VISIBLE);
                // Clears any max width narrowed by an earlier bind of this recycled view.
                tvFrom.setMaxWidth(Integer.MAX_VALUE);
                tvFrom.setText(card.fromName);
            } else {
                tvFrom.setVisibility(View.GONE);
            }
        }

        if (tvComment != null) {
            if (showCommentCount) {
                if (!TextUtils.isEmpty(card.commentCount)) {
                    tvComment.setVisibility(View.VISIBLE);

                    // Shows the larger of the server count and the locally stored count. A
                    // non-numeric commentCount makes Integer.valueOf throw out of this method.
                    int localCount = CommentStore.getLocalCommentCount(card.rawUrl);
                    int remoteCount = TextUtils.isEmpty(card.commentCount) ? 0 : Integer.valueOf(card.commentCount);
                    int commentCount = remoteCount > localCount ? remoteCount : localCount;
                    String val = Integer.toString(commentCount);
                    // Counts over four digits are shown in units of ten thousand, with one
                    // truncated decimal and the news_wan suffix. Examples: 123456 gives "12.3";
                    // 120456 gives "12", since the decimal digit is '0'; 10000 gives "1".
                    if (val.length() > 4) {
                        if (val.charAt(val.length() - 4) != '0') {
                            val = val.substring(0, val.length() - 4) + "." + val.charAt(val.length() - 4);
                        } else {
                            val = val.substring(0, val.length() - 4);
                        }
                        val += context.getString(R.string.news_wan);
                    }
                    // The view with id news_commentNum_21 shows the bare number; other views wrap
                    // it in the news_comment format.
                    if (tvComment.getId() == R.id.news_commentNum_21) {
                        tvComment.setText(val);
                    } else {
                        tvComment.setText(context.getString(R.string.news_comment, val));
                    }
                } else {
                    tvComment.setVisibility(View.GONE);
                }
            } else {
                tvComment.setVisibility(View.GONE);
            }
        }

        // Drops the badge returned by the previous bind, so at most one remains.
        if (attrTextView != null) {
            root.removeView(attrTextView);
            attrTextView = null;
        }
        if (root != null) {
            // Only the first attributes entry is used.
            if (card.attributes != null && card.attributes.length() != 0) {
                if (attrTextView == null) {
                    JSONObject obj = card.attributes.optJSONObject(0);
                    if (obj != null) {
                        String name = obj.optString("name");
                        String pos = obj.optString("pos");
                        String contentText = obj.optString("content");
                        String colorText = obj.optString("color");
                        if (colorText == null) {
                            colorText = "ff7070";
                        }
                        if (!TextUtils.isEmpty(contentText)) {
                            // Badge text is cut to at most 7 characters.
                            if (contentText.length() > 7) {
                                contentText = contentText.substring(0, 7);
                            }
                            TextView attr = new TextView(context);
                            attr.setTextSize(10);
                            attr.setText(contentText);
                            if (!TextUtils.isEmpty(colorText)) {
                                // Adds the '#' that Color.parseColor needs; an unparsable colour
                                // throws IllegalArgumentException, which is not caught.
                                if (colorText.charAt(0) != '#') {
                                    colorText = "#" + colorText;
                                }
                                attr.setTextColor(Color.parseColor(colorText));
                                // The name picks the style. areahot gets a tinted 12dp icon on a
                                // rounded coloured background. lived gets a tinted 16x12 icon,
                                // padding and the same kind of background. living passes the
                                // colour in the other argument slot and draws its icon and text
                                // white. Any other name gets padding and a rounded background
                                // only.
                                if (!TextUtils.isEmpty(name) && name.equals("areahot")) {
                                    Drawable drawable = BitmapUtil.tint(context,
                                            R.drawable.videosdk_icon_news_tip_areahot, colorText);
                                    drawable.setBounds(0, 0, DisplayUtils.dp(context, 12),
                                            DisplayUtils.dp(context, 12));
                                    attr.setCompoundDrawables(drawable, null, null, null);
                                } else if (!TextUtils.isEmpty(name) && name.equals("lived")) {
                                    Drawable drawable = BitmapUtil.tint(context,
                                            R.drawable.videosdk_icon_news_tip_zhibo, colorText);
                                    drawable.setBounds(0, 0, DisplayUtils.dp(context, 16),
                                            DisplayUtils.dp(context, 12));
                                    attr.setCompoundDrawables(drawable, null, null, null);
                                    attr.setPadding(DisplayUtils.dp(context, 3),
                                            DisplayUtils.dp(context, 1),
                                            DisplayUtils.dp(context, 3),
                                            DisplayUtils.dp(context, 1));
                                    attr.setBackgroundDrawable(BitmapUtil.createRoundedDrawable(context,
                                            DisplayUtils.dp(context, 3), Color.parseColor(colorText), 0, false));
                                } else if (!TextUtils.isEmpty(name) && name.equals("living")) {
                                    Drawable drawable = BitmapUtil.tint(context,
                                            R.drawable.videosdk_icon_news_tip_zhibo, "#ffffff");
                                    drawable.setBounds(0, 0, DisplayUtils.dp(context, 16),
                                            DisplayUtils.dp(context, 12));
                                    attr.setCompoundDrawables(drawable, null, null, null);
                                    attr.setPadding(DisplayUtils.dp(context, 3),
                                            DisplayUtils.dp(context, 1),
                                            DisplayUtils.dp(context, 3),
                                            DisplayUtils.dp(context, 1));
                                    attr.setBackgroundDrawable(BitmapUtil.createRoundedDrawable(context,
                                            DisplayUtils.dp(context, 3), 0, Color.parseColor(colorText), false));
                                    attr.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    attr.setPadding(DisplayUtils.dp(context, 3),
                                            DisplayUtils.dp(context, -1),
                                            DisplayUtils.dp(context, 3), 0);
                                    attr.setBackgroundDrawable(BitmapUtil.createRoundedDrawable(context,
                                            DisplayUtils.dp(context, 3), Color.parseColor(colorText), 0, false));
                                }
                            }
                            // The badge is attached only when pos is set: "1" puts it first with a
                            // 5dp right margin, any other value appends it last. With an empty pos
                            // it is built but not attached, yet still returned.
                            if (!TextUtils.isEmpty(pos)) {
                                LinearLayout.LayoutParams attrPara = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                attrPara.gravity = Gravity.CENTER_VERTICAL;
                                if (pos.equals("1")) {
                                    attrPara.rightMargin = DisplayUtils.dp(context, 5);
                                    root.addView(attr, 0, attrPara);
                                } else {
                                    attrPara.rightMargin = 0;
                                    root.addView(attr, attrPara);
                                }
                            }
                            attrTextView = attr;
                        }
                    }
                }
            }
        }

        // Gray is applied last, after visibility and text have been settled.
        applyGrayTextColor(context, tvFrom, theme);
        applyGrayTextColor(context, tvComment, theme);
        applyGrayTextColor(context, tvTime, theme);

        return attrTextView;
    }

    private static int resolveBaseWidth(Context context, BaseTemplate baseTemplate) {
        if (baseTemplate != null) {
            // A customViewWidth of 0 means the row spans the full screen width.
            if (baseTemplate.customViewWidth == 0) {
                return DisplayUtils.getScreenWidth(context);
            } else {
                return baseTemplate.customViewWidth;
            }
        } else {
            return DisplayUtils.getScreenWidth(context);
        }
    }

    /**
     * Text room is the base width minus the container's left and right padding. With a badge, its
     * natural width is subtracted, then the right padding, 16dp and 1 are added back. Example at
     * density 3: 1080 - 60 = 1020, then 1020 - 90 + 30 + 48 + 1 = 1009.
     */
    public static int calculateTextWidth(Context context, BaseTemplate baseTemplate, View attrView){
        int baseWidth = resolveBaseWidth(context, baseTemplate);
        int width =
                (int)(baseWidth - (
                        context.getResources().getDimension(R.dimen.cantiner_padding_left) +
                                context.getResources().getDimension(R.dimen.cantiner_padding_right)));
        if(attrView != null){
            width = (int)(width - measureWidth(attrView) + context.getResources().getDimension(R.dimen.cantiner_padding_right)) +
                    DisplayUtils.dp(context, 16) + 1;
        }
        return width;
    }

    private static int measureWidth(View v)
    {
        // UNSPECIFIED specs give the view's natural width, free of any parent limit.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    /**
     * 辅助文字，灰色
     */
    public static void applyGrayTextColor(Context context, TextView item, int theme){
        // Falls back to a fixed gray when the theme returns 0 for the second-level font colour.
        if(item != null){
            item.setTextColor(Color.parseColor("#878787"));
            int color = ThemeResources.getSecondLevelFontColor(context, theme);
            if(color != 0){
                item.setTextColor(color);
            }
        }
    }

    public static void applyTitleColor(Context context,
                                       CardTemplate dataItem,
                                       TextView title,
                                       int theme) {
        // Style 0 is unread and 1 is read (set on click). Any other value leaves the colour as it
        // is.
        switch (dataItem.nativeTextStyle) {
            case 0:
                title.setTextColor(Color.parseColor("#2c2c2c"));
                int color = ThemeResources.getFontColor(context, theme);
                if (color != 0) {
                    title.setTextColor(color);
                }
                break;
            case 1:
                title.setTextColor(Color.parseColor("#878787"));
                color = ThemeResources.getHasReadFontColor(context, theme);
                if (color != 0) {
                    title.setTextColor(color);
                }
                break;
        }
    }

    /**
     * When the given view's natural width exceeds the room for text, the title's max width shrinks
     * by the excess. Example: image 1100, room 1009, title 800 gives a max of 709. The title text
     * must already be set, since it is measured.
     */
    public static void limitMaxWidth(Context context, final BaseTemplate baseTemplate,
                                     View imageView,
                                     TextView title,
                                     View attrView) {
        // Reset first so the title measures at its full natural width.
        title.setMaxWidth(Integer.MAX_VALUE);

        final int imageWidth = measureWidth(imageView);
        final int maxTextWidth = calculateTextWidth(context, baseTemplate, attrView);

        if (imageWidth > maxTextWidth) {
            title.setMaxWidth(measureWidth(title) - imageWidth + maxTextWidth);
        }
    }

    /**
     * Stores jump type and argument as JSON in jumpExtra, which the row click reads back. Type 0
     * and an empty arg are left out, and simple items keep their jumpExtra untouched.
     */
    public static void setJumpExtra(CardTemplate cardTemplate, int jumpType, String arg) {
        if (!cardTemplate.simpleItem) {
            JSONObject jo = new JSONObject();
            if (jumpType != 0) {
                JsonUtils.put(jo, "jump_type", jumpType);
            }
            if (!TextUtils.isEmpty(arg)) {
                JsonUtils.put(jo, "arg", arg);
            }

            cardTemplate.jumpExtra = jo.toString();
        }
    }

    public static void bindClickListeners(final CardTemplate card,
                                          final Context context,
                                          ViewGroup newsItemRootView,
                                          View ignoreView,
                                          TextView title,
                                          final BaseSceneView sceneView){
        if(newsItemRootView != null){
            newsItemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the debounce and a null card make the click do nothing.
                    if (!isFastClick() && card != null) {
                        // Style 1 turns the title gray as read; the scene view is then told to
                        // refresh its theme colours.
                        card.nativeTextStyle = 1;
                        NewsItemParser.markAsRead(card);

                        sceneView.onThemeChanged();

                        // Parent types 1210, 1211 and 1213 report under their own labels.
                        // Otherwise, card types 1205–1207 report native or h5 from display's p2h5
                        // flag; any other flag, or a null display, reports nothing. All remaining
                        // cards use reportClickOnlyFor.
                        if (card.nativeParentType == 1210) {
                            // 专题
                            SceneReporter.reportClickWithTwo(context, card, "zhuanti",
                                    "http://api.feed.example/srv/c",
                                    UrlParams.positionParam(card.nativeInParentPosition) + UrlParams.whereParam());
                        } else if (card.nativeParentType == 1211) {
                            // 快报
                            SceneReporter.reportClickWithTwo(context, card, "kuaibao",
                                    "http://api.feed.example/srv/c",
                                    UrlParams.positionParam(card.nativeInParentPosition) + UrlParams.whereParam());
                        } else if (card.nativeParentType == 1213) {
                            // 浏览器常用网站新闻
                            SceneReporter.reportClickWithTwo(context, card, "intexplore_news",
                                    "http://api.feed.example/srv/c2",
                                    "");
                        } else if (card.type == 1205 || card.type == 1206 || card.type == 1207) {
                            if(card.display != null) {
                                String p2h5Flag = card.display.optString("p2h5");
                                if (TextUtils.isEmpty(p2h5Flag) || p2h5Flag.equals("0")) {
                                    SceneReporter.reportClickEvent(context, card, "", "&ext=native");
                                } else if (p2h5Flag.equals("1")) {
                                    SceneReporter.reportClickEvent(context, card, "", "&ext=h5");
                                }
                            }
                        } else {
                            SceneReporter.reportClickOnlyFor(context, card, null);
                        }

                        // Only jump_type 3 navigates, to the video page. Malformed JSON is
                        // swallowed.
                        if (!TextUtils.isEmpty(card.jumpExtra)) {
                            try {
                                JSONObject jo = new JSONObject(card.jumpExtra);
                                int jumpType = jo.optInt("jump_type");
                                String arg = jo.optString("arg");

                                if (jumpType == 3) {
                                    Navigator.openNewsVideoPage(context, card, 0);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            });
        }
        if(ignoreView != null){
            ignoreView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's layout space, and its click listener is still attached.
            if(card.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.INVISIBLE);
            }
            ignoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BaseTemplate template = card;
                    // Runs after the slide-out ends: opens the card's scene and reports the
                    // dislike with the encoded reasons, which are null from the simple menu.
                    DislikeMenu.DislikeCallback callback = new DislikeMenu.DislikeCallback() {
                        @Override
                        public void onDislike(List<String> reasons) {
                            Navigator.openScene(card);
                            SceneReporter.reportClickByEvent(context, "dislike", card, UrlParams.encodeList(reasons));
                        }
                    };
                    if (!card.simpleItem) {
                        // sceneView is the view that slides out and is hidden, not the tapped
                        // button.
                        DislikeMenu.showDislikeMenu(context, sceneView, v, template, callback);
                    } else {
                        DislikeMenu.showSimpleDislikeMenu(context, sceneView, v, callback);
                    }

                }
            });
        }
    }

    /**
     * Only the first of the "|"-separated image URLs is loaded; any error is swallowed.
     */
    public static void loadThumbnail(final CardTemplate card, final Context context, ImageView thumbnailView){
        try {
            if (card != null && !TextUtils.isEmpty(card.imageUrl)) {
                final List<String> urlList = StringUtils.splitToList(card.imageUrl, "|");
                final int theme = ThemeManager.getSceneTheme(card.scene, card.subscene);
                if(thumbnailView != null && urlList.size() > 0) {
                    ImageLoader.getInstance().display(
                            urlList.get(0),
                            thumbnailView, ImageLoaderHelper.getImageOptions(context), card.scene, card.subscene);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike bindItemViews, this always sets the time text, even when responseTime is 0, and never
     * changes visibility. card must be non-null when time is given.
     */
    public static void bindTime(CardTemplate card, Context context, TextView time, int theme){
        if(time != null) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String t = format.format(new Date(card.responseTime));
            if(card.showTime > 0){
                time.setText(TimeFormatUtil.formatTime(context, card.showTime + "000", t));
            }
            else{
                time.setText(t);
            }
        }
        applyGrayTextColor(context, time, theme);
    }

    public static void bindTitle(CardTemplate card, Context context, TextView title, int maxLines, int theme){
        if(title != null) {
            // An empty title keeps the view's previous text.
            if (!TextUtils.isEmpty(card.title)) {
                title.setText(card.title);
            }
        }
        applyTitleColor(context, card, title, theme);
        EllipsizeHelper.ellipsizeTitle(title, maxLines);
    }

    private static boolean isFastClick() {
        final long currentTime = SystemClock.uptimeMillis();
        // uptimeMillis is monotonic, so wall-clock changes do not affect the check. lastClickTime
        // moves only on accepted clicks. Example: accepted at 1000, 1300 is rejected, 1600 is
        // accepted.
        boolean isClickTooFast = Math.abs(currentTime - lastClickTime) < clickIntervalMillis;
        if (!isClickTooFast) {
            lastClickTime = currentTime;
        }
        return isClickTooFast;
    }
}
