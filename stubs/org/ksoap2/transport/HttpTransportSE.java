// Stand-in for the ksoap2 SOAP client (org.ksoap2): posts a SOAP 1.1 envelope over HTTP and
// reads the reply's body into the envelope.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the request held in the envelope's bodyOut to the URL given at construction, then reads
 * the reply's Body into the envelope's bodyIn, as a SoapObject tree or as a SoapFault.
 */
public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		envelope.bodyIn = null;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(write(envelope.bodyOut).getBytes("UTF-8"));
		out.close();
		// A Fault comes with status 500, its envelope in the error stream.
		InputStream in = connection.getResponseCode() >= 400
				? connection.getErrorStream() : connection.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getName().equals("Body")) {
					parser.nextTag();
					envelope.bodyIn = parser.getName().equals("Fault")
							? readFault(parser) : read(parser);
					return;
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The envelope's dotNet flag is never read here, unlike ksoap2, whose serializer changes the
	 * body it writes when that flag is set.
	 */
	private static String write(SoapObject request) throws IOException {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter text = new StringWriter();
		xml.setOutput(text);
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", SoapEnvelope.ENV);
		xml.startTag(SoapEnvelope.ENV, "Envelope").startTag(SoapEnvelope.ENV, "Body");
		xml.setPrefix("", request.namespace);
		xml.startTag(request.namespace, request.name);
		for (PropertyInfo property : request.properties) {
			xml.startTag(request.namespace, property.name).text(String.valueOf(property.value))
					.endTag(request.namespace, property.name);
		}
		xml.endTag(request.namespace, request.name);
		xml.endTag(SoapEnvelope.ENV, "Body").endTag(SoapEnvelope.ENV, "Envelope");
		xml.endDocument();
		return text.toString();
	}

	/** Reads the element at the parser: text alone is a leaf's value, child elements make a SoapObject. */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (parser.getEventType() == XmlPullParser.START_TAG) {
				PropertyInfo child = new PropertyInfo();
				child.setName(parser.getName());
				child.setValue(read(parser));
				object.addProperty(child);
			}
		}
		// A text-only element comes back as a plain String in this stub, unlike ksoap2, which
		// gives a SoapPrimitive.
		return object.getPropertyCount() == 0 && text.toString().trim().length() > 0
				? text.toString() : object;
	}

	private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject fault = (SoapObject) read(parser);
		for (PropertyInfo property : fault.properties) {
			if (property.name.equals("faultstring")) {
				return new SoapFault(String.valueOf(property.value));
			}
		}
		return new SoapFault("SOAP Fault");
	}
}
