/*
 * Holds one shared instance and the default login mode, SSO.
 */
package app.config;

public final class AuthDefaults {

    public static final AuthDefaults INSTANCE = new AuthDefaults();

    public static final LoginMode DEFAULT_MODE = LoginMode.SSO;

}
