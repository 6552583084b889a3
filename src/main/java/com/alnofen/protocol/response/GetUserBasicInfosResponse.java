/*
 * A reply of type GET_USER_BASIC_INFOS that collects UserBasicInfo objects in a HashSet created by
 * the constructor. UserBasicInfo's equals and hashCode decide which entries count as duplicates,
 * and the set's iteration order is not fixed.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;
import com.alnofen.protocol.item.UserBasicInfo;

import java.util.HashSet;
import java.util.Set;

public class GetUserBasicInfosResponse extends Response {

	private Set<UserBasicInfo> usersBasicInfos;

	public GetUserBasicInfosResponse() {
		super(GET_USER_BASIC_INFOS);
		usersBasicInfos = new HashSet<UserBasicInfo>();
	}

	public Set<UserBasicInfo> getUsersBasicInfos() {
		return usersBasicInfos;
	}

	public void addUserBasicInfo(UserBasicInfo userBasicInfo) {
		usersBasicInfos.add(userBasicInfo);
	}

}
