// Stand-in for the repository's mimetype names.
package org.alfresco.repo.content;

public interface MimetypeMap {

	String MIMETYPE_PDF = "application/pdf";
	String MIMETYPE_OPENDOCUMENT_TEXT = "application/vnd.oasis.opendocument.text";
}
