/*
 * Holds the data-plane server and client configuration lists, each read through an accessor and
 * replaced through a setter. The lists are stored by reference without null checks. Equality and
 * hashing defer to the lists' own equals and hashCode, so two configs match when both lists hold
 * equal elements in the same order.
 */
package io.valdazo.slim.bindings;

import java.util.List;
import java.util.Objects;

/**
 * Data-plane configuration.
 */
public class DataplaneConfig {
    private List<ServerConfig> servers;

    private List<ClientConfig> clients;

    public DataplaneConfig(List<ServerConfig> servers, List<ClientConfig> clients) {
        this.servers = servers;
        this.clients = clients;
    }
    public List<ServerConfig> servers() {
        return this.servers;
    }

    public List<ClientConfig> clients() {
        return this.clients;
    }

    public void setServers(List<ServerConfig> servers) {
        this.servers = servers;
    }

    public void setClients(List<ClientConfig> clients) {
        this.clients = clients;
    }


    @Override
    public boolean equals(Object other) {
        if (other instanceof DataplaneConfig) {
            DataplaneConfig t = (DataplaneConfig) other;
            return 
                Objects.equals(this.servers, t.servers) &&
                Objects.equals(this.clients, t.clients);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Use a prime number to reduce risk of hash collisions
        int prime = 31;
        int result = 1;
        // With both lists null the result is 31 * 31 = 961; the fields are folded in a fixed
        // order, so swapping the server and client lists generally changes the hash.
        result = prime * result + Objects.hashCode(this.servers);
        result = prime * result + Objects.hashCode(this.clients);
        return result;
    }
}
