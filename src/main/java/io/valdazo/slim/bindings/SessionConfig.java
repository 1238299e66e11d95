/*
 * Holds five session settings as a mutable value object. The constructor fills every field, paired
 * accessors and setters read and replace them one at a time, and equals and hashCode compare all
 * five fields so instances with the same contents act as one map key or set member.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;

/**
 * Configuration for a session
 *
 * Groups together all configuration options for a session.
 */
public class SessionConfig {
    private SessionType sessionType;
    private Boolean enableMls;
    private Integer maxRetries;
    private Duration interval;
    /**
     * The constructor and setter store the caller's map reference itself, so later changes to that
     * map alter this object's equality and hash.
     */
    private Map<String, String> metadata;

    public SessionConfig(
        SessionType sessionType, 
        Boolean enableMls, 
        Integer maxRetries, 
        Duration interval, 
        Map<String, String> metadata) {
        this.sessionType = sessionType;
        this.enableMls = enableMls;
        this.maxRetries = maxRetries;
        this.interval = interval;
        this.metadata = metadata;
    }

    public SessionType sessionType() {
        return this.sessionType;
    }

    public Boolean enableMls() {
        return this.enableMls;
    }

    public Integer maxRetries() {
        return this.maxRetries;
    }

    public Duration interval() {
        return this.interval;
    }

    public Map<String, String> metadata() {
        return this.metadata;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setEnableMls(Boolean enableMls) {
        this.enableMls = enableMls;
    }

    public void setMaxRetries(Integer maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setInterval(Duration interval) {
        this.interval = interval;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails instanceof and yields false, while Objects.equals treats two null
        // fields as equal.
        if (other instanceof SessionConfig) {
            SessionConfig t = (SessionConfig) other;
            return 
                Objects.equals(this.sessionType, t.sessionType) &&
                Objects.equals(this.enableMls, t.enableMls) &&
                Objects.equals(this.maxRetries, t.maxRetries) &&
                Objects.equals(this.interval, t.interval) &&
                Objects.equals(this.metadata, t.metadata);
        } else {
            return false;
        }
    }

    /**
     * Covers the same five fields equals compares; changing a field through a setter while the
     * object is a HashMap key or HashSet member strands it under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sessionType,enableMls,maxRetries,interval,metadata);
    }
}
