/*
 * Holds a mutable interval and a boxed attempt limit, with value equality over both fields; either
 * field may be null, since nothing checks for it.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Objects;

/**
 * Fixed interval backoff strategy.
 */
public class FixedIntervalBackoff {
    private Duration interval;

    private Long maxAttempts;

    public FixedIntervalBackoff(Duration interval, Long maxAttempts) {
        this.interval = interval;
        this.maxAttempts = maxAttempts;
    }
    public Duration interval() {
        return this.interval;
    }

    public Long maxAttempts() {
        return this.maxAttempts;
    }

    public void setInterval(Duration interval) {
        this.interval = interval;
    }

    public void setMaxAttempts(Long maxAttempts) {
        this.maxAttempts = maxAttempts;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof FixedIntervalBackoff) {
            FixedIntervalBackoff t = (FixedIntervalBackoff) other;
            // Uses instanceof, so null gives false and instances of a subclass may compare equal.
            return 
                Objects.equals(this.interval, t.interval) &&
                Objects.equals(this.maxAttempts, t.maxAttempts);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // With both fields null the steps give 31, then 31*31 = 961. A setter changes the hash, so
        // mutate an instance only while it is outside hash-based collections.
        result = prime * result + Objects.hashCode(this.interval);
        result = prime * result + Objects.hashCode(this.maxAttempts);
        return result;
    }
}
