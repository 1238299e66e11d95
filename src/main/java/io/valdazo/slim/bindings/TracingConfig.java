/*
 * Holds four tracing settings as a mutable value object: a log level string, two thread-display
 * flags and a list of filter strings. Equality and hash both use all four fields. The constructor
 * checks nothing, so any field may be null.
 */
package io.valdazo.slim.bindings;

import java.util.List;
import java.util.Objects;

/**
 * Tracing configuration for the runtime.
 */
public class TracingConfig {
    private String logLevel;
    /**
     * The flags are boxed Booleans, so each can be null as well as true or false, and equals
     * treats two nulls as a match.
     */
    private Boolean displayThreadNames;
    private Boolean displayThreadIds;
    /**
     * The given list reference is stored as is, so later edits to the caller's list change this
     * object's equality and hash.
     */
    private List<String> filters;
    public TracingConfig(
        String logLevel,
        Boolean displayThreadNames,
        Boolean displayThreadIds,
        List<String> filters) {
        this.logLevel = logLevel;
        this.displayThreadNames = displayThreadNames;
        this.displayThreadIds = displayThreadIds;
        this.filters = filters;
    }

    public String logLevel() {
        return this.logLevel;
    }

    public Boolean displayThreadNames() {
        return this.displayThreadNames;
    }

    public Boolean displayThreadIds() {
        return this.displayThreadIds;
    }

    public List<String> filters() {
        return this.filters;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setDisplayThreadNames(Boolean displayThreadNames) {
        this.displayThreadNames = displayThreadNames;
    }

    public void setDisplayThreadIds(Boolean displayThreadIds) {
        this.displayThreadIds = displayThreadIds;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }

    @Override
    public boolean equals(Object other) {
        // Because this uses instanceof, a null argument returns false, and a subclass instance
        // compares equal when its four fields match.
        if (other instanceof TracingConfig) {
            TracingConfig t = (TracingConfig) other;
            return (
                Objects.equals(this.logLevel, t.logLevel) &&
                Objects.equals(this.displayThreadNames, t.displayThreadNames) &&
                Objects.equals(this.displayThreadIds, t.displayThreadIds) &&
                Objects.equals(this.filters, t.filters)
            );
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal configs get equal hashes.
        // Changing a field after the object is used as a map key changes its hash.
        return Objects.hash(logLevel, displayThreadNames, displayThreadIds, filters);
    }
}
