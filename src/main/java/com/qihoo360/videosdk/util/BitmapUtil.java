package com.qihoo360.videosdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Drawables and bitmaps of the feed: rounded backgrounds, tinted icons, round icons and video
 * frames.
 */
public class BitmapUtil {

    /**
     * A rounded rectangle with the given radius, stroke colour (0 = no stroke) and fill colour
     * (0 = transparent). With pressable, a pressed state with a darkened fill is added.
     */
    public static Drawable createRoundedDrawable(Context context, int radius, int strokeColor, int fillColor, boolean pressable) {
        GradientDrawable normal = roundRect(context, radius, strokeColor, fillColor);
        if (!pressable) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(context, radius, strokeColor, darken(fillColor)));
        states.addState(new int[0], normal);
        return states;
    }

    public static Drawable createRoundRect(Context context, int radius, int strokeColor, int fillColor, boolean pressable) {
        return createRoundedDrawable(context, radius, strokeColor, fillColor, pressable);
    }

    public static Drawable getRoundRectDrawable(Context context, int radius, int strokeColor, int fillColor, boolean pressable) {
        return createRoundedDrawable(context, radius, strokeColor, fillColor, pressable);
    }

    private static GradientDrawable roundRect(Context context, int radius, int strokeColor, int fillColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radius);
        d.setColor(fillColor);
        if (strokeColor != 0) {
            d.setStroke(Math.max(1, DisplayUtils.dip2px(context, 0.5f)), strokeColor);
        }
        return d;
    }

    private static int darken(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }

    /** A copy of the drawable resource tinted with the colour given as text ("#rrggbb"). */
    public static Drawable tint(Context context, int resId, String color) {
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        try {
            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * The bitmap cut to a circle of the given size (0 keeps the bitmap's smaller side).
     */
    public static Bitmap transform(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        int w = width > 0 ? width : size;
        int h = height > 0 ? height : size;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        float scale = Math.max(w / (float) source.getWidth(), h / (float) source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - source.getWidth() * scale) / 2f, (h - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        return out;
    }

    /** The frame of a video (local path or http url) at a time in microseconds; null on failure. */
    public static Bitmap getVideoFrame(String url, int timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
