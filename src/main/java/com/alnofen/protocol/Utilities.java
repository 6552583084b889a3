/*
 * Static helpers shared by the protocol classes: HMAC-SHA256 signing of a string with a string
 * key, joining strings with no separator, and a null-tolerant equality test used by the item
 * classes' equals methods.
 */
package com.alnofen.protocol;

import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utilities {
	private static final String SIGNATURE_METHOD = "HmacSHA256";

	private static final String ENCODING_FORMAT = "UTF8";
	
	/**
	 * Encodes both inputs as UTF-8 and returns the 32-byte MAC, or null if any step throws; the
	 * exception is printed.
	 */
	public static byte[] sign(String signingIn, String key) {
		byte[] hash = null;
		try {
			byte[] inputData = signingIn.getBytes(ENCODING_FORMAT);			
			Mac mac = Mac.getInstance(SIGNATURE_METHOD);
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(ENCODING_FORMAT), SIGNATURE_METHOD);
			mac.init(signingKey);
			hash = mac.doFinal(inputData);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		
		return hash;
	}
	
	/**
	 * Joins with no separator, so "a" and "bc" give "abc"; the order follows the set's iteration
	 * order, and null gives an empty string.
	 */
	public static String join(Set<String> set) {
		String retStr = "";
		if (set != null) {
			for (String str : set) {
				retStr += str;
			}
		}
		return retStr;
	}
	
	public static String join(List<String> list) {
		String retStr = "";
		if (list != null) {
			for (String str : list) {
				retStr += str;
			}
		}
		return retStr;
	}
	
	/**
	 * True for the same reference or two nulls, false when exactly one is null, otherwise
	 * o1.equals(o2).
	 */
	public static boolean equals(Object o1, Object o2) {
		return (o1 == o2) || (o1 == null && o2 == null) || (o1 != null && o2 != null && o1.equals(o2));
	}
}
