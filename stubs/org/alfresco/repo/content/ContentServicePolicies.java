// Stand-in for the repository's content service policies.
package org.alfresco.repo.content;

import org.alfresco.service.cmr.repository.ContentData;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.namespace.QName;

public interface ContentServicePolicies {

	/**
	 * No onContentUpdate method here, unlike the repository's interface.
	 */
	interface OnContentUpdatePolicy {
		QName QNAME = QName.createQName("http://www.alfresco.org", "onContentUpdate");
	}

	interface OnContentPropertyUpdatePolicy {
		void onContentPropertyUpdate(NodeRef nodeRef, QName propertyQName, ContentData beforeValue, ContentData afterValue);
	}
}
