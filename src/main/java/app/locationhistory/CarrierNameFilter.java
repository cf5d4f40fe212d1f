/*
 * Narrows a location event's carrier records to those whose carrier name contains a query,
 * ignoring case. It returns a new event with the same type, groups and fit-bounds flag. Both
 * inputs arrive as Object and are cast, so any other type throws ClassCastException.
 */
package app.locationhistory;

import com.obnenor.mobile.data.network.response.CarrierLatestLocationRecord;

import app.events.CarrierLocationsEvent;
import app.events.EventType;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public final class CarrierNameFilter implements ListFilter {

    @Override
    public final CarrierLocationsEvent filter(@Nullable Object eventObject,
                                              @Nullable Object nameObject) {
        CarrierLocationsEvent event = (CarrierLocationsEvent) eventObject;
        String name = (String) nameObject;
        CarrierLocationsEvent result = null;
        // A null event gives null. A null name, or a blank one, keeps
        // every record.
        if (event != null) {
            ArrayList items = event.getData();
            // isBlank also treats whitespace-only text as blank, so a query of "  " keeps every
            // record.
            if (name != null && !kotlin.text.StringsKt.isBlank(name)) {

                ArrayList result3 = new ArrayList();
                ArrayList result2 = new ArrayList();
                Iterator iterator = items.iterator();

                while (iterator.hasNext()) {
                    Object value = iterator.next();
                    CarrierLatestLocationRecord record = (CarrierLatestLocationRecord) value;
                    String name2 = record.getCarrierName();
                    // Substring match that ignores case: the query "ac" keeps the name "Acme".
                    // Records with a null carrier name are always dropped.
                    if (name2 != null && kotlin.text.StringsKt.contains(name2, name, true)) {
                        result2.add(value);
                    }
                }

                result3.addAll(result2);
                // The filtered copy replaces the local list, and the event's own data list is not
                // changed.
                items = result3;
            }
            boolean fitBounds = event.getFitBounds();
            EventType eventType = event.getEventType();
            ArrayList groups = event.getGroups();
            // A new event is built even when nothing was filtered, but then it shares the original
            // data list.
            result = new CarrierLocationsEvent(eventType, items, groups, fitBounds);
        }
        return result;
    }
}
