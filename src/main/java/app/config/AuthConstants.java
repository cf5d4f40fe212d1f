/*
 * Exposes the shared AuthDefaults instance to implementers as a constant field.
 */
package app.config;

public interface AuthConstants {

    AuthDefaults defaults = AuthDefaults.INSTANCE;
}
