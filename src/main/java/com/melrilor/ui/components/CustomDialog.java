/*
 * Builds a themed dialog from one fixed inflated layout, configured through a fluent Builder.
 * Callers set texts by resource id, along with icons, colours, check boxes, listeners and an
 * optional custom view, using setters or public fields. They then call create(), which inflates
 * the layout, fills or hides each part and wires each button to its listener. Settings only take
 * effect if made before create(). The inflated view is kept in a static field shared by every
 * Builder, so isPositiveButtonEnabled reports on whichever dialog was created most recently.
 */
package com.melrilor.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.Logger;

public final class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Every instance gets the same dialog theme; the content comes from Builder.create().
        super(context, R.style.CustomeDialogTheme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static final class Builder {

        public Context context;
        public String message;

        /**
         * Public fields without setters are assigned directly by callers. For the int fields, 0
         * means "not set", because create() applies them only when greater than 0.
         */
        public int messageIcon = 0;
        public int messagePadding = 0;

        /**
         * Used only when no message is set; it replaces everything inside the layout's content
         * container.
         */
        public View customView = null;

        private String title = null;
        private String positiveText;
        public String checkBox1Text;
        private String checkBox2Text;
        private String negativeText;
        private String neutralText;

        private boolean cancelable = true;

        /**
         * When true, create() shows the title's close view and makes it dismiss the dialog.
         */
        public boolean showCloseButton = false;

        /**
         * Colour and background values are resource ids, not colour values; create() resolves them
         * only when greater than 0.
         */
        private int positiveTextColor = 0;
        public int negativeTextColor = 0;
        private int neutralTextColor = 0;

        private int positiveBackground = 0;
        public int negativeBackground = 0;
        private int neutralBackground = 0;

        private int titleIcon = 0;


        /**
         * Static, so it is shared by all builders and overwritten by each create() call; it holds
         * the view of the last dialog built.
         */
        private static View dialogView = null;


        public CheckBox.OnCheckedChangeListener checkBox1Listener;
        private CheckBox.OnCheckedChangeListener checkBox2Listener;
        /**
         * Each listener is called with the built dialog and the matching DialogInterface.BUTTON_*
         * constant.
         */
        OnClickListener positiveListener, negativeListener, neutralListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns false until some builder has run create(). After that, it reflects the enabled
         * state of the positive button in the most recently inflated layout.
         */
        public static boolean isPositiveButtonEnabled() {
            return dialogView != null
                    ? dialogView.findViewById(R.id.positiveButton).isEnabled()
                    : false;
        }

        public final Builder setTitleIcon(int titleIcon) {
            // Ids of 0 or less are ignored, so any icon set earlier stays in place.
            if (titleIcon > 0) {
                this.titleIcon = titleIcon;
            }
            return this;
        }


        public final Builder setMessage(int message) {
            // A non-positive id leaves the previous message untouched; the resource text is turned
            // into a String here, at set time.
            if (message > 0) {
                this.message = (String) context.getText(message);
            }
            return this;
        }

        public final Builder setTitle(int titleId) {
            // Non-positive ids are ignored, so create() then keeps whatever title the layout
            // already shows.
            if (titleId > 0) {
                this.title = (String) context.getText(titleId);
            }
            return this;
        }

        public final Builder setPositiveButton(int positiveButtonText,
                                               OnClickListener listener) {
            // The text changes only for a positive id, but the listener is replaced on every call,
            // even with null. The button stays visible as long as some text was set before.
            if (positiveButtonText > 0) {
                this.positiveText = (String) context.getText(positiveButtonText);
            }
            this.positiveListener = listener;
            return this;
        }

        public final Builder setNegativeButton(int negativeButtonText,
                                               OnClickListener listener) {
            if (negativeButtonText > 0) {
                this.negativeText = (String) context.getText(negativeButtonText);
            }
            this.negativeListener = listener;
            return this;
        }

        public final Builder setNeutralButton(int neutralButtonText,
                                              OnClickListener listener) {
            if (neutralButtonText > 0) {
                this.neutralText = (String) context.getText(neutralButtonText);
            }
            this.neutralListener = listener;
            return this;
        }


        /**
         * Builds a new dialog on each call and works through the layout in a fixed order: title,
         * close view, check boxes, the three buttons, then the content area.
         */
        public final CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(
                    context);

            // Inflated without a parent, so the layout params passed to addContentView below
            // decide the width and height.
            dialogView = inflater.inflate(
                    R.layout.custom_dialog, null);
            // If inflation yields nothing, the themed dialog is returned with no content and none
            // of the settings applied.
            if (dialogView == null) {
                return dialog;
            }

            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null or empty title leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) dialogView.findViewById(R.id.title_tv)).setText(title);
            }

            // The title icon is set only for a positive resource id; otherwise the layout's image
            // stays as it is.
            if (titleIcon > 0) {
                ((ImageView) dialogView.findViewById(R.id.title_img)).setImageResource(titleIcon);
            }

            if (showCloseButton) {
                // Hidden unless requested; clicking it dismisses the dialog without calling any
                // button listener.
                dialogView.findViewById(R.id.title_close).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.title_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // A check box without text is hidden. The null check lets layouts that lack the box
            // pass without error.
            if (checkBox1Text != null) {
                ((CheckBox) dialogView.findViewById(R.id.CheckBox1)).setText(checkBox1Text);
                // Without a listener the box can still be toggled, but nobody is told of the
                // change.
                if (checkBox1Listener != null) {
                    ((CheckBox) dialogView.findViewById(R.id.CheckBox1)).setOnCheckedChangeListener(checkBox1Listener);
                }
            } else if (dialogView.findViewById(R.id.CheckBox1) != null) {
                dialogView.findViewById(R.id.CheckBox1).setVisibility(View.GONE);
            }

            if (checkBox2Text != null) {
                ((CheckBox) dialogView.findViewById(R.id.CheckBox2)).setText(checkBox2Text);
                if (checkBox2Listener != null) {
                    ((CheckBox) dialogView.findViewById(R.id.CheckBox1)).setOnCheckedChangeListener(checkBox2Listener);
                }
            } else if (dialogView.findViewById(R.id.CheckBox2) != null) {
                dialogView.findViewById(R.id.CheckBox2).setVisibility(View.GONE);
            }

            if (positiveText != null) {
                // The instanceof check means text, background and colour are applied only when the
                // view is a Button. The click wiring below applies to any view type.
                if (dialogView.findViewById(R.id.positiveButton) instanceof Button) {
                    Button btnPositiveText = (Button) dialogView.findViewById(R.id.positiveButton);
                    btnPositiveText.setText(positiveText);
                    if (positiveBackground > 0) {
                        btnPositiveText.setBackgroundResource(positiveBackground);
                    }

                    if (positiveTextColor > 0) {
                        // positiveTextColor is a colour resource id that getColor resolves, which
                        // is why it is tested with > 0.
                        btnPositiveText.setTextColor(context.getResources().getColor(positiveTextColor));
                    }
                }

                // No automatic dismiss happens here, so a listener that wants the dialog closed
                // must dismiss it itself.
                if (positiveListener != null) {
                    dialogView.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // A null positiveText hides the button, whatever listener was given.
                dialogView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // The negative button follows the same rules as the positive one: shown only with
            // text, styled only if it is a Button.
            if (negativeText != null) {
                if (dialogView.findViewById(R.id.negativeButton) instanceof Button) {
                    Button btnNegativeText = (Button) dialogView.findViewById(R.id.negativeButton);
                    btnNegativeText.setText(negativeText);

                    if (negativeBackground > 0) {
                        btnNegativeText.setBackgroundResource(negativeBackground);
                    }

                    Logger.logWarning("MainActivity", String.format("negativeTextColor %d", negativeTextColor));
                    if (negativeTextColor > 0) {
                        btnNegativeText.setTextColor(context.getResources().getColor(negativeTextColor));
                    }
                }

                if (negativeListener != null) {
                    dialogView.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                dialogView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // The neutral button follows the same pattern, reporting
            // DialogInterface.BUTTON_NEUTRAL to its listener.
            if (neutralText != null) {
                if (dialogView.findViewById(R.id.neutralButton) instanceof Button) {
                    Button btnNeutralText = (Button) dialogView
                            .findViewById(R.id.neutralButton);

                    btnNeutralText.setText(neutralText);
                    if (neutralBackground > 0) {
                        btnNeutralText.setBackgroundResource(neutralBackground);
                    }

                    if (neutralTextColor > 0) {
                        btnNeutralText.setTextColor(context.getResources().getColor(neutralTextColor));
                    }
                }
                if (neutralListener != null) {
                    dialogView.findViewById(R.id.neutralButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
            } else {
                dialogView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
            }

            // The content follows a fixed precedence: a message wins over customView. With
            // neither, the content container is emptied and hidden. For example, setting both a
            // message and a customView shows only the message.
            if (message != null) {
                TextView messageTextView = ((TextView) dialogView.findViewById(R.id.message));
                messageTextView.setText(message);
                if (messageIcon > 0) {
                    // The icon is drawn to the left of the message text at its intrinsic size.
                    messageTextView.setCompoundDrawablesWithIntrinsicBounds(messageIcon, 0, 0, 0);
                }

                if (messagePadding > 0) {
                    // This is the gap in pixels between that icon and the text.
                    messageTextView.setCompoundDrawablePadding(messagePadding);
                }
            } else if (customView != null) {
                ((LinearLayout) dialogView.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) dialogView.findViewById(R.id.content))
                        .addView(customView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ((LinearLayout) dialogView.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) dialogView.findViewById(R.id.content))
                        .setVisibility(View.GONE);
            }
            // At this point dialogView carries all settings and listeners applied above.
            dialog.setContentView(dialogView);
            return dialog;
        }
    }
}
