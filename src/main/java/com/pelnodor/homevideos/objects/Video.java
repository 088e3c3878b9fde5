/*
 * Holds one video's metadata as strings and builds instances from JSON. getGVideosNew walks a JSON
 * array and calls getVideoNew for each element. getVideoNew copies each key that is present and
 * not null onto a fresh instance and stamps it with the caller's category id. Fields start as
 * empty strings, or "0" for the own rating, so absent keys leave those defaults in place.
 */
package com.pelnodor.homevideos.objects;

import android.annotation.SuppressLint;

import com.pelnodor.homevideos.utils.Logcat;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Video implements Serializable {

	private static final String tag="Video";

	/**
	 * These defaults let getters return "" instead of null for objects built by the no-arg
	 * constructor. The nine-argument constructor overwrites them with whatever it is passed,
	 * including null, and leaves isFavorite and ownrate at their defaults.
	 */
	private String duration = "",id = "",content = "",thumbnail = "",title = "",regDate = "",avrate = "",categoryId = "",playCount = "",isFavorite = "",ownrate = "0";

	public Video() {
	}

	public Video(String id,String content, String thumbnail, String title, String duration, String categoryId, String regDate, String avrate, String playCount) {
		this.id = id;
		this.content = content;
		this.thumbnail = thumbnail;
		this.title = title;
		this.duration = duration;
		this.categoryId = categoryId;
		this.regDate = regDate;
		this.avrate = avrate;
		this.playCount = playCount;
	}

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id=id;
	}

	public String getCategory_id(){
		return categoryId;
	}

	public void setCategory_id(String categoryId){
		this.categoryId=categoryId;
	}
	
	public String getThumb() {
		return thumbnail;
	}

	/**
	 * Returns the same content field as getContent; setUrl and setContent both write that field.
	 */
	public String getFullUrl() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.content = url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getavRate() {
		return avrate;
	}

	public String getRegDate(){
		return regDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setThumbnail(String thumbnail) {
	    this.thumbnail = thumbnail;
	}

	public void setAvrate(String avrate) {
		this.avrate = avrate;
	}

	public String getPlayCount() {
		return playCount;
	}

	// Parsed play count, or null if it is not a number
	public Integer getintPlayCount() {
		try {
			return Integer.valueOf(playCount);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public String getOwnrate() {
		return ownrate;
	}

	public void setOwnrate(String ownrate) {
		this.ownrate = ownrate;
	}

	/**
	 * Builds one Video per array element, in array order. If any element throws, the error is
	 * logged and the list built so far is returned. For example, a failure at index 2 returns the
	 * videos for indexes 0 and 1, and a null array returns an empty list.
	 */
	public static ArrayList<Video> getGVideosNew( JSONArray videos_list, String categoryName, String categoryId){
		ArrayList<Video> result = null;
		try {
			result = new ArrayList<Video>();
			for (int i = 0; i < videos_list.length(); i++) {
				result.add(getVideoNew(videos_list.getJSONObject(i), categoryName, categoryId));
			}
		} catch (Exception e) {
			Logcat.e(tag, "getGVideosNew Error : "+ e.toString());
			return result;
		}

		return result;
	}

	/**
	 * Never returns null, because the instance is created before any JSON is read. If a read
	 * throws, the error is logged and the partly filled video is returned. For example,
	 * {"ID":"7","Title":"Beach"} gives id "7" and title "Beach", ownrate stays "0", and the other
	 * fields stay "".
	 */
	public static Video getVideoNew(JSONObject json, String categoryName, String category_id)
	{
		Video item = null;
		try {
			item = new Video();
			// Set before any key is read, so the category id survives even if a later read fails.
			item.setCategory_id(category_id);
			// Both has and isNull are checked, so a missing key or a JSON null leaves the field at
			// its default.
			if (json.has("ID")&&!json.isNull("ID")){item.setId(json.getString("ID"));}
			if (json.has("Content")&&!json.isNull("Content")){item.setContent(json.getString("Content"));}
			if (json.has("Thumbnail")&&!json.isNull("Thumbnail")){item.setThumbnail(json.getString("Thumbnail"));}
			if (json.has("Title")&&!json.isNull("Title")){item.setTitle(json.getString("Title"));}
			if (json.has("avrate")&&!json.isNull("avrate")){item.setAvrate(json.getString("avrate"));}
			if (json.has("Duration")&&!json.isNull("Duration")){item.setDuration(json.getString("Duration"));}
			if (json.has("PlayCount")&&!json.isNull("PlayCount")){item.setPlayCount(json.getString("PlayCount"));}
			if (json.has("isFavorite")&&!json.isNull("isFavorite")){item.setIsFavorite(json.getString("isFavorite"));}
			if (json.has("ownrate")&&!json.isNull("ownrate")){item.setOwnrate(json.getString("ownrate"));}
		} catch (Exception e) {
			Logcat.e(tag, "getVideoNew Error : "+ e.toString());
		}
		return item;
	}


}
