/*
 * Pairs a fixed source with a mutable buffer size that starts at 262144 (1024 × 256).
 */
package app.buffer;

import t7.k_2;

public final class BufferSettings
{
    public final k_2 source;
    public long bufferSize;

    public BufferSettings(final k_2 source) {
        this.source = source;
        this.bufferSize = 1024L * 256;
    }
}
