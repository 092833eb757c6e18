// Stand-in for the repository's module component, executed by the host at start.
package org.alfresco.repo.module;

import org.alfresco.service.ServiceRegistry;

public abstract class AbstractModuleComponent {

	protected ServiceRegistry serviceRegistry;
	private String moduleId;
	private String name;

	public void setServiceRegistry(ServiceRegistry serviceRegistry) {
		this.serviceRegistry = serviceRegistry;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected abstract void executeInternal() throws Throwable;

	public void execute() {
		try {
			executeInternal();
		} catch (Throwable e) {
			// Failures become IllegalStateException here, unlike the repository's
			// AlfrescoRuntimeException.
			throw new IllegalStateException("Module component " + moduleId + "." + name + " failed", e);
		}
	}
}
