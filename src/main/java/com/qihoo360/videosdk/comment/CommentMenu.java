package com.qihoo360.videosdk.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.qihoo360.videosdk.comment.model.CommentData;

import java.net.URLDecoder;

/**
 * The long-press menu of a comment: copy its text.
 */
public class CommentMenu {

    private final Activity activity;
    private CommentData item;

    public CommentMenu(Activity activity) {
        this.activity = activity;
    }

    public void setItem(CommentData item) {
        this.item = item;
    }

    public void show() {
        if (item == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copy();
                    }
                })
                .show();
    }

    private void copy() {
        String text = item.content;
        try {
            text = URLDecoder.decode(item.content, "UTF-8");
        } catch (Exception e) {
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("comment", text));
        Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
    }
}
