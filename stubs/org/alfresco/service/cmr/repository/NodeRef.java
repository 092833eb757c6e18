// Stand-in for the repository's node reference.
package org.alfresco.service.cmr.repository;

public record NodeRef(String getId) {
}
