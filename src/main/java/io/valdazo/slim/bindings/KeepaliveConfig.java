/*
 * Holds keepalive settings for a client connection: TCP and HTTP/2 intervals, a timeout and an
 * idle flag, all as nullable boxed values. Instances are mutable, and equality and hashing cover
 * all four fields in declaration order.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Objects;

/**
 * Keepalive configuration for a client connection.
 */
public class KeepaliveConfig {
    private Duration tcpKeepalive;

    private Duration http2Keepalive;

    private Duration timeout;

    /**
     * A boxed Boolean, so it may be null; null differs from false in equals and hashes as 0 rather
     * than 1237.
     */
    private Boolean keepAliveWhileIdle;

    public KeepaliveConfig(Duration tcpKeepalive, Duration http2Keepalive, Duration timeout, Boolean keepAliveWhileIdle) {
        this.tcpKeepalive = tcpKeepalive;
        this.http2Keepalive = http2Keepalive;
        this.timeout = timeout;
        this.keepAliveWhileIdle = keepAliveWhileIdle;
    }
    public Duration tcpKeepalive() {
        return this.tcpKeepalive;
    }

    public Duration http2Keepalive() {
        return this.http2Keepalive;
    }

    public Duration timeout() {
        return this.timeout;
    }

    public Boolean keepAliveWhileIdle() {
        return this.keepAliveWhileIdle;
    }

    /**
     * Setters store values as given, with no null or range check.
     */
    public void setTcpKeepalive(Duration tcpKeepalive) {
        this.tcpKeepalive = tcpKeepalive;
    }

    public void setHttp2Keepalive(Duration http2Keepalive) {
        this.http2Keepalive = http2Keepalive;
    }

    public void setTimeout(Duration timeout) {
        this.timeout = timeout;
    }

    public void setKeepAliveWhileIdle(Boolean keepAliveWhileIdle) {
        this.keepAliveWhileIdle = keepAliveWhileIdle;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof KeepaliveConfig) {
            KeepaliveConfig t = (KeepaliveConfig) other;
            // Durations compare by seconds and nanos, so a 60-second Duration equals a 1-minute
            // Duration.
            return 
                Objects.equals(this.tcpKeepalive, t.tcpKeepalive) &&
                Objects.equals(this.http2Keepalive, t.http2Keepalive) &&
                Objects.equals(this.timeout, t.timeout) &&
                Objects.equals(this.keepAliveWhileIdle, t.keepAliveWhileIdle);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // Example with every field null except keepAliveWhileIdle = true: 31, 961, 29791, then
        // 31*29791 + 1231 = 924752.
        result = prime * result + Objects.hashCode(this.tcpKeepalive);
        result = prime * result + Objects.hashCode(this.http2Keepalive);
        result = prime * result + Objects.hashCode(this.timeout);
        result = prime * result + Objects.hashCode(this.keepAliveWhileIdle);
        return result;
    }
}
