/*
 * An event object carrying one string type, which receivers compare with the constants below to
 * tell which update happened.
 */
package com.alnofen.utility;

public class BusEvent {

	public static final String LOGIN_UPDATE = "login update";

	public static final String LOGOUT_UPDATE = "logout update";

	public static final String ACTION_STATS_UPDATE = "action stats update";

	public static final String SHOW_CONTENT = "show content";

	public static final String UNREAD_UPDATE = "unread update";

	public static final String PROFILE_UPDATE = "profile update";

	public static final String EDIT_MODE = "edit mode";

	/**
	 * The type can be changed through setType, so one instance can be reused for another event.
	 */
	private String type;

	public BusEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
