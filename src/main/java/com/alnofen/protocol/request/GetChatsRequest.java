/*
 * AuthRequest of type GET_CHATS selecting chats from one sender, starting at an offset time and
 * capped by a limit, with chained setters.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class GetChatsRequest extends AuthRequest {
	private String senderId;
	private long offsetTime;
	private int limit;

	public GetChatsRequest() {
		super(GET_CHATS);
	}

	@Override
	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		// Appends senderId, then offsetTime and limit as decimal text, with no separators. Sender
		// u7, offset time 1500 and limit 20 give u7150020, and a null sender appends as null.
		sb.append(this.senderId).append(String.valueOf(offsetTime))
				.append(String.valueOf(limit));
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetChatsRequest)) {
			return false;
		}

		GetChatsRequest target = (GetChatsRequest) o;
		return this == o
				|| (equals(this.senderId, target.senderId)
						&& this.offsetTime == target.offsetTime && this.limit == target.limit);
	}

	public String getSenderId() {
		return this.senderId;
	}

	public GetChatsRequest setSenderId(String senderId) {
		this.senderId = senderId;
		return this;
	}
	
	public long getOffsetTime(){
		return this.offsetTime;
	}
	
	public GetChatsRequest setOffsetTime(long offsetTime){
		this.offsetTime = offsetTime;
		return this;
	}
	
	public int getLimit(){
		return this.limit;
	}
	
	public GetChatsRequest setLimit(int limit){
		this.limit = limit;
		return this;
	} 
}
