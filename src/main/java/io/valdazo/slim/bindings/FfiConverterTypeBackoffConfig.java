/*
 * Serializes BackoffConfig as a 4-byte int tag, 1 for Exponential and 2 for FixedInterval,
 * followed by that variant's payload from its own converter. The tag numbers in read,
 * allocationSize and write must stay identical, so adding a variant means a new tag in all three
 * methods.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeBackoffConfig implements FfiConverterRustBuffer<BackoffConfig> {
    INSTANCE;

    @Override
    public BackoffConfig read(ByteBuffer buf) {
        // The tag is read first and selects the converter for the remaining bytes. For example,
        // tag 2 hands buf to FfiConverterTypeFixedIntervalBackoff.
        return switch (buf.getInt()) {
            case 1 -> new BackoffConfig.Exponential(
                FfiConverterTypeExponentialBackoff.INSTANCE.read(buf)
            );
            case 2 -> new BackoffConfig.FixedInterval(
                FfiConverterTypeFixedIntervalBackoff.INSTANCE.read(buf)
            );
            // Any tag other than 1 or 2 throws a RuntimeException, with the four tag bytes already
            // consumed.
            default -> throw new RuntimeException("invalid enum value, something is very wrong!");
        };
    }

    @Override
    public long allocationSize(BackoffConfig value) {
        // Each variant adds 4 for the tag to its payload size, e.g. a 16-byte Exponential payload
        // needs 20.
        return switch (value) {
            case BackoffConfig.Exponential(ExponentialBackoff config) -> 
                4L + FfiConverterTypeExponentialBackoff.INSTANCE.allocationSize(config);
            case BackoffConfig.FixedInterval(FixedIntervalBackoff config) -> 
                4L + FfiConverterTypeFixedIntervalBackoff.INSTANCE.allocationSize(config);
        };
    }

    @Override
    public void write(BackoffConfig value, ByteBuffer buf) {
        switch (value) {
            case BackoffConfig.Exponential(ExponentialBackoff config) -> {
                // The tag goes before the payload, and these numbers must match the cases in read.
                buf.putInt(1);
                FfiConverterTypeExponentialBackoff.INSTANCE.write(config, buf);
            }
            case BackoffConfig.FixedInterval(FixedIntervalBackoff config) -> {
                buf.putInt(2);
                FfiConverterTypeFixedIntervalBackoff.INSTANCE.write(config, buf);
            }
        }
    }
}
