// Stand-in for the ksoap2 SOAP client (org.ksoap2): the Fault a service answered with.
package org.ksoap2;

import java.io.IOException;

/**
 * This stub keeps only the fault string as the message; ksoap2's SoapFault also holds faultcode,
 * faultstring, faultactor and detail fields.
 */
public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
