package com.pelnodor.homevideos.interfaces;

/** Told by the favourites adapter that its list changed. */
public interface FavAdaptersListner {
    void notifyFavAdapter();
}
