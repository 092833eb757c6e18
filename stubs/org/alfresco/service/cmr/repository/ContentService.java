// Stand-in for the repository's content service: content kept as the node's property, updates fire the content update policy, ODF text to PDF through LibreOffice.
package org.alfresco.service.cmr.repository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.alfresco.repo.content.MimetypeMap;
import org.alfresco.repo.content.transform.ContentTransformer;
import org.alfresco.repo.policy.PolicyComponent;
import org.alfresco.service.namespace.QName;
import org.apache.commons.io.FileUtils;

public class ContentService {

	private final NodeService nodeService;
	private final PolicyComponent policyComponent;

	public ContentService(NodeService nodeService, PolicyComponent policyComponent) {
		this.nodeService = nodeService;
		this.policyComponent = policyComponent;
	}

	public ContentReader getReader(NodeRef nodeRef, QName propertyQName) {
		ContentData data = (ContentData) nodeService.getProperty(nodeRef, propertyQName);
		return data == null ? null : new ContentReader(data.content());
	}

	public ContentWriter getWriter(NodeRef nodeRef, QName propertyQName, boolean update) {
		return new ContentWriter(data -> {
			boolean newContent = nodeService.getProperty(nodeRef, propertyQName) == null;
			// Sets the property even when update is false, unlike the repository, where false
			// leaves the node's content property unchanged.
			nodeService.setProperty(nodeRef, propertyQName, data);
			if (update) {
				policyComponent.invokeOnContentUpdate(nodeService.getType(nodeRef), nodeRef, newContent);
			}
		});
	}

	public ContentTransformer getTransformer(String sourceMimetype, String targetMimetype) {
		// Only ODF text to PDF has a transformer here.
		if (!MimetypeMap.MIMETYPE_OPENDOCUMENT_TEXT.equals(sourceMimetype) || !MimetypeMap.MIMETYPE_PDF.equals(targetMimetype)) {
			return null;
		}
		return new ContentTransformer() {
			public String getName() {
				return "LibreOffice";
			}

			public void transform(ContentReader reader, ContentWriter writer) {
				File dir = null;
				try {
					dir = Files.createTempDirectory("transform").toFile();
					File source = new File(dir, "source.odt");
					Files.copy(reader.getContentInputStream(), source.toPath());
					new ProcessBuilder("soffice", "--headless", "--convert-to", "pdf", "--outdir", dir.getPath(), source.getPath())
							.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
					writer.putContent(Files.newInputStream(new File(dir, "source.pdf").toPath()));
				} catch (IOException | InterruptedException e) {
					throw new ContentIOException("LibreOffice transformation failed", e);
				} finally {
					FileUtils.deleteQuietly(dir);
				}
			}
		};
	}
}
