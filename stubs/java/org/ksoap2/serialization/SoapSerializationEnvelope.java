// Stand-in for kSOAP2's SoapSerializationEnvelope (ksoap2-android is not served here): writes a
// SOAP 1.1 envelope around bodyOut, in the .NET style (properties in the method's namespace), and
// reads a reply's body element into bodyIn.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	/**
	 * Never read: properties always take the method's namespace, which kSOAP2 does only with
	 * dotNet true.
	 */
	public boolean dotNet;

	/**
	 * Version ignored; kSOAP2's VER12 would write SOAP 1.2.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String write() {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV
				+ "\"><v:Body><" + rpc.name + " xmlns=\"" + escape(rpc.namespace) + "\">");
		for (int i = 0; i < rpc.names.size(); i++) {
			String name = rpc.names.get(i);
			sb.append('<').append(name).append('>').append(escape(String.valueOf(rpc.values.get(i)))).append("</").append(name).append('>');
		}
		return sb.append("</").append(rpc.name).append("></v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				SoapObject result = new SoapObject(n.getNamespaceURI(), n.getLocalName());
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						// For a text child kSOAP2 gives a SoapPrimitive, not a String.
						result.addProperty(c.getLocalName(), c.getTextContent());
					}
				}
				bodyIn = result;
				return;
			}
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
