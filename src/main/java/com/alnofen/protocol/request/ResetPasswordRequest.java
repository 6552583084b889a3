/*
 * Carries the RESET_PASSWORD request: an account email, the new password and the verification code
 * received by email. It extends the plain Request, not AuthRequest like the other requests here,
 * and keeps only the three fields, chained setters and equals.
 */
package com.alnofen.protocol.request;

import com.alnofen.protocol.Request;

public class ResetPasswordRequest extends Request {

	/**
	 * 用户的账户
	 */
	private String email;
	/**
	 * 新的密码
	 */
	private String newPassword;
	/**
	 * 邮件收到的验证码
	 */
	private String verificationCode;

	public ResetPasswordRequest() {
		super(RESET_PASSWORD);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof ResetPasswordRequest) {
			ResetPasswordRequest that = (ResetPasswordRequest) object;
			// All three strings must match for two resets to be equal; identical references return
			// true at once.
			return (this == object) || (equals(this.email, that.email) && equals(this.newPassword, that.newPassword) && equals(this.verificationCode, that.verificationCode));
		}
		return false;
	}

	/**
	 * 获取：用户的账户
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 设置：用户的账户
	 */
	public ResetPasswordRequest setEmail(String email) {
		this.email = email;
		return this;
	}

	/**
	 * 获取：新的密码
	 */
	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * 设置：新的密码
	 */
	public ResetPasswordRequest setNewPassword(String newPassword) {
		this.newPassword = newPassword;
		return this;
	}

	/**
	 * 获取：邮件收到的验证码
	 */
	public String getVerificationCode() {
		return verificationCode;
	}

	/**
	 * 设置：邮件收到的验证码
	 */
	public ResetPasswordRequest setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
		return this;
	}
}
