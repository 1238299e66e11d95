/*
 * Holds five backoff settings (a base delay, a growth factor, a maximum delay, an attempt limit
 * and a jitter flag) as nullable boxed values with accessors and setters. It computes no delays
 * itself. equals and hashCode compare and mix all five fields in declaration order.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Objects;

/**
 * Exponential backoff strategy.
 */
public class ExponentialBackoff {
    private Duration base;

    private Long factor;

    private Duration maxDelay;

    private Long maxAttempts;

    private Boolean jitter;

    /**
     * Takes each value as given; nothing checks that factor is positive or that base stays below
     * maxDelay.
     */
    public ExponentialBackoff(Duration base, Long factor, Duration maxDelay, Long maxAttempts, Boolean jitter) {
        this.base = base;
        this.factor = factor;
        this.maxDelay = maxDelay;
        this.maxAttempts = maxAttempts;
        this.jitter = jitter;
    }
    public Duration base() {
        return this.base;
    }

    public Long factor() {
        return this.factor;
    }

    public Duration maxDelay() {
        return this.maxDelay;
    }

    public Long maxAttempts() {
        return this.maxAttempts;
    }

    public Boolean jitter() {
        return this.jitter;
    }

    public void setBase(Duration base) {
        this.base = base;
    }

    public void setFactor(Long factor) {
        this.factor = factor;
    }

    public void setMaxDelay(Duration maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setMaxAttempts(Long maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setJitter(Boolean jitter) {
        this.jitter = jitter;
    }


    @Override
    public boolean equals(Object other) {
        // A null or another type gives false; a null field matches only a null field.
        if (other instanceof ExponentialBackoff) {
            ExponentialBackoff t = (ExponentialBackoff) other;
            return 
                Objects.equals(this.base, t.base) &&
                Objects.equals(this.factor, t.factor) &&
                Objects.equals(this.maxDelay, t.maxDelay) &&
                Objects.equals(this.maxAttempts, t.maxAttempts) &&
                Objects.equals(this.jitter, t.jitter);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        // For example, with factor = 2L and every other field null, the steps give 31, 963, 29853,
        // 925443 and finally 28688733, since Long.hashCode(2L) is 2 and null adds 0.
        int result = 1;
        result = prime * result + Objects.hashCode(this.base);
        result = prime * result + Objects.hashCode(this.factor);
        result = prime * result + Objects.hashCode(this.maxDelay);
        result = prime * result + Objects.hashCode(this.maxAttempts);
        result = prime * result + Objects.hashCode(this.jitter);
        return result;
    }
}
