/*
 * Base for a call run against a client wrapper. Subclasses decide whether they can handle the
 * wrapper, list the API features they need, run the call, and report a status, a failure or a
 * result.
 */
package app.network;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.common.ApiFeature;

public abstract class ClientCallback {

    public final int errorCode;

    public ClientCallback(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The Status always has code 19 and the text "ClassName: message", for example
     * "DeadObjectException: null" when there is no message.
     */
    public static Status toStatus(RemoteException e) {
        String str = e.getClass().getSimpleName() + ": " + e.getLocalizedMessage();

        return new Status(19, str, null, null);
    }

    public abstract boolean canHandle(ClientWrapper wrapper);

    public abstract ApiFeature[] getFeatures(ClientWrapper wrapper);

    public abstract void finishWithStatus(Status status);

    public abstract void failWith(RuntimeException e);

    public abstract void execute(ClientWrapper wrapper) throws DeadObjectException;

    public abstract void notifyResult(ApiResult result, boolean bool);
}
