/*
 * Its only field, type, is what the inherited ActionDetails.toString writes as JSON.
 */
package com.alnofen.protocol.item.action.details;

public class ReportInappropriate extends ActionDetails {
	private String type;

	public void setType(String type) {
		this.type = type;
	}
}
