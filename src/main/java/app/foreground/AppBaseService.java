/*
 * Empty abstract Android Service that other services can extend.
 */
package app.foreground;

import android.app.Service;

public abstract class AppBaseService extends Service {

}
