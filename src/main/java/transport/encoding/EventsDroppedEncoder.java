/*
 * Encodes a DroppedEventsRecord as eventsDroppedCount, a long under protobuf tag 1, and reason
 * under tag 3. EncoderRegistry binds the shared instance to DroppedEventsRecord.
 */
package transport.encoding;

import java.io.IOException;

import descriptors.DescriptorBuilder;
import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;
import metrics.DroppedEventsRecord;
import protobuf.TagBuilder;

public final class EventsDroppedEncoder implements FieldsEncoder {

    public static final EventsDroppedEncoder instance = new EventsDroppedEncoder();

    static {
        DescriptorBuilder builder = new DescriptorBuilder("eventsDroppedCount");
        TagBuilder protoTag = TagBuilder.builder();
        protoTag.tag = 1;
        builder.withProperty(protoTag.build());
        eventsDroppedCountKey = builder.build();
        DescriptorBuilder builder2 = new DescriptorBuilder("reason");
        TagBuilder protoTag2 = TagBuilder.builder();
        // Tag 3, not 2, is assigned to reason, so this encoder emits no field numbered 2.
        protoTag2.tag = 3;
        builder2.withProperty(protoTag2.build());
        reasonKey = builder2.build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        DroppedEventsRecord record = (DroppedEventsRecord) obj;
        EncoderContext context = (EncoderContext) obj2;
        // The count goes through addLong, which takes a primitive long, while reason is passed as
        // an object through add.
        context.addLong(eventsDroppedCountKey, record.eventsDroppedCount);
        context.add(reasonKey, record.reason);
    }

    public static final FieldKey eventsDroppedCountKey;

    public static final FieldKey reasonKey;
}
