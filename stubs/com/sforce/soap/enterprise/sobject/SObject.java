/*
 * Stand-in for the SObject generated from a Salesforce org's enterprise WSDL, which no registry
 * serves: the Id that every record has.
 */
package com.sforce.soap.enterprise.sobject;

public class SObject {

	private String Id;

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}
}
