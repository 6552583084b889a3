/*
 * Carries an email and password for a login request. The setters return the request so calls can
 * be chained.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.Request;

public class LoginRequest extends Request {

	private String email;
	private String password;

	public LoginRequest() {
		super(LOGIN);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LoginRequest))
			return false;
		LoginRequest target = (LoginRequest) o;
		// The same object is always equal. Otherwise both email and password must match, using the
		// inherited two-argument equals for each field.
		return this == o || (equals(this.email, target.email) && equals(this.password, target.password));
	}

	public String getEmail() {
		return email;
	}

	public LoginRequest setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public LoginRequest setPassword(String password) {
		this.password = password;
		return this;
	}
}
