/*
 * Converts a ServiceConfig to and from a byte buffer as an optional node id, an optional group
 * name and a dataplane config. read, allocationSize and write follow that order. The two optional
 * strings come before the dataplane block, so they must be read first for the dataplane converter
 * to start at the right offset.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeServiceConfig implements FfiConverterRustBuffer<ServiceConfig> {
    INSTANCE;

    @Override
    public ServiceConfig read(ByteBuffer buf) {
        // Both optional strings use one converter, so node id and group name are told apart only
        // by order.
        return new ServiceConfig(
            FfiConverterOptionalString.INSTANCE.read(buf),
            FfiConverterOptionalString.INSTANCE.read(buf),
            FfiConverterTypeDataplaneConfig.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(ServiceConfig value) {
        return (
            FfiConverterOptionalString.INSTANCE.allocationSize(value.nodeId()) +
            FfiConverterOptionalString.INSTANCE.allocationSize(value.groupName()) +
            FfiConverterTypeDataplaneConfig.INSTANCE.allocationSize(value.dataplane())
        );
    }

    @Override
    public void write(ServiceConfig value, ByteBuffer buf) {
        FfiConverterOptionalString.INSTANCE.write(value.nodeId(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.groupName(), buf);
        FfiConverterTypeDataplaneConfig.INSTANCE.write(value.dataplane(), buf);
    }
}
