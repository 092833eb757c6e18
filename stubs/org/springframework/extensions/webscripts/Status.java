// Stand-in for the web script framework's response status.
package org.springframework.extensions.webscripts;

/**
 * Unlike the framework's Status, holds no code or message.
 */
public class Status {
}
