package com.pelnodor.homevideos.util;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/** Fetches a JSON object from the app's server. */
public class JSONParser {

    public JSONParser(Context context) {
    }

    /**
     * GET (the only method the app uses) of url; params are for other methods and unused here.
     * Returns the reply parsed as a JSONObject, or null on any failure.
     */
    public JSONObject getJSONFromUrl(String url, int method, List<String> params) {
        try {
            HttpURLConnection connection = HttpPostClient.open(url);
            connection.setRequestMethod("GET");
            return new JSONObject(HttpPostClient.read(connection));
        } catch (Exception e) {
            return null;
        }
    }
}
