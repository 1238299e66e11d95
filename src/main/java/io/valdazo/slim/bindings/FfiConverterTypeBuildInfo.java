/*
 * Writes the four strings of BuildInfo back to back, in the order version, gitSha, buildDate,
 * profile, with each string going through FfiConverterString. There is no count or tag, so read
 * can rebuild the record only by consuming the strings in exactly that order.
 */
package io.valdazo.slim.bindings;

import java.nio.ByteBuffer;

public enum FfiConverterTypeBuildInfo implements FfiConverterRustBuffer<BuildInfo> {
    INSTANCE;

    @Override
    public BuildInfo read(ByteBuffer buf) {
        // Left-to-right argument evaluation makes the first string read the version and the last
        // the profile, matching the order in write.
        return new BuildInfo(
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf),
            FfiConverterString.INSTANCE.read(buf)
        );
    }

    @Override
    public long allocationSize(BuildInfo value) {
        // The total is the sum of the four string sizes. For example, strings needing 10, 44, 24
        // and 11 bytes give 89.
        return FfiConverterString.INSTANCE.allocationSize(value.version()) +
               FfiConverterString.INSTANCE.allocationSize(value.gitSha()) +
               FfiConverterString.INSTANCE.allocationSize(value.buildDate()) +
               FfiConverterString.INSTANCE.allocationSize(value.profile());
    }

    @Override
    public void write(BuildInfo value, ByteBuffer buf) {
        // Reordering these writes without changing read would make read put the strings into the
        // wrong components.
        FfiConverterString.INSTANCE.write(value.version(), buf);
        FfiConverterString.INSTANCE.write(value.gitSha(), buf);
        FfiConverterString.INSTANCE.write(value.buildDate(), buf);
        FfiConverterString.INSTANCE.write(value.profile(), buf);
    }
}
