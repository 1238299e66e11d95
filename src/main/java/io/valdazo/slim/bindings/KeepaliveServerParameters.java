/*
 * Holds five server keepalive durations as a mutable bean, and any of them may be null, since
 * neither the constructor nor the setters check. Equality compares all five with Duration.equals,
 * and the hash folds them in declaration order with the multiplier 31.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Objects;

/**
 * Keepalive parameters for a server.
 */
public class KeepaliveServerParameters {
    private Duration maxConnectionIdle;

    private Duration maxConnectionAge;

    private Duration maxConnectionAgeGrace;

    private Duration time;

    private Duration timeout;

    /**
     * Arguments are positional and all of type Duration, so swapping two of them still compiles
     * but stores the values in the wrong fields.
     */
    public KeepaliveServerParameters(Duration maxConnectionIdle, Duration maxConnectionAge, Duration maxConnectionAgeGrace, Duration time, Duration timeout) {
        this.maxConnectionIdle = maxConnectionIdle;
        this.maxConnectionAge = maxConnectionAge;
        this.maxConnectionAgeGrace = maxConnectionAgeGrace;
        this.time = time;
        this.timeout = timeout;
    }
    public Duration maxConnectionIdle() {
        return this.maxConnectionIdle;
    }

    public Duration maxConnectionAge() {
        return this.maxConnectionAge;
    }

    public Duration maxConnectionAgeGrace() {
        return this.maxConnectionAgeGrace;
    }

    public Duration time() {
        return this.time;
    }

    public Duration timeout() {
        return this.timeout;
    }

    /**
     * Changing a field after the object is used as a hash key leaves it in the wrong bucket,
     * because hashCode reads the current values.
     */
    public void setMaxConnectionIdle(Duration maxConnectionIdle) {
        this.maxConnectionIdle = maxConnectionIdle;
    }

    public void setMaxConnectionAge(Duration maxConnectionAge) {
        this.maxConnectionAge = maxConnectionAge;
    }

    public void setMaxConnectionAgeGrace(Duration maxConnectionAgeGrace) {
        this.maxConnectionAgeGrace = maxConnectionAgeGrace;
    }

    public void setTime(Duration time) {
        this.time = time;
    }

    public void setTimeout(Duration timeout) {
        this.timeout = timeout;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof KeepaliveServerParameters) {
            KeepaliveServerParameters t = (KeepaliveServerParameters) other;
            // Two instances are equal only if every field matches, with null matching only null; a
            // zero Duration does not equal null.
            return 
                Objects.equals(this.maxConnectionIdle, t.maxConnectionIdle) &&
                Objects.equals(this.maxConnectionAge, t.maxConnectionAge) &&
                Objects.equals(this.maxConnectionAgeGrace, t.maxConnectionAgeGrace) &&
                Objects.equals(this.time, t.time) &&
                Objects.equals(this.timeout, t.timeout);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // Each field's hash is mixed into the running result. With all fields null the steps give
        // 31, 961, 29791, 923521 and 28629151, and larger hashes simply wrap on int overflow.
        result = prime * result + Objects.hashCode(this.maxConnectionIdle);
        result = prime * result + Objects.hashCode(this.maxConnectionAge);
        result = prime * result + Objects.hashCode(this.maxConnectionAgeGrace);
        result = prime * result + Objects.hashCode(this.time);
        result = prime * result + Objects.hashCode(this.timeout);
        return result;
    }
}
