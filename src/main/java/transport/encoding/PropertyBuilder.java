/*
 * Mutable builder with five untyped slots that several build methods read differently. Each method
 * casts the slots to the types its target needs. For the stack trace, frame and signal records, it
 * collects the names of missing required slots into an IllegalStateException message. The same
 * slot means different things for different targets: quinary holds SignInOptions for an account
 * session but a List for a signal, so fill one instance for one target only.
 */
package transport.encoding;

import android.accounts.Account;

import androidx.collection.ArraySet;

import java.util.List;

import auth.AccountSession;
import maps.loader.ErrorDetails;
import maps.loader.ErrorRecord;
import maps.loader.ExecutionDetail;
import maps.loader.ExecutionRecord;
import maps.loader.FrameRecord;
import maps.loader.SignalInfo;
import scope.ScopeReceiver;
import signin.SignInOptions;

public final class PropertyBuilder {

    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;
    public Object quinary;

    /**
     * Mode 2 presets quinary to SignInOptions.defaults; every other value leaves all slots null.
     */
    public PropertyBuilder(int i) {
        switch (i) {
            case 2:
                this.quinary = SignInOptions.defaults;
                return;
            default:
                return;
        }
    }

    public final AccountSession buildAccountSession() {
        // No slot is checked here; the arguments are passed in the order primary, tertiary,
        // secondary, quaternary, quinary.
        return new AccountSession((Account) this.primary, (ArraySet) this.tertiary, (String) this.secondary, (String) this.quaternary, (SignInOptions) this.quinary);
    }

    public final ExecutionRecord buildSignal() {
        // Requires quaternary and quinary; when both are null, the message reads "Missing required
        // properties: signal binaries".
        String str = ((SignalInfo) this.quaternary) == null ? " signal" : "";
        if (((List) this.quinary) == null) {
            str = str.concat(" binaries");
        }
        if (str.isEmpty()) {
            return new ExecutionRecord((List) this.primary, (ErrorDetails) this.secondary, (ExecutionDetail) this.tertiary, (SignalInfo) this.quaternary, (List) this.quinary);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    public final ErrorRecord buildStackTrace() {
        // Requires secondary (type), tertiary (frames) and quinary (overflowCount); primary and
        // quaternary may stay null.
        String str = ((String) this.secondary) == null ? " type" : "";
        if (((List) this.tertiary) == null) {
            str = str.concat(" frames");
        }
        if (((Integer) this.quinary) == null) {
            str = androidx.compose.animation.b.p(str, " overflowCount");
        }
        if (str.isEmpty()) {
            return new ErrorRecord((String) this.secondary, (String) this.primary, (List) this.tertiary, (ErrorDetails) this.quaternary, (Integer) this.quinary);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    public final FrameRecord buildFrame() {
        // Requires primary, secondary, quaternary and quinary; only tertiary is optional.
        String str = ((Long) this.primary) == null ? " pc" : "";
        if (((String) this.secondary) == null) {
            str = str.concat(" symbol");
        }
        if (((Long) this.quaternary) == null) {
            str = androidx.compose.animation.b.p(str, " offset");
        }
        if (((Integer) this.quinary) == null) {
            str = androidx.compose.animation.b.p(str, " importance");
        }
        if (str.isEmpty()) {
            return new FrameRecord((Long) this.primary, (String) this.secondary, (String) this.tertiary, (Long) this.quaternary, (Integer) this.quinary);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    public final ScopeReceiver getRootScope() {
        // Fails with "No root scope" until quaternary holds a ScopeReceiver.
        ScopeReceiver scopeReceiver = (ScopeReceiver) this.quaternary;
        if (scopeReceiver != null) {
            return scopeReceiver;
        }
        throw new IllegalStateException("No root scope".toString());
    }

    public PropertyBuilder() {
    }
}
