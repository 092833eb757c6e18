// Stand-in for the repository's action parameter definition.
package org.alfresco.service.cmr.action;

import org.alfresco.service.namespace.QName;

public interface ParameterDefinition {

	String getName();

	QName getType();

	boolean isMandatory();
}
