/*
 * Defers a ProfileInstallerInitializer step on a Context as a Runnable; mode 0 calls one static
 * method and any other value calls the other.
 */
package androidx.profileinstaller;

import android.content.Context;

public final class b implements Runnable {

    // Selects which ProfileInstallerInitializer step run() performs
    public final int p;
    public final Context q;

    public b(Context context, int mode) {
        this.p = mode;
        this.q = context;
    }

    @Override
    public final void run() {
        int mode = this.p;
        Context context = this.q;
        switch (mode) {
            case 0:
                ProfileInstallerInitializer.b(context);
                return;
            default:
                ProfileInstallerInitializer.c(context);
                return;
        }
    }
}
