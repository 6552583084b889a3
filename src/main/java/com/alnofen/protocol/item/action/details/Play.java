/*
 * Subclass of ActionDetails that declares no fields or methods of its own.
 */
package com.alnofen.protocol.item.action.details;

public class Play extends ActionDetails {
	
}
