/*
 * Handles a text-understanding reply for one voice item and reduces it to a single flag, which it
 * hands to MainActivity.applyVoiceResult. The flag starts true and is cleared only when
 * checkAnswer or checkMoreResults returns true for a reply with rc 0. A parse failure or a null
 * result passes true. An error skips the flag and goes straight to processVoiceItem.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.melrilor.model.items.VoiceItem;
import com.melrilor.util.Logger;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

import org.json.JSONException;
import org.json.JSONObject;

final class MainActivity$71 implements TextUnderstanderListener
{

    final MainActivity activity;
    final VoiceItem item;

    MainActivity$71(final MainActivity activity, final VoiceItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(final UnderstanderResult result)
    {
        boolean flag = true;
        if(result != null)
        {
            String resultString = result.getResultString();
            Logger.logWarning(MainActivity.logTag, (new StringBuilder("understander 900 result:")).append(resultString).toString());
            // A non-null result with an empty string triggers neither applyVoiceResult nor
            // processVoiceItem.
            if(!TextUtils.isEmpty(resultString))
            {
                try
                {
                    JSONObject jsonobject = new JSONObject(resultString);
                    if(!jsonobject.isNull("rc") && jsonobject.getInt("rc") == 0)
                    {
                        String s;
                        if(jsonobject.isNull("service"))
                        {
                            s = null;
                        } else
                        {
                            s = jsonobject.getString("service");
                        }
                        // Only openQA replies get the early answer check.
                        if(!jsonobject.isNull("answer") && "openQA".equals(s))
                        {
                            flag = !MainActivity.checkAnswer(jsonobject.getJSONObject("answer"));
                        }
                        // Raw-text prefix test: it matches only when moreResults is the first key
                        // with nothing before it.
                        if(flag && resultString.startsWith("{\"moreResults\"") && !jsonobject.isNull("moreResults"))
                        {
                            flag = !MainActivity.checkMoreResults(jsonobject.getJSONArray("moreResults"));
                        }
                        // Fallback for any service: for example, a reply with service "weather"
                        // and an answer object skips the first test, and here flag becomes
                        // !checkAnswer(answer).
                        if(flag)
                        {
                            if(jsonobject.isNull("answer"))
                            {
                                if(!jsonobject.isNull("moreResults"))
                                {
                                    flag = !MainActivity.checkMoreResults(jsonobject.getJSONArray("moreResults"));
                                }
                            } else
                            {
                                flag = !MainActivity.checkAnswer(jsonobject.getJSONObject("answer"));
                            }
                        }
                    }
                }
                catch(JSONException e)
                {
                    Logger.logThrowableWithTag(MainActivity.logTag, e);
                    // A malformed reply is passed on as unaccepted.
                    flag = true;
                }
                MainActivity.applyVoiceResult(activity, item, flag);
            }
        } else
        {
            Logger.logVerbose(MainActivity.logTag, "understander result:null");
            MainActivity.applyVoiceResult(activity, item, true);
        }
    }

    @Override
    public final void onError(final SpeechError e)
    {
        Logger.logWithTag(MainActivity.logTag, (new StringBuilder("onError Code：")).append(e.getErrorCode()).toString());
        // Errors bypass applyVoiceResult and hand the item straight to processVoiceItem.
        MainActivity.processVoiceItem(item);
    }
}
