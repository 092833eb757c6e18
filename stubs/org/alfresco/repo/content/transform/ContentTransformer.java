// Stand-in for the repository's content transformer.
package org.alfresco.repo.content.transform;

import org.alfresco.service.cmr.repository.ContentReader;
import org.alfresco.service.cmr.repository.ContentWriter;

public interface ContentTransformer {

	String getName();

	void transform(ContentReader reader, ContentWriter writer);
}
