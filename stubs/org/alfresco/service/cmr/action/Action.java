// Stand-in for the repository's action: its parameter values.
package org.alfresco.service.cmr.action;

import java.io.Serializable;
import java.util.Map;

public record Action(Map<String, Serializable> parameterValues) {

	public Serializable getParameterValue(String name) {
		return parameterValues.get(name);
	}
}
