/*
 * Holds the notifications of one response, in the order addNotifications received them.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.Notification;

import java.util.ArrayList;
import java.util.List;

public class GetNotificationsResponse extends Response {

	private List<Notification> notifications;

	public GetNotificationsResponse() {
		super(GET_NOTIFICATIONS);
		// Starts empty, so a response with no notifications gives an empty list, not null.
		notifications = new ArrayList<Notification>();
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public void addNotifications(Notification item) {
		notifications.add(item);
	}
}
