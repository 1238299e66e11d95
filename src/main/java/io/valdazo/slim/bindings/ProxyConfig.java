/*
 * Carries proxy settings for a client connection: URL, optional TLS settings, credentials and
 * extra headers. It is a mutable bean whose equality and hash include every field, the password
 * among them.
 */
package io.valdazo.slim.bindings;

import java.util.Map;
import java.util.Objects;

/**
 * HTTP proxy configuration for a client connection.
 */
public class ProxyConfig {
    private String url;

    /**
     * Compared through TlsClientConfig's own equals and hashCode.
     */
    private TlsClientConfig tls;

    private String username;

    private String password;

    /**
     * Kept as passed in, so this object and the caller share later changes to the map, and
     * headers() hands back that same map.
     */
    private Map<String, String> headers;

    public ProxyConfig(String url, TlsClientConfig tls, String username, String password, Map<String, String> headers) {
        this.url = url;
        this.tls = tls;
        this.username = username;
        this.password = password;
        this.headers = headers;
    }
    public String url() {
        return this.url;
    }

    public TlsClientConfig tls() {
        return this.tls;
    }

    public String username() {
        return this.username;
    }

    public String password() {
        return this.password;
    }

    public Map<String, String> headers() {
        return this.headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTls(TlsClientConfig tls) {
        this.tls = tls;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof ProxyConfig) {
            ProxyConfig t = (ProxyConfig) other;
            // Every field must match, with null matching only null; header maps match by their
            // entries, whatever the map class or insertion order.
            return 
                Objects.equals(this.url, t.url) &&
                Objects.equals(this.tls, t.tls) &&
                Objects.equals(this.username, t.username) &&
                Objects.equals(this.password, t.password) &&
                Objects.equals(this.headers, t.headers);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // With all fields null the hash is 28629151, which is 31 to the fifth power. If url is
        // set, its String hash is added at the first step and then multiplied by 31 four more
        // times.
        result = prime * result + Objects.hashCode(this.url);
        result = prime * result + Objects.hashCode(this.tls);
        result = prime * result + Objects.hashCode(this.username);
        result = prime * result + Objects.hashCode(this.password);
        result = prime * result + Objects.hashCode(this.headers);
        return result;
    }
}
