/*
 * A Dialog drawn with the app's CustomeDialogTheme style, plus a Builder that keeps its settings
 * in public fields: title, message, icon text, three button labels with their listeners, an
 * optional content view and the message gravity. The CustomAlertDialog$Builder$N click handlers
 * read the listener fields when a button is tapped, not when the handler is made, and pass this
 * dialog to them, so a listener assigned late is still the one called.
 */
package com.melrilor.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.android.smbrowser52.R;

public final class CustomAlertDialog extends Dialog {
    public CustomAlertDialog(Context context) {
        // Every instance gets the same theme; there is no constructor that takes another style.
        super(context, R.style.CustomeDialogTheme);
    }

    public static final class Builder {
        /**
         * Static, so one value is shared by every Builder and every dialog rather than held per
         * builder.
         */
        public static View defaultView = null;

        /**
         * dialog 上下文
         */
        public Context context;
        /**
         * dialog 标题
         */
        public String title;
        /**
         * dialog 提示消息
         */
        public String message = null;
        /**
         * ICON
         */
        public String iconText = null;
        /**
         * 是否可以用Cancel关掉对话框。默认是可以
         */
        private boolean cancelable = true;

        /**
         * 正面的选项 Text
         */
        public String positiveText = null;

        /**
         * 负面的选项 Text
         */
        public String negativeText = null;

        /**
         * 中间的选项 Text
         */
        public String neutralText = null;

        /**
         * 正面的选项 Listener
         */
        public DialogInterface.OnClickListener positiveListener;
        /**
         * 负面的选项 Listener
         */
        public DialogInterface.OnClickListener negativeListener;
        /**
         * 中间的选项 Listener
         */
        public DialogInterface.OnClickListener neutralListener;

        /**
         * content 的View，默认为空
         */
        public View contentView = null;

        /**
         * message文本的对齐方式
         */
        public int gravity = Gravity.NO_GRAVITY;

        /**
         * 构建该对话框的辅助类
         */
        public Builder(Context context) {
            // Only the context is set here; every other field keeps its default (null, cancelable
            // true, Gravity.NO_GRAVITY) until assigned directly.
            this.context = context;
        }
    }
}
