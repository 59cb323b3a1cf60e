/*
 * Binds a list of NewsDataitem rows into a RecyclerView feed. Each row is one of: a news story, an
 * image story, a promotion, a native ad from one of three SDK types, a WaLaTao coupon card, a
 * paged novel grid or a tools grid. getItemViewType picks an integer view type from the item's
 * gType or, for plain news, from its image lists and position; onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it and attaches click handling. Clicking
 * a news row opens its url through MainActivity.instance, records it as read in NewsDatabase on a
 * background task, then rebinds the row so the title takes the read color. Two inner BaseAdapter
 * classes drive the grids embedded in types 11 and 13, each holding a CardData that every bind
 * replaces.
 */
package com.melrilor.model.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.android.engine.nav.NativeAd;
import com.android.smbrowser52.R;
import com.baidu.mobad.feeds.NativeResponse;
import com.melrilor.model.NewsDatabase;
import com.melrilor.model.items.CardData;
import com.melrilor.model.items.CardItemInfo;
import com.melrilor.model.items.NewsDataitem;
import com.melrilor.model.items.WaLaTao;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.NewsToolsActivity;
import com.melrilor.ui.view.NewsFragment;
import com.melrilor.ui.view.NoScrollGridView;
import com.melrilor.util.AdManager;
import com.melrilor.util.AppUtils;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.ViewUtils;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the row list and the channel type; the two title colors are static, read in the
 * constructor and shared by every instance, so the most recently constructed adapter supplies
 * them.
 */
@SuppressLint("InflateParams")
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NewsAdapter.class.getSimpleName();
    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder; it is public, so
     * any outside change must be followed by a notify call, as replaceItems does, or the
     * RecyclerView works from stale positions.
     */
    public List<NewsDataitem> items = new ArrayList<>();

    private Context context;
    /**
     * Read-state store; written only from the background task started when a news row is clicked.
     */
    private NewsDatabase readStore;
    /**
     * Channel key: the value "shipin" turns off read coloring and read marking, and it is also the
     * key under which read state is saved.
     */
    private String type = "";
    /**
     * Color for titles already read, applied when the row's IsLook flag is set.
     */
    private static ColorStateList sourceColor;
    /**
     * Color for unread titles; like sourceColor it is overwritten by each new adapter.
     */
    private static ColorStateList titleColor;

    /**
     * With isclear true the list is replaced, with false the new rows are appended; a null list
     * leaves only the effect of the clear. Either way every row is rebound, since
     * notifyDataSetChanged gives no position detail.
     */
    public final void replaceItems(List<NewsDataitem> list, boolean isclear) {
        if (isclear) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list argument must not be null, since addAll rejects null; its elements are added to
     * items, so later changes to the caller's list are not seen until replaceItems.
     */
    public NewsAdapter(List<NewsDataitem> list, Context context, String type) {
        items.clear();
        items.addAll(list);
        this.context = context;
        this.type = type;
        readStore = NewsDatabase.getInstance(context);
        // Loaded into static fields, so every adapter shares the pair last loaded here.
        sourceColor = context.getResources().getColorStateList(R.color.news_source_color);
        titleColor = context.getResources().getColorStateList(R.color.news_title_color);
    }

    /**
     * Maps a row to a view type: gType 7, 8, 9, 10, 11 or 13 wins outright. Otherwise, with
     * NewsFragment.needRefresh false every row is 0; with it true, the row's images and position
     * decide. Any exception, such as a null image list, yields 0, as does a position outside the
     * list.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            int type = 0; // txt
            NewsDataitem item = null;
            // Positions outside the list leave item null, so the result is the default 0.
            if (position >= 0 && position < items.size()) {
                item = items.get(position);
            }
            if (item != null) {
                if (item.gType == 7
                        || item.gType == 8
                        || item.gType == 9
                        || item.gType == 10
                        || item.gType == 11
                        || item.gType == 13) {
                    // These gTypes keep their own view type regardless of position or needRefresh.
                    return item.gType;
                }
                // needRefresh is a static flag of NewsFragment read on every call, so changing it
                // changes the types of all rows on the next rebind.
                if (NewsFragment.needRefresh) {
                    //头条
                    if (position == 0 && item.lbimg.size() > 0) {
                        type = 5;
                    } else if (item.tg_item != null) {
                        // Promotion rows at positions 0 to 5 get the large type 6 and later ones
                        // type 1. For example, position 5 gives 5 / 2 = 2, under 3, so type 6,
                        // while position 6 gives 3 and falls to type 1.
                        if (position / 2 < 3) {
                            type = 6;
                        } else {
                            type = 1;
                        }
                    } else {
                        // Image count picks the layout: none is text only, one or two use the
                        // right-image type 1, three use type 3, four use type 4; five or more
                        // match no case and keep 0.
                        switch (item.miniimg.size()) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 2:
                                type = 1;
                                break;
                            case 3:
                                type = 3;
                                break;
                            case 4:
                                type = 4;
                                break;
                        }
                    }
                } else {
                    type = 0;
                }
            }
            return type;
        } catch (Exception e) {
        }
        // Reached only when an exception was caught above, giving the text-only type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null element returns before anything is bound or any listener is set.
        final NewsDataitem item = items.get(position);
        if (item == null) {
            return;
        }

        // Recomputed here rather than read from the holder, so it matches onCreateViewHolder only
        // while items and NewsFragment.needRefresh are unchanged between the two calls.
        int vType = getItemViewType(position);
        final int finalvType = vType;

        // Decides whether read coloring and read marking apply: never in the "shipin" channel;
        // otherwise for every row after the first, and for the first row only when it is a type 6
        // promotion. For example, position 0 of type 5 gives false, and position 3 of any type
        // gives true.
        final boolean isNotFirst = type.equals("shipin") ? false : (position > 0 || (position == 0 && vType == 6));

        // Only holders derived from BaseNewsHolder have titleText; ToolGridHolder is not one and
        // is skipped. When isNotFirst is false the color is not changed.
        if (holder instanceof BaseNewsHolder) {
            if (isNotFirst && item.IsLook) {
                ((BaseNewsHolder) holder).titleText.setTextColor(sourceColor);
            } else if (isNotFirst) {
                ((BaseNewsHolder) holder).titleText.setTextColor(titleColor);
            }
        }

        switch (vType) {
            // Text-only row; the source line is the age label followed by the source name.
            case 0://纯文本
                ((TextHolder) holder).titleText.setText(item.topic);
                ((TextHolder) holder).sourceText.setText(formatTime(item.date) + item.source);
                break;
            case 1://右图，标题
                // For a promotion row the displayed time comes from the row above, so the
                // promotion shows its neighbor's age label; the first row has no row above and
                // uses its own date.
                NewsDataitem pritem = null;
                if (position == 0) {
                    pritem = item;
                } else {
                    //如果是广告或者推广的情况
                    pritem = items.get(position - 1);
                }
                // Ordinary news shows topic and source; a promotion shows its tg_item title and
                // source instead.
                if (items.get(position).tg_item == null) {
                    ((Type1Holder) holder).titleText.setText(item.topic);
                    ((Type1Holder) holder).sourceText.setText(formatTime(item.date) + item.source);
                } else {
                    String date = "";
                    if (position > 0 && pritem != null) {
                        date = formatTime(pritem.date);
                    } else {
                        date = formatTime(item.date);
                    }
                    ((Type1Holder) holder).titleText.setText(item.tg_item.title);
                    ((Type1Holder) holder).sourceText.setText(date + item.tg_item.source);
                }

                // Takes the image url from the first miniimg or from tg_item.images; a value that
                // HttpHelper.isHttpUrl rejects hides the image view instead of loading it. The
                // placeholder is set first so a recycled view does not show the previous row's
                // picture while the new one loads.
                if (items.get(position).tg_item == null) {
                    // getItemViewType gives type 1 to non-promotion rows only with one or two
                    // miniimg entries, so index 0 exists here.
                    if (HttpHelper.isHttpUrl(item.miniimg.get(0).src)) {
                        ((Type1Holder) holder).rightImage.setImageResource(R.drawable.img_shape);
                        ImageLoader.getInstance(context).displayImage(item
                                .miniimg.get(0).src, ((Type1Holder) holder).rightImage);
                        ViewUtils.show(((Type1Holder) holder).rightImage);
                    } else {
                        ViewUtils.hide(((Type1Holder) holder).rightImage);
                    }
                } else {
                    if (HttpHelper.isHttpUrl(item.tg_item.images)) {
                        ((Type1Holder) holder).rightImage.setImageResource(R.drawable.img_shape);
                        ImageLoader.getInstance(context).displayImage(item
                                .tg_item.images, ((Type1Holder) holder).rightImage);
                        ViewUtils.show(((Type1Holder) holder).rightImage);
                    } else {
                        ViewUtils.hide(((Type1Holder) holder).rightImage);
                    }
                }
                break;
            // Reads miniimg index 0, so a row bound as this type needs at least one image.
            case 2://整行图片，标题
                ((Type2Holder) holder).titleText.setText(item.topic);
                ((Type2Holder) holder).sourceText.setText(formatTime(item.date) + item.source);
                ((Type2Holder) holder).leftImage.setImageResource(R.drawable.img_shape);
                ImageLoader.getInstance(context).displayImage(item
                    .miniimg.get(0).src, ((Type2Holder) holder).leftImage);
                break;
            // Type 3 is chosen only for exactly three miniimg entries, so indexes 0 to 2 exist.
            case 3://三图，标题
                ((Type3Holder) holder).image1.setImageResource(R.drawable.img_shape);
                ((Type3Holder) holder).image2.setImageResource(R.drawable.img_shape);
                ((Type3Holder) holder).image3.setImageResource(R.drawable.img_shape);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(0).src, ((Type3Holder) holder).image1);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(1).src, ((Type3Holder) holder).image2);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(2).src, ((Type3Holder) holder).image3);
                ((Type3Holder) holder).titleText.setText(item.topic);
                ((Type3Holder) holder).sourceText.setText(formatTime(item.date) + item.source);
                break;
            // Type 4 is chosen only for exactly four miniimg entries, so indexes 0 to 3 exist.
            case 4://4图加文章
                ((Type4Holder) holder).image1.setImageResource(R.drawable.img_shape);
                ((Type4Holder) holder).image2.setImageResource(R.drawable.img_shape);
                ((Type4Holder) holder).image3.setImageResource(R.drawable.img_shape);
                ((Type4Holder) holder).image4.setImageResource(R.drawable.img_shape);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(0).src, ((Type4Holder) holder).image1);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(1).src, ((Type4Holder) holder).image2);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(2).src, ((Type4Holder) holder).image3);
                ImageLoader.getInstance(context).displayImage(item.miniimg.get(3).src, ((Type4Holder) holder).image4);
                ((Type4Holder) holder).titleText.setText(item.topic);
                ((Type4Holder) holder).sourceText.setText(formatTime(item.date) + item.source);
                break;
            // Type 5 is chosen only for the first row with a non-empty lbimg, so index 0 exists;
            // the title background is set to alpha 70 out of 255 so the picture shows through
            // under the title.
            case 5://大图浮层
                ((Type5Holder) holder).image.setImageResource(R.drawable.img_shape);
                ImageLoader.getInstance(context).displayImage(item
                    .lbimg.get(0).src, ((Type5Holder) holder).image);
                ((Type5Holder) holder).titleText.setText(item.topic);
                ((Type5Holder) holder).titleText.getBackground().setAlpha(70);
                break;
            // Promotion row: image and title come from tg_item, and the time label comes, as in
            // type 1, from the row above unless this is the first row.
            case 6://推广大图
                ((TgHolder) holder).image.setImageResource(R.drawable.img_shape);
                ImageLoader.getInstance(context).displayImage(item
                    .tg_item.images, ((TgHolder) holder).image);
                ((TgHolder) holder).titleText.setText(item.tg_item.title);
                NewsDataitem preitem = null;
                if (position == 0) {
                    preitem = item;
                } else {
                    //如果是广告或者推广的情况
                    preitem = items.get(position - 1);
                }
                String pdate = "";
                if (position > 0 && preitem != null) {
                    pdate = formatTime(preitem.date);
                } else {
                    pdate = formatTime(item.date);
                }
                // For istg equal to 1 the hot label appears only on the first row and is hidden at
                // every other position; for any other istg both the promotion and hot labels are
                // hidden.
                if (item.tg_item.istg == 1) {
                    if (position == 0) {
                        ViewUtils.show(((TgHolder) holder).hotText);
                    } else {
                        if (item.adItem != null && position == 4) {
                            ViewUtils.hide(((TgHolder) holder).hotText);
                        } else {
                            ViewUtils.hide(((TgHolder) holder).hotText);
                        }
                    }
                } else {
                    ViewUtils.hide(((TgHolder) holder).tgText);
                    ViewUtils.hide(((TgHolder) holder).hotText);
                }
                ((TgHolder) holder).sourceText.setText(pdate + item.tg_item.source);
                break;
            // NativeADDataRef ad row: onExposured is called on every bind of this row. The row
            // shows the ad's title and description joined by a colon, forces the promotion label
            // visible and uses only the age label as source.
            case 7: //腾讯广告
                if (item.adItem != null) {
                    ((NativeADDataRef) item.adItem).onExposured(((TgHolder) holder).image);
                    ((TgHolder) holder).image.setImageResource(R.drawable.img_shape);
                    ImageLoader.getInstance(context)
                            .displayImage(((NativeADDataRef) item.adItem).getImgUrl(), ((TgHolder) holder).image);
                    ((TgHolder) holder).titleText.setText(((NativeADDataRef) item.adItem).getTitle() + ": "
                            + ((NativeADDataRef) item.adItem).getDesc());
                    ((TgHolder) holder).tgText.setVisibility(View.VISIBLE);
                    ((TgHolder) holder).sourceText.setText(formatTime(item.date));
                }
                break;
            // NativeResponse ad row: the main image, title and age label are filled, then
            // recordImpression is called with the row view on every bind.
            case 8://百度广告
                if (item.adItem != null) {
                    ((TemplateBaiduHolder) holder).mainImage.setImageResource(R.drawable.img_shape);
                    ImageLoader.getInstance(context).displayImage(((NativeResponse) item.adItem)
                        .getImageUrl(), ((TemplateBaiduHolder) holder).mainImage);
                    ((BaseNewsHolder) holder).titleText.setText(((NativeResponse) item.adItem).getTitle());
                    ((TemplateBaiduHolder) holder).sourceText.setText(formatTime(item.date));
                    ((NativeResponse) item.adItem).recordImpression(holder.itemView); //上报广告曝光
                }
                break;
            // NativeAd row: onAdShowed is called first, then getContent supplies a JSON object
            // whose contentimg, title and desc keys fill the row. A missing key makes getString
            // throw; the exception is caught and the rest of the row stays unfilled from that
            // point.
            case 9:
                if (item.adItem != null) {
                    ((NativeAd) item.adItem).onAdShowed(holder.itemView);
                    JSONObject content = ((NativeAd) item.adItem).getContent();//获取广告的详细信息
                    if (content != null) {
                        try {
                            ((Template360Holder) holder).mainImage.setImageResource(R.drawable.img_shape);
                            ImageLoader.getInstance(context).displayImage(content.getString("contentimg"),
                                ((Template360Holder) holder).mainImage);
                            ((BaseNewsHolder) holder).titleText.setText(
                                    content.getString("title") + " " + content.getString("desc"));
                            ((Template360Holder) holder).sourceText.setText(formatTime(item.date));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // WaLaTao coupon row: fills the title, struck-through original price, price, coupon
            // amount and sales count, then wires three inner click targets. It returns instead of
            // breaking, so this bind installs no whole-row listener and taps reach only those
            // inner views.
            case 10://阿拉淘宝
                if (item.adItem != null) {
                    final WaLaTao.WaLaTaoItem waLaTaoItem = (WaLaTao.WaLaTaoItem) item.adItem;
                    ((WaLaTaoHolder) holder).titleText.setText("　　" + waLaTaoItem.d_title);
                    //这里记得设置一下删除线
                    ((WaLaTaoHolder) holder).orgPriceText.setText(waLaTaoItem.org_price);
                    ((WaLaTaoHolder) holder).orgPriceText.getPaint().
                        setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((WaLaTaoHolder) holder).priceText.setText("¥ " + waLaTaoItem.price);
                    ((WaLaTaoHolder) holder).moneyText.setText("¥ " + waLaTaoItem.quan_price);
                    ((WaLaTaoHolder) holder).salesText.setText(String.format(context.getString(R.string.sales_num),
                        waLaTaoItem.sales_num));
                    ImageLoader.getInstance(context).displayImage(waLaTaoItem.img, ((WaLaTaoHolder) holder).sourceIcon);
                    ImageLoader.getInstance(context).displayImage(waLaTaoItem.icon_url, ((WaLaTaoHolder) holder).leftImage);
                    ((WaLaTaoHolder) holder).replaceDiscountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //下一个阿拉淘宝
                            WaLaTao.WaLaTaoItem nextWaLaTaoItem = AdManager.getInstance().nextWaLaTaoItem();
                            item.adItem = nextWaLaTaoItem;
                            notifyItemChanged(position);
                        }
                    });
                    ((WaLaTaoHolder) holder).discountMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //切换页面
                            if (MainActivity.instance != null) {
                                // Switches MainActivity's pager to page 2; nothing happens when
                                // MainActivity.instance is null.
                                MainActivity.instance.setPagerItem(2);
                            }
                        }
                    });
                    ((WaLaTaoHolder) holder).wltLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //阿拉淘宝广告
                            if (MainActivity.instance != null && item.adItem != null) {
                                // item.adItem is read at click time, so after a replacement tap
                                // the opened quan_link belongs to the new coupon.
                                MainActivity.instance.loadHomeTab(((WaLaTao.WaLaTaoItem) item.adItem).quan_link, 2);
                            }
                        }
                    });
                }
                return;
            // Hot novel row: the grid adapter and the two header listeners are created once per
            // holder and reused when the holder is rebound; each bind only swaps in the new
            // CardData and refreshes the grid.
            case 11://热门小说
                if (item.adItem != null) {
                    CardData adItem = (CardData) item.adItem;
                    HotNovelAdapter adapter = (HotNovelAdapter) ((HotNovelHolder) holder).gridView.getAdapter();
                    if (adapter == null) {
                        adapter = new HotNovelAdapter();
                        ((HotNovelHolder) holder).gridView.setAdapter(adapter);
                        ((HotNovelHolder) holder).titleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The outer local adapter is assigned twice, so this anonymous
                                    // class cannot capture it; the grid's adapter is fetched again
                                    // instead.
                                    HotNovelAdapter adapter = (HotNovelAdapter) ((HotNovelHolder) holder).gridView.getAdapter();
                                    // Pages through data1 four at a time. With ten entries and
                                    // offset 4 the grid shows indexes 0 to 3; a click finds 10 > 8
                                    // and moves offset to 8, showing 4 to 7; the next click finds
                                    // 10 > 12 false and goes back to offset 4.
                                    if ((adapter.data != null && adapter.data.data1 != null)
                                            && adapter.data.data1.size() > adapter.offset + adapter.pageSize) {
                                        adapter.offset += adapter.pageSize;
                                    } else {
                                        adapter.offset = adapter.pageSize;
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((HotNovelHolder) holder).moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.instance.loadHomeTab("http://pin.qq.com/wx/?lg=hh&g_f=100024", 2);
                            }
                        });
                    }
                    // Replaces the grid's data without resetting offset, so a rebound holder keeps
                    // the page it was on.
                    adapter.data = adItem;
                    adapter.notifyDataSetChanged();
                }
                return;
            // Tools row: the ToolsAdapter is created on the first bind of a holder and reused
            // afterwards; the row returns early, so it gets no whole-row listener.
            case 13://生活工具
                if (item.adItem != null) {
                    CardData adItem = (CardData) item.adItem;
                    ToolsAdapter adapter = (ToolsAdapter) ((ToolGridHolder) holder).gridView.getAdapter();
                    if (adapter == null) {
                        adapter = new ToolsAdapter();
                        ((ToolGridHolder) holder).gridView.setAdapter(adapter);
                    }
                    adapter.data = adItem;
                    adapter.notifyDataSetChanged();
                }
                return;
            default:
                break;
        }

        final boolean finalIsNotFirst = isNotFirst;
        // Each bind sets a new listener, replacing any left on a recycled view; it dispatches on
        // the view type computed at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (finalvType) {
                    case 7://腾讯广告
                        if (item.adItem != null) {
                            final NativeADDataRef nativeADDataRef = (NativeADDataRef) item.adItem;
                            // App download ads first ask for confirmation in a dialog, and
                            // onClicked runs only from the positive button; other ads report the
                            // click at once.
                            if (nativeADDataRef.isAPP()) {
                                try {
                                    // Building and showing the dialog needs a context able to host
                                    // windows; any failure is caught, and the click is then not
                                    // reported.
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.Commons_Prompt)
                                            .setMessage(context.getString(
                                                            R.string.gdt_downapp_tips,
                                                            nativeADDataRef.getTitle())
                                            )
                                            .setPositiveButton(R.string.Commons_download, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    nativeADDataRef.onClicked(((TgHolder) holder).image);
                                                }
                                            })
                                            .setNegativeButton(R.string.Commons_Cancel, null)
                                            .create().show();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                nativeADDataRef.onClicked(((TgHolder) holder).image);
                            }
                        }
                        break;
                    case 8:  //百度广告
                        if (item.adItem != null) {
                            // Same confirmation flow for NativeResponse ads whose isDownloadApp is
                            // true; handleClick receives the tapped row view.
                            if (((NativeResponse) item.adItem).isDownloadApp()) {
                                try {
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.Commons_Prompt)
                                            .setMessage(context.getString(
                                                            R.string.gdt_downapp_tips,
                                                            ((NativeResponse) item.adItem).getTitle())
                                            )
                                            .setPositiveButton(R.string.Commons_download, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ((NativeResponse) item.adItem).handleClick(view);
                                                }
                                            })
                                            .setNegativeButton(R.string.Commons_Cancel, null)
                                            .create().show();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((NativeResponse) item.adItem).handleClick(view);
                            }
                        }
                        break;
                    case 9://360 广告
                        if (item.adItem != null) {
                            //应用类型的广告点击需要二次弹窗确认
                            if (((NativeAd) item.adItem).getActionType() == 1) {
                                try {
                                    // content.getString throws when the title key is absent; the
                                    // outer handler catches it, so neither a dialog nor a click
                                    // follows.
                                    JSONObject content = ((NativeAd) item.adItem).getContent();
                                    try {
                                        new AlertDialog.Builder(context)
                                                .setTitle(R.string.Commons_Prompt)
                                                .setMessage(context.getString(
                                                        R.string.gdt_downapp_tips,
                                                        content.getString("title"))
                                                )
                                                .setPositiveButton(R.string.Commons_download, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        ((NativeAd) item.adItem).onAdClick((Activity) context, view);
                                                    }
                                                })
                                                .setNegativeButton(R.string.Commons_Cancel, null)
                                                .create().show();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ((NativeAd) item.adItem).onAdClick((Activity) context, view);
                            }
                        }
                        break;
                    default:
                        //新闻，头条
                        //shipin 频道的条目不标记为已读
                        MainActivity.instance.loadHomeTab(item.url, 2);
                        // Read marking happens once per row: IsLook is set in memory right away,
                        // so a second click skips the database write.
                        if (finalIsNotFirst && !item.IsLook) {
                            item.IsLook = true;
                            // topic and the flag are copied into finals before the task is queued,
                            // so the background write uses the values from the moment of the
                            // click.
                            final String topic = item.topic;
                            final boolean IsLook = item.IsLook;
                            // The database write runs through AppUtils.submitTask; a failure is
                            // only printed, and the in-memory flag stays set.
                            AppUtils.submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        readStore.setNewsLooked(type, topic, IsLook);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Rebinds the row so the title switches to sourceColor at once.
                            notifyItemChanged(position);
                        }
                        break;
                }
            }
        });

    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0://纯文本
                View itemTxt = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype0, null);
                itemTxt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new TextHolder(itemTxt);
                break;
            case 1://右图，标题
                View item1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype1, null);
                item1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new Type1Holder(item1);
                break;
            case 2://整行图片，标题
                View item2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype2, null);
                item2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new Type2Holder(item2);
                break;
            case 3://三图，标题
                View item3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype3, null);
                item3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new Type3Holder(item3);
                break;
            case 4://4图加文章
                View item4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype4, null);
                item4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new Type4Holder(item4);
                break;
            case 5://大图浮层
                View item5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype5, null);
                item5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new Type5Holder(item5);
                break;
            case 6://推广大图
                View itemTg = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_tg, null);
                itemTg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new TgHolder(itemTg);
                break;
            case 7://腾讯广告
                View itemgdt = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_tg, null);
                itemgdt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new TgHolder(itemgdt);
                break;
            case 8: //百度广告
                View baiduTemplate = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_baidu, null);
                baiduTemplate.setLayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new TemplateBaiduHolder(baiduTemplate);
                break;
            case 9://360 模板广告,
                View template = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_360, null);
                template.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new Template360Holder(template);
                break;
            case 10://阿拉淘宝
                View item_walatao = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_walatao2, null);
                item_walatao.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new WaLaTaoHolder(item_walatao);
                break;
            case 11://热门小说
                View item_hotnovel = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_hotnovel, null);
                item_hotnovel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new HotNovelHolder(item_hotnovel);
                break;
            case 13://生活工具
                View item_tool = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_itemtype_tool, null);
                item_tool.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ToolGridHolder(item_tool);
                break;
        }
        return holder;
    }

    /**
     * Common base for every row holder with a text_topic title; this is what lets onBindViewHolder
     * set read colors and lets the type 8 and 9 binds set the title through this class.
     */
    class BaseNewsHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        public BaseNewsHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_topic);
        }
    }

    /**
     * Cell holder for the hot novel grid; HotNovelAdapter stores it as the cell view's tag rather
     * than the RecyclerView managing it.
     */
    final class NovelHolder extends BaseNewsHolder {
        ImageView image;

        public NovelHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.novel_img);
        }
    }

    /**
     * Cell holder for the tools grid, stored as the cell's tag by ToolsAdapter; it is not a
     * BaseNewsHolder and keeps its own name field.
     */
    final class LifeToolHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;
        public LifeToolHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView)itemView.findViewById(R.id.lifetool_img);
            nameText = (TextView)itemView.findViewById(R.id.lifetool_name);
        }
    }

    /**
     * Holder for the WaLaTao layout. sourceIcon is the img_left view and leftImage is the
     * img_souce view; the bind loads the coupon img into sourceIcon and icon_url into leftImage.
     */
    final class WaLaTaoHolder extends BaseNewsHolder {
        TextView priceText;
        TextView sourceText;
        ImageView sourceIcon;
        TextView moneyText;
        TextView orgPriceText;
        TextView salesText;
        ImageView leftImage;
        TextView replaceDiscountText;
        TextView discountMoreText;
        RelativeLayout wltLayout;
        public WaLaTaoHolder(View itemView) {
            super(itemView);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
            sourceIcon = (ImageView)itemView.findViewById(R.id.img_left);
            orgPriceText = (TextView)itemView.findViewById(R.id.text_org_price);
            priceText = (TextView)itemView.findViewById(R.id.text_price);
            salesText = (TextView)itemView.findViewById(R.id.text_sales_num);
            moneyText = (TextView)itemView.findViewById(R.id.text_money);
            leftImage = (ImageView)itemView.findViewById(R.id.img_souce);
            replaceDiscountText = (TextView) itemView.findViewById(R.id.replace_discount);
            discountMoreText = (TextView) itemView.findViewById(R.id.discount_more);
            wltLayout = (RelativeLayout) itemView.findViewById(R.id.wlt_layout);
        }
    }

    /**
     * Holder for the tools row; it extends RecyclerView.ViewHolder directly, so no title color is
     * applied to it.
     */
    final class ToolGridHolder extends RecyclerView.ViewHolder {
        NoScrollGridView gridView;
        public ToolGridHolder(View itemView) {
            super(itemView);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.life_tool_gridview);
        }
    }

    /**
     * Holder for the hot novel row; its inherited titleText also serves as the page-forward
     * button.
     */
    final class HotNovelHolder extends BaseNewsHolder {
        TextView moreText;
        NoScrollGridView gridView;
        public HotNovelHolder(View itemView) {
            super(itemView);
            moreText = (TextView)itemView.findViewById(R.id.more_text);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.item_gridview);
        }
    }

    /**
     * Holder shared by promotion rows and NativeADDataRef ad rows; the bind shows or hides the
     * hotText and tgText labels per row.
     */
    final class TgHolder extends BaseNewsHolder {
        TextView hotText;
        TextView sourceText;
        ImageView image;
        TextView tgText;

        public TgHolder(View itemView) {
            super(itemView);
            hotText = (TextView)itemView.findViewById(R.id.text_hot);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
            tgText = (TextView)itemView.findViewById(R.id.text_tg);
            image = (ImageView)itemView.findViewById(R.id.img_1);
        }
    }

    /**
     * Holder for the first-row overlay layout: one picture with the title over it.
     */
    final class Type5Holder extends BaseNewsHolder {
        ImageView image;
        public Type5Holder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.img);
        }
    }

    /**
     * Holder for type 1 rows; the bind may hide rightImage when no usable url exists.
     */
    final class Type1Holder extends BaseNewsHolder {
        ImageView rightImage;
        TextView sourceText;

        public Type1Holder(View itemView) {
            super(itemView);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
            rightImage = (ImageView)itemView.findViewById(R.id.img_right);
        }
    }

    /**
     * Holder for type 2 rows, with one image and a source line.
     */
    final class Type2Holder extends BaseNewsHolder {
        ImageView leftImage;
        TextView sourceText;
        public Type2Holder(View itemView) {
            super(itemView);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
            leftImage = (ImageView)itemView.findViewById(R.id.img_left);
        }
    }

    /**
     * Holder for text-only rows: title plus the age and source line.
     */
    final class TextHolder extends BaseNewsHolder {
        TextView sourceText;
        public TextHolder(View itemView) {
            super(itemView);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
        }
    }

    /**
     * Holder for three-image rows; the bind fills image1 to image3 from miniimg indexes 0 to 2.
     */
    final class Type3Holder extends BaseNewsHolder {
        TextView sourceText;
        ImageView image1;
        ImageView image2;
        ImageView image3;

        public Type3Holder(View itemView) {
            super(itemView);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
            image1 = (ImageView)itemView.findViewById(R.id.img_1);
            image2 = (ImageView)itemView.findViewById(R.id.img_2);
            image3 = (ImageView)itemView.findViewById(R.id.img_3);
        }
    }

    /**
     * Holder for four-image rows; the bind fills image1 to image4 from miniimg indexes 0 to 3.
     */
    final class Type4Holder extends BaseNewsHolder {
        TextView sourceText;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        public Type4Holder(View itemView) {
            super(itemView);
            sourceText = (TextView)itemView.findViewById(R.id.text_souce);
            image1 = (ImageView)itemView.findViewById(R.id.img_1);
            image2 = (ImageView)itemView.findViewById(R.id.img_2);
            image3 = (ImageView)itemView.findViewById(R.id.img_3);
            image4 = (ImageView)itemView.findViewById(R.id.img_4);
        }
    }

    /**
     * Holder for NativeAd rows; the bind fills mainImage, the base title and the age label.
     */
    final class Template360Holder extends BaseNewsHolder
    {
        RelativeLayout layout;
        ImageView iconImage;
        ImageView mainImage;
        TextView sourceText;
        public Template360Holder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.rlTemplate1);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            mainImage = (ImageView) view.findViewById(R.id.iv_main);
            sourceText = (TextView)view.findViewById(R.id.text_souce);
        }
    }

    /**
     * Holder for NativeResponse rows; the bind fills mainImage, the base title and the age label.
     */
    final class TemplateBaiduHolder extends BaseNewsHolder
    {
        RelativeLayout layout;
        ImageView iconImage;
        ImageView mainImage;
        TextView sourceText;
        public TemplateBaiduHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.rlTemplate1);
            iconImage = (ImageView) view.findViewById(R.id.iv_icon);
            mainImage = (ImageView) view.findViewById(R.id.iv_main);
            sourceText = (TextView)view.findViewById(R.id.text_souce);
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm" date into a relative age label; a null or unparseable value is
     * treated as now and so gives the newest label. Gaps fall into ten-minute steps up to an hour,
     * then into steps ending at 2, 3, 12, 25 and 49 hours, and from 49 hours on the result is
     * empty. For example, a story 90 minutes old has a gap of 5,400,000 ms: it fails the
     * under-one-hour test of 3,600,000 and passes under 7,200,000, giving one_house_update.
     */
    private String formatTime(String detail) {
        String time = "";
        // A new formatter each call avoids sharing SimpleDateFormat, which is not thread safe;
        // parsing uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        try {
            date = format.parse(detail);
        } catch (Throwable e) {
            date.setTime(System.currentTimeMillis());
        }
        long nowTime = System.currentTimeMillis();
        long timeGap = nowTime - date.getTime();
        // 1 * 60 * 1000 * 10 is 600,000 ms, ten minutes; a date in the future gives a negative gap
        // and also lands here.
        if (timeGap <= 1 * 60 * 1000 * 10) {
            time = context.getString(R.string.just_update);
        } else if (timeGap < 2 * 60 * 1000 * 10) {
            time = context.getString(R.string.shi_update);
        } else if (timeGap < 3 * 60 * 1000 * 10) {
            time = context.getString(R.string.ershi_update);
        } else if (timeGap < 4 * 60 * 1000 * 10) {
            time = context.getString(R.string.sanshi_update);
        } else if (timeGap < 5 * 60 * 1000 * 10) {
            time = context.getString(R.string.sishi_update);
        } else if (timeGap < 6 * 60 * 1000 * 10) {
            time = context.getString(R.string.wushi_update);
        } else if (timeGap < 2 * 60 * 1000 * 60) {
            time = context.getString(R.string.one_house_update);
        } else if (timeGap < 3 * 60 * 1000 * 60) {
            time = context.getString(R.string.two_house_update);
        } else if (timeGap < 12 * 60 * 1000 * 60) {
            time = context.getString(R.string.five_house_update);
        } else if (timeGap < 25 * 60 * 1000 * 60) {
            time = context.getString(R.string.one_day_update);
        } else if (timeGap < 49 * 60 * 1000 * 60) {
            time = context.getString(R.string.two_day_update);
        }
        // A non-empty label gets three trailing spaces so it sits apart from the source text
        // appended after it.
        if (!TextUtils.isEmpty(time)) {
            time += "   ";
        }
        return time;
    }

    /**
     * Grid adapter for the tools row. It shows nothing until data1 holds at least four entries,
     * then always five cells: the first four from data1 and a fifth, fixed More cell that opens
     * NewsToolsActivity.
     */
    private final class ToolsAdapter extends BaseAdapter {
        private final int maxCount = 5;//最大5个
        CardData data = null;
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            // With four or more entries the count is fixed at 5, so only indexes 0 to 3 of data1
            // are displayed; with three or fewer the grid is empty.
            if ((data != null && data.data1 != null) && data.data1.size() >= 4) { //至少4个才显示
                return 5;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end of data1, which for exactly four entries is the More cell
            // at position 4.
            if ((data != null && data.data1 != null) && data.data1.size() > position) {
                return data.data1.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardItemInfo item = null;
            if ((data != null && data.data1 != null) && data.data1.size() > position) {
                item = data.data1.get(position);
            }
            LifeToolHolder finalHolder = null;
            // Reuses the cell's holder from its tag when the grid passes back a recycled view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.news_itemtype_tool_item, null);
                finalHolder = new LifeToolHolder(convertView);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (LifeToolHolder) convertView.getTag();
            }
            // Cells before the last read an item, which getCount guarantees exists for positions 0
            // to 3.
            if (position != (getCount() - 1)) {
                ImageLoader.getInstance(context).displayImage(item.images, finalHolder.iconImage);
                finalHolder.nameText.setText(item.title);
            } else {
                finalHolder.iconImage.setImageResource(R.drawable.tool_more);
                finalHolder.nameText.setText(context.getResources().getString(R.string.Commons_More));
            }
            final CardItemInfo clicked = item;
            // isLast and clicked are captured per cell so the listener knows at click time which
            // action applies.
            final boolean isLast = position == (getCount() - 1);
            finalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isLast) { //点击更多，转到生活工具页面
                            Intent intent = new Intent(context, NewsToolsActivity.class);
                            context.startActivity(intent);
                        } else {
                            MainActivity.instance.loadHomeTab(clicked.url, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Grid adapter for the hot novel row, showing a fixed page of four cells. offset marks the end
     * of the current page, so offset 4 covers indexes 0 to 3 and offset 8 covers 4 to 7; the
     * header click in onBindViewHolder moves offset and refreshes.
     */
    private final class HotNovelAdapter extends BaseAdapter {
        private final int pageSize = 4;//每次显示4个
        /**
         * Starts at pageSize so the first page begins at index 0.
         */
        int offset = pageSize;
        CardData data = null;
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public int getCount() {
            // Always four cells; positions without data render blank.
            return pageSize;
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CardItemInfo item = itemAt(position);
            NovelHolder finalHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.news_itemtype_hotnovel_item, null);
                finalHolder = new NovelHolder(convertView);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (NovelHolder) convertView.getTag();
            }
            // A missing entry clears the recycled cell and removes its listener, so tapping it
            // does nothing.
            if (item == null) {
                finalHolder.titleText.setText("");
                finalHolder.image.setImageDrawable(null);
                finalHolder.itemView.setOnClickListener(null);
                return convertView;
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                finalHolder.titleText.setText(item.getTitle());
            }
            ImageLoader.getInstance(context).displayImage(item.images, finalHolder.image);
            // A listener is set on each getView call, replacing the one left on a recycled cell;
            // it needs MainActivity.instance to be non-null.
            finalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.loadHomeTab(item.url, 2);
                }
            });
            return convertView;
        }

        /**
         * Returns the entry for a cell on the current page, or null when data is absent or the
         * index runs past data1.
         */
        private CardItemInfo itemAt(int position) {
            if ((data != null && data.data1 != null)
                && data.data1.size() > toDataIndex(position)) {
                return data.data1.get(toDataIndex(position));
            }
            return null;
        }

        /**
         * Page start plus cell position: with offset 8 and pageSize 4, cell 2 maps to (8 - 4) + 2
         * = 6.
         */
        private int toDataIndex(int pagePosition) {
            return (offset - pageSize) + pagePosition;
        }
    }
}
