// Stand-in for the repository's content writer: putting content stores it on the node.
package org.alfresco.service.cmr.repository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.function.Consumer;

public class ContentWriter {

	private final Consumer<ContentData> store;
	private String mimetype;
	private String encoding = "UTF-8";

	ContentWriter(Consumer<ContentData> store) {
		this.store = store;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void putContent(String content) {
		putContent(new ByteArrayInputStream(content.getBytes(Charset.forName(encoding))));
	}

	/**
	 * Writable any number of times here, unlike the repository's single-use writers.
	 */
	public void putContent(InputStream is) {
		try (is) {
			store.accept(new ContentData(mimetype, is.readAllBytes()));
		} catch (IOException e) {
			throw new ContentIOException("Failed to write content", e);
		}
	}
}
