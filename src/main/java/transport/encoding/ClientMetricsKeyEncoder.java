/*
 * Field encoder that EncoderRegistry registers for ClientMetricsRoot values; callers use the
 * shared instance, and encode expects an EncoderContext as its second argument.
 */
package transport.encoding;

import encoders.EncoderContext;
import encoders.FieldKey;
import encoders.FieldsEncoder;

public final class ClientMetricsKeyEncoder implements FieldsEncoder {

    public static final ClientMetricsKeyEncoder instance = new ClientMetricsKeyEncoder();

    static {
        FieldKey.of("clientMetrics");
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        androidx.constraintlayout.core.a_2.o(obj);
        EncoderContext context = (EncoderContext) obj2;
        // Always throws a NullPointerException.
        throw null;
    }
}
