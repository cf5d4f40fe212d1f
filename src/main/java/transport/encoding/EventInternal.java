/*
 * Immutable event record that combines a transport name, an optional code and product id, an
 * encoded payload, two millisecond timestamps and a string metadata map. Metadata reads fall back
 * to defaults for missing keys, equality and hashing treat the two Integer fields as nullable, and
 * toBuilder copies every field into a DeviceReportDao_Impl.
 */
package transport.encoding;

import app.db.schema.DeviceReportDao_Impl;

import java.util.HashMap;
import java.util.Map;

public final class EventInternal {

    public final String transportName;

    public final Integer code;

    public final PayloadContent encodedPayload;

    public final long eventMillis;

    public final long uptimeMillis;

    /**
     * Values are read back as String, so storing any other value type here makes the metadata
     * getters throw ClassCastException.
     */
    public final Map autoMetadata;

    public final Integer productId;

    public EventInternal(String transportName, Integer code, PayloadContent encodedPayload, long eventMillis, long uptimeMillis, Map autoMetadata, Integer productId) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
        this.productId = productId;
    }

    public final String getMetadata(String key) {
        // An absent key, or a key mapped to null, yields an empty string rather than null.
        String str = (String) this.autoMetadata.get(key);
        return str == null ? "" : str;
    }

    public final int getMetadataInt(String key) {
        String str = (String) this.autoMetadata.get(key);
        if (str == null) {
            return 0;
        }
        // Parses base 10, so "42" gives 42, while a non-numeric value such as "4x" throws
        // NumberFormatException.
        return Integer.valueOf(str).intValue();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventInternal)) {
            return false;
        }
        EventInternal eventInternal = (EventInternal) obj;
        if (!this.transportName.equals(eventInternal.transportName)) {
            return false;
        }
        // code and productId may be null, so both are compared null-safely; the other fields are
        // compared with equals directly.
        Integer num = this.code;
        Integer num2 = eventInternal.code;
        if (num == null) {
            if (num2 != null) {
                return false;
            }
        } else if (!num.equals(num2)) {
            return false;
        }
        if (this.encodedPayload.equals(eventInternal.encodedPayload) && this.eventMillis == eventInternal.eventMillis && this.uptimeMillis == eventInternal.uptimeMillis && this.autoMetadata.equals(eventInternal.autoMetadata)) {
            Integer num3 = this.productId;
            Integer num4 = eventInternal.productId;
            return num3 == null ? num4 == null : num3.equals(num4);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = (this.transportName.hashCode() ^ 1000003) * 1000003;
        // A null code or productId contributes 0 to the hash.
        Integer num = this.code;
        int hash2 = (((hash ^ (num == null ? 0 : num.hashCode())) * 1000003) ^ this.encodedPayload.hashCode()) * 1000003;
        // Each long is folded to an int by xoring its high and low 32 bits, as Long.hashCode does.
        // For example, eventMillis 4294967297 folds to 4294967296, whose low 32 bits are 0.
        long j = this.eventMillis;
        int i = (hash2 ^ ((int) (j ^ (j >>> 32)))) * 1000003;
        long j2 = this.uptimeMillis;
        int hash3 = (((i ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ this.autoMetadata.hashCode()) * 1000003;
        Integer num2 = this.productId;
        return hash3 ^ (num2 == null ? 0 : num2.hashCode());
    }

    @Override
    public final String toString() {
        return "EventInternal{transportName=" + this.transportName + ", code=" + this.code + ", encodedPayload=" + this.encodedPayload + ", eventMillis=" + this.eventMillis + ", uptimeMillis=" + this.uptimeMillis + ", autoMetadata=" + this.autoMetadata + ", productId=" + this.productId + "}";
    }

    public final DeviceReportDao_Impl toBuilder() {
        DeviceReportDao_Impl builder = new DeviceReportDao_Impl();
        String str = this.transportName;
        // The builder requires a transport name, and this check fails before any builder field is
        // written.
        if (str == null) {
            throw new NullPointerException("Null transportName");
        }
        builder.database = str;
        builder.insertAdapter = this.code;
        builder.deleteByIdStatement = this.productId;
        builder.setEncodedPayload(this.encodedPayload);
        builder.deleteAdapter = this.eventMillis;
        builder.updateAdapter = this.uptimeMillis;
        // The metadata map is copied into a new HashMap, so edits made through the builder do not
        // alter this event's map.
        builder.deleteReportsStatement = new HashMap(this.autoMetadata);
        return builder;
    }
}
