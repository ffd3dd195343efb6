/*
 * Replacement for kSOAP2 (see org.ksoap2.SoapEnvelope): writes the request envelope of a
 * SoapObject and reads the result or the fault of the response.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** True for .NET services: the parameters are in the method's namespace. */
	public boolean dotNet;
	private SoapObject request;
	private SoapPrimitive response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		request = (SoapObject) soapObject;
	}

	/** The text of the first element inside the response element. */
	public Object getResponse() {
		return response;
	}

	/** The request as a SOAP 1.1 envelope. */
	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		String prefix = dotNet ? "" : "n0:";
		xml.append('<').append(prefix).append(request.name)
				.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (PropertyInfo p : request.properties) {
			xml.append('<').append(p.name).append('>')
					.append(p.value == null ? "" : escape(p.value.toString()))
					.append("</").append(p.name).append('>');
		}
		return xml.append("</").append(prefix).append(request.name).append(">")
				.append("</soap:Body></soap:Envelope>").toString();
	}

	/** Reads a response envelope; a SOAP fault or a body that is no envelope throws. */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Not a SOAP envelope: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element result = firstChild(body, null);
		if (result == null) {
			throw new IOException("SOAP response has no body");
		}
		if ("Fault".equals(result.getLocalName())) {
			Element faultString = firstChild(result, "faultstring");
			throw new IOException("SOAP fault: "
					+ (faultString == null ? result.getTextContent() : faultString.getTextContent()));
		}
		Element value = firstChild(result, null);
		response = value == null ? null : new SoapPrimitive(value.getTextContent());
	}

	private static Element firstChild(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
