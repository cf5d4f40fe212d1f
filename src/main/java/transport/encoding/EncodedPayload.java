/*
 * Immutable value that holds a name, raw payload bytes and their PayloadEncoding; equality and
 * hashing are based on the contents of all three fields.
 */
package transport.encoding;

import codec.PayloadEncoding;

import java.util.Arrays;

public final class EncodedPayload extends BasePayload {

    public final String name;

    public final byte[] payload;

    public final PayloadEncoding encoding;

    public EncodedPayload(String name, byte[] payload, PayloadEncoding encoding) {
        this.name = name;
        this.payload = payload;
        this.encoding = encoding;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BasePayload)) {
            return false;
        }
        EncodedPayload encodedPayload = (EncodedPayload) obj;
        // Arrays.equals compares the bytes element by element, so two instances backed by separate
        // arrays with equal content are equal.
        return this.name.equals(encodedPayload.name) && Arrays.equals(this.payload, encodedPayload.payload) && this.encoding.equals(encodedPayload.encoding);
    }

    @Override
    public final int hashCode() {
        // Folds the three fields together with the multiplier 1000003 and uses Arrays.hashCode, so
        // the hash agrees with the content-based equals.
        return ((((this.name.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.payload)) * 1000003) ^ this.encoding.hashCode();
    }
}
