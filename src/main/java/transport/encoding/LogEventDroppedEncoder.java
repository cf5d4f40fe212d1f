/*
 * Encodes a LogSourceRecord as logSource under protobuf tag 1 and logEventDropped under tag 2, and
 * writes both through add. EncoderRegistry registers the shared instance for LogSourceRecord.
 */
package transport.encoding;

import java.io.IOException;

import descriptors.DescriptorBuilder;
import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;
import metrics.LogSourceRecord;
import protobuf.TagBuilder;

public final class LogEventDroppedEncoder implements FieldsEncoder {

    public static final LogEventDroppedEncoder instance = new LogEventDroppedEncoder();

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        LogSourceRecord record = (LogSourceRecord) obj;
        EncoderContext context = (EncoderContext) obj2;
        context.add(logSourceKey, record.logSource);
        context.add(logEventDroppedKey, record.logEventDropped);
    }

    static {
        // Static initializers run in source order, so instance is constructed before this block
        // sets the keys. The constructor does not read the keys, and calls from other classes wait
        // until class initialization has finished.
        DescriptorBuilder builder = new DescriptorBuilder("logSource");
        TagBuilder protoTag = TagBuilder.builder();
        protoTag.tag = 1;
        builder.withProperty(protoTag.build());
        logSourceKey = builder.build();
        DescriptorBuilder builder2 = new DescriptorBuilder("logEventDropped");
        TagBuilder protoTag2 = TagBuilder.builder();
        protoTag2.tag = 2;
        builder2.withProperty(protoTag2.build());
        logEventDroppedKey = builder2.build();
    }

    public static final FieldKey logSourceKey;

    public static final FieldKey logEventDroppedKey;
}
