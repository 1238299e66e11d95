/*
 * Loads the slim_bindings native library as a UniffiLib and runs both NamespaceLibrary checks on
 * it. It then registers the four handler callback vtables on that same library and returns it, so
 * every registration happens after the checks.
 */
package io.valdazo.slim.bindings;

final class UniffiLibInitializer {
  static UniffiLib load() {
    UniffiLib lib = NamespaceLibrary.loadIndirect("slim_bindings", UniffiLib.class);
    NamespaceLibrary.uniffiCheckContractApiVersion(lib);
    NamespaceLibrary.uniffiCheckApiChecksums(lib);
    // Register the callback interface vtables with the native library
    UniffiCallbackInterfaceStreamStreamHandler.INSTANCE.register(lib);
    UniffiCallbackInterfaceStreamUnaryHandler.INSTANCE.register(lib);
    UniffiCallbackInterfaceUnaryStreamHandler.INSTANCE.register(lib);
    UniffiCallbackInterfaceUnaryUnaryHandler.INSTANCE.register(lib);
    return lib;
  }
}
