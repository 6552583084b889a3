/*
 * Carries the name, email, password and gender for a sign-up request. The setters return the
 * request so that calls can be chained.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.Request;

public class SignUpRequest extends Request {

	private String name;
	private String email;
	private String password;
	private int gender;

	public SignUpRequest() {
		super(SIGN_UP);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SignUpRequest))
			return false;
		SignUpRequest target = (SignUpRequest) o;
		// The same object is always equal. Otherwise all four fields must match: the three strings
		// through the inherited two-argument equals, and gender by value.
		return this == o || (equals(this.name, target.name) && equals(this.email, target.email)
				&& equals(this.password, target.password) && this.gender == target.gender);
	}

	public String getName() {
		return name;
	}

	public SignUpRequest setName(String name) {
		this.name = name;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public SignUpRequest setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public SignUpRequest setPassword(String password) {
		this.password = password;
		return this;
	}

	public int getGender() {
		return gender;
	}

	public SignUpRequest setGender(int gender) {
		this.gender = gender;
		return this;
	}
}
