/*
 * Runs as a repository action that renders a document to PDF next to it and lays a writing-paper
 * template over that PDF. executeImpl names the target after the source's base name with a .pdf
 * extension in the same folder, reusing an existing node of that name or creating one. It then
 * transforms the source content into that node with the OpenDocument-text to PDF transformer and
 * tags it with the wpWritingPaper aspect recording category and template. Next it finds the
 * matching writingPaper node with a Lucene search and hands both nodes to
 * PDFToolboxComponent.overlayPDFDocument. Any failure ends the action with a RuntimeException.
 */
package com.zallalor.ocr.actions;

import com.zallalor.ocr.component.PDFToolboxComponent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.action.ParameterDefinitionImpl;
import org.alfresco.repo.action.executer.ActionExecuterAbstractBase;
import org.alfresco.repo.content.MimetypeMap;
import org.alfresco.repo.content.transform.ContentTransformer;
import org.alfresco.service.cmr.action.Action;
import org.alfresco.service.cmr.action.ParameterDefinition;
import org.alfresco.service.cmr.dictionary.DataTypeDefinition;
import org.alfresco.service.cmr.repository.ChildAssociationRef;
import org.alfresco.service.cmr.repository.ContentReader;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.cmr.repository.StoreRef;
import org.alfresco.service.cmr.search.ResultSet;
import org.alfresco.service.cmr.search.SearchService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a action to overlay writing paper on a PDF version of a document and takes two parameters (category and template).
 * 
 */
public class ActionWritingPaper extends ActionExecuterAbstractBase {

	Log log = LogFactory.getLog(ActionWritingPaper.class);
	private static final String CUSTOM_MODEL_NAMESPACE = "http://zallalor.com/model/vtg/1.0";

	public static final String PARAM_WP_TEMPLATE = "vtg-wp-template";
	public static final String PARAM_WP_CATEGORY = "vtg-wp-category";

	private NodeService nodeService;
	private ContentService contentService;
	private SearchService searchService;

	private PDFToolboxComponent pdfToolboxComponent;

	@Override
	public void executeImpl(Action ruleAction, NodeRef actionedUponNodeRef) {

		log.info("This is inside the WritingPaper action...");

		String originalName = (String) nodeService.getProperty(actionedUponNodeRef, ContentModel.PROP_NAME);

		log.debug("WritingPaper original document: " + originalName + " (" + actionedUponNodeRef.getId() + ")");

		// These keys must match those in addParameterDefinitions, where both are declared
		// mandatory.
		String category = (String) ruleAction.getParameterValue("wp-category");
		String template = (String) ruleAction.getParameterValue("wp-template");

		log.debug("Params: " + category + " " + template);

		ResultSet results = null;
		try {
			log.debug(originalName);

			// the destination is the original name with a pdf extension
			String destinationFilename = FilenameUtils.getBaseName(originalName) + ".pdf";

			// replace the existing, so use same the nodeRef
			NodeRef destinationNodeRef = null;
			// The destination name drops only the last extension: report.odt and report both give
			// report.pdf. A source already named report.pdf finds itself here, so its own node
			// becomes the destination.
			NodeRef parentRef = nodeService.getPrimaryParent(actionedUponNodeRef).getParentRef();
			destinationNodeRef = nodeService.getChildByName(parentRef, ContentModel.ASSOC_CONTAINS, destinationFilename);

			if (destinationNodeRef == null) {
				log.debug("PDF file not existing, we will create a new one....");

				// create new file
				ChildAssociationRef destinationChildRef = nodeService.createNode(parentRef, ContentModel.ASSOC_CONTAINS, QName.createQName("cm:" + destinationFilename), ContentModel.TYPE_CONTENT);

				// The created node is cm:content with a cm:-prefixed association name built from
				// the file name; its name and the source's title are set right after.
				destinationNodeRef = destinationChildRef.getChildRef();
				nodeService.setProperty(destinationNodeRef, ContentModel.PROP_NAME, destinationFilename);
				nodeService.setProperty(destinationNodeRef, ContentModel.PROP_TITLE, nodeService.getProperty(actionedUponNodeRef, ContentModel.PROP_TITLE));
			} else {
				log.debug("PDF file already exist, we will use that version...");
			}

			// first convert ODF to PDF (other than PPT/DOC/... supported?)
			log.debug("Start with tranformation...");
			// The transformer is looked up for OpenDocument text to PDF, not for the source's own
			// mimetype, and without one the action stops before any content is written.
			ContentTransformer transformer = contentService.getTransformer(MimetypeMap.MIMETYPE_OPENDOCUMENT_TEXT, MimetypeMap.MIMETYPE_PDF);

			if (transformer == null) {
				throw new OCRactionException("Missing transformer ODF to PDF...");
			}
			log.debug(transformer.getName());

			// transform the content into the destination
			ContentReader reader = contentService.getReader(actionedUponNodeRef, ContentModel.PROP_CONTENT);
			// Passing true updates the content property when the writer closes, and the PDF
			// mimetype is set before transforming so the stored content is typed as PDF.
			ContentWriter writer = contentService.getWriter(destinationNodeRef, ContentModel.PROP_CONTENT, true);
			writer.setMimetype(MimetypeMap.MIMETYPE_PDF);
			transformer.transform(reader, writer);

			// add aspect to the file
			log.debug("Start with adding aspect...");

			QName CUSTOM_ASPECT_QNAME = QName.createQName(CUSTOM_MODEL_NAMESPACE, "wpWritingPaper");
			QName PROP_QNAME_TEMPLATE_USED = QName.createQName(CUSTOM_MODEL_NAMESPACE, "wpTemplateUsed");
			Map<QName, Serializable> aspectValues = new HashMap<QName, Serializable>();
			// Stored as category:template; for example, category letters and template blue give
			// letters:blue.
			aspectValues.put(PROP_QNAME_TEMPLATE_USED, category + ":" + template);
			nodeService.addAspect(destinationNodeRef, CUSTOM_ASPECT_QNAME, aspectValues);

			// get the overlay node
			String strQuery = "+TYPE:\"{" + CUSTOM_MODEL_NAMESPACE + "}writingPaper\" " + "+@vtg\\:wpCategory:\"" + escapeQuoted(category) + "\" " + "+@vtg\\:wpTemplateName:\"" + escapeQuoted(template) + "\"";
			// All three clauses are required: the writingPaper type and exact phrases for the
			// category and the template name, each value passed through escapeQuoted first.
			results = searchService.query(StoreRef.STORE_REF_WORKSPACE_SPACESSTORE, "lucene", strQuery);

			if (results.getNumberFound() > 0) {
				log.debug("Found the overlay...");

				// Only the first hit is used when several templates match.
				NodeRef overlayNodeRef = results.getChildAssocRef(0).getChildRef();

				log.debug("before pdfToolbocComponent...");
				pdfToolboxComponent.overlayPDFDocument(destinationNodeRef, overlayNodeRef);
				log.debug("after pdfToolbocComponent...");

			} else {
				// This is thrown inside the try, so the catch below wraps it like every other
				// failure.
				throw new OCRactionException("ERROR: template not found, no overlay possible...");
			}

		} catch (Exception e) {
			// Checked exceptions such as OCRactionException cannot leave executeImpl, so every
			// exception is rethrown unchecked with the original as its cause.
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure, so the result set is released whenever the search
			// returned one.
			if (results != null) {
				results.close();
			}
		}

		log.debug("End of WritingPaper action...");
	}

	/**
	 * escapes backslashes and quotes for use inside a quoted lucene phrase
	 */
	private static String escapeQuoted(String value) {
		// A null value passes through unchanged, and the concatenated query then contains the text
		// null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added in front of
		// each quote is not doubled again.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	protected void addParameterDefinitions(List<ParameterDefinition> paramList) {

		// True makes both parameters mandatory, and their names are the keys that executeImpl
		// reads.
		paramList.add(new ParameterDefinitionImpl("wp-category", DataTypeDefinition.TEXT, true, "Category"));
		paramList.add(new ParameterDefinitionImpl("wp-template", DataTypeDefinition.TEXT, true, "PDF Template"));
	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}

	public void setSearchService(SearchService searchService) {
		this.searchService = searchService;
	}

	public void setContentService(ContentService contentService) {
		this.contentService = contentService;
	}

	public void setPdfToolboxComponent(PDFToolboxComponent pdfToolboxComponent) {
		this.pdfToolboxComponent = pdfToolboxComponent;
	}
}
