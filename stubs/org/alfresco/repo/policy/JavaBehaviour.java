// Stand-in for the repository's behaviour that calls a named method of an object.
package org.alfresco.repo.policy;

public class JavaBehaviour implements Behaviour {

	final Object instance;
	final String method;

	/**
	 * Frequency is ignored.
	 */
	public JavaBehaviour(Object instance, String method, NotificationFrequency frequency) {
		this.instance = instance;
		this.method = method;
	}
}
