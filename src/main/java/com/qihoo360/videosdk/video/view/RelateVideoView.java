package com.qihoo360.videosdk.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.qihoo360.videosdk.template.model.item.RelatedVideo;
import com.qihoo360.videosdk.util.DisplayUtils;

/**
 * A related-video row under the detail page's player: thumbnail, title, duration and plays.
 */
public class RelateVideoView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView infoView;

    public static RelateVideoView create(Context context) {
        return new RelateVideoView(context);
    }

    public RelateVideoView(Context context) {
        this(context, null);
    }

    public RelateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = DisplayUtils.dip2px(context, 10);
        setPadding(pad, pad / 2, pad, pad / 2);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(DisplayUtils.dip2px(context, 120), DisplayUtils.dip2px(context, 68)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setMaxLines(2);
        titleView.setTextColor(Color.parseColor("#2c2c2c"));
        infoView = new TextView(context);
        infoView.setTextColor(Color.parseColor("#878787"));
        texts.addView(titleView);
        texts.addView(infoView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRelateVideoData(RelatedVideo video) {
        titleView.setText(video.title);
        StringBuilder info = new StringBuilder();
        if (video.duration != null && video.duration.length() > 0) {
            info.append(video.duration);
        }
        if (video.playCount != null && video.playCount.length() > 0) {
            info.append(info.length() > 0 ? "  " : "").append(video.playCount).append("次播放");
        }
        infoView.setText(info);
        imageView.setImageDrawable(null);
        d_2.a().a(video.imageUrl, imageView);
    }
}
