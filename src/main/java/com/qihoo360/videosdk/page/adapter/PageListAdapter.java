/*
 * Backs a ListView with BaseTemplate items. ContainerFactory picks a view type for each template
 * and builds fresh row views, and recycled rows are refreshed through BaseSceneView.updateView.
 * setItems copies the given entries into the adapter's own list, so later changes to the caller's
 * list do not show until it is called again.
 */
package com.qihoo360.videosdk.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.view.BaseSceneView;
import com.qihoo360.videosdk.view.ContainerFactory;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BaseTemplate> items = new ArrayList<BaseTemplate>();

    public PageListAdapter(Context context) {
        this.context = context;
    }

    public List<BaseTemplate> getItems() {
        return this.items;
    }

    public void setItems(List<BaseTemplate> items) {
        // Clearing first makes each call replace the contents rather than append to them.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ContainerFactory.getContainerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type index lets the ListView hand back only a convertView of the same container
        // kind, which getView then casts and reuses.
        return ContainerFactory.getContainerIndex(items.get(position));
    }

    /**
     * 绘制列表视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ContainerFactory.createContainer(context, items.get(position));
        } else {
            ((BaseSceneView) convertView).updateView(items.get(position));
        }
        return convertView;
    }
}
