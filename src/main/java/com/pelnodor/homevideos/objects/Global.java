package com.pelnodor.homevideos.objects;

public class Global {

    /** VideosDB's mFrom for a reload started from a see-all screen; 4 is the main screen. */
    public static final int Seeall = 1;
}
