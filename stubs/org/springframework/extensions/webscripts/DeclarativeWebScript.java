// Stand-in for the web script framework's declarative web script: runs executeImpl, then the template of the descriptor's default format.
package org.springframework.extensions.webscripts;

import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import freemarker.template.Configuration;

public abstract class DeclarativeWebScript {

	protected abstract Map<String, Object> executeImpl(WebScriptRequest req, Status status);

	public String execute(String id) throws Exception {
		String path = "alfresco/extension/templates/webscripts/";
		Matcher format = Pattern.compile("<format default=\"(\\w+)\"").matcher(new String(getClass().getClassLoader().getResourceAsStream(path + id + ".desc.xml").readAllBytes()));
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_34);
		cfg.setClassLoaderForTemplateLoading(getClass().getClassLoader(), path);
		StringWriter out = new StringWriter();
		// Hands executeImpl a null request and a fresh Status, unlike the framework, which passes
		// the live request.
		cfg.getTemplate(id + "." + (format.find() ? format.group(1) : "html") + ".ftl").process(executeImpl(null, new Status()), out);
		return out.toString();
	}
}
