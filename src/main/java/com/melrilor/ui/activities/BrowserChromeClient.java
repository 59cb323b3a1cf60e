/*
 * Supplies the WebView's chrome callbacks: it puts the page title into the activity title and
 * replaces the stock JavaScript alert, confirm, prompt and geolocation prompts with AlertDialogs
 * built on dialogHost. Prompts whose message starts with MainActivity.apiCallPrefix are handled
 * differently while MainActivity.isOnline is set: they never reach the user, but go to a JsBridge
 * shared through MainActivity.activePopup. Its return string becomes the prompt's value. Every
 * JavaScript callback returns true, so the WebView waits for the JsResult to be settled by one of
 * the dialog listeners.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.ui.components.JsBridge;
import com.melrilor.util.Logger;

public final class BrowserChromeClient extends WebChromeClient
{
    /**
     * Context for every dialog built here; activity is used only for the window title.
     */
    final Activity dialogHost;
    final MainActivity activity;
    
    public BrowserChromeClient(MainActivity activity, Activity dialogHost){
        super();
        this.activity = activity;
        this.dialogHost = dialogHost;
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title)
    {
        // Formats the page title into the ApplicationNameUrl string resource, so the window title
        // follows each title update.
        activity.setTitle(activity.getResources().getString(R.string.ApplicationNameUrl, title));
        super.onReceivedTitle(view, title);
    }
    
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        // The dialog can't be cancelled, so the only way out is OK, which makes sure
        // result.confirm() runs and the page's alert() call returns.
        new AlertDialog.Builder(dialogHost)
                .setTitle(R.string.Commons_JavaScriptDialog)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
        // Returning true tells the WebView this client handles the dialog, so it shows no default
        // one.
        return true;
    }
    
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
    {
        // Cancel and a back-press both settle the result as cancelled, so every way of closing the
        // dialog answers the page's confirm() call.
        new AlertDialog.Builder(dialogHost)
                .setTitle(R.string.Commons_JavaScriptDialog)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.cancel();
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                result.cancel();
                            }
                        }).create().show();
        return true;
    }
    
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, final JsPromptResult result)
    {
        // Bridge path: the text after the prefix names the function, defaultValue carries its
        // argument, and the page gets the dispatch result as prompt()'s return value, with no
        // dialog shown.
        if (MainActivity.isOnline && message.startsWith(MainActivity.apiCallPrefix))
        {
            String apifunc = message.substring(MainActivity.apiCallPrefix.length());
            try
            {
                // The JsBridge is created on the first bridge call and then reused through the
                // static field by every later call.
                if (MainActivity.activePopup == null)
                {
                    MainActivity.activePopup = new JsBridge(dialogHost);
                }
                String jsbridgeResult = MainActivity.activePopup.dispatch(url, apifunc, defaultValue);
                result.confirm(jsbridgeResult);
            }
            catch (Exception e)
            {
                Logger.logThrowableWithTag(MainActivity.logTag, e);
                // Confirming with null when dispatch fails still settles the prompt, so the page's
                // prompt() call returns.
                result.confirm(null);
            }
        }
        else
        {
            // Ordinary prompt: inflates a layout holding the message and an input field filled
            // with defaultValue.
            LayoutInflater factory = LayoutInflater.from(dialogHost);
            final View promptView = factory.inflate(R.layout.javascript_prompt_dialog, null);
            ((TextView) promptView.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
            ((EditText)promptView .findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);
            new AlertDialog.Builder(dialogHost)
                    .setTitle(R.string.Commons_JavaScriptDialog)
                    .setView(promptView)
                    .setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.cancel();
                                }
                            })
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Reads the input at click time, so the page gets whatever the
                                    // user typed.
                                    String promptValue = ((EditText) promptView
                                            .findViewById(R.id.JavaScriptPromptInput))
                                            .getText().toString();
                                    result.confirm(promptValue);
                                }
                            })
                    .setOnCancelListener(
                            new DialogInterface.OnCancelListener()
                            {
                                @Override
                                public void onCancel(DialogInterface dialog)
                                {
                                    result.cancel();
                                }
                            }).show();
        }
        return true;
    }
    
    @Override
    public void onGeolocationPermissionsHidePrompt()
    {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback)
    {
        // Asks once for each request: OK grants, while Cancel or a back-press denies. All three
        // pass retain as false, so the choice is not remembered and the question comes again on
        // the next request.
        new AlertDialog.Builder(dialogHost)
                .setTitle(origin)
                .setMessage("Share your location with this site?")
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                callback.invoke(origin, true, false);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                callback.invoke(origin, false, false);
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
