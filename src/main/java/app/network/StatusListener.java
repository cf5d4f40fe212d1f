/*
 * Callbacks that report either an error code or successful completion.
 */
package app.network;

public interface StatusListener {

    void onError(int code);

    void onDone();
}
