// Stand-in for the repository's service registry.
package org.alfresco.service;

import org.alfresco.repo.nodelocator.NodeLocatorService;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.NodeService;

public record ServiceRegistry(NodeService getNodeService, ContentService getContentService, NodeLocatorService getNodeLocatorService) {
}
