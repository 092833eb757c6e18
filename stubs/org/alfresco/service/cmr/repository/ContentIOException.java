// Stand-in for the repository's content I/O failure.
package org.alfresco.service.cmr.repository;

public class ContentIOException extends RuntimeException {

	public ContentIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
