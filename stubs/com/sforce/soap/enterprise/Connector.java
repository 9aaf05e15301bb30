/*
 * Stand-in for the Connector class generated from a Salesforce org's enterprise WSDL, which no
 * registry serves. It connects to the stand-in org that EnterpriseConnection holds in memory.
 */
package com.sforce.soap.enterprise;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import org.apache.commons.lang3.StringUtils;

public class Connector {

	/**
	 * Refuses an empty user name or password; any other login reaches the one org of this JVM.
	 */
	public static EnterpriseConnection newConnection(ConnectorConfig config) throws ConnectionException {
		if (StringUtils.isEmpty(config.getUsername()) || StringUtils.isEmpty(config.getPassword())) {
			throw new ConnectionException("INVALID_LOGIN: Invalid username, password, security token; or user locked out.");
		}
		return new EnterpriseConnection();
	}
}
