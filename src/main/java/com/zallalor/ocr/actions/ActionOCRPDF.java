/*
 * Runs as a repository action that turns a document into a searchable PDF through
 * PDFToolboxComponent. executeImpl skips nodes that already carry the vtg searchable aspect.
 * Otherwise it passes the node and the two optional parameters declared in addParameterDefinitions
 * to createSearchablePDF.
 */
package com.zallalor.ocr.actions;

import com.zallalor.ocr.component.PDFToolboxComponent;

import java.util.List;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.action.ParameterDefinitionImpl;
import org.alfresco.repo.action.executer.ActionExecuterAbstractBase;
import org.alfresco.service.cmr.action.Action;
import org.alfresco.service.cmr.action.ParameterDefinition;
import org.alfresco.service.cmr.dictionary.DataTypeDefinition;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Action that makes a PDF document searchable by OCR, unless it already has the searchable aspect.
 * 
 */
public class ActionOCRPDF extends ActionExecuterAbstractBase {

	Log log = LogFactory.getLog(ActionOCRPDF.class);
	private static final String CUSTOM_MODEL_NAMESPACE = "http://zallalor.com/model/vtg/1.0";
	public static final String PARAM_NEW_FILENAME = "vtg-new-filename";

	private NodeService nodeService;

	private PDFToolboxComponent pdfToolboxComponent;

	@Override
	public void executeImpl(Action ruleAction, NodeRef actionedUponNodeRef) {
		log.trace("Inside the ActionOCRPDF.executeImpl action...");

		log.debug("OCR document: " + nodeService.getProperty(actionedUponNodeRef, ContentModel.PROP_NAME) + " (" + actionedUponNodeRef.getId() + ")");

		// check if file already ocred
		QName CUSTOM_ASPECT_QNAME = QName.createQName(CUSTOM_MODEL_NAMESPACE, "searchable");

		// Any node that already has vtg:searchable is treated as processed, and returning here
		// leaves it untouched.
		boolean hasAspect = nodeService.hasAspect(actionedUponNodeRef, CUSTOM_ASPECT_QNAME);

		if (hasAspect) {
			log.warn("This node is OCR'ed before, we skip it...");
			return;
		}

		if (pdfToolboxComponent == null) {
			log.debug("ERROR: pdfToolboxComponent is NULL...");
		}

		log.trace("Start OCR, before pdfToolBoxComponent...");
		// Both parameters are optional, so either value can be null here; the keys must match the
		// names declared in addParameterDefinitions.
		pdfToolboxComponent.createSearchablePDF(actionedUponNodeRef, (String) ruleAction.getParameterValue("new-filename"), (Boolean) ruleAction.getParameterValue("create-new"));
		log.trace("Stop OCR, after pdfToolBoxComponent...");
	}

	@Override
	protected void addParameterDefinitions(List<ParameterDefinition> paramList) {

		// The false argument marks each parameter as not mandatory, and the last argument is its
		// display label.
		paramList.add(new ParameterDefinitionImpl("new-filename", DataTypeDefinition.TEXT, false, "Filename template"));

		paramList.add(new ParameterDefinitionImpl("create-new", DataTypeDefinition.BOOLEAN, false, "create new file"));

	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}

	public void setPdfToolboxComponent(PDFToolboxComponent pdfToolboxComponent) {
		this.pdfToolboxComponent = pdfToolboxComponent;
	}
}
