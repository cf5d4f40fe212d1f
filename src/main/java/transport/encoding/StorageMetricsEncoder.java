/*
 * Encodes a GlobalMetricsRecord as a single storageMetrics field under protobuf tag 1.
 * EncoderRegistry registers the shared instance for GlobalMetricsRecord and registers
 * CacheSizeEncoder separately for StorageMetricsRecord values.
 */
package transport.encoding;

import java.io.IOException;

import descriptors.DescriptorBuilder;
import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;
import metrics.GlobalMetricsRecord;
import protobuf.TagBuilder;

public final class StorageMetricsEncoder implements FieldsEncoder {

    public static final StorageMetricsEncoder instance = new StorageMetricsEncoder();

    static {
        DescriptorBuilder builder = new DescriptorBuilder("storageMetrics");
        TagBuilder protoTag = TagBuilder.builder();
        protoTag.tag = 1;
        builder.withProperty(protoTag.build());
        storageMetricsKey = builder.build();
    }

    /**
     * The value is passed as an object through add; both casts throw ClassCastException for other
     * types.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((EncoderContext) obj2).add(storageMetricsKey, ((GlobalMetricsRecord) obj).storageMetrics);
    }

    public static final FieldKey storageMetricsKey;
}
