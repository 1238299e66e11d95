package io.valdazo.slim.bindings;

import java.time.Duration;
import java.util.List;

/**
 * The top-level functions of the slim_bindings namespace
 */
public final class SlimBindings {
    private SlimBindings() {
    }

    /**
     * Create a new service with the given name
     */
    public static Service createService(String name) throws SlimException {
        try {
            return FfiConverterTypeService.INSTANCE.lift(
                UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_create_service(
                    FfiConverterString.INSTANCE.lower(name), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a new service with the given name and configuration
     */
    public static Service createServiceWithConfig(String name, ServiceConfig config) throws SlimException {
        try {
            return FfiConverterTypeService.INSTANCE.lift(
                UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_create_service_with_config(
                    FfiConverterString.INSTANCE.lower(name), FfiConverterTypeServiceConfig.INSTANCE.lower(config), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Get information about the build of the library
     */
    public static BuildInfo getBuildInfo() {
        try {
            return FfiConverterTypeBuildInfo.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_get_build_info(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Get the global service
     */
    public static Service getGlobalService() {
        try {
            return FfiConverterTypeService.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_get_global_service(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Get all the services of the library
     */
    public static List<Service> getServices() {
        try {
            return FfiConverterSequenceTypeService.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_get_services(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Get the version of the library
     */
    public static String getVersion() {
        try {
            return FfiConverterString.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_get_version(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Initialize the library from a configuration file
     */
    public static void initializeFromConfig(String configPath) {
        try {
            UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_initialize_from_config(
                FfiConverterString.INSTANCE.lower(configPath), _uniffiStatus);
                return null;
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Initialize the library from a configuration file, reporting a configuration error
     */
    public static void initializeFromConfigWithError(String configPath) throws SlimException {
        try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_initialize_from_config_with_error(
                FfiConverterString.INSTANCE.lower(configPath), _uniffiStatus);
                return null;
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Initialize the library with the given runtime, tracing and service configurations
     */
    public static void initializeWithConfigs(RuntimeConfig runtimeConfig, TracingConfig tracingConfig, List<ServiceConfig> serviceConfigs) throws SlimException {
        try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_initialize_with_configs(
                FfiConverterTypeRuntimeConfig.INSTANCE.lower(runtimeConfig), FfiConverterTypeTracingConfig.INSTANCE.lower(tracingConfig), FfiConverterSequenceTypeServiceConfig.INSTANCE.lower(serviceConfigs), _uniffiStatus);
                return null;
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Initialize the library with the default configuration
     */
    public static void initializeWithDefaults() {
        try {
            UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_initialize_with_defaults(
                _uniffiStatus);
                return null;
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Check whether the library is initialized
     */
    public static Boolean isInitialized() {
        try {
            return FfiConverterBoolean.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_is_initialized(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a default data-plane configuration
     */
    public static DataplaneConfig newDataplaneConfig() {
        try {
            return FfiConverterTypeDataplaneConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_dataplane_config(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a client configuration for an endpoint, without TLS
     */
    public static ClientConfig newInsecureClientConfig(String endpoint) {
        try {
            return FfiConverterTypeClientConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_insecure_client_config(
                    FfiConverterString.INSTANCE.lower(endpoint), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a server configuration for an endpoint, without TLS
     */
    public static ServerConfig newInsecureServerConfig(String endpoint) {
        try {
            return FfiConverterTypeServerConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_insecure_server_config(
                    FfiConverterString.INSTANCE.lower(endpoint), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a default runtime configuration
     */
    public static RuntimeConfig newRuntimeConfig() {
        try {
            return FfiConverterTypeRuntimeConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_runtime_config(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a runtime configuration from its fields
     */
    public static RuntimeConfig newRuntimeConfigWith(Long nCores, String threadName, Duration drainTimeout) {
        try {
            return FfiConverterTypeRuntimeConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_runtime_config_with(
                    FfiConverterLong.INSTANCE.lower(nCores), FfiConverterString.INSTANCE.lower(threadName), FfiConverterDuration.INSTANCE.lower(drainTimeout), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a client configuration for an endpoint, with the default TLS settings
     */
    public static ClientConfig newSecureClientConfig(String endpoint) {
        try {
            return FfiConverterTypeClientConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_secure_client_config(
                    FfiConverterString.INSTANCE.lower(endpoint), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a server configuration for an endpoint with the given TLS configuration
     */
    public static ServerConfig newSecureServerConfig(String endpoint, TlsServerConfig tls) throws SlimException {
        try {
            return FfiConverterTypeServerConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_secure_server_config(
                    FfiConverterString.INSTANCE.lower(endpoint), FfiConverterTypeTlsServerConfig.INSTANCE.lower(tls), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a server configuration for an endpoint, with the default settings
     */
    public static ServerConfig newServerConfig(String endpoint) {
        try {
            return FfiConverterTypeServerConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_server_config(
                    FfiConverterString.INSTANCE.lower(endpoint), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a default service configuration
     */
    public static ServiceConfig newServiceConfig() {
        try {
            return FfiConverterTypeServiceConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_service_config(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a service configuration from its fields
     */
    public static ServiceConfig newServiceConfigWith(String nodeId, String groupName, DataplaneConfig dataplane) {
        try {
            return FfiConverterTypeServiceConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_service_config_with(
                    FfiConverterOptionalString.INSTANCE.lower(nodeId), FfiConverterOptionalString.INSTANCE.lower(groupName), FfiConverterTypeDataplaneConfig.INSTANCE.lower(dataplane), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a service configuration with the default settings
     */
    public static ServiceConfig newServiceConfiguration() {
        try {
            return FfiConverterTypeServiceConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_service_configuration(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a default tracing configuration
     */
    public static TracingConfig newTracingConfig() {
        try {
            return FfiConverterTypeTracingConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_tracing_config(
                    _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Create a tracing configuration from its fields
     */
    public static TracingConfig newTracingConfigWith(String logLevel, Boolean displayThreadNames, Boolean displayThreadIds, List<String> filters) {
        try {
            return FfiConverterTypeTracingConfig.INSTANCE.lift(
                UniffiHelpers.uniffiRustCall((_uniffiStatus) -> {
                    return UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_new_tracing_config_with(
                    FfiConverterString.INSTANCE.lower(logLevel), FfiConverterBoolean.INSTANCE.lower(displayThreadNames), FfiConverterBoolean.INSTANCE.lower(displayThreadIds), FfiConverterSequenceString.INSTANCE.lower(filters), _uniffiStatus);
                })
            );
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
    /**
     * Shut down every service of the library (blocking)
     */
    public static void shutdownBlocking() throws SlimException {
        try {
            UniffiHelpers.uniffiRustCallWithError(new SlimExceptionErrorHandler(), (_uniffiStatus) -> {
                UniffiLib.INSTANCE.uniffi_slim_bindings_fn_func_shutdown_blocking(
                _uniffiStatus);
                return null;
            });
        } catch (RuntimeException _e) {
            // Unwrap UniffiInternalExceptions and attempt to cast their cause to the target exception type
            if (InternalException.class.isInstance(_e.getCause())) {
                throw (InternalException) _e.getCause();
            } else {
                throw _e;
            }
        }
    }
    
}
