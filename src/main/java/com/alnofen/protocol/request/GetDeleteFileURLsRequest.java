/*
 * AuthRequest of type GET_DELETE_FILE_URLS carrying a list of object keys and a list of store
 * types, set through chained setters.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.AuthRequest;
import com.alnofen.protocol.Utilities;

import java.util.ArrayList;
import java.util.List;

public class GetDeleteFileURLsRequest extends AuthRequest {
	
	/**
	 * Both lists start empty rather than null, so a new request can be signed and compared without
	 * calling the setters; a setter can still replace either list with null.
	 */
	private List<String> objectKeys = new ArrayList<String>();
	private List<String> storeTypes = new ArrayList<String>();

	public GetDeleteFileURLsRequest() {
		super(GET_DELETE_FILE_URLS);
	}

	public String getSignContent() {
		StringBuilder sb = new StringBuilder();
		// All object keys are joined first, then all store types, each in list order.
		sb.append(Utilities.join(objectKeys)).append(Utilities.join(storeTypes));
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GetDeleteFileURLsRequest)) {
			return false;
		}

		GetDeleteFileURLsRequest target = (GetDeleteFileURLsRequest) o;
		return this == o
				|| (equals(this.objectKeys, target.objectKeys)
						&& equals(this.storeTypes, target.storeTypes));
	}
	
	public List<String> getObjectKeys(){
		return this.objectKeys;
	}
	
	public GetDeleteFileURLsRequest setObjectKeys(List<String> objectKeys){
		this.objectKeys = objectKeys;
		return this;
	}
	
	public List<String> getStoreTypes(){
		return this.storeTypes;
	}
	
	public GetDeleteFileURLsRequest setStoreTypes(List<String> storeTypes){
		this.storeTypes = storeTypes;
		return this;
	}
}
