package com.pelnodor.homevideos.interfaces;

import android.content.Context;

/** Told by a video adapter that the favourites changed, so that every list redraws. */
public interface AdaptersListner {
    void notifythefouradapter(Context context);
}
