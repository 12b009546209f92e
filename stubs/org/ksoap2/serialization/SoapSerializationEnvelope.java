// Stand-in for the ksoap2 SOAP client (org.ksoap2): the request to send and the reply's body.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	public SoapObject bodyOut;
	/** The reply's body element: a SoapObject, or the SoapFault it held. */
	public Object bodyIn;

	/**
	 * The version is ignored in this stub; ksoap2 stores it and picks the envelope namespaces from
	 * it.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The result in the reply (the body's first child), or null when there was no reply. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
