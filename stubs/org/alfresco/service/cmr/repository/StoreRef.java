// Stand-in for the repository's store reference; the stand-in holds one store.
package org.alfresco.service.cmr.repository;

public class StoreRef {

	public static final StoreRef STORE_REF_WORKSPACE_SPACESSTORE = new StoreRef();
}
