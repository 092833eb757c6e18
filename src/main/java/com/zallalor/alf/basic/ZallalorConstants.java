/*
 * Holds the vtg model namespace and the qualified name of its configDoc content type, which the
 * config component and the behaviour both use.
 */
package com.zallalor.alf.basic;

import org.alfresco.service.namespace.QName;

public interface ZallalorConstants {

	public static final String VTG_MODEL_STD_NAMESPACE = "http://zallalor.com/model/vtg/1.0";
	public static final String VTG_MODEL_TYPE_CONFIG = "configDoc";
	public static final QName VTG_QNAME_TYPE_CONFIG = QName.createQName(VTG_MODEL_STD_NAMESPACE, VTG_MODEL_TYPE_CONFIG);
}
