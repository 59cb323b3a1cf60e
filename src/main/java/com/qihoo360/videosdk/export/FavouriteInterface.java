package com.qihoo360.videosdk.export;

/**
 * Marker of the host's favourites support, registered with VideoSDK.setFavouriteInterface; the
 * feed asks nothing of it yet.
 */
public interface FavouriteInterface {
}
