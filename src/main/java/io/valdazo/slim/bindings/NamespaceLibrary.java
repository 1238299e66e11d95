/*
 * Finds and loads the native slim_bindings library through JNA, then checks that the loaded
 * library matches what these Java bindings expect before its API is used. findLibraryName reads an
 * optional JVM system property for each component and otherwise falls back to a fixed library
 * name. loadIndirect passes that name to JNA to get a typed Library proxy. Both check methods take
 * a UniffiLib that is already loaded, so loading has to happen first. One check compares a single
 * contract version number, and the other compares a checksum for each listed function, method and
 * constructor. Any disagreement is raised as an unchecked RuntimeException, and the class keeps no
 * state of its own.
 */
package io.valdazo.slim.bindings;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The class has no fields, so nothing here depends on instance state. Everything it reads comes
 * from JVM system properties or from the native library object passed in, and every method is
 * static.
 */
final class NamespaceLibrary {
  /**
   * Returns the library name to load for a component: the system property override when one is
   * set, otherwise the fixed default. Only null is tested, so any value that is set, even an empty
   * or blank string, is returned unchanged and later handed to JNA as it is. Being static
   * synchronized, it holds the NamespaceLibrary class lock during the property read, so threads
   * resolving names at the same moment run one after another.
   */
  static synchronized String findLibraryName(String componentName) {
      // The key is built by plain string concatenation. For example, a component name "foo" gives
      // the key "uniffi.component.foo.libraryOverride". A null componentName becomes the text
      // "null" inside the key instead of throwing. A -D option on the command line, or
      // System.setProperty called before loading, lets a different library name or path be used
      // without changing code.
      String libOverride = System.getProperty("uniffi.component." + componentName + ".libraryOverride");
      if (libOverride != null) {
          return libOverride;
      }
      // With no override, every component resolves to this same default name, so all components
      // load one shared native library unless a per-component property points one of them
      // elsewhere.
      return "slim_bindings";
  }

  /**
   * Returns an instance of the requested JNA Library interface bound to the resolved native
   * library. The type parameter ties the return type to the Class argument, so callers get a typed
   * proxy without a cast. componentName is used only to choose the library name, through
   * findLibraryName.
   */
  static <Lib extends Library> Lib loadIndirect(
      String componentName,
      Class<Lib> clazz) {
      // JNA's Native.load maps a bare name to the platform's file naming and searches its
      // configured library paths; for example, the name becomes libslim_bindings.so on Linux or
      // slim_bindings.dll on Windows. An absolute path supplied through the override is used as
      // given. If no library can be loaded, JNA throws UnsatisfiedLinkError, which propagates out
      // of this method unchanged.
      return Native.load(findLibraryName(componentName), clazz);
  }

  /**
   * Compares the contract version built into these bindings with the one the loaded native library
   * reports. This version covers the low-level calling conventions that every other FFI call
   * relies on. If this check runs before uniffiCheckApiChecksums, a library built against another
   * contract is rejected with this version message instead of a per-function checksum message.
   */
  static void uniffiCheckContractApiVersion(UniffiLib lib) {
      // Get the bindings contract version from our ComponentInterface
      int bindingsContractVersion = 29;
      // Get the scaffolding contract version by calling the into the dylib
      int scaffoldingContractVersion = lib.ffi_slim_bindings_uniffi_contract_version();
      // The test is exact integer equality. A library reporting 29 passes, while 28 or 30 both
      // fail; no older or newer version is treated as compatible.
      if (bindingsContractVersion != scaffoldingContractVersion) {
          // RuntimeException is unchecked, so it needs no throws clause and propagates to whatever
          // code triggered the check. Nothing is stored before the throw, so a failed check leaves
          // no partial state behind.
          throw new RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project");
      }
  }

  /**
   * Calls one native checksum getter for each listed top-level function, object method and
   * constructor, and compares each result with an expected value fixed in this Java code. The
   * checks run strictly in source order, and the first mismatch throws, so later getters are not
   * called at all. The order is: top-level functions first, then methods grouped by object type in
   * alphabetical order, then constructors. Only the items listed here are compared, so anything
   * else the library exports goes unchecked. The method keeps no state between calls.
   */
  static void uniffiCheckApiChecksums(UniffiLib lib) {
      // Each comparison is a short compared with a short, and both sides are promoted to int. A
      // getter returning -14738 passes; 14738 or any other value throws. The cast leaves these
      // in-range literals unchanged and keeps each expected value typed as a 16-bit short, so
      // every expected value is written in the signed range -32768 to 32767.
      if (lib.uniffi_slim_bindings_checksum_func_create_service() != (short) -14738 ) {
          // Every branch throws the same text, so the exception message alone does not say which
          // getter disagreed.
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Variants of one operation, such as create_service and create_service_with_config, have
      // separate getters and separate expected values. Each must match on its own, so a library
      // that matches one but not the other is still rejected.
      if (lib.uniffi_slim_bindings_checksum_func_create_service_with_config() != (short) 6614 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_get_build_info() != (short) 20767 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_get_global_service() != (short) -2050 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_get_services() != (short) -7404 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_get_version() != (short) 28442 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // The initialize_* family is checked entry by entry like the rest. The order here has no
      // runtime meaning except deciding which mismatch is hit first when several differ.
      if (lib.uniffi_slim_bindings_checksum_func_initialize_from_config() != (short) 7375 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_initialize_from_config_with_error() != (short) -31522 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_initialize_with_configs() != (short) 4551 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_initialize_with_defaults() != (short) -6580 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_is_initialized() != (short) 4144 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Config builder functions come in plain and _with forms, for example new_runtime_config and
      // new_runtime_config_with. The two forms are distinct entries with their own expected
      // values, so changing either one alone fails the check.
      if (lib.uniffi_slim_bindings_checksum_func_new_dataplane_config() != (short) 6114 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_insecure_client_config() != (short) -23011 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_insecure_server_config() != (short) -25278 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_runtime_config() != (short) -4446 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_runtime_config_with() != (short) -25735 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_secure_client_config() != (short) -31906 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_secure_server_config() != (short) 22629 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_server_config() != (short) -29054 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_service_config() != (short) -7499 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_service_config_with() != (short) 9565 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_service_configuration() != (short) -14065 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_tracing_config() != (short) -3262 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_func_new_tracing_config_with() != (short) -13104 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // This is the last top-level function entry. From here on, getter names carry a method_
      // prefix followed by the object type, and the constructor_ entries come at the very end.
      if (lib.uniffi_slim_bindings_checksum_func_shutdown_blocking() != (short) 6435 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // App methods start here. A blocking method and its _async counterpart are independent
      // entries, so a changed signature on just one of them is enough to reject the library.
      if (lib.uniffi_slim_bindings_checksum_method_app_create_session() != (short) -22194 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_create_session_and_wait() != (short) 26130 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_create_session_and_wait_async() != (short) 11981 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_create_session_async() != (short) 12561 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_delete_session() != (short) -30104 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_delete_session_and_wait() != (short) -16289 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_delete_session_and_wait_async() != (short) 21135 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_delete_session_async() != (short) -8005 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_id() != (short) 25966 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_listen_for_session() != (short) 8567 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_listen_for_session_async() != (short) 25092 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_name() != (short) -5234 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_remove_route() != (short) -27034 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_remove_route_async() != (short) 6042 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_set_route() != (short) -4646 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_set_route_async() != (short) 32403 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_subscribe() != (short) -22017 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_subscribe_async() != (short) -12378 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_unsubscribe() != (short) -22735 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_app_unsubscribe_async() != (short) -21431 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Each bidistreamhandler operation (close_send, recv, send) has a blocking and an _async
      // getter, giving two comparisons per operation. They are listed in alphabetical order.
      if (lib.uniffi_slim_bindings_checksum_method_bidistreamhandler_close_send() != (short) -30549 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_bidistreamhandler_close_send_async() != (short) -21551 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_bidistreamhandler_recv() != (short) -30253 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_bidistreamhandler_recv_async() != (short) -3258 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_bidistreamhandler_send() != (short) -31806 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_bidistreamhandler_send_async() != (short) -11525 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Among the channel methods, call_stream_stream and call_stream_unary appear here without
      // _async entries, while call_unary and call_unary_stream have both forms. The list follows
      // whichever getters exist, so the pairing is not uniform.
      if (lib.uniffi_slim_bindings_checksum_method_channel_call_stream_stream() != (short) 2107 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_channel_call_stream_unary() != (short) -24569 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_channel_call_unary() != (short) -377 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_channel_call_unary_async() != (short) -21863 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_channel_call_unary_stream() != (short) 13465 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_channel_call_unary_stream_async() != (short) -3813 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // completionhandle has wait and wait_for, each in a blocking and an _async form, so four
      // comparisons must pass for this type.
      if (lib.uniffi_slim_bindings_checksum_method_completionhandle_wait() != (short) 24983 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_completionhandle_wait_async() != (short) -30211 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_completionhandle_wait_for() != (short) -3555 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_completionhandle_wait_for_async() != (short) 7758 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // The context methods (deadline, is_deadline_exceeded, metadata, remaining_time, session_id)
      // appear only in blocking form, with no _async entries.
      if (lib.uniffi_slim_bindings_checksum_method_context_deadline() != (short) 6991 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_context_is_deadline_exceeded() != (short) 2375 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_context_metadata() != (short) -29443 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_context_remaining_time() != (short) 408 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_context_session_id() != (short) 4038 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // name has two method entries here. Its constructors are checked near the end with the other
      // constructor_ entries, so a mismatch in a name constructor is reached only after every
      // method check has passed.
      if (lib.uniffi_slim_bindings_checksum_method_name_components() != (short) -15559 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_name_id() != (short) 28732 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // requeststream has next and next_async, compared one after the other.
      if (lib.uniffi_slim_bindings_checksum_method_requeststream_next() != (short) 31564 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_requeststream_next_async() != (short) 16598 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // For requeststreamwriter, finalize_async is its own entry alongside finalize_stream and
      // finalize_stream_async, so three finalize-related getters must each match.
      if (lib.uniffi_slim_bindings_checksum_method_requeststreamwriter_finalize_async() != (short) 14608 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_requeststreamwriter_finalize_stream() != (short) 4642 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_requeststreamwriter_finalize_stream_async() != (short) -24067 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_requeststreamwriter_send() != (short) 2655 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_requeststreamwriter_send_async() != (short) 12842 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // responsesink has close, is_closed, send and send_error, each with an _async form, giving
      // eight comparisons for this type.
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_close() != (short) -23603 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_close_async() != (short) 30800 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_is_closed() != (short) 2540 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_is_closed_async() != (short) -8508 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_send() != (short) 4243 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_send_async() != (short) 18881 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_send_error() != (short) 4313 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsesink_send_error_async() != (short) 29805 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // responsestreamreader has next and next_async, checked as separate entries.
      if (lib.uniffi_slim_bindings_checksum_method_responsestreamreader_next() != (short) 10992 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_responsestreamreader_next_async() != (short) -6688 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // The server entries cover four register_* forms, named for each combination of unary and
      // stream, followed by serve and shutdown with their _async forms.
      if (lib.uniffi_slim_bindings_checksum_method_server_register_stream_stream() != (short) 15236 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_register_stream_unary() != (short) 333 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_register_unary_stream() != (short) -15078 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_register_unary_unary() != (short) 16842 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_serve() != (short) -12845 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_serve_async() != (short) 28652 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_shutdown() != (short) -25958 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_server_shutdown_async() != (short) -29503 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Most service methods have _async counterparts. config, disconnect, get_connection_id,
      // get_name and stop_server appear only in blocking form.
      if (lib.uniffi_slim_bindings_checksum_method_service_config() != (short) 32098 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_connect() != (short) -13802 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_connect_async() != (short) 25060 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_create_app() != (short) 6710 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_create_app_async() != (short) 17578 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_create_app_with_direction() != (short) 32611 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_create_app_with_direction_async() != (short) -10041 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_create_app_with_secret() != (short) -10790 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_create_app_with_secret_async() != (short) -22310 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_disconnect() != (short) 15579 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_get_connection_id() != (short) 21647 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_get_name() != (short) 14958 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_run() != (short) -25921 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_run_async() != (short) 12742 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_run_server() != (short) 29360 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_run_server_async() != (short) 24894 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_shutdown() != (short) 9865 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_shutdown_async() != (short) 9544 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_service_stop_server() != (short) -13524 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Session entries include publish, publish_and_wait, publish_to, publish_to_and_wait and
      // publish_with_params, each also with an _async form. Every one is a separate comparison, so
      // a mismatch in any single publish variant rejects the library.
      if (lib.uniffi_slim_bindings_checksum_method_session_config() != (short) -25328 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_destination() != (short) -23477 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_get_message() != (short) -12063 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_get_message_async() != (short) -8869 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_invite() != (short) 25093 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_invite_and_wait() != (short) 29134 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_invite_and_wait_async() != (short) 27936 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_invite_async() != (short) 3867 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_is_initiator() != (short) -9716 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_metadata() != (short) 27503 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_participants_list() != (short) -2968 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_participants_list_async() != (short) 13982 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish() != (short) 32701 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_and_wait() != (short) -6758 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_and_wait_async() != (short) 4151 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_async() != (short) 8206 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_to() != (short) 18923 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_to_and_wait() != (short) -11762 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_to_and_wait_async() != (short) -3346 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_to_async() != (short) -17410 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_with_params() != (short) -24833 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_publish_with_params_async() != (short) 16343 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_remove() != (short) 19253 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_remove_and_wait() != (short) -18739 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_remove_and_wait_async() != (short) 23062 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_remove_async() != (short) 702 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_session_id() != (short) -11440 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_session_type() != (short) -3328 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_session_source() != (short) 18512 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Each handler type has a single handle method, checked once with no _async entry. There are
      // four handler kinds, one for each unary and stream combination in their names.
      if (lib.uniffi_slim_bindings_checksum_method_streamstreamhandler_handle() != (short) -30724 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_streamunaryhandler_handle() != (short) 10750 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_unarystreamhandler_handle() != (short) 24216 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_method_unaryunaryhandler_handle() != (short) -7633 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Constructor checks come last. app has three constructor forms (new, new_with_direction,
      // new_with_secret), and a mismatch in any one of them rejects the library even after all the
      // method checks above have passed.
      if (lib.uniffi_slim_bindings_checksum_constructor_app_new() != (short) 29282 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_constructor_app_new_with_direction() != (short) 10680 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_constructor_app_new_with_secret() != (short) -30688 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // The channel constructors new and new_with_connection are separate entries, each with its
      // own expected value.
      if (lib.uniffi_slim_bindings_checksum_constructor_channel_new() != (short) -21819 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_constructor_channel_new_with_connection() != (short) 2629 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // Three name constructors are checked: from_string, new and new_with_id.
      if (lib.uniffi_slim_bindings_checksum_constructor_name_from_string() != (short) 13402 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_constructor_name_new() != (short) 17614 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_constructor_name_new_with_id() != (short) -10708 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // server has two constructor entries, new and new_with_connection, compared one after the
      // other.
      if (lib.uniffi_slim_bindings_checksum_constructor_server_new() != (short) -22282 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      if (lib.uniffi_slim_bindings_checksum_constructor_server_new_with_connection() != (short) -27593 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // The service constructors new and new_with_config are compared here, just before the final
      // entry.
      if (lib.uniffi_slim_bindings_checksum_constructor_service_new() != (short) -20169 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
      // This is the final comparison. Getting past it means every listed getter matched, and the
      // method returns normally without recording anything, so calling it again repeats all the
      // native calls.
      if (lib.uniffi_slim_bindings_checksum_constructor_service_new_with_config() != (short) 16863 ) {
          throw new RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      }
  }
}
