/*
 * Reloads the repository configuration whenever a node of the configDoc type has its content
 * updated. After Spring injects the collaborators, init must be called to create the behaviour and
 * bind it to the content-update policy for that type only. Both handler overloads ignore their
 * arguments and delegate to ConfigComponent.loadAlfContent, which re-reads the config file from
 * the folder found at startup.
 */
package com.zallalor.alf.basic.config.behaviour;

import com.zallalor.alf.basic.ZallalorConstants;
import com.zallalor.alf.basic.config.component.ConfigComponent;

import org.alfresco.repo.content.ContentServicePolicies;
import org.alfresco.repo.policy.Behaviour;
import org.alfresco.repo.policy.JavaBehaviour;
import org.alfresco.repo.policy.PolicyComponent;
import org.alfresco.service.cmr.repository.ContentData;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigBehaviour implements ContentServicePolicies.OnContentPropertyUpdatePolicy {

	private Behaviour onContentPropertyUpdateBehaviour;

	Log log = LogFactory.getLog(ConfigBehaviour.class);

	private NodeService nodeService;
	private PolicyComponent policyComponent;
	private ConfigComponent configComponent;

	public void init() {
		// The behaviour finds its handler by the method name given here, and TRANSACTION_COMMIT
		// defers each call to the commit of the transaction that changed the content.
		this.onContentPropertyUpdateBehaviour = new JavaBehaviour(this, "onContentPropertyUpdate", Behaviour.NotificationFrequency.TRANSACTION_COMMIT);
		this.policyComponent.bindClassBehaviour(ContentServicePolicies.OnContentUpdatePolicy.QNAME, ZallalorConstants.VTG_QNAME_TYPE_CONFIG, this.onContentPropertyUpdateBehaviour);
	}

	public void onContentPropertyUpdate(NodeRef nodeRef, final QName propertyQName, final ContentData beforeValue, final ContentData afterValue) {
		log.debug("Inside onContentPropertyUpdate...");
		configComponent.loadAlfContent();
	}

	/**
	 * Takes the same parameters as the content-update policy callback, a node and a new-content
	 * flag; the flag is only logged.
	 */
	public void onContentPropertyUpdate(NodeRef nodeRef, boolean check) {
		log.debug("Inside onContentPropertyUpdate...(boolean version)");
		log.debug("Check is: " + check);
		configComponent.loadAlfContent();

	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}

	public void setPolicyComponent(PolicyComponent policyComponent) {
		this.policyComponent = policyComponent;
	}

	public void setConfigComponent(ConfigComponent configComponent) {
		this.configComponent = configComponent;
	}
}
