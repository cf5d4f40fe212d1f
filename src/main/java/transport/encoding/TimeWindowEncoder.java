/*
 * Encodes a TimeWindowRecord as two long fields, startMs under protobuf tag 1 and endMs under tag
 * 2. EncoderRegistry registers the shared instance for TimeWindowRecord.
 */
package transport.encoding;

import java.io.IOException;

import descriptors.DescriptorBuilder;
import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;
import metrics.TimeWindowRecord;
import protobuf.TagBuilder;

public final class TimeWindowEncoder implements FieldsEncoder {

    public static final TimeWindowEncoder instance = new TimeWindowEncoder();

    static {
        // Each key pairs a field name with a protobuf tag; the tag sets the field number in the
        // encoded output, so renumbering a tag changes the format.
        DescriptorBuilder builder = new DescriptorBuilder("startMs");
        TagBuilder protoTag = TagBuilder.builder();
        protoTag.tag = 1;
        builder.withProperty(protoTag.build());
        startMsKey = builder.build();
        DescriptorBuilder builder2 = new DescriptorBuilder("endMs");
        TagBuilder protoTag2 = TagBuilder.builder();
        protoTag2.tag = 2;
        builder2.withProperty(protoTag2.build());
        endMsKey = builder2.build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        TimeWindowRecord record = (TimeWindowRecord) obj;
        EncoderContext context = (EncoderContext) obj2;
        // Start is written before end, following tag order.
        context.addLong(startMsKey, record.startMs);
        context.addLong(endMsKey, record.endMs);
    }

    public static final FieldKey startMsKey;
    public static final FieldKey endMsKey;
}
