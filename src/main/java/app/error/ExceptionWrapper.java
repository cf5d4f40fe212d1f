/*
 * Unchecked exception that keeps a message and the cause it wraps.
 */
package app.error;

public class ExceptionWrapper extends RuntimeException {

    public ExceptionWrapper(String s, Throwable tr) {
        super(s, tr);
    }
}
