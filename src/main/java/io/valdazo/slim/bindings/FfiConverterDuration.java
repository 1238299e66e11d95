package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.time.Duration;

public enum FfiConverterDuration implements FfiConverterRustBuffer<Duration> {
    INSTANCE;

    @Override
    public Duration read(ByteBuffer buf) {
        // Type mismatch (should be u64) but we check for overflow/underflow below
        long seconds = buf.getLong();
        // Type mismatch (should be u32) but we check for overflow/underflow below
        long nanoseconds = Integer.toUnsignedLong(buf.getInt());
        if (seconds < 0) {
            throw new IllegalArgumentException("Duration exceeds minimum or maximum value supported by uniffi");
        }
        return Duration.ofSeconds(seconds, nanoseconds);
    }

    // 8 bytes for seconds, 4 bytes for nanoseconds
    @Override
    public long allocationSize(Duration value) {
        return 12L;
    }

    @Override
    public void write(Duration value, ByteBuffer buf) {
        if (value.getSeconds() < 0) {
            // Rust does not support negative Durations
            throw new IllegalArgumentException("Invalid duration, must be non-negative");
        }
        buf.putLong(value.getSeconds());
        buf.putInt(value.getNano());
    }
}
