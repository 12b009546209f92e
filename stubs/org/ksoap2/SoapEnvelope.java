// Stand-in for the ksoap2 SOAP client (org.ksoap2), which no registry here serves: a small
// SOAP 1.1 client with just the members the app calls.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
