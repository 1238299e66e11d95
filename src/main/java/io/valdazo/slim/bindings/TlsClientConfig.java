/*
 * Gathers six client TLS settings into a mutable value object: three boxed Boolean flags, a
 * TlsSource, a CaSource and a version string. The constructor sets every field, each field has its
 * own accessor and setter, and equals and hashCode compare all six so identical contents behave as
 * one key.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

/**
 * Client TLS configuration
 */
public class TlsClientConfig {
    /**
     * The Boolean fields are boxed and can hold null beside true and false; unboxing a null into
     * boolean throws NullPointerException.
     */
    private Boolean insecure;
    private Boolean insecureSkipVerify;
    private TlsSource source;
    private CaSource caSource;
    private Boolean includeSystemCaCertsPool;
    /**
     * Kept as a plain string; nothing in this class checks its contents.
     */
    private String tlsVersion;

    public TlsClientConfig(
        Boolean insecure, 
        Boolean insecureSkipVerify, 
        TlsSource source, 
        CaSource caSource, 
        Boolean includeSystemCaCertsPool, 
        String tlsVersion) {
        this.insecure = insecure;
        this.insecureSkipVerify = insecureSkipVerify;
        this.source = source;
        this.caSource = caSource;
        this.includeSystemCaCertsPool = includeSystemCaCertsPool;
        this.tlsVersion = tlsVersion;
    }

    public Boolean insecure() {
        return this.insecure;
    }

    public Boolean insecureSkipVerify() {
        return this.insecureSkipVerify;
    }

    public TlsSource source() {
        return this.source;
    }

    public CaSource caSource() {
        return this.caSource;
    }

    public Boolean includeSystemCaCertsPool() {
        return this.includeSystemCaCertsPool;
    }

    public String tlsVersion() {
        return this.tlsVersion;
    }

    public void setInsecure(Boolean insecure) {
        this.insecure = insecure;
    }

    public void setInsecureSkipVerify(Boolean insecureSkipVerify) {
        this.insecureSkipVerify = insecureSkipVerify;
    }

    public void setSource(TlsSource source) {
        this.source = source;
    }

    public void setCaSource(CaSource caSource) {
        this.caSource = caSource;
    }

    public void setIncludeSystemCaCertsPool(Boolean includeSystemCaCertsPool) {
        this.includeSystemCaCertsPool = includeSystemCaCertsPool;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TlsClientConfig) {
            TlsClientConfig t = (TlsClientConfig) other;
            // The result for source and caSource rests on the equals of TlsSource and CaSource,
            // and a subclass instance that passes instanceof is compared field by field as well.
            return 
                Objects.equals(this.insecure, t.insecure) &&
                Objects.equals(this.insecureSkipVerify, t.insecureSkipVerify) &&
                Objects.equals(this.source, t.source) &&
                Objects.equals(this.caSource, t.caSource) &&
                Objects.equals(this.includeSystemCaCertsPool, t.includeSystemCaCertsPool) &&
                Objects.equals(this.tlsVersion, t.tlsVersion);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals checks, keeping equal configs on equal hashes;
        // mutating a field while the object is stored as a hash key leaves it under a stale hash.
        return Objects.hash(insecure,insecureSkipVerify,source,caSource,includeSystemCaCertsPool,tlsVersion);
    }
}
