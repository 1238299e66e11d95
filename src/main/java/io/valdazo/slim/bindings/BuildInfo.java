/*
 * A mutable holder for four build-description strings: version, git SHA, build date and profile.
 * It has getters, setters and equality based on those values.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

public class BuildInfo {
    private String version;
    private String gitSha;
    private String buildDate;
    private String profile;
    
    public BuildInfo(
        String version, 
        String gitSha, 
        String buildDate, 
        String profile
    ) {
        this.version = version;
        this.gitSha = gitSha;
        this.buildDate = buildDate;
        this.profile = profile;
    }
    
    public String version() {
        return this.version;
    }
    
    public String gitSha() {
        return this.gitSha;
    }
    
    public String buildDate() {
        return this.buildDate;
    }
    
    public String profile() {
        return this.profile;
    }
    
    /**
     * Every field has a setter, so an instance can change after it is built. Any instance used as
     * a hash key must not be changed while it is stored.
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    public void setGitSha(String gitSha) {
        this.gitSha = gitSha;
    }
    
    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }
    
    public void setProfile(String profile) {
        this.profile = profile;
    }
    
    /**
     * Two instances are equal when all four fields match pair by pair. Objects.equals treats two
     * nulls as equal. Because the check uses instanceof, a subclass instance can also match.
     */
    @Override public boolean equals(Object other) {
        if (other instanceof BuildInfo) {
            BuildInfo t = (BuildInfo) other;
            return 
                Objects.equals(this.version, t.version) &&
                Objects.equals(this.gitSha, t.gitSha) &&
                Objects.equals(this.buildDate, t.buildDate) &&
                Objects.equals(this.profile, t.profile);
        } else {
            return false;
        }
    }
    
    /**
     * This hashes the same four fields that equals compares, so equal instances give equal hashes.
     */
    @Override public int hashCode() {
        return Objects.hash(
            this.version,
            this.gitSha,
            this.buildDate,
            this.profile
        );
    }
}
