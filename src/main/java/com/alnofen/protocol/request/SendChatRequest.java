/*
 * Builds the authenticated SEND_CHAT request: a message body and a set of receiver ids, signed as
 * the body followed by the joined receivers.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.Set;

public class SendChatRequest extends AuthRequest {

	/**
	 * 消息实体
	 */
	private String body;
	/**
	 * 接收方ID数组
	 */
	private Set<String> receiverIds;

	public SendChatRequest() {
		super(SEND_CHAT);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// A null body is rendered as "null" ahead of the receivers.
		return this.body + Utilities.join(receiverIds);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof SendChatRequest) {
			SendChatRequest that = (SendChatRequest) object;
			return (this == object) || (equals(this.receiverIds, that.receiverIds) && equals(this.body, that.body));
		}
		return false;
	}

	/**
	 * 获取：消息实体
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 设置：消息实体
	 */
	public SendChatRequest setBody(String body) {
		this.body = body;
		return this;
	}

	/**
	 * 获取：接收方ID数组
	 */
	public Set<String> getReceiverIds() {
		// Returns null until setReceiverIds runs, since the field has no initializer; otherwise it
		// is the very set the caller stored.
		return receiverIds;
	}

	/**
	 * 设置：接收方ID数组
	 */
	public SendChatRequest setReceiverIds(Set<String> receiverIds) {
		this.receiverIds = receiverIds;
		return this;
	}
}
