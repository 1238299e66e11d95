/*
 * Carries four SPIRE-related settings as a mutable value object: a socket path, a target SPIFFE ID
 * and two string lists. Its equals and hashCode cover all four fields.
 */
package io.valdazo.slim.bindings;

import java.util.List;
import java.util.Objects;

/**
 * Configuration for SPIRE integration across Slim external APIs
 */
public class SpireConfig {
    private String socketPath;
    private String targetSpiffeId;
    /**
     * Both lists are kept as the caller's references, not copies, so edits to them after
     * construction change this object's equality and hash.
     */
    private List<String> jwtAudiences;
    private List<String> trustDomains;

    public SpireConfig(
        String socketPath, 
        String targetSpiffeId, 
        List<String> jwtAudiences, 
        List<String> trustDomains) {
        this.socketPath = socketPath;
        this.targetSpiffeId = targetSpiffeId;
        this.jwtAudiences = jwtAudiences;
        this.trustDomains = trustDomains;
    }

    public String socketPath() {
        return this.socketPath;
    }

    public String targetSpiffeId() {
        return this.targetSpiffeId;
    }

    public List<String> jwtAudiences() {
        return this.jwtAudiences;
    }

    public List<String> trustDomains() {
        return this.trustDomains;
    }

    public void setSocketPath(String socketPath) {
        this.socketPath = socketPath;
    }

    public void setTargetSpiffeId(String targetSpiffeId) {
        this.targetSpiffeId = targetSpiffeId;
    }

    public void setJwtAudiences(List<String> jwtAudiences) {
        this.jwtAudiences = jwtAudiences;
    }

    public void setTrustDomains(List<String> trustDomains) {
        this.trustDomains = trustDomains;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SpireConfig) {
            SpireConfig t = (SpireConfig) other;
            // List equality goes element by element in order, so the same audiences listed in a
            // different order make two configs unequal.
            return 
                Objects.equals(this.socketPath, t.socketPath) &&
                Objects.equals(this.targetSpiffeId, t.targetSpiffeId) &&
                Objects.equals(this.jwtAudiences, t.jwtAudiences) &&
                Objects.equals(this.trustDomains, t.trustDomains);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares; a null field contributes 0 rather than
        // throwing.
        return Objects.hash(socketPath,targetSpiffeId,jwtAudiences,trustDomains);
    }
}
