/*
 * A reply of type REMOVE_ACTION that adds no fields of its own.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class RemoveActionResponse extends Response {
	public RemoveActionResponse() {
		super(REMOVE_ACTION);
	}
}
