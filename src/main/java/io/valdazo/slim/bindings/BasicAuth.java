/*
 * Holds a username and a password that setters can change, with equality by value: equals and
 * hashCode both use the two fields through Objects, so null fields are allowed.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

/**
 * Basic authentication configuration.
 */
public class BasicAuth {
    private String username;

    private String password;

    public BasicAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }
    public String username() {
        return this.username;
    }

    public String password() {
        return this.password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (other instanceof BasicAuth) {
            BasicAuth t = (BasicAuth) other;
            return 
                Objects.equals(this.username, t.username) &&
                Objects.equals(this.password, t.password);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // With both fields null this yields 31 * (31 * 1 + 0) + 0 = 961. The setters change the
        // hash, so an instance mutated inside a hash-based collection may no longer be found.
        result = prime * result + Objects.hashCode(this.username);
        result = prime * result + Objects.hashCode(this.password);
        return result;
    }
}
