/*
 * Receives text-understanding results from the iFlytek speech library for one voice item, parses
 * the JSON reply and runs MainActivity's answer checks on it, then posts the voice item to the
 * VoiceNew view. The checks run only for a reply whose rc is 0. Which check runs depends on the
 * service field and on whether the raw text begins with a moreResults key. A success, a parse
 * failure, a null result and an error all end in showResult, so the item is displayed on every
 * path.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.android.smbrowser52.R;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.Logger;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

import org.json.JSONException;
import org.json.JSONObject;

final class MainActivity$69 implements TextUnderstanderListener
{
    final MainActivity activity;
    final VoiceItem item;
    final VoiceNew voiceNew;

    MainActivity$69(MainActivity mainactivity, VoiceItem voiceitem, VoiceNew voicenew)
    {
        activity = mainactivity;
        item = voiceitem;
        voiceNew = voicenew;
    }

    @Override
    public final void onResult(UnderstanderResult understanderresult)
    {
        if(understanderresult != null)
        {
            String s = understanderresult.getResultString();
            Logger.logWarning(MainActivity.logTag, (new StringBuilder()).append("understander 201 result:").append(s).toString());
            // An empty reply skips parsing but still falls through to showResult below.
            if(!TextUtils.isEmpty(s))
                try
                {
                    JSONObject jsonobject = new JSONObject(s);
                    // A missing or non-zero rc skips every check.
                    if(!jsonobject.isNull("rc") && jsonobject.getInt("rc") == 0)
                    {
                        String s1 = null;
                        if(!jsonobject.isNull("service"))
                            s1 = jsonobject.getString("service");
                        boolean flag;
                        // flag is false only for the "baike" service, which then skips both the
                        // openQA check and the fallback check further down.
                        if(!"baike".equals(s1))
                            flag = true;
                        else
                            flag = false;
                        int i = 1;
                        // i becomes 0 only for an openQA reply whose answer passes checkAnswer;
                        // for example, service "openQA" with checkAnswer returning true gives i =
                        // 0 and therefore j = 0, so no further check runs.
                        if(flag && !jsonobject.isNull("answer") && "openQA".equals(s1))
                            if(!MainActivity.checkAnswer(jsonobject.getJSONObject("answer")))
                                i = 1;
                            else
                                i = 0;
                        int j = i;
                        if(i != 0)
                        {
                            // The prefix test is made on the raw text, so it matches only when
                            // moreResults is the very first key and nothing comes before it.
                            if(s.startsWith("{\"moreResults\""))
                            {
                                if(!jsonobject.isNull("moreResults"))
                                    if(!MainActivity.checkMoreResults(jsonobject.getJSONArray("moreResults")))
                                        j = 1;
                                    else
                                        j = 0;
                            }
                        }
                        if(flag)
                        {
                            // Fallback when neither earlier check succeeded: the answer object is
                            // checked if present, otherwise moreResults.
                            if(j != 0)
                                if(!jsonobject.isNull("answer"))
                                    MainActivity.checkAnswer(jsonobject.getJSONObject("answer"));
                                else
                                if(!jsonobject.isNull("moreResults"))
                                    MainActivity.checkMoreResults(jsonobject.getJSONArray("moreResults"));
                        }
                    }
                }
                catch(JSONException e)
                {
                    Logger.logThrowableWithTag(MainActivity.logTag, e);
                }
        }
        // This sits outside the try, so a JSONException still reaches it.
        showResult();
    }

    @Override
    public final void onError(SpeechError speecherror)
    {
        Logger.logWithTag(MainActivity.logTag, (new StringBuilder()).append("onError Code：").append(speecherror.getErrorCode()).toString());
        showResult();
    }

    private void showResult()
    {
        // A type 6 item carrying the item's text, URL and topic lists; it is always posted last.
        VoiceNewItem voicenewitem = new VoiceNewItem(6, item.getAllStr(), item.getUrl(), null, item.getTopicNameList(), item.getTopicUrlList(), null);
        // When getHudongBaike returns non-empty text, a type 0 line made of that text plus a
        // localized suffix string is posted before the main item.
        if(!TextUtils.isEmpty(item.getHudongBaike()))
            MainActivity.postVoiceItem(voiceNew, new VoiceNewItem(0, (new StringBuilder()).append(item.getHudongBaike()).append(activity.getString(R.string.from_hudong_baike)).toString(), null));
        MainActivity.postVoiceItem(voiceNew, voicenewitem);
    }
}
