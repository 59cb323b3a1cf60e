/*
 * Resolves a voice query through AppUtils.searchVoice and acts on the VoiceItem it returns. When
 * OId is -1, action 0 goes to openVoiceMatch with the match string and URL, and action 1 goes to
 * openVoiceLink. Any other OId goes to the activity's handleVoiceItem with the same action. JSON
 * parse failures and socket timeouts show their own messages in the voice view, while other
 * exceptions are only logged.
 */
package com.melrilor.ui.activities;

import com.melrilor.model.items.VoiceItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.net.SocketTimeoutException;

import org.json.JSONException;

final class VoiceNavigateRunnable implements Runnable
{
    final String query;
    final int searchType;
    final int action;
    final MainActivity activity;
    
    VoiceNavigateRunnable(MainActivity activity, String query, int searchType, int action)
    {
        this.activity = activity;
        this.query = query;
        this.searchType = searchType;
        this.action = action;
    }
    
    @Override
    public final void run()
    {
        try
        {
            // searchVoice declares a socket timeout, so this call can wait on the network.
            VoiceItem voiceItem = AppUtils.searchVoice(query, searchType);
            Logger.logWarning(MainActivity.logTag, "VosYidaNavigate url:" + voiceItem.getUrl());
            if (voiceItem.getOId() == -1)
            {
                // When OId is -1, actions other than 0 and 1 do nothing.
                switch (action)
                {
                    case 0 :
                        MainActivity.openVoiceMatch(activity, voiceItem.getMatchStr(), voiceItem.getUrl());
                        break;
                    case 1 :
                        MainActivity.openVoiceLink(voiceItem);
                        break;
                }
            }
            else
            {
                activity.handleVoiceItem(voiceItem, action);
            }
        }
        catch (JSONException e)
        {
            MainActivity.showVoiceParseError(activity, MainActivity.getVoiceView());
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
        catch (SocketTimeoutException e)
        {
            MainActivity.showVoiceTimeout(activity, MainActivity.getVoiceView());
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
        catch (Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
    }
}
