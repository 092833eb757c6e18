// Stand-in for the repository's content property value: the bytes and their mimetype.
package org.alfresco.service.cmr.repository;

import java.io.Serializable;

public record ContentData(String mimetype, byte[] content) implements Serializable {

	@Override
	public String toString() {
		return mimetype + ", " + content.length + " bytes";
	}
}
