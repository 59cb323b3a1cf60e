package com.qihoo360.videosdk.data.model.item.channel;

/**
 * What the title bar shows of a channel: its id and key (the c parameter of its list requests),
 * its name and whether it carries a red dot.
 */
public class ChannelMeta {
    public String id;
    public String channel;
    public String name;
    public boolean redDot;
}
