/*
 * Plays a timed intro sequence. It refreshes the home views, steps the navigation view through
 * pages 1 and 2, and shows a greeting and its reply as voice messages. It then hides the prompt
 * layout and finally starts MainActivity$132 on a new thread. Because it sleeps between steps, it
 * has to run off the main thread; navigation and layout changes are posted to uiHandler.
 */
package com.melrilor.ui.activities;

import android.widget.RelativeLayout;

import com.android.smbrowser52.R;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.util.Logger;

final class MainActivity$99 implements Runnable
{

    final MainActivity activity;

    MainActivity$99(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            activity.uiHandler.post(new Runnable() {

                @Override
                public final void run()
                {
                    MainActivity.updateHomeViews(activity);
                }
            });
            // introInterrupted is read again before each step, so setting it stops the remaining
            // optional steps, while the sleeps between them still run.
            if(!activity.introInterrupted)
            {
                Thread.sleep(1500L);
                activity.uiHandler.post(new Runnable() {

                    @Override
                    public final void run()
                    {
                        MainActivity.urlNavView.showPage(1, 0);
                    }
                });
            }
            // This sleep runs whether or not the intro was interrupted; when nothing interrupts,
            // the sleeps add up to 1500 + 2000 + 3000 + 2000 + 1000 + 800 = 10300 ms.
            Thread.sleep(2000L);
            if(!activity.introInterrupted)
                activity.uiHandler.post(new Runnable() {

                    @Override
                    public final void run()
                    {
                        MainActivity.urlNavView.showPage(2, 0);
                    }
                });
            Thread.sleep(3000L);
            if(!activity.introInterrupted)
                MainActivity.showVoiceMessage(new VoiceNewItem(1, activity.getString(R.string.voice_hello)));
            Thread.sleep(2000L);
            if(!activity.introInterrupted)
                MainActivity.showVoiceMessage(new VoiceNewItem(0, activity.getString(R.string.voice_hello_res)));
            Thread.sleep(1000L);
            // The prompt layout is hidden and emptied even after an interruption.
            final RelativeLayout layout = (RelativeLayout)activity.findViewById(R.id.Prompt_Layout);
            if(layout != null)
                activity.uiHandler.post(new Runnable() {

                    @Override
                    public final void run()
                    {
                        layout.setVisibility(android.view.View.GONE);
                        layout.removeAllViews();
                    }
                });
            Thread.sleep(800L);
            if(!activity.introInterrupted)
                (new Thread(new MainActivity$132(activity))).start();
        }
        catch(Exception exception)
        {
            // An InterruptedException from any sleep lands here and ends the sequence.
            Logger.logThrowableWithTag(MainActivity.logTag, exception);
        }
    }

}
