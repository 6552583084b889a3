/*
 * Holds the authenticated SEARCH_PEOPLE request: a long target sequence id, a search name, and
 * zero-based paging by offset and limit. getSignContent puts the sequence id first, then the name,
 * offset and limit, and equals checks the same four values.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;

public class SearchPeopleRequest extends AuthRequest {

	/**
	 * 目标SequenceId
	 */
	private long targetSequenceId;
	/**
	 * 搜索名字
	 */
	private String name;
	/**
	 * 起始位置（以0开始）
	 */
	private int offset;
	/**
	 * 返回数据限制
	 */
	private int limit;

	public SearchPeopleRequest() {
		super(SEARCH_PEOPLE);
	}

	/**
	 * @return 获取待签名的内容
	 */
	@Override
	public String getSignContent() {
		// Sequence id 7, name "amy", offset 0 and limit 10 give "7amy010"; a null name becomes
		// "null".
		return String.valueOf(this.targetSequenceId) + this.name + String.valueOf(offset) + String.valueOf(limit);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof SearchPeopleRequest) {
			SearchPeopleRequest that = (SearchPeopleRequest) object;
			// The three numbers are compared first, so the name is checked only when they all
			// match.
			return (this == object) || (this.offset == that.offset && this.limit == that.limit && this.targetSequenceId == that.targetSequenceId && equals(this.name, that.name));
		}
		return false;
	}

	/**
	 * 获取：目标SequenceId
	 */
	public long getTargetSequenceId() {
		return targetSequenceId;
	}

	/**
	 * 设置：目标SequenceId
	 */
	public SearchPeopleRequest setTargetSequenceId(long targetSequenceId) {
		this.targetSequenceId = targetSequenceId;
		return this;
	}

	/**
	 * 获取：搜索名字
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置：搜索名字
	 */
	public SearchPeopleRequest setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 获取：起始位置（以0开始）
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * 设置：起始位置（以0开始）
	 */
	public SearchPeopleRequest setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	/**
	 * 获取：返回数据限制
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * 设置：返回数据限制
	 */
	public SearchPeopleRequest setLimit(int limit) {
		this.limit = limit;
		return this;
	}
}
