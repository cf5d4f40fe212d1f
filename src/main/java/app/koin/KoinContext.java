/*
 * Global holder for the dependency container: startup code assigns koinApplication, and
 * getKoinApplication returns it or throws IllegalStateException while it is still unassigned.
 */
package app.koin;

import app.di.DependencyContainer;

public final class KoinContext {

    public static DependencyContainer koinApplication;
    public static final KoinContext instance = new KoinContext();

    public final DependencyContainer getKoinApplication() {
        DependencyContainer app = koinApplication;
        if (app == null) {
            throw new IllegalStateException("KoinApplication has not been started".toString());
        }
        return app;
    }
}
