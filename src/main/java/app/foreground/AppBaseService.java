package app.foreground;

import maps.loader.l1_2;

/**
 * Shared base for the app's services; it declares no members of its own.
 */
public abstract class AppBaseService extends l1_2 {

}
