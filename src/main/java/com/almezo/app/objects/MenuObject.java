/*
 * Holds one menu entry: a display title, an integer tag that tells entries apart, and an enabled
 * flag that is true unless a constructor is passed false.
 */
package com.almezo.app.objects;

import android.content.Context;

public class MenuObject {
	private String title;
	private int tag;
	private boolean enabled;
	
	public MenuObject() {
		setTitle(null);
		setTag(0);
		setEnabled(true);
	}
	
	/**
	 * The title is looked up once from the string resource id through the context and then kept as
	 * a plain string.
	 */
	public MenuObject(Context context, int resTitle, int tag) {
		setTitle(context.getString(resTitle));
		setTag(tag);
		setEnabled(true);
	}
	
	public MenuObject(Context context, int resTitle, int tag, boolean enabled) {
		setTitle(context.getString(resTitle));
		setTag(tag);
		setEnabled(enabled);
	}
	
	public MenuObject(String sTitle, int tag) {
		setTitle(sTitle);
		setTag(tag);
		setEnabled(true);
	}
	
	public MenuObject(String sTitle, int tag, boolean enabled) {
		setTitle(sTitle);
		setTag(tag);
		setEnabled(enabled);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getTag() {
		return tag;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
