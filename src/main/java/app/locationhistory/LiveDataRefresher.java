/*
 * Re-posts the current value of the map view model's records mediator, so its observers are
 * notified again.
 */
package app.locationhistory;

import app.events.CarrierLocationsEvent;
import org.jetbrains.annotations.NotNull;
import teamview.TeamViewListenerHolder;

public final class LiveDataRefresher implements TeamViewListenerHolder {

    @NotNull
    public final MapFragment viewModel;

    public LiveDataRefresher(@NotNull MapFragment viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void refreshValue() {
        MapFragment homeController = this.viewModel;

        CarrierLocationsEvent locationsEvent = homeController.getViewModel()
                .getRecordsMediator().getValue();
        // postValue sends the unchanged value again so observers rerun. A null current value is
        // posted as null, and delivery happens later on the main thread.
        homeController.getViewModel().getRecordsMediator().postValue(locationsEvent);
    }
}
