/*
 * Writes a StorageMetricsRecord into an EncoderContext as two long fields: the current cache size
 * under protobuf tag 1 and the maximum cache size under tag 2. EncoderRegistry binds the shared
 * instance to StorageMetricsRecord.
 */
package transport.encoding;

import java.io.IOException;

import descriptors.DescriptorBuilder;
import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;
import metrics.StorageMetricsRecord;
import protobuf.TagBuilder;

public final class CacheSizeEncoder implements FieldsEncoder {

    public static final CacheSizeEncoder instance = new CacheSizeEncoder();

    static {
        // Each key pairs a field name with a protobuf tag property; the static block assigns both
        // final keys during class initialization, so they are set before outside callers can reach
        // encode.
        DescriptorBuilder builder = new DescriptorBuilder("currentCacheSizeBytes");
        TagBuilder protoTag = TagBuilder.builder();
        protoTag.tag = 1;
        builder.withProperty(protoTag.build());
        currentCacheSizeBytesKey = builder.build();
        DescriptorBuilder builder2 = new DescriptorBuilder("maxCacheSizeBytes");
        TagBuilder protoTag2 = TagBuilder.builder();
        protoTag2.tag = 2;
        builder2.withProperty(protoTag2.build());
        maxCacheSizeBytesKey = builder2.build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts throw ClassCastException if any other type is routed here.
        StorageMetricsRecord record = (StorageMetricsRecord) obj;
        EncoderContext context = (EncoderContext) obj2;
        context.addLong(currentCacheSizeBytesKey, record.currentCacheSizeBytes);
        context.addLong(maxCacheSizeBytesKey, record.maxCacheSizeBytes);
    }

    public static final FieldKey currentCacheSizeBytesKey;

    public static final FieldKey maxCacheSizeBytesKey;
}
