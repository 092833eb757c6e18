// Stand-in for the repository's content model names.
package org.alfresco.model;

import org.alfresco.service.namespace.QName;

public interface ContentModel {

	String URI = "http://www.alfresco.org/model/content/1.0";
	QName ASSOC_CONTAINS = QName.createQName(URI, "contains");
	QName PROP_NAME = QName.createQName(URI, "name");
	QName PROP_TITLE = QName.createQName(URI, "title");
	QName PROP_CONTENT = QName.createQName(URI, "content");
	QName TYPE_FOLDER = QName.createQName(URI, "folder");
	QName TYPE_CONTENT = QName.createQName(URI, "content");
}
