/*
 * Stand-in for the Attachment generated from a Salesforce org's enterprise WSDL, which no registry
 * serves: the fields that the routines select.
 */
package com.sforce.soap.enterprise.sobject;

public class Attachment extends SObject {

	private String ParentId;
	private String Name;
	private String ContentType;
	private byte[] Body;

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String ParentId) {
		this.ParentId = ParentId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String ContentType) {
		this.ContentType = ContentType;
	}

	public byte[] getBody() {
		return Body;
	}

	public void setBody(byte[] Body) {
		this.Body = Body;
	}
}
