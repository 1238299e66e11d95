/*
 * Exercises the library's global lifecycle, its config builders and service networking over real
 * loopback sockets. The library keeps one global initialized state, so the lifecycle tests shut it
 * down before checking it and end by initializing with defaults again, leaving it ready for
 * whatever runs next. Servers bound in a test are stopped, or their service is shut down, before
 * the test ends.
 */
package io.valdazo.slim.bindings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {
    /**
     * EP1 and EP2 each serve two tests, and EP3 is used by the config-file and error tests, so a
     * server on one must be released before another test binds it.
     */
    static final String EP1 = "127.0.0.1:46301", EP2 = "127.0.0.1:46302", EP3 = "127.0.0.1:46303";

    @Test
    void namesParseDisplayAndCompare() throws Exception {
        // The id becomes a fourth path segment in toString, e.g. org/ns/app/42, and makes the two
        // names unequal.
        Name plain = new Name("org", "ns", "app"), withId = Name.newWithId("org", "ns", "app", 42L);
        assertEquals(List.of("org", "ns", "app"), plain.components());
        assertEquals(42L, withId.id());
        assertEquals("org/ns/app", plain.toString());
        assertEquals("org/ns/app/42", withId.toString());
        assertEquals(plain, Name.fromString("org/ns/app"));
        assertEquals(withId, Name.fromString(withId.toString()));
        assertNotEquals(plain, withId);
    }

    @Test
    void libraryDescribesItsBuild() {
        BuildInfo info = SlimBindings.getBuildInfo();
        assertEquals(SlimBindings.getVersion(), info.version());
        // The second argument is the failure message, so a mismatch shows the actual date string.
        assertTrue(info.buildDate().matches("\\d{4}-\\d{2}-\\d{2}"), info.buildDate());
    }

    @Test
    void initializeWithConfigsCreatesOneServicePerConfig() throws Exception {
        // Shutting down first makes the not-initialized check hold whatever ran before.
        SlimBindings.shutdownBlocking();
        assertFalse(SlimBindings.isInitialized());
        SlimBindings.initializeWithConfigs(SlimBindings.newRuntimeConfig(), SlimBindings.newTracingConfig(),
            List.of(SlimBindings.newServiceConfigWith("lib-node", null, SlimBindings.newDataplaneConfig()),
                SlimBindings.newServiceConfiguration()));
        assertTrue(SlimBindings.isInitialized());
        // Two service configs yield two services, and the global service is the one named
        // lib-node.
        assertEquals(2, SlimBindings.getServices().size());
        assertEquals("lib-node", SlimBindings.getGlobalService().getName());
        SlimBindings.shutdownBlocking();
        // Restores an initialized library for later tests.
        SlimBindings.initializeWithDefaults();
        assertTrue(SlimBindings.isInitialized());
    }

    @Test
    void initializeFromConfigFileCreatesItsServices(@TempDir Path dir) throws Exception {
        // The YAML's service key lib/file becomes the service name, and formatted puts EP3 into
        // its single server entry.
        Path file = Files.writeString(dir.resolve("slim.yaml"), """
            services:
              lib/file:
                dataplane:
                  servers:
                    - endpoint: "%s"
                  clients: []
            """.formatted(EP3));
        SlimBindings.shutdownBlocking();
        SlimBindings.initializeFromConfig(file.toString());
        Service service = SlimBindings.getGlobalService();
        assertEquals("lib/file", service.getName());
        assertEquals(EP3, service.config().dataplane().servers().get(0).endpoint());
        SlimBindings.shutdownBlocking();
        SlimBindings.initializeWithDefaults();
    }

    @Test
    void configBuildersFillTheirRecords() throws Exception {
        // Insecure builders set tls().insecure() to true; the secure and plain server builders
        // leave it false.
        assertTrue(SlimBindings.newInsecureClientConfig(EP1).tls().insecure());
        assertFalse(SlimBindings.newSecureClientConfig(EP1).tls().insecure());
        assertTrue(SlimBindings.newInsecureServerConfig(EP1).tls().insecure());
        TlsServerConfig tls = SlimBindings.newServerConfig(EP1).tls();
        assertFalse(tls.insecure());
        assertEquals(tls, SlimBindings.newSecureServerConfig(EP1, tls).tls());
        DataplaneConfig dataplane = new DataplaneConfig(
            List.of(SlimBindings.newInsecureServerConfig(EP1)), List.of(SlimBindings.newInsecureClientConfig(EP2)));
        // These are compared with equals, so each builder must fill every field exactly as the
        // constructor does.
        assertEquals(new ServiceConfig("n", "g", dataplane), SlimBindings.newServiceConfigWith("n", "g", dataplane));
        assertEquals(new RuntimeConfig(2L, "w", Duration.ofMillis(1500)),
            SlimBindings.newRuntimeConfigWith(2L, "w", Duration.ofMillis(1500)));
        assertEquals(new TracingConfig("debug", true, false, List.of("slim=trace")),
            SlimBindings.newTracingConfigWith("debug", true, false, List.of("slim=trace")));
    }

    @Test
    void servicesServeConnectAndDisconnect() throws Exception {
        Service server = new Service("lib-server"), client = SlimBindings.createService("lib-client");
        assertEquals("lib-server", server.getName());
        assertEquals(SlimBindings.newServiceConfig(), server.config());
        server.runServer(SlimBindings.newInsecureServerConfig(EP1));
        Long conn = client.connectAsync(SlimBindings.newInsecureClientConfig("http://" + EP1)).get(5, TimeUnit.SECONDS);
        assertEquals(conn, client.getConnectionId(EP1));
        client.disconnect(conn);
        // After disconnect the lookup gives null rather than throwing.
        assertNull(client.getConnectionId(EP1));
        server.stopServer(EP1);
    }

    @Test
    void serviceRunsItsDataplaneUntilShutdown() throws Exception {
        // The service both serves and dials EP2, so running it connects it to itself.
        ServiceConfig config = SlimBindings.newServiceConfigWith(null, null, new DataplaneConfig(
            List.of(SlimBindings.newInsecureServerConfig(EP2)), List.of(SlimBindings.newInsecureClientConfig(EP2))));
        Service service = Service.newWithConfig("lib-run", config);
        service.runAsync().get(5, TimeUnit.SECONDS);
        assertNotNull(service.getConnectionId(EP2));
        service.shutdownAsync().get(5, TimeUnit.SECONDS);
        // Binding EP2 again on a new service shows that the first shutdown released the port.
        Service next = SlimBindings.createServiceWithConfig("lib-run-next", SlimBindings.newServiceConfig());
        next.runServerAsync(SlimBindings.newInsecureServerConfig(EP2)).get(5, TimeUnit.SECONDS);
        next.shutdown();
    }

    @Test
    void malformedNamesAndConfigFilesAreRejected(@TempDir Path dir) throws Exception {
        // A name needs three components, so two are rejected.
        assertThrows(SlimException.InvalidArgument.class, () -> Name.fromString("org/ns"));
        Path bad = Files.writeString(dir.resolve("bad.yaml"), "this is not a config\n");
        assertThrows(SlimException.ConfigException.class,
            () -> SlimBindings.initializeFromConfigWithError(bad.toString()));
        // A missing file fails with the same error type as unparsable content.
        assertThrows(SlimException.ConfigException.class,
            () -> SlimBindings.initializeFromConfigWithError(dir.resolve("missing.yaml").toString()));
    }

    @Test
    void unknownEndpointsAndConnectionsAreServiceErrors() throws Exception {
        Service service = SlimBindings.createService("lib-errors");
        service.runServer(SlimBindings.newInsecureServerConfig(EP3));
        assertThrows(SlimException.ServiceException.class,
            () -> service.runServer(SlimBindings.newInsecureServerConfig("http://" + EP3)));
        assertThrows(SlimException.ServiceException.class,
            () -> service.connect(SlimBindings.newInsecureClientConfig("127.0.0.1:46399")));
        assertThrows(SlimException.ServiceException.class, () -> service.disconnect(987654321L));
        assertThrows(SlimException.ServiceException.class, () -> service.stopServer("127.0.0.1:46398"));
        // Shuts the service down so its EP3 server does not outlive the test.
        service.shutdown();
    }
}
