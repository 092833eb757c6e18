/*
 * Serves the current configuration through a declarative web script: executeImpl puts the string
 * from ConfigComponent.getConfig into the model under the key config for the script's template.
 * The component is injected through the setter.
 */
package com.zallalor.alf.basic.config.webscripts;

import com.zallalor.alf.basic.config.component.ConfigComponent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.extensions.webscripts.DeclarativeWebScript;
import org.springframework.extensions.webscripts.Status;
import org.springframework.extensions.webscripts.WebScriptRequest;

public class ConfigWebscript extends DeclarativeWebScript {

	Log log = LogFactory.getLog(ConfigWebscript.class);
	private ConfigComponent configComponent = null;

	@Override
	protected Map<String, Object> executeImpl(WebScriptRequest req, Status status) {
		log.debug("Inside the ConfigCompenent webscript java controller...");
		Map<String, Object> model = new HashMap<String, Object>();
		// Yields the default empty config element until a config file has been parsed with a root
		// element.
		model.put("config", configComponent.getConfig());

		return model;
	}

	public void setConfigComponent(ConfigComponent configComponent) {
		log.debug("Inside the ConfigCompenent webscript java controller...(setConfig)");
		this.configComponent = configComponent;
	}

}
