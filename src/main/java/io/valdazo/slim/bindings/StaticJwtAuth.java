/*
 * Holds a token file path and a Duration as a mutable pair, with equals and hashCode over both
 * fields so equal contents compare and hash alike.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Objects;

/**
 * Static JWT (bearer) authentication configuration
 */
public class StaticJwtAuth {
    private String tokenFile;
    private Duration duration;

    public StaticJwtAuth(String tokenFile, Duration duration) {
        this.tokenFile = tokenFile;
        this.duration = duration;
    }

    public String tokenFile() {
        return this.tokenFile;
    }

    public Duration duration() {
        return this.duration;
    }

    public void setTokenFile(String tokenFile) {
        this.tokenFile = tokenFile;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof StaticJwtAuth) {
            StaticJwtAuth t = (StaticJwtAuth) other;
            // Duration equality compares length, so 60 seconds equals 1 minute; a null duration
            // only equals another null.
            return 
                Objects.equals(this.tokenFile, t.tokenFile) &&
                Objects.equals(this.duration, t.duration);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(tokenFile,duration);
    }
}
