/*
 * Keeps an in-memory XML configuration read from a file in the repository. At module startup
 * checkConfig takes the services from the service registry and finds or creates a folder under
 * Data Dictionary and a configDoc file in it, and loadAlfContent then reads that file.
 * loadAlfContent, also called by the behaviour on content updates, passes the file's stream to
 * loadXMLContent, which replaces the parsed document only when parsing succeeds with a root
 * element. getConfig and getConfigDoc serve the last good document.
 */
package com.zallalor.alf.basic.config.component;

import com.zallalor.alf.basic.ZallalorConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.module.AbstractModuleComponent;
import org.alfresco.repo.nodelocator.NodeLocatorService;
import org.alfresco.service.cmr.repository.ContentIOException;
import org.alfresco.service.cmr.repository.ContentReader;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class ConfigComponent extends AbstractModuleComponent {

	Log log = LogFactory.getLog(ConfigComponent.class);


	private NodeService nodeService;
	private ContentService contentService;
	private NodeLocatorService nodeLocatorService;

	/**
	 * Set after every read that reaches the parser, even when parsing failed, because parse errors
	 * are handled inside loadXMLContent.
	 */
	boolean configRead = false;

	private String folder = "ZallaLor Config";
	private String fileName = "alfresco_config.xml";

	/**
	 * Cached by checkConfig and reused by every later loadAlfContent call; if startup neither
	 * found nor created the folder it stays null, and each reload logs an error and returns.
	 */
	private NodeRef configFolderRef = null;

	/**
	 * Answered by getConfig while doc is null, until a file with a root element is parsed.
	 */
	private String config = "<config></config>";
	/**
	 * Null until the first good parse, and left unchanged when a later read fails.
	 */
	private Document doc;

	@Override
	protected void executeInternal() throws Throwable {
		log.debug("Congratulation your ConfigComponent is activated...");

		// checkConfig assigns the services and configFolderRef that loadAlfContent reads, so this
		// order must hold or they would still be null.
		checkConfig();
		loadAlfContent();

	}

	private void checkConfig() {

		NodeRef configRef = null;

		nodeService = serviceRegistry.getNodeService();
		contentService = serviceRegistry.getContentService();
		nodeLocatorService = serviceRegistry.getNodeLocatorService();

		log.debug("Inside ConfigComponent.readConfig()...");

		NodeRef companyhome = nodeLocatorService.getNode("companyhome", null, null);
		NodeRef dataDictionary = nodeService.getChildByName(companyhome, ContentModel.ASSOC_CONTAINS, "Data Dictionary");
		configFolderRef = nodeService.getChildByName(dataDictionary, ContentModel.ASSOC_CONTAINS, folder);
		Map<QName, Serializable> props;

		if (configFolderRef == null) {
			log.info("missing folder '" + folder + "', automatic creation...");
			props = new HashMap<QName, Serializable>(1);
			props.put(ContentModel.PROP_NAME, folder);
			props.put(ContentModel.PROP_TITLE, "ZallaLor configuration files folder");

			// The new folder gets a vtg-namespaced association name plus the name and title set
			// above; the child end of the created association is the folder node.
			configFolderRef = nodeService.createNode(dataDictionary, ContentModel.ASSOC_CONTAINS, QName.createQName(ZallalorConstants.VTG_MODEL_STD_NAMESPACE, folder), ContentModel.TYPE_FOLDER, props).getChildRef();

		}

		if (configFolderRef != null) {
			configRef = nodeService.getChildByName(configFolderRef, ContentModel.ASSOC_CONTAINS, fileName);

			if (configRef == null) {
				log.info("missing config file '" + fileName + "', automatic creation...");
				props = new HashMap<QName, Serializable>(1);
				props.put(ContentModel.PROP_NAME, fileName);
				props.put(ContentModel.PROP_TITLE, "ZallaLor default configuration file");

				// Creating it as the configDoc type is what lets the ConfigBehaviour binding react
				// to its updates.
				configRef = nodeService.createNode(configFolderRef, ContentModel.ASSOC_CONTAINS, QName.createQName(ZallalorConstants.VTG_MODEL_STD_NAMESPACE, fileName), ZallalorConstants.VTG_QNAME_TYPE_CONFIG, props).getChildRef();

				if (configRef == null) {
					log.error("ERROR: missing configfile and not posible to automatic creation...");
					return;
				}

				ContentWriter writer = contentService.getWriter(configRef, ContentModel.PROP_CONTENT, true);
				writer.setMimetype("text/xml");
				writer.setEncoding("UTF-8");
				// Seeds the same empty root element that getConfig falls back to, so the first
				// load yields a document with a root.
				writer.putContent("<config></config>");
			}
		} else {
			log.error("ERROR: not able to open or create the config folder...");
		}

	}

	public void loadAlfContent() {
		// The file is looked up again on each call, so a deleted file is reported here instead of
		// being read.
		if (configFolderRef == null) {
			log.error("ERROR: the ZallaLor Config folder doesn't exist, create it and reboot the server...");
			return;
		}
		NodeRef configRef = nodeService.getChildByName(configFolderRef, ContentModel.ASSOC_CONTAINS, fileName);
		if (configRef == null) {
			log.error("ERROR: the ZallaLor Config file is removed, please create a new one...");
			return;
		}

		ContentReader reader = contentService.getReader(configRef, ContentModel.PROP_CONTENT);
		loadXMLContent(reader.getContentInputStream());
		this.configRead = true;

		log.debug("ConfigComponent: config loaded from the Alfresco Repository...");
	}

	/**
	 * parse the XML config from the input stream
	 * 
	 * @param is
	 *            the target input stream to read
	 */
	public void loadXMLContent(InputStream is) {

		// The try-with-resources on the parameter closes the caller's stream whether parsing
		// succeeds or throws.
		try (is) {

			SAXBuilder builder = new SAXBuilder();
			// never resolve external entities or DTDs from the config file
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// With these features off, the parser neither expands external entities nor fetches a
			// DTD the file refers to.
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document tempDoc = builder.build(is);
			//only parse when the rootelement is there
			if (tempDoc.hasRootElement()) {
					// Only this assignment changes doc, so a failed or rootless parse keeps the
					// previous configuration in place.
					doc = tempDoc;
			}
			if (log.isDebugEnabled()) {
				XMLOutputter output = new XMLOutputter();

				log.debug(output.outputString(tempDoc));
			}

		} catch (ContentIOException | IOException | JDOMException e) {
			// Errors are logged and swallowed, so loadAlfContent carries on as if the load
			// completed.
			log.error("The config file could not be parse, content is ignored...");
			e.printStackTrace();
		}
	}

	/**
	 * gets the Config string
	 * @return the string of the configfile
	 */
	public String getConfig() {
		if (doc == null) {
			return config;
		}
		// Otherwise the document is serialized on every call with the default XMLOutputter format,
		// once for the log and once for the result.
		XMLOutputter output = new XMLOutputter();
		log.debug(output.outputString(doc));
		return output.outputString(doc);
	}

	/**
	 * gets the XML config docmument
	 * @return the config document
	 */
	public Document getConfigDoc() {
		return doc;
	}
}
