/*
 * Marker type for receivers of the login outcome; the code here casts it to AuthorizationHandler
 * before calling it.
 */
package app.sso.web;

import java.util.EventListener;

public interface LoginListener extends EventListener {

}
