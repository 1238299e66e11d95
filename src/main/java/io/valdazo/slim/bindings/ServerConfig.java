/*
 * Holds one server's settings as a mutable value object, with eleven fields that the constructor
 * sets together, same-named accessors read, and setters replace one at a time. No validation or
 * defaults are applied, so each field, including the boxed numbers and flag, may hold null and is
 * stored exactly as given. Equality and hashing both cover all eleven fields, so instances with
 * matching values are interchangeable as map keys until one is mutated.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

public class ServerConfig {
    private String endpoint;
    private TlsServerConfig tls;
    /**
     * Boxed rather than primitive, so null stays distinct from false and is compared and hashed as
     * null.
     */
    private Boolean http2Only;
    private Integer maxFrameSize;
    private Integer maxConcurrentStreams;
    private Integer maxHeaderListSize;
    /**
     * The buffer sizes are Long, while the three limits above are Integer.
     */
    private Long readBufferSize;
    private Long writeBufferSize;
    private KeepaliveServerParameters keepalive;
    private ServerAuthenticationConfig auth;
    private String metadata;
    
    /**
     * Arguments are stored as given, with no copy or check. maxFrameSize, maxConcurrentStreams and
     * maxHeaderListSize are all Integer, so passing them in the wrong order still compiles.
     */
    public ServerConfig(String endpoint, TlsServerConfig tls, Boolean http2Only, Integer maxFrameSize, Integer maxConcurrentStreams, Integer maxHeaderListSize, Long readBufferSize, Long writeBufferSize, KeepaliveServerParameters keepalive, ServerAuthenticationConfig auth, String metadata) {
        this.endpoint = endpoint;
        this.tls = tls;
        this.http2Only = http2Only;
        this.maxFrameSize = maxFrameSize;
        this.maxConcurrentStreams = maxConcurrentStreams;
        this.maxHeaderListSize = maxHeaderListSize;
        this.readBufferSize = readBufferSize;
        this.writeBufferSize = writeBufferSize;
        this.keepalive = keepalive;
        this.auth = auth;
        this.metadata = metadata;
    }

    public String endpoint() { return endpoint; }
    public TlsServerConfig tls() { return tls; }
    public Boolean http2Only() { return http2Only; }
    public Integer maxFrameSize() { return maxFrameSize; }
    public Integer maxConcurrentStreams() { return maxConcurrentStreams; }
    public Integer maxHeaderListSize() { return maxHeaderListSize; }
    public Long readBufferSize() { return readBufferSize; }
    public Long writeBufferSize() { return writeBufferSize; }
    public KeepaliveServerParameters keepalive() { return keepalive; }
    public ServerAuthenticationConfig auth() { return auth; }
    public String metadata() { return metadata; }


    // Setter methods
    public void setEndpoint(String endpoint) { this.endpoint = endpoint; }
    /**
     * Each setter changes a field that hashCode reads, so mutating an instance already held in a
     * HashSet or used as a HashMap key leaves it in the wrong bucket and lookups miss it.
     */
    public void setTls(TlsServerConfig tls) { this.tls = tls; }
    public void setHttp2Only(Boolean http2Only) { this.http2Only = http2Only; }
    public void setMaxFrameSize(Integer maxFrameSize) { this.maxFrameSize = maxFrameSize; }
    public void setMaxConcurrentStreams(Integer maxConcurrentStreams) { this.maxConcurrentStreams = maxConcurrentStreams; }
    public void setMaxHeaderListSize(Integer maxHeaderListSize) { this.maxHeaderListSize = maxHeaderListSize; }
    public void setReadBufferSize(Long readBufferSize) { this.readBufferSize = readBufferSize; }
    public void setWriteBufferSize(Long writeBufferSize) { this.writeBufferSize = writeBufferSize; }
    public void setKeepalive(KeepaliveServerParameters keepalive) { this.keepalive = keepalive; }
    public void setAuth(ServerAuthenticationConfig auth) { this.auth = auth; }
    public void setMetadata(String metadata) { this.metadata = metadata; }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false, while subclass instances
        // pass this check.
        if (obj instanceof ServerConfig) {
            ServerConfig other = (ServerConfig) obj;
            // Objects.equals treats two nulls as equal, and nested settings objects are compared
            // by their own equals methods.
            return
                Objects.equals(endpoint, other.endpoint) && 
                Objects.equals(tls, other.tls) && 
                Objects.equals(http2Only, other.http2Only) && 
                Objects.equals(maxFrameSize, other.maxFrameSize) && 
                Objects.equals(maxConcurrentStreams, other.maxConcurrentStreams) && 
                Objects.equals(maxHeaderListSize, other.maxHeaderListSize) && 
                Objects.equals(readBufferSize, other.readBufferSize) && 
                Objects.equals(writeBufferSize, other.writeBufferSize) && 
                Objects.equals(keepalive, other.keepalive) && 
                Objects.equals(auth, other.auth) && 
                Objects.equals(metadata, other.metadata);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, so equal instances always get equal
        // hashes. Null fields contribute 0, so an instance with every field null still gets a
        // fixed hash.
        return Objects.hash(
            endpoint,
            tls,
            http2Only,
            maxFrameSize,
            maxConcurrentStreams,
            maxHeaderListSize,
            readBufferSize,
            writeBufferSize,
            keepalive,
            auth,
            metadata
        );
    }
}
