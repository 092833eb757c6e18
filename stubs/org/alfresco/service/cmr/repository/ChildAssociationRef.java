// Stand-in for the repository's parent-child association.
package org.alfresco.service.cmr.repository;

public record ChildAssociationRef(NodeRef getParentRef, NodeRef getChildRef) {
}
