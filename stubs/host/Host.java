// Stand-in for the repository host: loads the module as the repository does, runs its module components, then one command a line from standard input.
package host;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.action.executer.ActionExecuterAbstractBase;
import org.alfresco.repo.module.AbstractModuleComponent;
import org.alfresco.service.cmr.action.Action;
import org.alfresco.service.cmr.action.ParameterDefinition;
import org.alfresco.service.cmr.dictionary.DataTypeDefinition;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.extensions.webscripts.DeclarativeWebScript;

public class Host {

	public static ApplicationContext start() {
		ApplicationContext context = new ClassPathXmlApplicationContext("host-context.xml", "classpath*:alfresco/module/*/module-context.xml");
		// Every module component runs at every start here, unlike the repository, which by default
		// runs each one only once.
		context.getBeansOfType(AbstractModuleComponent.class).values().forEach(AbstractModuleComponent::execute);
		return context;
	}

	public static void main(String[] args) throws Exception {
		ApplicationContext context = start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				run(context, line);
			} catch (Exception e) {
				System.out.println("error: " + line + ": " + e);
			}
		}
	}

	public static void run(ApplicationContext context, String line) throws Exception {
		List<String> a = new ArrayList<>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			a.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		if (a.isEmpty() || a.get(0).startsWith("#")) {
			return;
		}
		NodeService nodeService = context.getBean(NodeService.class);
		ContentService contentService = context.getBean(ContentService.class);
		switch (a.get(0)) {
		case "put" -> {
			int slash = a.get(2).lastIndexOf('/');
			NodeRef parentRef = node(nodeService, a.get(2).substring(0, slash), true);
			String name = a.get(2).substring(slash + 1);
			NodeRef nodeRef = nodeService.getChildByName(parentRef, ContentModel.ASSOC_CONTAINS, name);
			if (nodeRef == null) {
				nodeRef = nodeService.createNode(parentRef, ContentModel.ASSOC_CONTAINS, null, a.size() > 3 ? QName.createQName(a.get(3)) : ContentModel.TYPE_CONTENT, Map.of(ContentModel.PROP_NAME, name)).getChildRef();
			}
			ContentWriter writer = contentService.getWriter(nodeRef, ContentModel.PROP_CONTENT, true);
			writer.setMimetype(Files.probeContentType(Path.of(a.get(1))));
			writer.putContent(new FileInputStream(a.get(1)));
		}
		case "set" -> nodeService.setProperty(node(nodeService, a.get(1), false), QName.createQName(a.get(2)), a.get(3));
		case "action" -> {
			ActionExecuterAbstractBase executer = context.getBean(a.get(1), ActionExecuterAbstractBase.class);
			Action action = new Action(new HashMap<>());
			for (String parameter : a.subList(3, a.size())) {
				String[] nameValue = parameter.split("=", 2);
				ParameterDefinition definition = executer.getParameterDefinitions().stream().filter(d -> d.getName().equals(nameValue[0])).findFirst().orElseThrow();
				action.parameterValues().put(nameValue[0], DataTypeDefinition.BOOLEAN.equals(definition.getType()) ? Boolean.valueOf(nameValue[1]) : nameValue[1]);
			}
			executer.execute(action, node(nodeService, a.get(2), false));
		}
		case "print" -> {
			NodeRef nodeRef = node(nodeService, a.get(1), false);
			System.out.println(a.get(1) + ": " + nodeService.getType(nodeRef) + " " + nodeService.getAspects(nodeRef) + " " + nodeService.getProperties(nodeRef));
		}
		case "save" -> Files.copy(contentService.getReader(node(nodeService, a.get(1), false), ContentModel.PROP_CONTENT).getContentInputStream(), Path.of(a.get(2)), StandardCopyOption.REPLACE_EXISTING);
		case "webscript" -> System.out.println(context.getBean("webscript." + a.get(1).replace('/', '.'), DeclarativeWebScript.class).execute(a.get(1)));
		default -> throw new IllegalArgumentException("unknown command");
		}
	}

	public static NodeRef node(NodeService nodeService, String path, boolean create) {
		NodeRef nodeRef = nodeService.companyHome;
		for (String name : path.split("/")) {
			if (!name.isEmpty()) {
				NodeRef child = nodeService.getChildByName(nodeRef, ContentModel.ASSOC_CONTAINS, name);
				if (child == null && create) {
					child = nodeService.createNode(nodeRef, ContentModel.ASSOC_CONTAINS, null, ContentModel.TYPE_FOLDER, Map.of(ContentModel.PROP_NAME, name)).getChildRef();
				}
				if (child == null) {
					throw new IllegalArgumentException("no node " + path);
				}
				nodeRef = child;
			}
		}
		return nodeRef;
	}
}
