// Stand-in for the web script framework's request.
package org.springframework.extensions.webscripts;

/**
 * Unlike the framework's request, declares no methods such as getParameter.
 */
public interface WebScriptRequest {
}
