/*
 * A reply of type REMOVE_POST that adds no fields of its own.
 */
package com.alnofen.protocol.response;

import com.alnofen.protocol.Response;

public class RemovePostResponse extends Response {
	public RemovePostResponse() {
		super(REMOVE_POST);
	}
}
