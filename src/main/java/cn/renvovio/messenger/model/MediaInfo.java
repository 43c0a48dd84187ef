/*
 * Holds one media item's name, path, URL, thumbnail and extra JSON with enabled and selected
 * flags; only name and path have setters, so the rest are fixed once built.
 */
package cn.renvovio.messenger.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class MediaInfo {
	private String name;
	private String path;
	private String url;
	private Bitmap thumbnail;
	private boolean enabled = true;
	private boolean selected = false;
	private JSONObject extra;

	public MediaInfo() {

	}

	/**
	 * Leaves thumbnail unset and the flags at their defaults: enabled true, selected false.
	 */
	public MediaInfo(String name, String path, String url, JSONObject extra) {
		this.name = name;
		this.path = path;
		this.url = url;
		this.extra = extra;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public JSONObject getExtra() {
		return extra;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
