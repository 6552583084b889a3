/*
 * Carries the outcome of a request as an int state, FAIL or SUCCESS, plus an optional string error
 * code. The nested ErrorCode class lists the known code strings and, in a static block, maps each
 * one to a readable message; getErrorInfo looks up a code and falls back to a generic text.
 * Setters return this, so a Result can be built in one chained expression.
 */
package com.alnofen.protocol.item;

import java.util.HashMap;
import java.util.Map;

public class Result {
	/**
	 * A new Result, or one parsed from JSON without a resultState, reads as FAIL because the int
	 * defaults to 0.
	 */
	public static final int FAIL = 0;
	public static final int SUCCESS = 1;
	
	private int resultState;
	/**
	 * Null unless set; Response.setFail sets it only for a non-null code.
	 */
	private String errorCode;

	public int getResultState() {
		return resultState;
	}

	public Result setResultState(int state) {
		this.resultState = state;
		return this;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Result setErrorCode(String errorCode) {
		this.errorCode = errorCode;
		return this;
	}
	
	/**
	 * Error codes are dotted lowercase strings used by value as map keys, so a code received over
	 * JSON matches these constants.
	 */
	public static class ErrorCode {
		public static final String CREDITS_NOT_ENOUGH = "credits.not.enough";
		public static final String INVALID_CREDENTIALS = "invalid.credentials";
		public static final String SIGN_UP_EMAIL_EXISTS = "sign.up.email.exists";
		public static final String USER_BLOCKED = "user.blocked";
		public static final String USER_NOT_FOUND = "user.not.found";
		public static final String INVALIDATE_OBJECT_KEY = "invalidate.object.key";
		public static final String TARGET_NOT_FOUND = "target.not.found";
		public static final String APP_SIGNATURE_INVALID = "app.signature.invalid";
		public static final String INTERNAL_SERVER_ERROR = "internal.server.error";
		public static final String TIME_NOT_REACHED = "time.not.reached";
		public static final String DUPLICATE = "duplicate";
		public static final String PERMISSION_DENIED = "permission.denied";
		public static final String AUTHENTICATION_TOKEN_MISMATCH = "authentication.token.mismatch";
		public static final String UPDATE_VERSION_REQUIRED = "update.version.required";
		public static final String USER_NOT_ACTIVATED = "user.not.activated";
		public static final String EXCEED_TRIAL_NUMBER = "exceed.trial.number";
		public static final String INVALID_ACTIVATION_CODE = "invalid.activation.code";
		public static final String VERIFICATION_CODE_INVALID = "verification.code.invalid";
		public static final String USER_ALREADY_ACTIVATED = "user.already.activated";

		
		/**
		 * Filled once in the static block below; setErrorCodeMessage is private, so within this
		 * class that block is the only writer.
		 */
		private static Map<String, String> mErrorMessages = new HashMap<String, String>();
		
		static {
			// Each code here gets one message; a repeated code would keep the later text.
			ErrorCode.setErrorCodeMessage(ErrorCode.APP_SIGNATURE_INVALID, "App signature invalid");
			ErrorCode.setErrorCodeMessage(ErrorCode.AUTHENTICATION_TOKEN_MISMATCH, "Authentication failed");
			ErrorCode.setErrorCodeMessage(ErrorCode.CREDITS_NOT_ENOUGH, "Credits not enough");
			ErrorCode.setErrorCodeMessage(ErrorCode.DUPLICATE, "Duplicate");
			ErrorCode.setErrorCodeMessage(ErrorCode.EXCEED_TRIAL_NUMBER, "Exceeds trial numbers");
			ErrorCode.setErrorCodeMessage(ErrorCode.INTERNAL_SERVER_ERROR, "System encounter internal server error");
			ErrorCode.setErrorCodeMessage(ErrorCode.INVALIDATE_OBJECT_KEY, "Invalidate object key");
			ErrorCode.setErrorCodeMessage(ErrorCode.INVALID_CREDENTIALS, "Invalid credentials");
			ErrorCode.setErrorCodeMessage(ErrorCode.INVALID_ACTIVATION_CODE, "Activation Code is invalid");
			ErrorCode.setErrorCodeMessage(ErrorCode.PERMISSION_DENIED, "Permission denied");
			ErrorCode.setErrorCodeMessage(ErrorCode.SIGN_UP_EMAIL_EXISTS, "Signup email exists");
			ErrorCode.setErrorCodeMessage(ErrorCode.TARGET_NOT_FOUND, "Target not found");
			ErrorCode.setErrorCodeMessage(ErrorCode.TIME_NOT_REACHED, "Time not reached");
			ErrorCode.setErrorCodeMessage(ErrorCode.USER_BLOCKED, "User is blocked");
			ErrorCode.setErrorCodeMessage(ErrorCode.USER_NOT_FOUND, "User not found");		
			ErrorCode.setErrorCodeMessage(ErrorCode.USER_NOT_ACTIVATED, "User not activated");		
			ErrorCode.setErrorCodeMessage(ErrorCode.USER_ALREADY_ACTIVATED, "Already activated");		
			ErrorCode.setErrorCodeMessage(ErrorCode.UPDATE_VERSION_REQUIRED, "Needs to update app version");		
			ErrorCode.setErrorCodeMessage(ErrorCode.VERIFICATION_CODE_INVALID, "Verification code mismatches or expires");		
		}
		
		/**
		 * Returns the map itself, not a copy, so entries a caller adds or removes also change what
		 * getErrorInfo returns.
		 */
		public static Map<String, String> getErrorMessages() {
			return mErrorMessages;
		}

		private static void setErrorCodeMessage(String errorCode, String message) {
			mErrorMessages.put(errorCode, message);
		}

		/**
		 * Unregistered codes and null both give "Unknown Error"; for example
		 * getErrorInfo("duplicate") gives "Duplicate", but getErrorInfo("x") gives the fallback.
		 */
		public static String getErrorInfo(String errorCode) {
			String info = mErrorMessages.get(errorCode);
			return info == null? "Unknown Error" : info;
		}
	}
}
