/*
 * Sets up the first page of a CustomUrlNavView. It makes sure the default nine items are loaded,
 * and adds database items when NO_GAME is set and the page status is above 10. It then looks up
 * the page's search, weather, message and progress views into fields of the nav view and sends
 * their clicks to the nav view. Next it shows the unread message count, sizes the navigation icons
 * and parses the channel's card config into a CardAdapter. Last, it posts follow-up work to the
 * view's uiHandler. Any exception stops the remaining steps and is only printed.
 */
package com.melrilor.ui.components;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.MessageDatabase;
import com.melrilor.model.items.CardData;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.view.NoScrollGridView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class CustomUrlNavView$8
 implements Runnable
{
  final CustomUrlNavView navView;
  /**
   * Fixed at 0, so only the first page is set up here.
   */
  final int pageIndex;

  CustomUrlNavView$8(CustomUrlNavView paramCustomUrlNavView)
  {
    navView = paramCustomUrlNavView;
    pageIndex = 0;
  }

  @Override
  public final void run()
  {
    try
    {
      Logger.logWithTag(CustomUrlNavView.TAG, "initSpec");
      // Loads the defaults only once, while the static list is still null.
      if (CustomUrlNavView.DEFAULT_NINE_ITEMS == null)
        navView.loadDefaultNine();
      if ((CustomUrlNavView.NO_GAME) && (MainActivity.getCurrentPageStatus() > 10))
        navView.addDbNineItems();
      View localView = (View)navView.pages.get(pageIndex);
      // A null page skips every lookup, so the nav view fields stay unset.
      if (localView != null)
      {
        navView.searchView = localView.findViewById(R.id.long_top_layout);
        navView.weatherView = localView.findViewById(R.id.long_weather);
        navView.weatherDesc = ((TextView)navView.weatherView.findViewById(R.id.weather_txt));
        navView.temperatureText = ((TextView)navView.weatherView.findViewById(R.id.temperature));
        navView.cityText = ((TextView)navView.weatherView.findViewById(R.id.weather_city));
        navView.pollutionText = ((TextView)navView.weatherView.findViewById(R.id.weather_pollute));
        navView.messageBadge = ((TextView)navView.weatherView.findViewById(R.id.msg_num));
        navView.cardLayout = ((RelativeLayout)navView.weatherView.findViewById(R.id.msg_layout));
        navView.progressBar = ((ProgressBar)navView.weatherView.findViewById(R.id.long_progressbar));
        // Each of these listeners is the nav view itself, so it handles all five clickable areas
        // in one onClick.
        navView.weatherDesc.setClickable(true);
        navView.weatherDesc.setOnClickListener(navView);
        navView.temperatureText.setClickable(true);
        navView.temperatureText.setOnClickListener(navView);
        navView.pollutionText.setClickable(true);
        navView.pollutionText.setOnClickListener(navView);
        navView.cityText.setClickable(true);
        navView.cityText.setOnClickListener(navView);
        navView.cardLayout.setClickable(true);
        navView.cardLayout.setOnClickListener(navView);
        // The value is -1 when the last message-area click time was never stored.
        long l = BrowserSession.getInstance().prefs.getLong("LONGPAGE_MSG_CLICKTIME", -1L);
        int i = MessageDatabase.getInstance(navView.context.getApplicationContext()).countUnreadSince(l);
        navView.updateWeather(null);
        navView.setMessageNum(i);
        // Takes the shorter screen side, subtracts a 100dp margin and splits the rest into
        // eighths; for example 1080 by 1920 pixels at 3x density gives (1080 - 300) / 8 = 97
        // pixels.
        navView.iconSize = ((Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()) - AppUtils.dpToPx(100.0F)) / 8);
        navView.navGrid = ((NoScrollGridView)localView.findViewById(R.id.navigation));
        String str2 = AppUtils.getCardConfig(MainActivity.getChannel());
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = str2;
        Logger.logWithTag(CustomUrlNavView.TAG, String.format("initSpec navStr %s", arrayOfObject));
        CardData localCardData;
        try
        {
          localCardData = new Gson().fromJson(str2, CardData.class);
        }
        catch (Exception localException1)
        {
          // fall back to the shipped card_1 when the channel's card config does not parse
          String str1 = AppUtils.readAsset("card_1");
          // If the bundled asset also fails to parse, the exception reaches the outer catch and no
          // adapter is built.
          localCardData = new Gson().fromJson(str1, CardData.class);
        }
        // An inner-class instance, so the adapter is bound to this nav view.
        navView.cardAdapter = navView.new CardAdapter(localCardData.data1);
        // Runs the follow-up only after the adapter and views above are assigned.
        navView.uiHandler.post(new CustomUrlNavView$8$1(this));
      }
    }
    catch (Exception localException3)
    {
      localException3.printStackTrace();
    }
  }
}
