// Stand-in for the ksoap2 SOAP client (org.ksoap2): one named parameter of a request.
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
