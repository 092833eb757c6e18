// Stand-in for the repository's dictionary model bootstrap: registers each model's namespace prefixes for search.
package org.alfresco.repo.dictionary;

import java.util.List;

import org.alfresco.service.cmr.search.SearchService;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class DictionaryBootstrap {

	private List<String> models;
	private SearchService searchService;

	public void setModels(List<String> models) {
		this.models = models;
	}

	public void setSearchService(SearchService searchService) {
		this.searchService = searchService;
	}

	/**
	 * Loads no types, unlike the repository's bootstrap, which puts each model into its
	 * dictionary.
	 */
	public void bootstrap() throws Exception {
		for (String model : models) {
			Element root = new SAXBuilder().build(getClass().getClassLoader().getResource(model)).getRootElement();
			for (String list : new String[] { "imports", "namespaces" }) {
				for (Element e : root.getChild(list, root.getNamespace()).getChildren()) {
					searchService.registerNamespace(e.getAttributeValue("prefix"), e.getAttributeValue("uri"));
				}
			}
		}
	}
}
