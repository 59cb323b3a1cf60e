/*
 * Feeds a list view from a mixed list of template cards, comments, related videos and plain-string
 * rows. getItemViewType gives template items their index from ContainerFactory and gives the other
 * kinds fixed offsets above the container count. getView switches on that offset to create or
 * recycle the matching row view. Related-video rows also send a one-time show report, using the
 * scene fields copied from the CardTemplate in the constructor.
 */
package com.qihoo360.videosdk.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qihoo360.videosdk.R;
import com.qihoo360.videosdk.comment.InfoCommentItemView;
import com.qihoo360.videosdk.comment.model.CommentInfo;
import com.qihoo360.videosdk.data.SceneReporter;
import com.qihoo360.videosdk.template.model.BaseTemplate;
import com.qihoo360.videosdk.template.model.item.RelatedVideo;
import com.qihoo360.videosdk.template.model.item.CardTemplate;
import com.qihoo360.videosdk.ui.common.EmptyCommentView;
import com.qihoo360.videosdk.util.DisplayUtils;
import com.qihoo360.videosdk.video.view.RelateVideoView;
import com.qihoo360.videosdk.video.widget.DataListAdapter;
import com.qihoo360.videosdk.view.BaseSceneView;
import com.qihoo360.videosdk.view.ContainerFactory;

import java.util.Collection;
import java.util.List;

public class CommentRelateAdapter extends DataListAdapter<Object> {
    
    private Context context;
    /**
     * Source passed with every comment bind; it starts as the builder's rawUrl and can be replaced
     * by setSource.
     */
    private String sourceId;
    private String sourceTag;
    /**
     * Report fields copied from the builder and passed unchanged to every related-video show
     * event.
     */
    private int reportFrom;
    private int reportPage;
    private int reportPosition;
    private int reportBlock;
    private String reportChannel;

    public CommentRelateAdapter(Context context, List<Object> itemList, CardTemplate builder) {
        super(itemList);
        this.context = context;
        this.sourceId = builder.rawUrl;
        this.reportFrom = builder.scene;
        this.reportPage = builder.subscene;
        this.reportPosition = builder.referScene;
        this.reportBlock = builder.referSubscene;
        this.reportChannel = builder.channel;
    }

    /**
     * Only stored and returned; getView does not read it.
     */
    private int currentViewType;
    
    public int getCurrentViewType() {
        return currentViewType;
    }

    public void setCurrentViewType(int currentViewType) {
        this.currentViewType = currentViewType;
    }

    /**
     * Shown by the empty-comment row on every bind; null until setEmptyText is called.
     */
    private String emptyText;

    /** The text of the empty-comment row. */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * Overrides the source id taken from the builder; sourceTag stays null until this is called.
     */
    public void setSource(String sourceId, String sourceTag){
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
    }
    
    @Override
    public <E> void addAll(Collection<E> items) {
        super.addAll(items);
    }
    
    /**
     * 获得扩展类型
     */
    public int getLocalViewType(int itemViewType){
        // The argument goes to getItemViewType as a position, and the container count is then
        // subtracted, giving 1 to 4 for the local rows. With 10 containers, a comment gets type 11
        // and local type 1.
        itemViewType = getItemViewType(itemViewType);
        return itemViewType - ContainerFactory.getContainerCount();
    }
    
    @Override
    public int getItemViewType(int position) {
        Object itemObject = getItem(position);
        
        // The checks run in order, so the sentinel string is matched before the general string
        // case and gets the empty-comment type instead of the footer type.
        if(itemObject instanceof RelatedVideo){
            return ContainerFactory.getContainerCount() + 2;
        }else if(itemObject instanceof CommentInfo){
            return ContainerFactory.getContainerCount() + 1;
        }else if("暂无评论".equals(itemObject)){
            return ContainerFactory.getContainerCount() + 4;
        }else if(itemObject instanceof String && !"暂无评论".equals(itemObject)){
            return ContainerFactory.getContainerCount() + 3;
        }else if(itemObject instanceof BaseTemplate){
            // Template items use the factory's index for their container kind, and getView treats
            // that as a template type when it is not above the container count.
            return ContainerFactory.getContainerIndex((BaseTemplate)itemObject);
        }
        
        return super.getItemViewType(position);
    }
    
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        int mViewType = getItemViewType(position);
        
        // Only types above the container count are local rows; anything else is built or updated
        // as a template container.
        if(mViewType > ContainerFactory.getContainerCount()){
            switch (mViewType - ContainerFactory.getContainerCount()) {
                case 1:
                    final InfoCommentItemView itemView;
                    if(contentView == null){
                        // A non-null convertView is cast to the row class. This holds because the
                        // list recycles views only within the same view type.
                        contentView = itemView = InfoCommentItemView.create(context);
                    }else{
                        itemView = (InfoCommentItemView)contentView;
                    }
                    
                    CommentInfo data = (CommentInfo)getItem(position);
                    itemView.bind(sourceId, sourceTag, data);
                    itemView.hideZanAnimation();
                    
                    break;
                case 2:
                    final RelateVideoView videoItemView;
                    if(contentView == null){
                        contentView = videoItemView = RelateVideoView.create(context);
                    }else{
                        videoItemView = (RelateVideoView)contentView;
                    }
                    videoItemView.setRelateVideoData((RelatedVideo)getItem(position));
                    
                    // The reported flag lives on the item, so each related video is reported once
                    // no matter how often its row is rebound. New item objects start unreported.
                    if(getItem(position) != null && !((RelatedVideo)getItem(position)).reported){
                        SceneReporter.reportShowEvent(context, reportFrom, reportPage, reportPosition, reportBlock, reportChannel, "relate", "v_detail", ((RelatedVideo)getItem(position)).dislikeCount, null);
                        ((RelatedVideo)getItem(position)).reported = true;
                    }
                    
                    break;
                case 3:
                    // The footer is a fixed layout with no data bound to it.
                    if(contentView ==  null) {
                        contentView = View.inflate(context, R.layout.videosdk_view_relate_morefooter, null);
                    }
                    break;
                case 4:
                    if(contentView == null){
                        EmptyCommentView emptyCommentView = new EmptyCommentView(context);
                        contentView = emptyCommentView;
                        emptyCommentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        // The view is created once with 20 dp of top and bottom padding. The text
                        // is set outside this block so recycled rows also pick up the current
                        // emptyText.
                        emptyCommentView.setPadding(0, DisplayUtils.dip2px(context, 20f), 0, DisplayUtils.dip2px(context, 20f));
                    }
                    ((EmptyCommentView) contentView).setText(emptyText);
                    break;

                default:
                    break;
            }
        }else{
            // New template rows come from the factory; recycled ones are treated as BaseSceneView
            // and updated in place.
            if(contentView == null){
                contentView = ContainerFactory.createContainer(context, (BaseTemplate)getItem(position));
            }else{
                ((BaseSceneView)contentView).updateView((BaseTemplate)getItem(position));
            }
        }
        
        return contentView;
    }
    
    @Override
    public int getViewTypeCount() {
        // Container count plus five leaves room for local types up to count + 4, and every type
        // getItemViewType returns must stay below this value.
        return ContainerFactory.getContainerCount() + 5;
    }
}
