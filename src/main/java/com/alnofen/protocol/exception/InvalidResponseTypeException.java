/*
 * Checked exception that carries only a message string.
 */
package com.alnofen.protocol.exception;

public class InvalidResponseTypeException extends Exception {
	public InvalidResponseTypeException(String msg) {
		super(msg);
	}
}
