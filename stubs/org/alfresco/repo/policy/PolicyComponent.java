// Stand-in for the repository's policy component: class behaviours of the content update policy, called at once (there are no transactions).
package org.alfresco.repo.policy;

import java.util.ArrayList;
import java.util.List;

import org.alfresco.repo.content.ContentServicePolicies;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.namespace.QName;

public class PolicyComponent {

	private record Binding(QName policy, QName className, JavaBehaviour behaviour) {
	}

	private final List<Binding> bindings = new ArrayList<>();

	public void bindClassBehaviour(QName policy, QName className, Behaviour behaviour) {
		bindings.add(new Binding(policy, className, (JavaBehaviour) behaviour));
	}

	public void invokeOnContentUpdate(QName type, NodeRef nodeRef, boolean newContent) {
		for (Binding b : bindings) {
			// Exact type only, unlike the repository, where a behaviour bound to a type also fires
			// for its subtypes.
			if (b.policy.equals(ContentServicePolicies.OnContentUpdatePolicy.QNAME) && b.className.equals(type)) {
				try {
					b.behaviour.instance.getClass().getMethod(b.behaviour.method, NodeRef.class, boolean.class).invoke(b.behaviour.instance, nodeRef, newContent);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
