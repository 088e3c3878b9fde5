package com.pelnodor.homevideos.utils;

import android.content.Context;

/** Holds the image settings a list is made with; Glide loads and draws the images. */
public class LocalImageLoader {

    private final Context context;
    private final int defaultImage;
    private final boolean cacheInMemory;

    public LocalImageLoader(Context context, int defaultImage, boolean cacheInMemory) {
        this.context = context;
        this.defaultImage = defaultImage;
        this.cacheInMemory = cacheInMemory;
    }
}
