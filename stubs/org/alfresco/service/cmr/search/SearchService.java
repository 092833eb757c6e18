// Stand-in for the repository's search service: lucene +TYPE:"{uri}local" and +@prefix\:local:"value" clauses over the stored nodes.
package org.alfresco.service.cmr.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alfresco.service.cmr.repository.ChildAssociationRef;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.cmr.repository.StoreRef;
import org.alfresco.service.namespace.QName;

public class SearchService {

	private static final Pattern CLAUSE = Pattern.compile("\\+(TYPE|@(\\w+)\\\\:(\\w+)):\"((?:[^\"\\\\]|\\\\.)*)\"");
	private final Map<String, String> namespaces = new HashMap<>();
	private final NodeService nodeService;

	public SearchService(NodeService nodeService) {
		this.nodeService = nodeService;
	}

	public void registerNamespace(String prefix, String uri) {
		namespaces.put(prefix, uri);
	}

	/**
	 * Ignores store and language; clauses of other forms are skipped.
	 */
	public ResultSet query(StoreRef store, String language, String query) {
		Map<QName, Serializable> terms = new HashMap<>();
		QName type = null;
		Matcher m = CLAUSE.matcher(query);
		while (m.find()) {
			String value = m.group(4).replaceAll("\\\\(.)", "$1");
			if (m.group(2) == null) {
				type = QName.createQName(value);
			} else {
				terms.put(QName.createQName(namespaces.get(m.group(2)), m.group(3)), value);
			}
		}
		List<ChildAssociationRef> rows = new ArrayList<>();
		for (NodeRef nodeRef : nodeService.getAllNodes()) {
			// Exact value equality, and TYPE excludes subtypes, unlike the repository, which
			// tokenises text and includes subtypes.
			if ((type == null || type.equals(nodeService.getType(nodeRef))) && nodeService.getProperties(nodeRef).entrySet().containsAll(terms.entrySet())) {
				rows.add(nodeService.getPrimaryParent(nodeRef));
			}
		}
		return new ResultSet(rows);
	}
}
