/*
 * Replacement for kSOAP2 (see org.ksoap2.SoapEnvelope): the text of one element of a response.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
