/*
 * Gathers six server TLS settings into a mutable value object: an insecure flag, a TlsSource, a
 * CaSource stored as clientCa, a system CA pool flag, a version string and a reload flag. Each
 * field is set by the constructor and read or replaced through its own accessor and setter.
 * Equality and hashing use all six fields, so configs with identical contents are interchangeable
 * in sets and maps.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

/**
 * Server TLS configuration
 */
public class TlsServerConfig {
    private Boolean insecure;
    private TlsSource source;
    private CaSource clientCa;
    /**
     * This and the other Boolean fields are boxed, so null is a possible third value; callers
     * unboxing them into boolean get NullPointerException on null.
     */
    private Boolean includeSystemCaCertsPool;
    /**
     * Held as a free-form string with no validation in this class.
     */
    private String tlsVersion;
    private Boolean reloadClientCaFile;

    public TlsServerConfig(
        Boolean insecure, 
        TlsSource source, 
        CaSource clientCa, 
        Boolean includeSystemCaCertsPool, 
        String tlsVersion, 
        Boolean reloadClientCaFile) {
        this.insecure = insecure;
        this.source = source;
        this.clientCa = clientCa;
        this.includeSystemCaCertsPool = includeSystemCaCertsPool;
        this.tlsVersion = tlsVersion;
        this.reloadClientCaFile = reloadClientCaFile;
    }

    public Boolean insecure() {
        return this.insecure;
    }

    public TlsSource source() {
        return this.source;
    }

    public CaSource clientCa() {
        return this.clientCa;
    }

    public Boolean includeSystemCaCertsPool() {
        return this.includeSystemCaCertsPool;
    }

    public String tlsVersion() {
        return this.tlsVersion;
    }

    public Boolean reloadClientCaFile() {
        return this.reloadClientCaFile;
    }

    public void setInsecure(Boolean insecure) {
        this.insecure = insecure;
    }

    public void setSource(TlsSource source) {
        this.source = source;
    }

    public void setClientCa(CaSource clientCa) {
        this.clientCa = clientCa;
    }

    public void setIncludeSystemCaCertsPool(Boolean includeSystemCaCertsPool) {
        this.includeSystemCaCertsPool = includeSystemCaCertsPool;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    public void setReloadClientCaFile(Boolean reloadClientCaFile) {
        this.reloadClientCaFile = reloadClientCaFile;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TlsServerConfig) {
            TlsServerConfig t = (TlsServerConfig) other;
            // Objects.equals makes two null fields match, so two configs built entirely from nulls
            // are equal; the TlsSource and CaSource comparisons depend on those types' own equals.
            return 
                Objects.equals(this.insecure, t.insecure) &&
                Objects.equals(this.source, t.source) &&
                Objects.equals(this.clientCa, t.clientCa) &&
                Objects.equals(this.includeSystemCaCertsPool, t.includeSystemCaCertsPool) &&
                Objects.equals(this.tlsVersion, t.tlsVersion) &&
                Objects.equals(this.reloadClientCaFile, t.reloadClientCaFile);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal configs share a hash; because every setter
        // changes a hashed field, an instance stored in a HashSet should not be modified there.
        return Objects.hash(insecure,source,clientCa,includeSystemCaCertsPool,tlsVersion,reloadClientCaFile);
    }
}
