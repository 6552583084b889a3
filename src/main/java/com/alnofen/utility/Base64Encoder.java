/*
 * Implements the protocol's AuthEncoder as single-line Base64 with no line breaks.
 */
package com.alnofen.utility;

import android.util.Base64;

import com.alnofen.protocol.AuthEncoder;

public class Base64Encoder implements  AuthEncoder {

	@Override
	public String encode(byte[] src) {
		return Base64.encodeToString(src, Base64.NO_WRAP);
	}

}
