// Stand-in for the repository's policy behaviour.
package org.alfresco.repo.policy;

public interface Behaviour {

	enum NotificationFrequency {
		TRANSACTION_COMMIT
	}
}
