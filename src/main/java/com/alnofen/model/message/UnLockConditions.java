/*
 * Stores the unlock rule of a message, a type key plus time and count limits, and converts it to
 * and from JSON with Gson. The setters keep values exactly as given and do not check them against
 * the ranges in ModelConstants.
 */
package com.alnofen.model.message;

import com.google.gson.Gson;

public class UnLockConditions {  
	private String type;
	
	private int unlockTimeLimit;
	
	private int unlockNumberLimit;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getUnlockTimeLimit() {
		return unlockTimeLimit;
	}
	public void setUnlockTimeLimit(int unlockTimeLimit) {
		this.unlockTimeLimit = unlockTimeLimit;
	}
	public int getUnlockNumberLimit() {
		return unlockNumberLimit;
	}
	public void setUnlockNumberLimit(int unlockNumberLimit) {
		this.unlockNumberLimit = unlockNumberLimit;
	}
	
	@Override
	public String toString() {
		Gson gson = new Gson();
        return gson.toJson(this);
	}
	
	//String to UnLockConditions
	public static UnLockConditions getUnLockConditions(String conditionsStr) {
		if (conditionsStr==null) {
			return null;
		}
		
		Gson gson = new Gson();
		// Fields missing from the JSON keep their defaults: null for type and 0 for both limits.
		return gson.fromJson(conditionsStr, UnLockConditions.class);
	}
}
