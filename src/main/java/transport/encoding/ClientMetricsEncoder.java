/*
 * Encodes a ClientMetricsRecord into an EncoderContext as four fields: window under protobuf tag
 * 1, logSourceMetrics under 2, globalMetrics under 3 and appNamespace under 4. EncoderRegistry
 * registers the shared instance for ClientMetricsRecord and registers separate encoders for
 * TimeWindowRecord and GlobalMetricsRecord values.
 */
package transport.encoding;

import java.io.IOException;

import descriptors.DescriptorBuilder;
import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;
import metrics.ClientMetricsRecord;
import protobuf.TagBuilder;

public final class ClientMetricsEncoder implements FieldsEncoder {

    public static final ClientMetricsEncoder instance = new ClientMetricsEncoder();

    static {
        // Each key is built from a field name plus a TagBuilder tag; the tag number becomes the
        // field's protobuf number, so changing it changes the encoded output.
        DescriptorBuilder builder = new DescriptorBuilder("window");
        TagBuilder protoTag = TagBuilder.builder();
        protoTag.tag = 1;
        builder.withProperty(protoTag.build());
        windowKey = builder.build();
        DescriptorBuilder builder2 = new DescriptorBuilder("logSourceMetrics");
        TagBuilder protoTag2 = TagBuilder.builder();
        protoTag2.tag = 2;
        builder2.withProperty(protoTag2.build());
        logSourceMetricsKey = builder2.build();
        DescriptorBuilder builder3 = new DescriptorBuilder("globalMetrics");
        TagBuilder protoTag3 = TagBuilder.builder();
        protoTag3.tag = 3;
        builder3.withProperty(protoTag3.build());
        globalMetricsKey = builder3.build();
        DescriptorBuilder builder4 = new DescriptorBuilder("appNamespace");
        TagBuilder protoTag4 = TagBuilder.builder();
        protoTag4.tag = 4;
        builder4.withProperty(protoTag4.build());
        appNamespaceKey = builder4.build();
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ClientMetricsRecord record = (ClientMetricsRecord) obj;
        EncoderContext context = (EncoderContext) obj2;
        // Fields are added in tag order 1 to 4, all through add, while the encoders that write
        // long values use addLong.
        context.add(windowKey, record.window);
        context.add(logSourceMetricsKey, record.logSourceMetrics);
        context.add(globalMetricsKey, record.globalMetrics);
        context.add(appNamespaceKey, record.appNamespace);
    }

    public static final FieldKey windowKey;

    public static final FieldKey logSourceMetricsKey;

    public static final FieldKey globalMetricsKey;

    public static final FieldKey appNamespaceKey;
}
