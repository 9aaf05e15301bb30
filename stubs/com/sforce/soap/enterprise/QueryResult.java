/*
 * Stand-in for the QueryResult generated from a Salesforce org's enterprise WSDL, which no
 * registry serves: the records that EnterpriseConnection.query found.
 */
package com.sforce.soap.enterprise;

import com.sforce.soap.enterprise.sobject.SObject;

public class QueryResult {

	private final SObject[] records;

	QueryResult(SObject[] records) {
		this.records = records;
	}

	public int getSize() {
		return records.length;
	}

	public SObject[] getRecords() {
		return records;
	}
}
