package com.alnofen.ndk;

/**
 * The service address, read from the system properties "alnofen.host" and
 * "alnofen.port", and the simple in-place encryption of resources.
 */
public class Core {
	public static final String NETWORK_VERSION = "1";

	private static final byte[] KEY = "alnofen".getBytes();

	public static String getServiceHost() {
		return System.getProperty("alnofen.host", "localhost");
	}

	public static int getPort() {
		return Integer.getInteger("alnofen.port", 7000);
	}

	public static void simpleEncrypt(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= KEY[i % KEY.length];
		}
	}

	public static void simpleDecrypt(byte[] bytes) {
		simpleEncrypt(bytes);
	}
}
