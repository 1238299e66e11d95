/*
 * Carries the settings for verifying JWTs as a mutable bean: key, audience list, issuer, subject
 * and a duration. Equality and hashing cover all five fields, and no field is checked for null.
 */
package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.List;
import java.util.Objects;

/**
 * JWT authentication configuration, used to verify tokens.
 */
public class JwtAuth {
    private JwtKeyType key;

    /**
     * Stored as given, so later changes to the caller's list show through here and alter equals
     * and hashCode.
     */
    private List<String> audience;

    private String issuer;

    private String subject;

    private Duration duration;

    public JwtAuth(JwtKeyType key, List<String> audience, String issuer, String subject, Duration duration) {
        this.key = key;
        this.audience = audience;
        this.issuer = issuer;
        this.subject = subject;
        this.duration = duration;
    }
    public JwtKeyType key() {
        return this.key;
    }

    public List<String> audience() {
        return this.audience;
    }

    public String issuer() {
        return this.issuer;
    }

    public String subject() {
        return this.subject;
    }

    public Duration duration() {
        return this.duration;
    }

    public void setKey(JwtKeyType key) {
        this.key = key;
    }

    public void setAudience(List<String> audience) {
        this.audience = audience;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof JwtAuth) {
            JwtAuth t = (JwtAuth) other;
            // Compares key with its own equals, and audience with List.equals, which needs the
            // same elements in the same order; a null field equals only null.
            return 
                Objects.equals(this.key, t.key) &&
                Objects.equals(this.audience, t.audience) &&
                Objects.equals(this.issuer, t.issuer) &&
                Objects.equals(this.subject, t.subject) &&
                Objects.equals(this.duration, t.duration);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // Fields are folded in declaration order, so the hash depends on that order; with every
        // field null it gives 31, 961, 29791, 923521 and then 28629151.
        result = prime * result + Objects.hashCode(this.key);
        result = prime * result + Objects.hashCode(this.audience);
        result = prime * result + Objects.hashCode(this.issuer);
        result = prime * result + Objects.hashCode(this.subject);
        result = prime * result + Objects.hashCode(this.duration);
        return result;
    }
}
