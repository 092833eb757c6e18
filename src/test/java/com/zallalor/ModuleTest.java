/*
 * Runs the module end to end against the in-memory host. Each test starts a new application
 * context through Host.start and drives it with the same text commands the host reads from
 * standard input. It then checks the results through NodeService and ContentService, using
 * PDFTextStripper to see whether OCR or the overlay put words into the pages. The tests cover the
 * config document created at start and reloaded on edit, the config web script, both OCR target
 * modes and the writing-paper action.
 */
package com.zallalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zallalor.alf.basic.ZallalorConstants;
import com.zallalor.alf.basic.config.component.ConfigComponent;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import org.alfresco.model.ContentModel;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.extensions.webscripts.DeclarativeWebScript;

public class ModuleTest {

	/**
	 * Repository path of the config document that start is expected to create.
	 */
	private static final String CONFIG = "/Data Dictionary/ZallaLor Config/alfresco_config.xml";
	/**
	 * A brace-wrapped namespace, so that VTG plus a local name is the {uri}local form that
	 * QName.createQName(String) parses.
	 */
	private static final String VTG = "{" + ZallalorConstants.VTG_MODEL_STD_NAMESPACE + "}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ApplicationContext context;
	private NodeService nodeService;

	@Before
	public void start() {
		// Each test gets a new context from Host.start, so module components run again and no
		// nodes carry over from another test.
		context = Host.start();
		nodeService = context.getBean(NodeService.class);
	}

	private void run(String line) throws Exception {
		Host.run(context, line);
	}

	/**
	 * Reads a node's whole content by path; Host.node with false throws when the path does not
	 * exist.
	 */
	private byte[] read(String path) throws Exception {
		return context.getBean(ContentService.class).getReader(Host.node(nodeService, path, false), ContentModel.PROP_CONTENT).getContentInputStream().readAllBytes();
	}

	private String pdfText(String path) throws Exception {
		return new PDFTextStripper().getText(Loader.loadPDF(read(path)));
	}

	/**
	 * Writes the XML to a temporary file and puts it over the config node. It returns the name of
	 * the first child of the loaded root, which shows which version ConfigComponent holds.
	 */
	private String configRoot(String xml) throws Exception {
		File file = tmp.newFile();
		Files.writeString(file.toPath(), xml);
		run("put " + file + " \"" + CONFIG + "\"");
		return context.getBean(ConfigComponent.class).getConfigDoc().getRootElement().getChildren().get(0).getName();
	}

	@Test
	public void startCreatesAndLoadsTheConfigDocument() throws Exception {
		assertEquals(ZallalorConstants.VTG_QNAME_TYPE_CONFIG, nodeService.getType(Host.node(nodeService, CONFIG, false)));
		assertEquals("<config></config>", new String(read(CONFIG)));
		assertEquals("config", context.getBean(ConfigComponent.class).getConfigDoc().getRootElement().getName());
	}

	@Test
	public void editReloadsTheConfigUnlessItDoesNotParse() throws Exception {
		assertEquals("ocr", configRoot("<config><ocr/></config>"));
		// The broken XML is expected to leave the previously loaded document in place, so the
		// answer is still ocr.
		assertEquals("ocr", configRoot("<config><pdf>"));
	}

	@Test
	public void webScriptAnswersTheConfig() throws Exception {
		String response = context.getBean("webscript.com.zallalor.config.config.get", DeclarativeWebScript.class).execute("com/zallalor/config/config.get");
		assertTrue(response, response.contains("<config />"));
	}

	@Test
	public void ocrMakesAScanSearchableOnce() throws Exception {
		run("put example/scan.pdf /Documents/scan.pdf");
		// create-new=true reaches the action as a Boolean because the host converts boolean
		// parameters. {0} becomes scan, so the text goes to scan-text.pdf and the scan itself must
		// stay without text.
		run("action vtg-ocr-pdf /Documents/scan.pdf create-new=true new-filename={0}-text.pdf");
		assertTrue(pdfText("/Documents/scan-text.pdf").contains("Invoice number"));
		assertEquals("", pdfText("/Documents/scan.pdf").trim());
		run("action vtg-ocr-pdf /Documents/scan.pdf");
		byte[] searchable = read("/Documents/scan.pdf");
		assertTrue(pdfText("/Documents/scan.pdf").contains("Invoice number"));
		assertTrue(nodeService.hasAspect(Host.node(nodeService, "/Documents/scan.pdf", false), QName.createQName(VTG + "searchable")));
		// A third run on a node that already has the searchable aspect must leave its bytes
		// unchanged.
		run("action vtg-ocr-pdf /Documents/scan.pdf");
		assertArrayEquals(searchable, read("/Documents/scan.pdf"));
	}

	@Test
	public void writingPaperIsLaidOnThePdfOfTheDocument() throws Exception {
		// The fourth argument gives the node the writingPaper type, and the two set lines give it
		// the category and template name that match the wp-category and wp-template parameters
		// below.
		run("put example/paper.pdf /Paper/paper.pdf " + VTG + "writingPaper");
		run("set /Paper/paper.pdf " + VTG + "wpCategory letters");
		run("set /Paper/paper.pdf " + VTG + "wpTemplateName default");
		run("put example/letter.odt /Documents/letter.odt");
		run("action vtg-writing-paper /Documents/letter.odt wp-category=letters wp-template=default");
		// The ODT is expected to yield a sibling letter.pdf that holds both the letter's text and
		// the paper's text.
		String text = pdfText("/Documents/letter.pdf");
		assertTrue(text, text.contains("Dear customer") && text.contains("ZallaLor Letterhead"));
		assertEquals("letters:default", nodeService.getProperty(Host.node(nodeService, "/Documents/letter.pdf", false), QName.createQName(VTG + "wpTemplateUsed")));
		// A template name with no matching paper node must make the action throw.
		assertThrows(RuntimeException.class, () -> run("action vtg-writing-paper /Documents/letter.odt wp-category=letters wp-template=none"));
	}
}
