/*
 * Holds the settings for one client connection as a mutable bag of fifteen values: an endpoint,
 * TLS, proxy, keepalive, authentication and backoff settings, two timeouts, a buffer size, headers
 * and a few plain strings. Values come in through the all-argument constructor or the setters and
 * go out through accessors named after each field. Nothing is checked or defaulted, so any field
 * may be null. Equality and hashing both walk all fifteen fields in the same order, so two configs
 * with matching values behave as the same key in a hash map or set.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.Map;
import java.util.Objects;

/**
 * Configuration for an SLIM client connection.
 */
public class ClientConfig {
    private String endpoint;

    private TlsClientConfig tls;

    private String origin;

    private String serverName;

    private CompressionType compression;

    private String rateLimit;

    private KeepaliveConfig keepalive;

    private ProxyConfig proxy;

    /**
     * May be null; no check here rejects a zero or negative Duration, and the same holds for
     * requestTimeout.
     */
    private Duration connectTimeout;

    private Duration requestTimeout;

    /**
     * Boxed so it can be null; no sign or size limit is enforced here.
     */
    private Long bufferSize;

    /**
     * Holds the caller's own map instance, so later changes to that map change what equals and
     * hashCode see.
     */
    private Map<String, String> headers;

    private ClientAuthenticationConfig auth;

    private BackoffConfig backoff;

    private String metadata;

    /**
     * Stores each argument as given, with no null or range checks; passing null leaves that
     * setting unset, and the headers map is kept by reference rather than copied.
     */
    public ClientConfig(String endpoint, TlsClientConfig tls, String origin, String serverName, CompressionType compression, String rateLimit, KeepaliveConfig keepalive, ProxyConfig proxy, Duration connectTimeout, Duration requestTimeout, Long bufferSize, Map<String, String> headers, ClientAuthenticationConfig auth, BackoffConfig backoff, String metadata) {
        this.endpoint = endpoint;
        this.tls = tls;
        this.origin = origin;
        this.serverName = serverName;
        this.compression = compression;
        this.rateLimit = rateLimit;
        this.keepalive = keepalive;
        this.proxy = proxy;
        this.connectTimeout = connectTimeout;
        this.requestTimeout = requestTimeout;
        this.bufferSize = bufferSize;
        this.headers = headers;
        this.auth = auth;
        this.backoff = backoff;
        this.metadata = metadata;
    }
    public String endpoint() {
        return this.endpoint;
    }

    public TlsClientConfig tls() {
        return this.tls;
    }

    public String origin() {
        return this.origin;
    }

    public String serverName() {
        return this.serverName;
    }

    public CompressionType compression() {
        return this.compression;
    }

    public String rateLimit() {
        return this.rateLimit;
    }

    public KeepaliveConfig keepalive() {
        return this.keepalive;
    }

    public ProxyConfig proxy() {
        return this.proxy;
    }

    public Duration connectTimeout() {
        return this.connectTimeout;
    }

    public Duration requestTimeout() {
        return this.requestTimeout;
    }

    public Long bufferSize() {
        return this.bufferSize;
    }

    public Map<String, String> headers() {
        return this.headers;
    }

    public ClientAuthenticationConfig auth() {
        return this.auth;
    }

    public BackoffConfig backoff() {
        return this.backoff;
    }

    public String metadata() {
        return this.metadata;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setTls(TlsClientConfig tls) {
        this.tls = tls;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCompression(CompressionType compression) {
        this.compression = compression;
    }

    public void setRateLimit(String rateLimit) {
        this.rateLimit = rateLimit;
    }

    public void setKeepalive(KeepaliveConfig keepalive) {
        this.keepalive = keepalive;
    }

    public void setProxy(ProxyConfig proxy) {
        this.proxy = proxy;
    }

    public void setConnectTimeout(Duration connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRequestTimeout(Duration requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setBufferSize(Long bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Replaces the reference outright; no defensive copy is made.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setAuth(ClientAuthenticationConfig auth) {
        this.auth = auth;
    }

    public void setBackoff(BackoffConfig backoff) {
        this.backoff = backoff;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }


    @Override
    public boolean equals(Object other) {
        // A null or non-ClientConfig argument fails the instanceof test and yields false, while an
        // instance of a subclass passes it.
        if (other instanceof ClientConfig) {
            ClientConfig t = (ClientConfig) other;
            // Objects.equals treats two nulls as equal, so two configs that both leave a field
            // unset still match on it; the && chain stops at the first field that differs.
            return 
                Objects.equals(this.endpoint, t.endpoint) &&
                Objects.equals(this.tls, t.tls) &&
                Objects.equals(this.origin, t.origin) &&
                Objects.equals(this.serverName, t.serverName) &&
                Objects.equals(this.compression, t.compression) &&
                Objects.equals(this.rateLimit, t.rateLimit) &&
                Objects.equals(this.keepalive, t.keepalive) &&
                Objects.equals(this.proxy, t.proxy) &&
                Objects.equals(this.connectTimeout, t.connectTimeout) &&
                Objects.equals(this.requestTimeout, t.requestTimeout) &&
                Objects.equals(this.bufferSize, t.bufferSize) &&
                Objects.equals(this.headers, t.headers) &&
                Objects.equals(this.auth, t.auth) &&
                Objects.equals(this.backoff, t.backoff) &&
                Objects.equals(this.metadata, t.metadata);
        } else {
            return false;
        }
    }

    /**
     * Every hashed field is mutable, so changing any of them after the config is stored in a
     * HashMap or HashSet leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        // Starting at 1 rather than 0 keeps leading null fields from collapsing the hash; with
        // endpoint hash e and every other field null, the result is (31 + e) times 31 fourteen
        // more times, wrapped to int.
        int result = 1;
        // Objects.hashCode gives 0 for null, and int overflow wraps silently, which is harmless
        // because only agreement with equals matters.
        result = prime * result + Objects.hashCode(this.endpoint);
        result = prime * result + Objects.hashCode(this.tls);
        result = prime * result + Objects.hashCode(this.origin);
        result = prime * result + Objects.hashCode(this.serverName);
        result = prime * result + Objects.hashCode(this.compression);
        result = prime * result + Objects.hashCode(this.rateLimit);
        result = prime * result + Objects.hashCode(this.keepalive);
        result = prime * result + Objects.hashCode(this.proxy);
        result = prime * result + Objects.hashCode(this.connectTimeout);
        result = prime * result + Objects.hashCode(this.requestTimeout);
        result = prime * result + Objects.hashCode(this.bufferSize);
        result = prime * result + Objects.hashCode(this.headers);
        result = prime * result + Objects.hashCode(this.auth);
        result = prime * result + Objects.hashCode(this.backoff);
        result = prime * result + Objects.hashCode(this.metadata);
        return result;
    }
}
