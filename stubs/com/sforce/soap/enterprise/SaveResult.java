/*
 * Stand-in for the SaveResult generated from a Salesforce org's enterprise WSDL, which no registry
 * serves: the Id that EnterpriseConnection.create gave a new record.
 */
package com.sforce.soap.enterprise;

public class SaveResult {

	private final String id;

	SaveResult(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
