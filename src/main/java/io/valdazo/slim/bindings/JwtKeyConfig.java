/*
 * Bundles a signing algorithm, a key format and key data into one mutable value, with equality
 * over all three fields.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

/**
 * JWT key configuration: signing algorithm, key format and the key itself.
 */
public class JwtKeyConfig {
    private JwtAlgorithm algorithm;

    private JwtKeyFormat format;

    /**
     * Compared through JwtKeyData's own equals and hashCode, so equality between configs depends
     * on how that type defines them.
     */
    private JwtKeyData key;

    public JwtKeyConfig(JwtAlgorithm algorithm, JwtKeyFormat format, JwtKeyData key) {
        this.algorithm = algorithm;
        this.format = format;
        this.key = key;
    }
    public JwtAlgorithm algorithm() {
        return this.algorithm;
    }

    public JwtKeyFormat format() {
        return this.format;
    }

    public JwtKeyData key() {
        return this.key;
    }

    public void setAlgorithm(JwtAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setFormat(JwtKeyFormat format) {
        this.format = format;
    }

    public void setKey(JwtKeyData key) {
        this.key = key;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof JwtKeyConfig) {
            JwtKeyConfig t = (JwtKeyConfig) other;
            // Null is never equal, because instanceof fails for it and the else branch returns
            // false.
            return 
                Objects.equals(this.algorithm, t.algorithm) &&
                Objects.equals(this.format, t.format) &&
                Objects.equals(this.key, t.key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // With all three fields null the hash is 31*(31*(31*1)) = 29791; a setter changes it even
        // after the object has been placed in a hash set.
        result = prime * result + Objects.hashCode(this.algorithm);
        result = prime * result + Objects.hashCode(this.format);
        result = prime * result + Objects.hashCode(this.key);
        return result;
    }
}
