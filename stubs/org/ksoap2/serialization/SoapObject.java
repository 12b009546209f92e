// Stand-in for the ksoap2 SOAP client (org.ksoap2): an element of a request or a reply, with
// its child elements as properties (a leaf's value is its text).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	public final String namespace;
	public final String name;
	public final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(PropertyInfo property) {
		properties.add(property);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}
}
