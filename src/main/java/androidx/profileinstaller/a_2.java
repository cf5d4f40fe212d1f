/*
 * Packages a diagnostics callback, an int code and a payload as a Runnable for later execution;
 * run() hands all three to one of two static ProfileInstaller methods, chosen by the mode given to
 * the constructor.
 */
package androidx.profileinstaller;

public final class a_2 implements Runnable {

    // Selects which ProfileInstaller callback run() forwards to
    public final int p;
    public final ProfileInstaller.DiagnosticsCallback q;
    public final int r;
    public final Object s;

    public a_2(ProfileInstaller.DiagnosticsCallback diagnosticsCallback, int code, Object payload, int mode) {
        this.p = mode;
        this.q = diagnosticsCallback;
        this.r = code;
        this.s = payload;
    }

    @Override
    public final void run() {
        int mode = this.p;
        ProfileInstaller.DiagnosticsCallback diagnosticsCallback = this.q;
        Object payload = this.s;
        int code = this.r;
        // Only mode 0 is singled out; any other int, negative values included, takes the default
        // branch.
        switch (mode) {
            case 0:
                ProfileInstaller.b(diagnosticsCallback, code, payload);
                return;
            default:
                ProfileInstaller.a(diagnosticsCallback, code, payload);
                return;
        }
    }
}
