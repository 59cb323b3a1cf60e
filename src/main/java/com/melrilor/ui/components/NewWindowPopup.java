/*
 * Full-screen popup that shows the browser's tabs as cards in a horizontal list, with buttons for
 * a new tab, a new tab without history and close-all. Most UI work goes through a main-looper
 * Handler keyed by message number: 1 refreshes the selection and re-shows the popup, 2 zooms the
 * selected card, the zoom's end sends 0 to dismiss, 3 attaches the adapter, 5 adds a home tab
 * after the last close, 6 and 7 toggle the close-all bar, 8 stores thumbnails, and 9 and 10 act on
 * the main toolbars. The fields index, scrollTarget, animation and dismissFlag are shared by these
 * steps. Once dismiss has set dismissFlag, animation steps that are still queued do nothing.
 */
package com.melrilor.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.event.EventHandler;
import com.melrilor.model.adapter.WinPagerAdapter;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.activities.MainActivity$113;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.MainActivity$112;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

public class NewWindowPopup extends PopupWindow {
  /**
   * Also used as the log tag by the sibling listener classes in this package.
   */
  static final String LOG_TAG = NewWindowPopup.class.getSimpleName();
  private final Object lock = new Object();

  /**
   * Card width in pixels, used to pad the list so that a single card sits in the horizontal
   * center.
   */
  private static final int cardWidth = AppUtils.dpToPx(186.0F);
  /**
   * Static, so it is shared by all popups; it holds the card last chosen for the zoom, and message
   * 0 restores that card's close button and translation before dismissing.
   */
  private static TabView currentCard = null;

  private LinearLayout btnNewWindow;
  private LinearLayout btnNewWinNoHis;
  private LinearLayout btnNewBtnLayout;
  private LinearLayout btnCloseAll;
  WinPagerAdapter adapter;
  /**
   * Position treated as selected; message 1 and refreshRunnable reload it from the session,
   * updateListData sets it directly, and ScrollToIndexRunnable scrolls to it.
   */
  int index = 0;
  /**
   * Last position given by updateListData; the refresh runnables scroll to it and adopt it
   * whenever index differs.
   */
  private int scrollTarget = 0;
  private View contentView = null;
  RelativeLayout mainLayout = null;
  CustomNewWinListView listView = null;
  public View anchorView = null;
  boolean pendingNewTab = false;
  private Context context = null;
  /**
   * Scale animation that ShowAnimationCallback plays on mainLayout; createScaleAnimation rebuilds
   * it for the current layoutMode.
   */
  Animation animation = null;
  private boolean busy = false;

  private LinearLayoutManager layoutManager;
  private EdgeItemDecoration itemDecoration;

  /**
   * Mode 0 uses larger cards (300 dp base width, 295 dp height); any other value uses 186 dp by
   * 155 dp. The value is also passed to the adapter as its orientation.
   */
  private int layoutMode = 0;

  /**
   * Bound to the main looper, so messages sent from submitted background tasks still touch views
   * on the UI thread; an exception in any case is only logged.
   */
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public final void handleMessage(Message msg) {
      LayerDrawable bd = null;
      Bitmap bmp = null;
      int currId = 0;

      try {
        Logger.logWithTag(LOG_TAG, "mHandler handleMessage what:" + msg.what);

        switch (msg.what) {
          // End of the zoom: puts the card back to its normal state before the popup closes.
          case 0: {
            if (currentCard != null) {
              currentCard.setCloseBtnVisibility(View.VISIBLE);
              if (ViewCompat.getTranslationY(currentCard) != 0) {
                ViewCompat.setTranslationY(currentCard, 0);
              }
            }
            NewWindowPopup.this.dismiss();
            break;
          }
          // Clears dismissFlag so that animation steps can run again, then clamps index to the
          // adapter: with 3 items an index of 5 becomes 2, and with no items it becomes -1, so no
          // scroll is posted.
          case 1: { //update window
            updateBackground();
            dismissFlag = 0;
            index = BrowserSession.getInstance().getCurrentTabIndex();
            currId = listView.getCurrentPosition();

            Logger.logWarning(LOG_TAG, "updateViewPager mIndex:" + index + " currid:" + currId);

            adapter.setSelectedIndex(index);
            int count = adapter.getItemCount();
            if (index >= count) {
              index = count - 1;
            }
            adapter.notifyItemChanged(index);

            if(index >= 0) {
              listView.post(new ScrollToIndexRunnable(NewWindowPopup.this));
            }

            // Re-shows the popup at the bottom of the anchor; a message whose arg1 is 1
            // (refreshIndex(1)) also rebuilds the zoom and queues message 2 for 300 ms later,
            // unless the popup was dismissed meanwhile.
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            update();
            busy = false;
            if (msg.arg1 == 1 && dismissFlag <= 0) {
              animation = createScaleAnimation();
              handler.sendEmptyMessageDelayed(2, 300);
            }

            Logger.logWarning(LOG_TAG, "updateViewPager mIndex:" + index);
            break;
          }
          // Takes the card (the first child of the current RelativeLayout item) and posts
          // AnimateToRunnable toward a vertical target, with ShowAnimationCallback as its event
          // handler.
          case 2: {
            if (dismissFlag > 0) break;
            if (mainLayout != null && animation != null) {
              final View nextView = listView.getCurrentView();
              if (nextView != null && nextView instanceof RelativeLayout) {
                final RelativeLayout rl = (RelativeLayout) nextView;
                final TabView card = (TabView) rl.getChildAt(0);
                if (card != null) {
                  currentCard = card;
                  if (animation == null) {
                    animation = createScaleAnimation();
                  }
                  final int baseWidth = layoutMode == 0 ? AppUtils.dpToPx(300.0F) : AppUtils.dpToPx(186.0F);
                  int screenWidth = AppUtils.getScreenWidth();
                  int screenHeight = AppUtils.getScreenHeight();
                  int max = Math.max(screenWidth, screenHeight);
                  int min = Math.min(screenWidth, screenHeight);
                  // Centers the base width along the chosen screen side. Example at 3 px per dp on
                  // a 1080x1920 screen: in mode 0, (1920 - 900) / 2 = 510; in another mode, (1080
                  // - 558) / 2 = 261.
                  float top = ((layoutMode == 0 ? max : min) - baseWidth) / 2F;
                  EventHandler eventHandler = new ShowAnimationCallback(NewWindowPopup.this);
                  card.post(new AnimateToRunnable(card, eventHandler, top));
                }
              }
            }
            break;
          }
          // Sent by the constructor's background task once the buttons are wired, so the adapter
          // is attached on the main looper, and the list scrolls only to an index that is in
          // range.
          case 3: {
            listView.setAdapter(adapter);
            if (index >= 0 && index < adapter.getItemCount()) {
              listView.stopScroll();
              listView.smoothScrollToPosition(index);
            }
            break;
          }
          // Reached after the last tab is closed: a home tab is opened and selected at 0, and
          // prepareAnimation gets no tab, so no message 9 follows.
          case 5: {
            MainActivity.instance.addHomeTab();
            index = 0;
            prepareAnimation(null);
          }
          break;
          case 6:
            setCloseAllVisible(true);
            break;
          case 7:
            setCloseAllVisible(false);
            break;
          // Stores a new thumbnail for the tab at position arg1, which may arrive as a Picture, a
          // LayerDrawable or a Bitmap, and stamps the tab's update time. A Bitmap is recycled
          // right after it is handed to the tab.
          case 8: {//MSG_UPDATE_TAB
            Object bmpObj = msg.obj;
            int position = msg.arg1;

            if (bmpObj != null) {
              Logger.logWithTag(LOG_TAG, "MSG_UPDATE_TAB:" + position);
              final CustomTabItem tab = adapter == null ? null : WinPagerAdapter.getTabItem(position);
              if (tab != null) {
                if (bmpObj instanceof Picture) {
                  Picture p = (Picture) bmpObj;
                  tab.setImage(p);
                } else if (bmpObj instanceof LayerDrawable) {
                  bd = (LayerDrawable) bmpObj;
                  tab.setImageDrawable(bd);
                } else if (bmpObj instanceof Bitmap) {
                  bmp = (Bitmap) bmpObj;
                  tab.setImage(bmp);
                  AppUtils.recycleBitmap(bmp);
                }
                tab.setUpTime(System.currentTimeMillis());
              }
            }
            break;
          }
          // Runs on this handler; only when the activity is not full screen, or zoom is disabled,
          // are the two toolbar runnables scheduled, 280 ms later, the same length as the scale
          // animation.
          case 9: { //prepareAnimation
            post(new Runnable() {
              @Override
              public void run() {
                if (!MainActivity.fullScreen || MainActivity.zoomDisabled) {
                  MainActivity.toolbarLayout.postDelayed(new MainActivity$112(MainActivity.instance), 280);
                  MainActivity.bottomToolbar.postDelayed(new MainActivity$113(MainActivity.instance), 280);
                }
              }
            });
            break;
          }
          // Hides the top toolbar, and removes the bottom toolbar only while the activity's
          // currentTab is 0.
          case 10: {
            post(new Runnable() {
              @Override
              public void run() {
                MainActivity.toolbarLayout.setVisibility(View.INVISIBLE);
                if (MainActivity.instance.currentTab == 0) {
                  MainActivity.bottomToolbar.setVisibility(View.GONE);
                }
              }
            });
            break;
          }
        }
      } catch (Exception ex) {
        Logger.logThrowableWithTag(LOG_TAG, ex);
      }
    }
  };

  /**
   * Order matters here: inflate the content and set its background, configure the horizontal list
   * and its centering padding, create the adapter, defer the first scroll, hand the button wiring
   * to a background task that ends with message 3, and finally show the popup.
   */
  @SuppressLint("InflateParams")
  public NewWindowPopup(final Context context, View anchor, final int orientation) {
    super(context);
    this.context = context;
    layoutMode = orientation;
    // A null anchor leaves anchorView unchanged instead of overwriting it.
    if (anchor != null) {
      anchorView = anchor;
    }
    pendingNewTab = false;
    dismissFlag = 0;
    index = BrowserSession.getInstance().getCurrentTabIndex();

    // inflate our popup view
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.new_window_main, null);

    updateBackground();

    mainLayout = (RelativeLayout) contentView.findViewById(R.id.newwin_main);

    listView = (CustomNewWinListView) mainLayout.findViewById(R.id.view_pager);
    listView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(this.context, LinearLayout.HORIZONTAL, false);
    listView.setLayoutManager(layoutManager);

    itemDecoration = new EdgeItemDecoration();
    listView.addItemDecoration(itemDecoration);
    listView.setItemAnimator(new DefaultItemAnimator());

    // Example: on a 1080 px wide screen with a 558 px card, the padding is 261 px on each side, so
    // the first and last cards can also reach the center.
    int offx = (AppUtils.getScreenWidth() - cardWidth) / 2;
    listView.setPadding(offx, 0, offx, 0);

    if (adapter == null) {
      adapter = new WinPagerAdapter(this.context, new TabClickListener(), new TabLongClickListener(), index, orientation);
    }

    // Posted so that the scroll runs on a later main-loop pass, after the constructor has set up
    // and shown the popup.
    listView.post(new Runnable() {
      @Override
      public void run() {
        listView.scrollToPosition(index);
      }
    });

    // Resets the shared currentCard and wires every button and the menu key; an exception here is
    // only logged, and message 3 is then never sent.
    AppUtils.submitTask(new Runnable() {
      @Override
      public void run() {
        try {
          currentCard = null;
          btnNewWindow = (LinearLayout) mainLayout.findViewById(R.id.btn_newwindow);
          btnNewWindow.setOnClickListener(new NewWindowClickListener(NewWindowPopup.this));

          btnNewWinNoHis = (LinearLayout) mainLayout.findViewById(R.id.btn_newwin_nohis);
          btnNewWinNoHis.setOnClickListener(new NoHistoryClickListener(NewWindowPopup.this));

          btnNewBtnLayout = (LinearLayout) mainLayout.findViewById(R.id.btn_new_btn_layout);
          btnCloseAll = (LinearLayout) mainLayout.findViewById(R.id.btn_close_all);
          btnCloseAll.setOnClickListener(new CloseAllClickListener(NewWindowPopup.this));

          contentView.setOnKeyListener(new MenuKeyListener(NewWindowPopup.this));

          Logger.logWithTag(LOG_TAG, "mAdapter mIndex:" + index);

          if (adapter != null) {
            adapter.setSelectedIndex(index);
            Logger.logWithTag(LOG_TAG, "mAdapter.setSelIndex(mIndex):" + index);
          }

          handler.sendEmptyMessage(3);
        } catch (Exception ex) {
          Logger.logThrowableWithTag(LOG_TAG, ex);
        }
      }
    });

    // Transparent color-0 window background at full size. Focusable lets the content receive keys
    // such as menu for MenuKeyListener.
    setBackgroundDrawable(new ColorDrawable(0));
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(contentView);
    setSoftInputMode(0);

    setFocusable(true);
    showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    update();
  }

  /**
   * changeType codes are -1 for full refresh, 0 for insert, 1 for change and 2 for remove, and pos
   * is -1 for a null tab. An insert with a list zooms the new card; every other path notifies the
   * adapter and then calls refreshIndex(0).
   */
  public final void updateListData(CustomTabItem tab, final int changeType) {
    final int pos = tab == null ? -1 : tab.getTabItemIndex();

    Logger.logWarning(LOG_TAG, String.format("updateListData pos:%d, type:%d", pos, changeType));

    // Only a real position moves index and scrollTarget, so a null tab leaves both unchanged.
    if (pos >= 0) {
      index = pos;
      scrollTarget = pos;
    }

    if (changeType == 0 && listView != null) {
      try {
        adapter.setSelectedIndex(pos);
        adapter.notifyItemInserted(pos);

        final int position = pos;
        // After 150 ms the list starts scrolling to the new card; the view is captured right away,
        // and it is animated 350 ms later, once the scroll has had time to settle.
        listView.postDelayed(new Runnable() {
          @Override
          public void run() {
            listView.smoothScrollToPosition(position);
            final View nextView = listView.getViewAt(position);
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (nextView != null && nextView instanceof RelativeLayout) {
                  final RelativeLayout rl = (RelativeLayout) nextView;
                  final TabView card = (TabView) rl.getChildAt(0);
                  if (card != null) {
                    currentCard = card;
                    if (animation == null) {
                      animation = createScaleAnimation();
                    }

                    final int baseWidth = layoutMode == 0 ? AppUtils.dpToPx(300.0F) : AppUtils.dpToPx(186.0F);
                    int screenWidth = AppUtils.getScreenWidth();
                    int screenHeight = AppUtils.getScreenHeight();
                    int max = Math.max(screenWidth, screenHeight);
                    int min = Math.min(screenWidth, screenHeight);
                    float top = ((layoutMode == 0 ? max : min) - baseWidth) / 2F;
                    EventHandler eventHandler = new ShowAnimationCallback(NewWindowPopup.this);
                    card.post(new AnimateToRunnable(card, eventHandler, top));
                  }
                }
              }
            }, 350);
          }
        }, 150);
      } catch (Exception ex) {
        Logger.logThrowableWithTag(LOG_TAG, ex);
      }
    } else {
      WinPagerAdapter a = adapter;

      // Positions below -1 fall back to a full refresh; a changeType outside -1..2 notifies
      // nothing but still refreshes the index.
      if (pos >= -1) {
        switch (changeType) {
          case -1:
            a.notifyDataSetChanged();
            break;
          case 0:
            a.notifyItemInserted(pos);
            break;
          case 1:
            a.notifyItemChanged(pos);
            break;
          case 2:
            a.notifyItemRemoved(pos);
            break;
        }
      } else {
        a.notifyDataSetChanged();
      }
      refreshIndex(0);
    }
  }

  /**
   * Reuses the main activity's bitmap background in a new drawable that shares the same bitmap;
   * without one, it falls back to translucent black. If the bitmap itself is null, the background
   * is left unchanged.
   */
  private void updateBackground() {
    BitmapDrawable background = null;
    Bitmap homeBg;

    if (MainActivity.instance != null && MainActivity.instance.rootView2.getBackground() instanceof BitmapDrawable) {
      background = (BitmapDrawable) MainActivity.instance.rootView2.getBackground();
    }

    if (background == null) {
      AppUtils.<View>setBackgroundCompat(contentView,
          new ColorDrawable(context.getResources().getColor(R.color.alpha_d0_black)));
    } else {
      homeBg = background.getBitmap();
      if (homeBg != null) {
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), homeBg);
        AppUtils.<View>setBackgroundCompat(contentView, bd);
      }
    }
  }

  private boolean isCloseAllVisible() {
    return (btnCloseAll.getVisibility() == View.VISIBLE);
  }

  /**
   * Swaps the new-tab button row for the close-all bar and back. The bar is shown only when the
   * session has more than one tab, and a request for the state that is already set does nothing.
   */
  void setCloseAllVisible(boolean bVisible) {
    if (bVisible) {
      if (!isCloseAllVisible()) {
        if (BrowserSession.getInstance().getTabCount() > 1) {
          btnNewBtnLayout.setVisibility(View.GONE);
          btnCloseAll.setVisibility(View.VISIBLE);
        }
      }
    } else {
      if (isCloseAllVisible()) {
        btnCloseAll.setVisibility(View.GONE);
        btnNewBtnLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Selects and scrolls to the tab, opens its page in the main activity and builds the zoom (which
   * also queues message 9). After a layout pass and 300 ms, it zooms the card at that position
   * unless the popup was dismissed.
   */
  void selectTab(final CustomTabItem tab) { //select existing tab from list view
    if (tab != null) {
      final int position = tab.getTabItemIndex();
      if (listView != null) {
        adapter.setSelectedIndex(position);
        listView.smoothScrollToPosition(position);
      }
      // Sets bit 1 of needUpdate and keeps any other bits.
      tab.needUpdate |= 1;
      MainActivity.instance.openPageItem(tab.mCurentPageItem);
      // closeHidden belongs to the adapter, so it is written under the adapter's own lock, as
      // setLayoutMode does for orientation.
      synchronized (adapter.lock) {
        adapter.closeHidden = false;
      }
      pendingNewTab = true;
      prepareAnimation(tab);

      listView.post(new Runnable() {
        @Override
        public void run() {
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (dismissFlag > 0) return;
              if (mainLayout != null) {
                final View nextView = listView.getViewAt(position);
                if (nextView != null && nextView instanceof RelativeLayout) {
                  final RelativeLayout rl = (RelativeLayout) nextView;
                  final TabView card = (TabView) rl.getChildAt(0);
                  if (card != null) {
                    currentCard = card;
                    if (animation == null) {
                      animation = createScaleAnimation();
                    }
                    final int baseWidth = layoutMode == 0 ? AppUtils.dpToPx(300.0F) : AppUtils.dpToPx(186.0F);
                    int screenWidth = AppUtils.getScreenWidth();
                    int screenHeight = AppUtils.getScreenHeight();
                    int max = Math.max(screenWidth, screenHeight);
                    int min = Math.min(screenWidth, screenHeight);
                    float top = ((layoutMode == 0 ? max : min) - baseWidth) / 2F;
                    EventHandler eventHandler = new ShowAnimationCallback(NewWindowPopup.this);
                    card.post(new AnimateToRunnable(card, eventHandler, top));
                  }
                }
              }
            }
          }, 300);
        }
      });
    }
  }

  private void prepareAnimation(final CustomTabItem selTab) {
    AppUtils.submitTask(new PrepareAnimationRunnable(NewWindowPopup.this, selTab));
  }

  /**
   * afterSize is the code from TabClickListener: 0 opens a home tab through message 5, and 1
   * queues a refresh with animation followed by one without. Example: with two tabs, code 1 sends
   * two message-1 refreshes, and only the first (arg1 1) starts the zoom.
   */
  public final void closeTab(final CustomTabItem tab, final int afterSize) {
    busy = true;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        MainActivity.instance.closeTab(tab, false, true);
        switch (afterSize) {
          case 0:
            handler.sendEmptyMessageDelayed(5, 100);
            break;
          case 1:
            refreshIndex(1);
            // fall through
          default:
            refreshIndex(0);
            break;
        }
        busy = false;
      }
    }, 150);
  }

  /**
   * Sends message 1 after 100 ms; a showAnim of 1 makes it also start the zoom.
   */
  public final void refreshIndex(int showAnim) {
    Message msg = Message.obtain();
    msg.what = 1;
    msg.arg1 = showAnim;
    handler.sendMessageDelayed(msg, 100);
  }

  /**
   * Set to 1 by dismiss and back to 0 by the constructor and message 1; message 2 and the delayed
   * runnable in selectTab return early while it is positive.
   */
  public int dismissFlag;

  /**
   * Raises dismissFlag before closing, so that pending animation steps stop, and re-posts the
   * current pager's showCurrentRunnable, removing it first so only one copy is pending.
   */
  @Override
  public void dismiss() {
    try {
      dismissFlag = 1;

      if (pendingNewTab) {
        pendingNewTab = false;
      }

      PagingRecyclerView view_pager = MainActivity.getCurrentPager();
      if (view_pager != null) {
        view_pager.removeCallbacks(view_pager.showCurrentRunnable);
        view_pager.post(view_pager.showCurrentRunnable);
      }

      super.dismiss();
    } catch (Exception ex) {
      Logger.logThrowableWithTag(LOG_TAG, ex);
    }
  }

  /**
   * Scales from the card's size up to the main activity's content area about the parent center
   * over 280 ms, holds the last frame, and sends message 0 at the end to dismiss. Example at 3 px
   * per dp in mode 0 with a 1080x1800 area: x = 1080 / 558 ≈ 1.94 and y = 1800 / 885 ≈ 2.03.
   */
  final Animation createScaleAnimation() {
    final int baseWidth = AppUtils.dpToPx(186.0F);
    final int baseHeight = layoutMode == 0 ? AppUtils.dpToPx(295.0F) : AppUtils.dpToPx(155.0F);
    int w1 = MainActivity.instance.getPortraitSize();
    int h1 = MainActivity.instance.getHomeHeight();
    int max = Math.max(w1, h1);
    int min = Math.min(w1, h1);
    // Mode 0 treats the shorter side as the width and the longer as the height; any other mode
    // swaps them.
    int cax = layoutMode == 0 ? min : max;
    int cay = layoutMode == 0 ? max : min;

    Animation anim = new ScaleAnimation(1F, (float) cax / (float) baseWidth,
        1F, (float) cay / (float) baseHeight,
        Animation.RELATIVE_TO_PARENT, 0.5F,
        Animation.RELATIVE_TO_PARENT, 0.5F);
    anim.setDuration(280);

    anim.setFillAfter(true);
    anim.setInterpolator(new AccelerateDecelerateInterpolator());
    anim.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation p1) {

      }

      public void onAnimationRepeat(Animation p1) {

      }

      public void onAnimationEnd(Animation p1) {
        handler.sendEmptyMessage(0);
      }
    });
    return anim;
  }

  /**
   * Debounces: each call cancels the pending refresh and re-queues it 150 ms later, so a burst of
   * calls runs it once.
   */
  public final synchronized void scheduleRefresh() {
    handler.removeCallbacks(refreshRunnable);
    handler.postDelayed(refreshRunnable, 150);
  }

  /**
   * Reloads index from the session, selects it and rebinds every item; if it differs from
   * scrollTarget, it scrolls there 60 ms later and adopts it. Example: session index 2 and
   * scrollTarget 4 end with the list at 4 and index 4.
   */
  private Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      if (adapter != null) {
        index = BrowserSession.getInstance().getCurrentTabIndex();
        Logger.logWithTag(LOG_TAG, "notifyDataChange mIndex:" + index);

        if (adapter.selIndex != index) {
          adapter.setSelectedIndex(index);
        }
        adapter.notifyDataSetChanged();

        if (index != scrollTarget) {
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                listView.stopScroll();
                listView.smoothScrollToPosition(scrollTarget);
                index = scrollTarget;
              } catch (Exception ex) {
                Logger.logThrowableWithTag(LOG_TAG, ex);
              }
            }
          }, 60);
        }
      }
    }
  };

  /**
   * Like refreshRunnable, but it reads the index from the main activity and rebinds only the item
   * at scrollTarget.
   */
  private Runnable updateIndexUiRunnable = new Runnable() {
    @Override
    public void run() {
      if (adapter != null) {
        index = MainActivity.getCurrentTabIndex();
        Logger.logWarning(LOG_TAG, "mUpdateIndexUIRunnable notifyDataChange mIndex:" + index);
        adapter.setSelectedIndex(index);
        adapter.notifyItemChanged(scrollTarget);

        if (index != scrollTarget) {
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                listView.stopScroll();
                listView.smoothScrollToPosition(scrollTarget);
                index = scrollTarget;
              } catch (Exception ex) {
                Logger.logThrowableWithTag(LOG_TAG, ex);
              }
            }
          }, 60);
        }
      }
    }
  };

  /**
   * Rebinds one item and jumps to it without a smooth scroll.
   */
  public final synchronized void notifyTabChanged(final int position) {
    if (adapter != null) {
      adapter.notifyItemChanged(position);
      listView.post(new Runnable() {
        @Override
        public void run() {
          listView.scrollToPosition(position);
        }
      });
    }
  }


  /**
   * Dispatches clicks on tab cards. A null view dismisses the popup, and while the close-all bar
   * is showing, any click other than close only hides the bar. A click on the card body or image
   * selects the tab; close maps the item count to closeTab's code. A garbage collection is
   * requested after every click.
   */
  private final class TabClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      CustomTabItem tab;
      int viewId = R.id.closetab;
      int tabSize = 0;

      try {
        if (view == null) {
          dismiss();
          return;
        }

        viewId = view.getId();
        // The tag is used only if it is a CustomTabItem; otherwise tab stays null and selecting
        // does nothing.
        tab = view.getTag() != null && view.getTag() instanceof CustomTabItem ? (CustomTabItem)view.getTag() : (CustomTabItem)null;

        Logger.logWarning(LOG_TAG, "view.id " + viewId + " tag:" + (tab == null) + " closetab id:"
            + R.id.closetab + " tab_view_main id:" + R.id.tab_view_main + " v:" + view.toString());

        if (isCloseAllVisible()) {
          if (viewId != R.id.closetab) {
            handler.sendEmptyMessage(7);
            return;
          }
        }

        tabSize = adapter.getItemCount();

        switch (viewId) {
          case R.id.tab_view_main:
          case R.id.tab_view_image: { //goto tab
            Logger.logWarning(LOG_TAG, "tab_view_image tab_view_main toPageById:" + (tab == null ? "" : tab.getTabItemIndex()));
            if (tab != null) {
              selectTab(tab);
            }
            break;
          }

          case R.id.closetab:  //delete tab
            busy = true;
            // Count before the close: 1 or less gives 0, exactly 2 gives 1, more gives -1.
            if (tabSize <= 1) {
              closeTab(tab, 0);
            } else if (tabSize == 2) {
              closeTab(tab, 1);
            } else {
              closeTab(tab, -1);
            }
            break;
        }
      } catch (Exception ex) {
        Logger.logThrowableWithTag(LOG_TAG, ex);
      } finally {
        System.gc();
      }
    }
  }

  /**
   * A long press asks for the close-all bar (shown only with more than one tab) and consumes the
   * event.
   */
  private final class TabLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
      setCloseAllVisible(true);
      return true;
    }
  }

  /**
   * Stores the mode, recomputes the edge offsets, sets the adapter's orientation under its lock,
   * then rebinds every card and updates the popup.
   */
  public final synchronized void setLayoutMode(int mode) {
    layoutMode = mode;
    if (itemDecoration != null) {
      EdgeItemDecoration.recalculateEdgeOffset();
    }
    if (adapter != null) {
      synchronized (adapter.lock) {
        adapter.orientation = mode;
      }
      adapter.notifyDataSetChanged();
      update();
    }
  }
}
