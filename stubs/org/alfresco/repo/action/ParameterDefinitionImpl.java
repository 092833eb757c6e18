// Stand-in for the repository's action parameter definition.
package org.alfresco.repo.action;

import org.alfresco.service.cmr.action.ParameterDefinition;
import org.alfresco.service.namespace.QName;

public record ParameterDefinitionImpl(String getName, QName getType, boolean isMandatory, String displayLabel) implements ParameterDefinition {
}
