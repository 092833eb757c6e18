// Stand-in for the repository's content reader.
package org.alfresco.service.cmr.repository;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ContentReader {

	private final byte[] content;

	ContentReader(byte[] content) {
		this.content = content;
	}

	/**
	 * A fresh stream on every call; repository readers give one only once.
	 */
	public InputStream getContentInputStream() {
		return new ByteArrayInputStream(content);
	}
}
