// Stand-in for the repository's action executer: refuses an action that lacks a mandatory parameter.
package org.alfresco.repo.action.executer;

import java.util.ArrayList;
import java.util.List;

import org.alfresco.service.cmr.action.Action;
import org.alfresco.service.cmr.action.ParameterDefinition;
import org.alfresco.service.cmr.repository.NodeRef;

public abstract class ActionExecuterAbstractBase {

	protected abstract void executeImpl(Action action, NodeRef actionedUponNodeRef);

	protected abstract void addParameterDefinitions(List<ParameterDefinition> paramList);

	public List<ParameterDefinition> getParameterDefinitions() {
		List<ParameterDefinition> paramList = new ArrayList<>();
		addParameterDefinitions(paramList);
		return paramList;
	}

	public void execute(Action action, NodeRef actionedUponNodeRef) {
		for (ParameterDefinition definition : getParameterDefinitions()) {
			if (definition.isMandatory() && action.getParameterValue(definition.getName()) == null) {
				throw new IllegalArgumentException("Missing mandatory parameter " + definition.getName());
			}
		}
		executeImpl(action, actionedUponNodeRef);
	}
}
