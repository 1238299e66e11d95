/*
 * A sealed choice between exponential and fixed-interval backoff, each record wrapping its
 * configuration.
 */
package io.valdazo.slim.bindings;

public sealed interface BackoffConfig {
    record Exponential(ExponentialBackoff config) implements BackoffConfig {
    }

    record FixedInterval(FixedIntervalBackoff config) implements BackoffConfig {
    }
}
