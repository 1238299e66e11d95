/*
 * Mutable holder for three runtime settings, each possibly null, with getters, setters and
 * field-by-field equality and hashing.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Objects;

/**
 * Runtime configuration: number of cores (0 for all available), thread name prefix
 * and drain timeout for a graceful shutdown.
 */
public class RuntimeConfig {
    private Long nCores;

    private String threadName;

    private Duration drainTimeout;

    public RuntimeConfig(Long nCores, String threadName, Duration drainTimeout) {
        this.nCores = nCores;
        this.threadName = threadName;
        this.drainTimeout = drainTimeout;
    }
    public Long nCores() {
        return this.nCores;
    }

    public String threadName() {
        return this.threadName;
    }

    public Duration drainTimeout() {
        return this.drainTimeout;
    }

    /**
     * Setters change the object in place, so its equals and hashCode change too; don't modify an
     * instance while it is a hash map key or set element.
     */
    public void setNCores(Long nCores) {
        this.nCores = nCores;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setDrainTimeout(Duration drainTimeout) {
        this.drainTimeout = drainTimeout;
    }


    @Override
    public boolean equals(Object other) {
        // Objects.equals lets any field be null, so two configs whose fields are all null are
        // equal; subclass instances also pass this check.
        if (other instanceof RuntimeConfig) {
            RuntimeConfig t = (RuntimeConfig) other;
            return 
                Objects.equals(this.nCores, t.nCores) &&
                Objects.equals(this.threadName, t.threadName) &&
                Objects.equals(this.drainTimeout, t.drainTimeout);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        // Each step multiplies by 31 and adds one field's hash; with all fields null the result
        // goes 31, 961, 29791.
        int result = 1;
        result = prime * result + Objects.hashCode(this.nCores);
        result = prime * result + Objects.hashCode(this.threadName);
        result = prime * result + Objects.hashCode(this.drainTimeout);
        return result;
    }
}
