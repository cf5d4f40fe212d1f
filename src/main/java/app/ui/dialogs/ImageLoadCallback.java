package app.ui.dialogs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.events.LoadingState;
import com.squareup.picasso.Picasso;

import com.obnenor.mobile.data.network.response.PredatorDetailsResponse;

public final class ImageLoadCallback implements com.squareup.picasso.Target {

    /**
     * Must be set before onBitmapLoaded runs, because it is passed straight to showPredator.
     */
    public PredatorDetailsResponse details;

    public final PredatorDetailsDialog owner;

    public ImageLoadCallback(PredatorDetailsDialog predatorDetailsDialog) {
        this.owner = predatorDetailsDialog;
    }

    @Override // com.squareup.picasso.Target
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // Both a failure and a load clear the progress state; onPrepareLoad leaves it unchanged.
        this.owner.getViewModel().getLoadingState().postValue(new LoadingState(false));
    }

    @Override // com.squareup.picasso.Target
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.owner.getViewModel().getLoadingState().postValue(new LoadingState(false));
        PredatorDetailsDialog dialog = this.owner;
        // photo is assigned first so showPredator runs with the new bitmap in place.
        dialog.photo = bitmap;
        dialog.showPredator(this.details);
    }

    @Override // com.squareup.picasso.Target
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
