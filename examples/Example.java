/*
 * Runs the bindings end to end in one process. It starts the runtime and creates two services: one
 * serves a loopback endpoint and the other connects to it. It registers apps bob and alice with
 * the same secret and routes alice to bob's name over the returned connection. Over a
 * point-to-point session, alice sends one message and bob answers it. Bob then serves a unary RPC
 * that alice calls through a channel. Teardown runs in reverse: stop the RPC server and wait for
 * it, disconnect, stop serving the endpoint, then shut down the runtime.
 */
import io.valdazo.slim.bindings.App;
import io.valdazo.slim.bindings.Channel;
import io.valdazo.slim.bindings.Name;
import io.valdazo.slim.bindings.ReceivedMessage;
import io.valdazo.slim.bindings.Server;
import io.valdazo.slim.bindings.Service;
import io.valdazo.slim.bindings.Session;
import io.valdazo.slim.bindings.SessionConfig;
import io.valdazo.slim.bindings.SessionType;
import io.valdazo.slim.bindings.SlimBindings;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A small program that uses the bindings as a user would: two services joined over a
 * loopback endpoint, a point-to-point session between two apps, and a unary RPC.
 */
public class Example {
    static final String ENDPOINT = "127.0.0.1:46500";
    static final String SECRET = "example-shared-secret";
    /**
     * A single timeout shared by listenForSession, each getMessage and the RPC call, so a step
     * that never happens fails after five seconds rather than hanging.
     */
    static final Duration WAIT = Duration.ofSeconds(5);

    public static void main(String[] args) throws Exception {
        SlimBindings.initializeWithDefaults();

        // One service serves a loopback endpoint, the other connects to it
        Service serverSide = SlimBindings.createService("example-server");
        Service clientSide = SlimBindings.createService("example-client");
        serverSide.runServer(SlimBindings.newInsecureServerConfig(ENDPOINT));
        // The connection id is kept because setRoute needs it to reach bob and disconnect needs it
        // at teardown.
        Long connection = clientSide.connect(SlimBindings.newInsecureClientConfig("http://" + ENDPOINT));

        App bob = serverSide.createAppWithSecret(new Name("example", "demo", "bob"), SECRET);
        App alice = clientSide.createAppWithSecret(new Name("example", "demo", "alice"), SECRET);
        // Without this route, alice's session toward bob's name would have no connection to travel
        // over.
        alice.setRoute(bob.name(), connection);

        // A point-to-point session: a message from alice, a reply from bob
        SessionConfig config = new SessionConfig(SessionType.POINT_TO_POINT, false, null, null, Map.of());
        Session aliceSession = alice.createSessionAndWait(config, bob.name());
        // Alice publishes before bob calls listenForSession, so bob learns of the session and its
        // first message through the two WAIT-bounded calls that follow.
        aliceSession.publishAndWait(bytes("hello bob"), "text/plain", Map.of());

        Session bobSession = bob.listenForSession(WAIT);
        ReceivedMessage message = bobSession.getMessage(WAIT);
        System.out.println("bob received: " + text(message.payload()) + " (from " + message.context().sourceName() + ")");
        // The reply is addressed with the received message's context, so it goes back to its
        // sender without naming alice explicitly.
        bobSession.publishToAndWait(message.context(), bytes("hi alice"), "text/plain", Map.of());

        ReceivedMessage reply = aliceSession.getMessage(WAIT);
        System.out.println("alice received: " + text(reply.payload()) + " (from " + reply.context().sourceName() + ")");
        alice.deleteSessionAndWait(aliceSession);

        // A unary RPC served by bob and called by alice
        Name greeter = new Name("example", "demo", "greeter");
        Server server = new Server(bob, greeter);
        server.registerUnaryUnary("example.Greeter", "SayHello",
            (request, context) -> CompletableFuture.completedFuture(bytes("hello, " + text(request))));
        // serveAsync returns at once with a future, leaving this thread free to act as the RPC
        // client.
        CompletableFuture<Void> serving = server.serveAsync();

        Channel channel = new Channel(alice, greeter);
        byte[] response = channel.callUnary("example.Greeter", "SayHello", bytes("alice"), WAIT, Map.of());
        System.out.println("alice's RPC returned: " + text(response));

        server.shutdown();
        // Blocks until the serving future finishes after shutdown, so teardown does not race the
        // server loop.
        serving.get();
        clientSide.disconnect(connection);
        serverSide.stopServer(ENDPOINT);
        SlimBindings.shutdownBlocking();
    }

    /**
     * UTF-8 on both sides, so text(bytes(s)) returns s for any well-formed string.
     */
    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
