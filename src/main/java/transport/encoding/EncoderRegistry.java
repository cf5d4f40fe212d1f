/*
 * Fills an encoder table with seven metrics encoders, pairing each record class with the shared
 * instance that serializes it. configure is the only entry point, and it expects its argument to
 * be an EncoderTable.
 */
package transport.encoding;

import encoders.setup.EncoderSetup;
import encoders.table.EncoderTable;
import metrics.ClientMetricsRecord;
import metrics.DroppedEventsRecord;
import metrics.GlobalMetricsRecord;
import metrics.LogSourceRecord;
import metrics.StorageMetricsRecord;
import metrics.TimeWindowRecord;

public final class EncoderRegistry {

    public static final EncoderRegistry instance = new EncoderRegistry();

    public final void configure(EncoderSetup setup) {
        // If any other EncoderSetup implementation is passed in, this cast throws
        // ClassCastException before anything is registered.
        EncoderTable table = (EncoderTable) setup;
        table.register(ClientMetricsRoot.class, ClientMetricsKeyEncoder.instance);
        table.register(ClientMetricsRecord.class, ClientMetricsEncoder.instance);
        table.register(TimeWindowRecord.class, TimeWindowEncoder.instance);
        table.register(LogSourceRecord.class, LogEventDroppedEncoder.instance);
        table.register(DroppedEventsRecord.class, EventsDroppedEncoder.instance);
        table.register(GlobalMetricsRecord.class, StorageMetricsEncoder.instance);
        table.register(StorageMetricsRecord.class, CacheSizeEncoder.instance);
    }
}
