/*
 * Holds a video category's id, name, icon and optional list of videos. getCategory builds one from
 * a JSON object, reading the keys ID, Name and Icon.
 */
package com.pelnodor.homevideos.objects;

import com.pelnodor.homevideos.utils.Logcat;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoCategoryNew {

	private static final String tag="VideoCategoryNew";

	private String id,name,thumbnail;
	
	/**
	 * Only the four-argument constructor sets this list, so categories from getCategory or the
	 * no-arg constructor return null here.
	 */
	private ArrayList<Video> Videos_content;

	public VideoCategoryNew() {
	}

	public VideoCategoryNew(String id, String name, String thumbnail,ArrayList<Video> videos_content) {
		this.id = id;
		this.name = name;
		this.thumbnail = thumbnail;
		this.Videos_content = videos_content;
	}

	public String getId(){
		return id;
	}
	
	public void setId(String id){
		this.id=id;
	}

	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name=name;
	}

	public String getThumbnail(){
		return thumbnail;
	}
	
	public void setThumbnail(String thumbnail){
		this.thumbnail=thumbnail;
	}
	
	public ArrayList<Video> getVideos_content(){
		return Videos_content;
	}
	
	/**
	 * Unlike Video, these fields have no defaults, so a missing or null key leaves them null.
	 * Errors are logged, and the partly filled category is still returned.
	 */
	public static VideoCategoryNew getCategory(JSONObject json){
		VideoCategoryNew category = null;
		try {
			category = new VideoCategoryNew();
			if (json.has("ID")&&!json.isNull("ID")){category.setId(json.getString("ID"));}
			if (json.has("Name")&&!json.isNull("Name")){category.setName(json.getString("Name"));}
			// The JSON "Icon" value is stored as the thumbnail.
			if (json.has("Icon")&&!json.isNull("Icon")){category.setThumbnail(json.getString("Icon"));}
		} catch (Exception e) {
			Logcat.e(tag, "GetCategory Error : "+ e.toString());
		}
		return category;
	}
	
}
