/*
 * Supplies ViewPager pages, one ChannelPortalView per Channel. Pages are cached in a map keyed by
 * "video_" plus the channel id and held through weak references, so a page is reused while still
 * reachable and otherwise left to the garbage collector. instantiateItem looks up or builds the
 * page and attaches it to the pager. destroyItem only detaches it and leaves the cache entry in
 * place. getCachedView returns the live page for a position without creating one. setVideoInfos
 * must be called before pages are instantiated.
 */
package com.qihoo360.videosdk.page.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.videosdk.export.support.SceneCommData;
import com.qihoo360.videosdk.page.portal.ChannelPortalView;
import com.qihoo360.videosdk.template.model.item.channel.Channel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ScenePagerAdapter extends PagerAdapter {
    private final Context context;
	private final HashMap<String, WeakReference<ViewGroup>> viewCache = new HashMap<String, WeakReference<ViewGroup>>();
	private final SceneCommData commData;
	private List<Channel> videoInfos;

    public ScenePagerAdapter(Context context, SceneCommData commData) {
        this.context = context;
		this.commData = commData;
    }

	private ViewGroup createPageView(Channel info)
    {
	    ChannelPortalView view = new ChannelPortalView(context, commData, info);
	    
		view.initialize();
		
		return view;
	}

	public ViewGroup getCachedView(int position)
	{
		String videoId = null;
		int id = 0;

		// A null list or an out-of-range position leaves the key null, so null is returned.
		if (videoInfos != null && videoInfos.size() > position)
		{
			Channel info = videoInfos.get(position);
			videoId = info.meta.name;
			id = info.id;
		}

		// The key uses the id, but only when meta.name is non-null; id 7 gives "video_7".
		String cacheKey = videoId != null ? "video_" + String.valueOf(id) : null;

		if (cacheKey != null)
		{
			WeakReference<ViewGroup> reference = viewCache.get(cacheKey);

			if (reference != null)
			{
				return reference.get();
			}
		}

		return null;
    }
    
    public void setVideoInfos(List<Channel> videoInfos) {
        this.videoInfos = videoInfos;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
    {
        return videoInfos != null ? videoInfos.size() : 0;
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position)
    {
        ViewGroup result = null;
		Channel info = videoInfos.get(position);
		String cacheKey = null;
		ViewGroup viewGroup = null;

		if (info != null)
		{
			cacheKey = "video_" + String.valueOf(info.id);
		}

		// cacheKey is empty only when info is null, and then no page is built and null is
		// returned.
		if (!TextUtils.isEmpty(cacheKey))
		{
			WeakReference<ViewGroup> reference = viewCache.get(cacheKey);

			if (reference != null)
			{
				viewGroup = reference.get();
			}

			// A cleared weak reference also lands here, so a collected page is rebuilt and
			// re-cached under the same key.
			if (viewGroup == null)
			{
				viewGroup = createPageView(info);
				viewCache.put(cacheKey, new WeakReference<ViewGroup>(viewGroup));
			}
		}

		if (viewGroup != null)
		{
			// A cached page still attached to a parent is not added again, since adding a view
			// that already has a parent throws.
			if (viewGroup.getParent() == null)
			{
				container.addView(viewGroup);
			}

			result = viewGroup;
		}

		return result;
	}

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are returned as the view objects themselves, so an identity check is enough.
        return view == o;
    }
}
