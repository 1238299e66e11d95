/*
 * Drives apps and sessions on one service created once for the class: app creation, routes and
 * subscriptions, point-to-point and group messaging, timeouts and refused operations. Each test
 * makes apps under its own names through app(), so sessions and messages from one test do not
 * reach another. Sessions are opened either by waiting in one call or by taking a completion
 * handle and waiting on it, and the receiving app picks them up with listenForSession.
 */
package io.valdazo.slim.bindings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SessionTest {
    /**
     * Bound for every listen and receive that is expected to succeed.
     */
    static final Duration WAIT = Duration.ofSeconds(5);
    /**
     * Provider and verifier share the same id and secret pair.
     */
    static final IdentityProviderConfig PROVIDER = new IdentityProviderConfig.SharedSecret("sess-id", "sess-secret");
    static final IdentityVerifierConfig VERIFIER = new IdentityVerifierConfig.SharedSecret("sess-id", "sess-secret");
    static Service service;

    @BeforeAll
    static void start() throws Exception {
        service = SlimBindings.createService("sess-test-service");
    }

    static App app(String name) throws SlimException {
        return service.createAppWithSecret(new Name("sess", "test", name), "sess-secret");
    }

    static SessionConfig config(SessionType type) {
        // Every session carries topic=sess metadata, which the point-to-point test expects to see
        // on the receiving side.
        return new SessionConfig(type, false, null, null, Map.of("topic", "sess"));
    }

    static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String s(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    @Test
    void appsGetUniqueIdsCarriedByTheirNames() throws Exception {
        Name base = new Name("sess", "apps", "a");
        // Six creation paths over one base name.
        List<App> apps = List.of(
            service.createApp(base, PROVIDER, VERIFIER),
            service.createAppAsync(base, PROVIDER, VERIFIER).get(5, TimeUnit.SECONDS),
            service.createAppWithDirection(base, PROVIDER, VERIFIER, Direction.BIDIRECTIONAL),
            new App(base, PROVIDER, VERIFIER),
            App.newWithSecret(base, "sess-secret"),
            App.newWithDirection(base, PROVIDER, VERIFIER, Direction.SEND));
        for (App a : apps) {
            assertEquals(base.components(), a.name().components());
            // Each app keeps the base components, but its name also carries that app's own id.
            assertEquals(a.id(), a.name().id());
        }
        // Six distinct ids for six apps proves no id repeats.
        assertEquals(apps.size(), apps.stream().map(App::id).distinct().count());
    }

    @Test
    void routesAndSubscriptionsSteerSessions() throws Exception {
        App alice = app("sub-alice"), bob = app("sub-bob");
        Name extra = new Name("sess", "test", "sub-extra");
        service.runServer(SlimBindings.newInsecureServerConfig("127.0.0.1:46471"));
        // The service dials its own server, giving a connection id for the route and subscription
        // calls.
        Long conn = service.connect(SlimBindings.newInsecureClientConfig("http://127.0.0.1:46471"));
        alice.setRoute(extra, conn);
        // Setting and removing a route must both succeed for a live connection id.
        alice.removeRouteAsync(extra, conn).get(5, TimeUnit.SECONDS);
        bob.subscribeAsync(extra, conn).get(5, TimeUnit.SECONDS);
        Session out = alice.createSessionAndWait(config(SessionType.POINT_TO_POINT), extra);
        Session in = bob.listenForSession(WAIT);
        assertEquals(out.sessionId(), in.sessionId());
        // On the accepting side the destination is the initiating app's name.
        assertEquals(alice.name(), in.destination());

        bob.unsubscribe(extra, conn);
        // With bob unsubscribed nothing answers for extra, so creating the session fails.
        assertThrows(SlimException.SessionException.class,
            () -> alice.createSessionAndWait(config(SessionType.POINT_TO_POINT), extra));
    }

    @Test
    void pointToPointSessionCarriesMessagesBothWays() throws Exception {
        App alice = app("p2p-alice"), bob = app("p2p-bob");
        SessionWithCompletion created = alice.createSession(config(SessionType.POINT_TO_POINT), bob.name());
        // createSession returns the session at once; waitFor blocks up to WAIT for its completion.
        created.completion().waitFor(WAIT);
        Session out = created.session();
        Session in = bob.listenForSessionAsync(WAIT).get(5, TimeUnit.SECONDS);
        assertTrue(out.isInitiator());
        assertFalse(in.isInitiator());
        assertEquals(Map.of("topic", "sess"), in.metadata());

        out.publishAndWait(b("ping"), "text/plain", Map.of("k", "v"));
        ReceivedMessage ping = in.getMessage(WAIT);
        assertEquals("ping", s(ping.payload()));
        MessageContext ctx = ping.context();
        assertEquals(alice.name(), ctx.sourceName());
        assertEquals(bob.name(), ctx.destinationName());
        assertEquals("text/plain", ctx.payloadType());
        assertEquals(Map.of("k", "v"), ctx.metadata());
        // The sender's identity is its name in path form.
        assertEquals("sess/test/p2p-alice", ctx.identity());

        // publishTo uses the received message's context to reply to its sender.
        in.publishTo(ctx, b("pong"), null, null).waitForCompletion();
        assertEquals("pong", s(out.getMessageAsync(WAIT).get(5, TimeUnit.SECONDS).payload()));
        out.publishWithParams(bob.name(), 1, b("direct"), null, null, null);
        assertEquals("direct", s(in.getMessage(WAIT).payload()));

        alice.deleteSession(out).waitForCompletion();
        // After the initiator deletes the session, the peer's receive fails instead of waiting,
        // even with a null timeout.
        assertThrows(SlimException.ReceiveException.class, () -> in.getMessage(null));
    }

    @Test
    void groupSessionReachesInvitedMembersUntilRemoved() throws Exception {
        App mod = app("grp-mod"), bob = app("grp-bob"), carol = app("grp-carol");
        Name channel = new Name("sess", "test", "grp-channel");
        Session group = mod.createSessionAndWait(config(SessionType.GROUP), channel);
        group.inviteAndWait(bob.name());
        // Two invite styles: one waits inline, the other returns a future of a handle that is then
        // waited on.
        group.inviteAsync(carol.name()).get(5, TimeUnit.SECONDS).waitForCompletion();
        Session atBob = bob.listenForSession(WAIT), atCarol = carol.listenForSession(WAIT);
        assertEquals(SessionType.GROUP, atBob.sessionType());
        // Participants are listed with the creating app first, then in invite order.
        assertEquals(List.of(mod.name(), bob.name(), carol.name()), group.participantsList());

        group.publish(b("hello all"), null, null).waitForCompletion();
        // Group messages are addressed to the channel name, not to each member.
        assertEquals(channel, atBob.getMessage(WAIT).context().destinationName());
        assertEquals("hello all", s(atCarol.getMessage(WAIT).payload()));

        group.removeAndWait(carol.name());
        assertEquals(List.of(mod.name(), bob.name()), group.participantsList());
        // Once removed, carol's session receive fails.
        assertThrows(SlimException.ReceiveException.class, () -> atCarol.getMessage(null));
    }

    @Test
    void waitingForNothingTimesOut() throws Exception {
        App alice = app("idle-alice"), bob = app("idle-bob");
        // With no session offered, listening times out after 50 ms as Timeout, not as a session
        // error.
        assertThrows(SlimException.Timeout.class, () -> bob.listenForSession(Duration.ofMillis(50)));
        Session out = alice.createSessionAndWait(config(SessionType.POINT_TO_POINT), bob.name());
        assertThrows(SlimException.Timeout.class, () -> out.getMessage(Duration.ofMillis(50)));
    }

    @Test
    void sessionToANameNoAppHasFails() throws Exception {
        App alice = app("lost-alice");
        Name nobody = new Name("sess", "test", "nobody");
        SessionConfig p2p = config(SessionType.POINT_TO_POINT);
        // The failure shows either as a throw from the waiting call or later from the completion
        // handle.
        assertThrows(SlimException.SessionException.class, () -> alice.createSessionAndWait(p2p, nobody));
        CompletionHandle pending = alice.createSession(p2p, nobody).completion();
        assertThrows(SlimException.SessionException.class, pending::waitForCompletion);
    }

    @Test
    void publishingOnADeletedSessionFails() throws Exception {
        App alice = app("del-alice"), bob = app("del-bob");
        Session out = alice.createSessionAndWait(config(SessionType.POINT_TO_POINT), bob.name());
        alice.deleteSessionAndWait(out);
        assertThrows(SlimException.SessionException.class, () -> out.publish(b("late"), null, null));
        // A second delete of the same session is refused too.
        assertThrows(SlimException.SessionException.class, () -> alice.deleteSessionAndWait(out));
    }

    @Test
    void unknownConnectionIdIsRefused() throws Exception {
        App alice = app("conn-alice");
        Name name = new Name("sess", "test", "conn-route");
        // An id no connection has is refused for both subscribe and setRoute.
        assertThrows(SlimException.ServiceException.class, () -> alice.subscribe(name, 987654321L));
        assertThrows(SlimException.ServiceException.class, () -> alice.setRoute(name, 987654321L));
    }

    @Test
    void removingSomeoneNotInTheGroupFails() throws Exception {
        App mod = app("rm-mod"), stranger = app("rm-stranger");
        Session group = mod.createSessionAndWait(config(SessionType.GROUP), new Name("sess", "test", "rm-channel"));
        // Removing a name that was never invited fails.
        assertThrows(SlimException.SessionException.class, () -> group.removeAndWait(stranger.name()));
    }
}
