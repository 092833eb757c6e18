// Stand-in for the repository's data type names.
package org.alfresco.service.cmr.dictionary;

import org.alfresco.service.namespace.QName;

public interface DataTypeDefinition {

	QName TEXT = QName.createQName("http://www.alfresco.org/model/dictionary/1.0", "text");
	QName BOOLEAN = QName.createQName("http://www.alfresco.org/model/dictionary/1.0", "boolean");
}
