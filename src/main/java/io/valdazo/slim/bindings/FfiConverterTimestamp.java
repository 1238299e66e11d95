package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;

/**
 * Encodes an Instant as a signed 8-byte count of seconds from the epoch, followed by an unsigned
 * 4-byte nanosecond count. For instants before the epoch, the seconds are negated while the
 * nanoseconds stay the positive fraction of that magnitude.
 */
public enum FfiConverterTimestamp implements FfiConverterRustBuffer<Instant> {
    INSTANCE;

    @Override
    public Instant read(ByteBuffer buf) {
        long seconds = buf.getLong();
        long nanoseconds = Integer.toUnsignedLong(buf.getInt());
        // The fraction must stay below one second, so nanoseconds of 1_000_000_000 or more are
        // rejected.
        if (nanoseconds >= 1_000_000_000L) {
            throw new IllegalArgumentException("Instant nanoseconds exceed minimum or maximum supported by uniffi");
        }
        if (seconds >= 0) {
            return Instant.EPOCH.plus(Duration.ofSeconds(seconds, nanoseconds));
        } else {
            // With seconds -1 and nanos 500_000_000, the result is 1.5 seconds before the epoch,
            // because the magnitude is built first and then subtracted.
            return Instant.EPOCH.minus(Duration.ofSeconds(-seconds, nanoseconds));
        }
    }

    // 8 bytes for seconds, 4 bytes for nanoseconds
    @Override
    public long allocationSize(Instant value) {
        return 12L;
    }

    @Override
    public void write(Instant value, ByteBuffer buf) {
        // 1.5 seconds before the epoch gives an offset of -1.5 s. A negative Duration reports
        // getSeconds -2 and getNano 500_000_000, which is why it is negated before splitting.
        Duration epochOffset = Duration.between(Instant.EPOCH, value);
        long sign = 1L;
        if (epochOffset.isNegative()) {
            sign = -1L;
            epochOffset = epochOffset.negated();
        }
        if (epochOffset.getSeconds() < 0) {
            // Rust does not support negative Durations
            throw new IllegalArgumentException("Invalid timestamp, too far in the past");
        }
        // Continuing that example, the negated 1.5 s writes -1 and 500_000_000, which read turns
        // back into the same instant.
        buf.putLong(sign * epochOffset.getSeconds());
        buf.putInt(epochOffset.getNano());
    }
}
