/*
 * Stand-in for the EnterpriseConnection generated from a Salesforce org's enterprise WSDL, which
 * no registry serves. Every connection in a JVM shares one in-memory org holding Attachment
 * records; query answers the SOQL that the routines send, and create adds records to the org.
 */
package com.sforce.soap.enterprise;

import com.sforce.soap.enterprise.sobject.Attachment;
import com.sforce.soap.enterprise.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterpriseConnection {

	private static final Map<String, Attachment> ORG = new LinkedHashMap<String, Attachment>();
	private static int last_id = 0;

	// Select <fields> From Attachment WHERE id in('<id>'), with \ and ' escaped by a backslash
	private static final Pattern QUERY = Pattern.compile(
			"\\s*select\\s+(.+?)\\s+from\\s+attachment\\s+where\\s+id\\s+in\\s*\\(\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*\\)\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	EnterpriseConnection() {
	}

	/**
	 * Gives each new record an Id and stores a copy of it in the org.
	 */
	public synchronized SaveResult[] create(SObject[] records) throws ConnectionException {
		SaveResult[] results = new SaveResult[records.length];
		for (int i = 0; i < records.length; i++) {
			Attachment record = copy((Attachment) records[i], new String[] {"ParentId", "Name", "ContentType", "Body"});
			record.setId(String.format("00P%012dAAA", ++last_id));
			ORG.put(record.getId(), record);
			results[i] = new SaveResult(record.getId());
		}
		return results;
	}

	/**
	 * Returns the selected fields of the Attachment with the quoted id; an unknown id gives no
	 * records.
	 */
	public synchronized QueryResult query(String soql) throws ConnectionException {
		Matcher m = QUERY.matcher(soql);
		if (!m.matches()) {
			throw new ConnectionException("MALFORMED_QUERY: " + soql);
		}
		Attachment record = ORG.get(m.group(2).replaceAll("\\\\(.)", "$1"));
		String[] fields = m.group(1).split(",");
		return new QueryResult(record == null ? new SObject[0] : new SObject[] {copy(record, fields)});
	}

	private static Attachment copy(Attachment from, String[] fields) throws ConnectionException {
		Attachment to = new Attachment();
		for (String field : fields) {
			switch (field.trim().toLowerCase()) {
			case "id":
				to.setId(from.getId());
				break;
			case "parentid":
				to.setParentId(from.getParentId());
				break;
			case "name":
				to.setName(from.getName());
				break;
			case "contenttype":
				to.setContentType(from.getContentType());
				break;
			case "body":
				to.setBody(from.getBody() == null ? null : from.getBody().clone());
				break;
			default:
				throw new ConnectionException("INVALID_FIELD: No such column '" + field.trim() + "' on entity 'Attachment'");
			}
		}
		return to;
	}
}
