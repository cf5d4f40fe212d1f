package app.ui.dialogs;

import android.graphics.Bitmap;

import com.obnenor.mobile.data.network.response.PredatorDetailsResponse;

public final class ImageLoadCallback implements com.squareup.picasso.j0_2 {

    /**
     * Must be set before b runs, because it is passed straight to showPredator.
     */
    public PredatorDetailsResponse details;

    public final PredatorDetailsDialog owner;

    public ImageLoadCallback(PredatorDetailsDialog predatorDetailsDialog) {
        this.owner = predatorDetailsDialog;
    }

    @Override // com.squareup.picasso.j0_2
    public final void a() {
        // Both a and b clear the progress state through the same call; c leaves it unchanged.
        androidx.constraintlayout.core.a_2.r(false, this.owner.getViewModel().progress);
    }

    @Override // com.squareup.picasso.j0_2
    public final void b(Bitmap bitmap) {
        androidx.constraintlayout.core.a_2.r(false, this.owner.getViewModel().progress);
        PredatorDetailsDialog dialog = this.owner;
        // photo is assigned first so showPredator runs with the new bitmap in place.
        dialog.photo = bitmap;
        dialog.showPredator(this.details);
    }

    @Override // com.squareup.picasso.j0_2
    public final void c() {
    }
}
