/*
 * Makes a repository PDF searchable with Tesseract OCR, and lays one PDF over every page of
 * another with PDFBox. For OCR, the node's content is copied into a temporary folder and Tesseract
 * renders a searchable PDF there. That PDF is then written into the node or a sibling, which gets
 * the searchable aspect, and the finally block deletes the folder. The overlay parses both
 * documents in memory and writes the result back over the destination. Both paths store through
 * one helper that sets the PDF mimetype, and both need the two services set through their setters
 * first.
 */
package com.zallalor.ocr.component;

import com.zallalor.alf.basic.ZallalorConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.tess4j.ITesseract.RenderedFormat;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import org.alfresco.model.ContentModel;
import org.alfresco.repo.content.MimetypeMap;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.ContentWriter;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.Overlay;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * PDF work for the actions: OCR with Tesseract into a searchable PDF, and overlay of writing paper with PDFBox.
 */
public class PDFToolboxComponent {

	Log log = LogFactory.getLog(PDFToolboxComponent.class);

	/**
	 * Aspect added to each node that OCR wrote, built from the module namespace with the local
	 * name searchable.
	 */
	private static final QName ASPECT_SEARCHABLE = QName.createQName(ZallalorConstants.VTG_MODEL_STD_NAMESPACE, "searchable");

	private NodeService nodeService;
	private ContentService contentService;

	/**
	 * OCR into the node itself, or with createNew into the file beside it named from the template ({0}: the name
	 * without its extension).
	 */
	public void createSearchablePDF(NodeRef nodeRef, String newFilename, Boolean createNew) {
		NodeRef targetRef = nodeRef;
		// A null createNew counts as false, so the node's own content is replaced.
		if (Boolean.TRUE.equals(createNew)) {
			String name = (String) nodeService.getProperty(nodeRef, ContentModel.PROP_NAME);
			// The template takes the name without its extension as {0}: scan.pdf with {0}-text.pdf
			// gives scan-text.pdf, and with no template it gives scan_ocr.pdf.
			String targetName = MessageFormat.format(newFilename == null ? "{0}_ocr.pdf" : newFilename, FilenameUtils.getBaseName(name));
			NodeRef parentRef = nodeService.getPrimaryParent(nodeRef).getParentRef();
			// A sibling of that name is reused and its content overwritten; a new cm:content node
			// is created in the same folder only when none exists.
			targetRef = nodeService.getChildByName(parentRef, ContentModel.ASSOC_CONTAINS, targetName);
			if (targetRef == null) {
				targetRef = nodeService.createNode(parentRef, ContentModel.ASSOC_CONTAINS, QName.createQName(ZallalorConstants.VTG_MODEL_STD_NAMESPACE, targetName), ContentModel.TYPE_CONTENT, Map.of(ContentModel.PROP_NAME, targetName)).getChildRef();
			}
		}

		// Declared outside the try so that finally can remove the folder; deleteQuietly does
		// nothing when creation failed and dir is still null.
		File dir = null;
		try {
			dir = Files.createTempDirectory("ocr").toFile();
			File source = new File(dir, "source.pdf");
			Files.copy(contentService.getReader(nodeRef, ContentModel.PROP_CONTENT).getContentInputStream(), source.toPath());
			String outputBase = new File(dir, "searchable").getPath();
			// Tesseract appends .pdf to the output base, so the result is read back from
			// searchable.pdf in the same folder.
			new Tesseract().createDocuments(source.getPath(), outputBase, List.of(RenderedFormat.PDF));
			write(targetRef, Files.readAllBytes(new File(outputBase + ".pdf").toPath()));
			// The aspect is added only after the write has succeeded.
			nodeService.addAspect(targetRef, ASPECT_SEARCHABLE, null);
		} catch (IOException | TesseractException e) {
			// I/O and Tesseract failures are logged, not thrown, so the method returns normally
			// either way.
			log.error("OCR of " + nodeRef + " failed", e);
		} finally {
			FileUtils.deleteQuietly(dir);
		}
	}

	/**
	 * Lays the overlay node's PDF on every page of the destination node's PDF.
	 */
	public void overlayPDFDocument(NodeRef destinationNodeRef, NodeRef overlayNodeRef) throws IOException {
		// All three resources close on exit, whether or not save or write fails.
		try (PDDocument document = load(destinationNodeRef); PDDocument paper = load(overlayNodeRef); Overlay overlay = new Overlay()) {
			overlay.setInputPDF(document);
			overlay.setAllPagesOverlayPDF(paper);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The empty map gives no page its own overlay file, so only the all-pages overlay
			// applies; overlay returns the changed input document, which is saved to memory.
			overlay.overlay(new HashMap<Integer, String>()).save(out);
			write(destinationNodeRef, out.toByteArray());
		}
	}

	private PDDocument load(NodeRef nodeRef) throws IOException {
		// Reads the whole content into a byte array before parsing.
		return Loader.loadPDF(contentService.getReader(nodeRef, ContentModel.PROP_CONTENT).getContentInputStream().readAllBytes());
	}

	private void write(NodeRef nodeRef, byte[] pdf) {
		// The third argument, true, makes the write update the node's content property.
		ContentWriter writer = contentService.getWriter(nodeRef, ContentModel.PROP_CONTENT, true);
		writer.setMimetype(MimetypeMap.MIMETYPE_PDF);
		writer.putContent(new ByteArrayInputStream(pdf));
	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}

	public void setContentService(ContentService contentService) {
		this.contentService = contentService;
	}
}
