/*
 * Contract for filters that take an event and a query as Objects and return a location event.
 */
package app.locationhistory;

import app.events.CarrierLocationsEvent;

import org.jetbrains.annotations.Nullable;

public interface ListFilter {

     CarrierLocationsEvent filter(@Nullable Object event, @Nullable Object str);
}
