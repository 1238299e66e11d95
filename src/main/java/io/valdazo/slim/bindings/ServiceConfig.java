/*
 * Holds a mutable service setting made of a node id, a group name and a dataplane configuration.
 * Value equality and the hash code both cover all three fields, so changing any field through a
 * setter after an instance is stored in a hash-based collection changes its hash code and can make
 * it unfindable there.
 */
package io.valdazo.slim.bindings;

import java.util.Objects;

public class ServiceConfig {
    private String nodeId;
    private String groupName;
    private DataplaneConfig dataplane;

    public ServiceConfig(String nodeId, String groupName, DataplaneConfig dataplane) {
        this.nodeId = nodeId;
        this.groupName = groupName;
        this.dataplane = dataplane;
    }

    public String nodeId() {
        return nodeId;
    }

    public String groupName() {
        return groupName;
    }

    public DataplaneConfig dataplane() {
        return dataplane;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDataplane(DataplaneConfig dataplane) {
        this.dataplane = dataplane;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails this check, so equals(null) returns false, and instances of
        // subclasses can pass it.
        if (!(other instanceof ServiceConfig)) {
            return false;
        }
        var t = (ServiceConfig) other;
        return 
            Objects.equals(nodeId, t.nodeId) &&
            Objects.equals(groupName, t.groupName) &&
            Objects.equals(dataplane, t.dataplane);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, and it uses the same three fields as equals, so equal
        // configs get equal hash codes.
        return Objects.hash(nodeId, groupName, dataplane);
    }
}
