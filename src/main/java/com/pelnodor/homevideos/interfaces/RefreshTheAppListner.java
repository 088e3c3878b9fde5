package com.pelnodor.homevideos.interfaces;

import android.content.Context;

/** Told by VideosDB how a reload of the catalogue ended. */
public interface RefreshTheAppListner {
    void ReopenTheApp(Context context);

    void CloseTheApp(Context context);
}
