// Stand-in for the repository's node locator service: knows "companyhome".
package org.alfresco.repo.nodelocator;

import java.io.Serializable;
import java.util.Map;

import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;

public record NodeLocatorService(NodeService nodeService) {

	/**
	 * Ignores source and params, which repository locators may use.
	 */
	public NodeRef getNode(String locatorName, NodeRef source, Map<String, Serializable> params) {
		if (!"companyhome".equals(locatorName)) {
			throw new IllegalArgumentException("No node locator " + locatorName);
		}
		return nodeService.companyHome;
	}
}
