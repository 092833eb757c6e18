// Stand-in for the repository's qualified name: {namespaceURI}localName.
package org.alfresco.service.namespace;

import java.io.Serializable;

public record QName(String namespaceURI, String localName) implements Serializable {

	/**
	 * Accepts an empty or null local name, which the repository's QName rejects.
	 */
	public static QName createQName(String namespaceURI, String localName) {
		return new QName(namespaceURI, localName);
	}

	public static QName createQName(String qname) {
		int end = qname.indexOf('}');
		return qname.startsWith("{") ? new QName(qname.substring(1, end), qname.substring(end + 1)) : new QName("", qname);
	}

	@Override
	public String toString() {
		return "{" + namespaceURI + "}" + localName;
	}
}
