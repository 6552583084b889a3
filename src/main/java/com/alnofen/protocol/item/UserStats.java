/*
 * Plain holder of two counts, followers and followings, both 0 until set.
 */
package com.alnofen.protocol.item;

public class UserStats {
	private long numFollowers;
	private long numFollowings;
	
	public long getNumFollowers() {
		return numFollowers;
	}
	
	public void setNumFollowers(long numFollowers) {
		this.numFollowers = numFollowers;
	}
	public long getNumFollowings() {
		return numFollowings;
	}
	
	public void setNumFollowings(long numFollowings) {
		this.numFollowings = numFollowings;
	}
}
