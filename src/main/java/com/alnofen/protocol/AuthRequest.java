/*
 * Base class for requests that carry a user id, a timestamp and a signature computed over both
 * plus subclass-specific content. Callers set the user id and timestamp first. They then call sign
 * with a key and an AuthEncoder, which stores the encoded signature on the request and returns it.
 */
package com.alnofen.protocol;

public abstract class AuthRequest extends Request {
	
	protected String userId;
	protected String signature;
	protected long timestamp;
	
	public AuthRequest(int type, String userId, String signature, long timestamp) {
		super(type);

		this.userId = userId;
		this.signature = signature;
		this.timestamp = timestamp;
	}
	
	public AuthRequest(int type) {
		super(type);
	}
	
	@Override
	protected boolean equals(Object o1, Object o2) {
        return Utilities.equals(o1, o2);
    }
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AuthRequest )) return false;
		AuthRequest ar = (AuthRequest) o;
		// Compares only userId, signature and timestamp; the type code and any subclass fields are
		// not part of this match.
		if (this == o || (equals(userId, ar.userId) && equals(signature, ar.signature) && getTimestamp() == ar.getTimestamp()))
			return true;
		else
			return false;		
	}
	
	public String sign(String key, AuthEncoder encoder) {
		// The parts are joined without separators; for example, user u1 at timestamp 1000 with
		// content x gives u11000x. A null userId adds the text null.
		String signContent = userId + String.valueOf(timestamp) + getSignContent();
		byte[] bytes = Utilities.sign(signContent, key);
		signature = encoder.encode(bytes);
		return signature;
	}
	
	public abstract String getSignContent();


	public String getUserId() {
		return userId;
	}

	public AuthRequest setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getSignature() {
		return signature;
	}

	public AuthRequest setSignature(String signature) {
		this.signature = signature;
		return this;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public AuthRequest setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}
	
	public AuthRequest setCurrentTimestamp() {
		this.timestamp = System.currentTimeMillis();
		return this;
	}
}
