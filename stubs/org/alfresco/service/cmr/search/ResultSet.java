// Stand-in for the repository's search results.
package org.alfresco.service.cmr.search;

import java.util.List;

import org.alfresco.service.cmr.repository.ChildAssociationRef;

public class ResultSet {

	private final List<ChildAssociationRef> rows;

	ResultSet(List<ChildAssociationRef> rows) {
		this.rows = rows;
	}

	public long getNumberFound() {
		return rows.size();
	}

	public ChildAssociationRef getChildAssocRef(int n) {
		return rows.get(n);
	}

	public void close() {
		rows.clear();
	}
}
