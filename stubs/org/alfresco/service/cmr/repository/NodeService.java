// Stand-in for the repository's node service: nodes held in memory, Company Home and Data Dictionary from the start.
package org.alfresco.service.cmr.repository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.alfresco.model.ContentModel;
import org.alfresco.service.namespace.QName;

public class NodeService {

	private record Node(QName type, ChildAssociationRef parent, Map<QName, Serializable> properties, Set<QName> aspects) {
	}

	private final Map<NodeRef, Node> nodes = new LinkedHashMap<>();
	public final NodeRef companyHome = createNode(null, null, null, ContentModel.TYPE_FOLDER, Map.of(ContentModel.PROP_NAME, "Company Home")).getChildRef();

	public NodeService() {
		createNode(companyHome, ContentModel.ASSOC_CONTAINS, null, ContentModel.TYPE_FOLDER, Map.of(ContentModel.PROP_NAME, "Data Dictionary"));
	}

	public ChildAssociationRef createNode(NodeRef parentRef, QName assocTypeQName, QName assocQName, QName nodeTypeQName) {
		return createNode(parentRef, assocTypeQName, assocQName, nodeTypeQName, Map.of());
	}

	/**
	 * Both association names are dropped and a duplicate name is accepted, unlike the repository,
	 * which refuses a second child with the same name in a folder.
	 */
	public ChildAssociationRef createNode(NodeRef parentRef, QName assocTypeQName, QName assocQName, QName nodeTypeQName, Map<QName, Serializable> properties) {
		ChildAssociationRef assoc = new ChildAssociationRef(parentRef, new NodeRef(UUID.randomUUID().toString()));
		nodes.put(assoc.getChildRef(), new Node(nodeTypeQName, assoc, new HashMap<>(properties), new HashSet<>()));
		return assoc;
	}

	public NodeRef getChildByName(NodeRef nodeRef, QName assocTypeQName, String childName) {
		for (NodeRef child : nodes.keySet()) {
			if (nodeRef.equals(getPrimaryParent(child).getParentRef()) && childName.equals(getProperty(child, ContentModel.PROP_NAME))) {
				return child;
			}
		}
		return null;
	}

	public Set<NodeRef> getAllNodes() {
		return nodes.keySet();
	}

	public ChildAssociationRef getPrimaryParent(NodeRef nodeRef) {
		return nodes.get(nodeRef).parent();
	}

	public QName getType(NodeRef nodeRef) {
		return nodes.get(nodeRef).type();
	}

	public Map<QName, Serializable> getProperties(NodeRef nodeRef) {
		// Returns the node's live map, unlike the repository, which returns a copy.
		return nodes.get(nodeRef).properties();
	}

	public Serializable getProperty(NodeRef nodeRef, QName qname) {
		return getProperties(nodeRef).get(qname);
	}

	public void setProperty(NodeRef nodeRef, QName qname, Serializable value) {
		getProperties(nodeRef).put(qname, value);
	}

	public Set<QName> getAspects(NodeRef nodeRef) {
		return nodes.get(nodeRef).aspects();
	}

	public boolean hasAspect(NodeRef nodeRef, QName aspectTypeQName) {
		return getAspects(nodeRef).contains(aspectTypeQName);
	}

	public void addAspect(NodeRef nodeRef, QName aspectTypeQName, Map<QName, Serializable> aspectProperties) {
		getAspects(nodeRef).add(aspectTypeQName);
		if (aspectProperties != null) {
			getProperties(nodeRef).putAll(aspectProperties);
		}
	}
}
