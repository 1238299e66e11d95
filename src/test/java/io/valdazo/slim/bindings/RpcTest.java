/*
 * Runs one RPC server for the whole class and calls it through a client channel, covering unary,
 * server-streaming, client-streaming and bidirectional calls plus their error paths. serve()
 * builds the service, two apps with the same secret, and the server with one handler per method,
 * then starts serveAsync; the channel addresses the server by the name it was built with.
 * shutdown() checks that serving was still running, stops the server and waits for serveAsync to
 * finish.
 */
package io.valdazo.slim.bindings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RpcTest {
    static final String SVC = "rpc.Test";
    static final String SECRET = "rpc-test-shared-secret-of-enough-length";
    static Service service;
    static Server server;
    static CompletableFuture<Void> serving;
    static Channel channel;
    static App client;
    /**
     * Set by the Greet handler before its reply future is made, so it already holds that call's
     * context when callUnary returns.
     */
    static final AtomicReference<Context> lastContext = new AtomicReference<>();

    static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String s(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    @BeforeAll
    static void serve() throws Exception {
        service = new Service("rpc-test-service");
        App app = service.createAppWithSecret(new Name("rpc", "test", "server"), SECRET);
        client = service.createAppWithSecret(new Name("rpc", "test", "client"), SECRET);
        server = new Server(app, new Name("rpc", "test", "server"));
        server.registerUnaryUnary(SVC, "Greet", (req, ctx) -> {
            lastContext.set(ctx);
            // The who metadata entry comes from the caller's metadata map.
            return CompletableFuture.completedFuture(b("hello " + s(req) + " from " + ctx.metadata().get("who")));
        });
        // Always fails, with a code, message and details that the unary error test expects back
        // unchanged.
        server.registerUnaryUnary(SVC, "Fail", (req, ctx) ->
            CompletableFuture.failedFuture(new RpcException.Rpc(RpcCode.PERMISSION_DENIED, "no entry", b("why"))));
        // The future never completes, so only the caller's deadline ends the call.
        server.registerUnaryUnary(SVC, "Hang", (req, ctx) -> new CompletableFuture<>());
        server.registerUnaryStream(SVC, "Spell", RpcTest::spell);
        server.registerStreamUnary(SVC, "Join", RpcTest::join);
        server.registerStreamStream(SVC, "Shout", RpcTest::shout);
        // The returned future stays incomplete while the server runs.
        serving = server.serveAsync();
        channel = new Channel(client, new Name("rpc", "test", "server"));
    }

    @AfterAll
    static void shutdown() throws Exception {
        // A finished future here would mean serving stopped before the tests were done.
        assertFalse(serving.isDone());
        server.shutdown();
        serving.get(5, TimeUnit.SECONDS);
    }

    /** Sends each character of the request, then fails on "!" or ends. */
    static CompletableFuture<Void> spell(byte[] req, Context ctx, ResponseSink sink) {
        // On '!' the handler sends an error message and returns normally without closeStream; for
        // "a!" the client reads Data a, then Error, then End.
        try {
            for (char c : s(req).toCharArray()) {
                if (c == '!') {
                    sink.sendError(new RpcException.Rpc(RpcCode.RESOURCE_EXHAUSTED, "out of letters", null));
                    return CompletableFuture.completedFuture(null);
                }
                sink.send(b(String.valueOf(c)));
            }
            sink.closeStream();
            return CompletableFuture.completedFuture(null);
        } catch (RpcException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Joins every request with "+". */
    static CompletableFuture<byte[]> join(RequestStream requests, Context ctx) {
        try {
            StringBuilder out = new StringBuilder();
            // The loop stops at the first message that is not Data, such as End; for a, b, c the
            // separator is skipped once, giving a+b+c.
            for (StreamMessage m = requests.next(); m instanceof StreamMessage.Data d; m = requests.next()) {
                out.append(out.isEmpty() ? "" : "+").append(s(d.v1()));
            }
            return CompletableFuture.completedFuture(b(out.toString()));
        } catch (RpcException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Answers each request upper-cased. */
    static CompletableFuture<Void> shout(RequestStream requests, Context ctx, ResponseSink sink) {
        try {
            for (StreamMessage m = requests.next(); m instanceof StreamMessage.Data d; m = requests.next()) {
                // Each request is answered as it arrives, which lets the client alternate send and
                // recv.
                sink.send(b(s(d.v1()).toUpperCase()));
            }
            sink.closeStream();
            return CompletableFuture.completedFuture(null);
        } catch (RpcException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    static RpcException.Rpc rpcError(StreamMessage m) {
        // Asserts the message is an Error and casts its payload, which fails if it is not an Rpc
        // exception.
        return (RpcException.Rpc) assertInstanceOf(StreamMessage.Error.class, m).v1();
    }

    @Test
    void unaryCallRunsTheHandlerWithTheCallersContext() throws Exception {
        Instant before = Instant.now();
        byte[] out = channel.callUnary(SVC, "Greet", b("ann"), Duration.ofSeconds(5), Map.of("who", "bob"));
        assertEquals("hello ann from bob", s(out));
        Context ctx = lastContext.get();
        // The deadline must fall between before+5s and now+5s, the window in which the 5 second
        // timeout was applied.
        assertFalse(ctx.deadline().isBefore(before.plusSeconds(5)));
        assertFalse(ctx.deadline().isAfter(Instant.now().plusSeconds(5)));
        assertTrue(ctx.remainingTime().compareTo(Duration.ZERO) > 0);
        assertFalse(ctx.isDeadlineExceeded());
        assertFalse(ctx.sessionId().isEmpty());

        // A null timeout is accepted, and the metadata here reaches the handler as who=dee.
        byte[] async = channel.callUnaryAsync(SVC, "Greet", b("cy"), null, Map.of("who", "dee")).get(5, TimeUnit.SECONDS);
        assertEquals("hello cy from dee", s(async));
    }

    @Test
    void serverStreamingYieldsEachMessageThenEnd() throws Exception {
        // For "ok" the stream yields o, then k, then End; next and nextAsync read from the same
        // stream.
        ResponseStreamReader reader = channel.callUnaryStream(SVC, "Spell", b("ok"), Duration.ofSeconds(5), null);
        assertEquals("o", s(assertInstanceOf(StreamMessage.Data.class, reader.next()).v1()));
        assertEquals("k", s(assertInstanceOf(StreamMessage.Data.class, reader.nextAsync().get(5, TimeUnit.SECONDS)).v1()));
        assertInstanceOf(StreamMessage.End.class, reader.next());
    }

    @Test
    void clientStreamingReturnsTheHandlersResponse() throws Exception {
        RequestStreamWriter writer = channel.callStreamUnary(SVC, "Join", Duration.ofSeconds(5), null);
        writer.send(b("a"));
        writer.sendAsync(b("b")).get(5, TimeUnit.SECONDS);
        writer.send(b("c"));
        // finalizeStream ends the request stream, which ends join's loop, and returns its reply.
        assertEquals("a+b+c", s(writer.finalizeStream()));
    }

    @Test
    void bidiStreamingAnswersEachRequest() throws Exception {
        BidiStreamHandler bidi = channel.callStreamStream(SVC, "Shout", Duration.ofSeconds(5), null);
        bidi.send(b("hi"));
        assertEquals("HI", s(assertInstanceOf(StreamMessage.Data.class, bidi.recv()).v1()));
        bidi.sendAsync(b("yo")).get(5, TimeUnit.SECONDS);
        assertEquals("YO", s(assertInstanceOf(StreamMessage.Data.class, bidi.recvAsync().get(5, TimeUnit.SECONDS)).v1()));
        // closeSend ends shout's loop, so the handler closes the stream and the client then reads
        // End.
        bidi.closeSend();
        assertInstanceOf(StreamMessage.End.class, bidi.recv());
    }

    @Test
    void unaryErrorsCarryTheirCode() {
        // The code, message and details raised in Fail come back intact on the client.
        RpcException.Rpc e = assertThrows(RpcException.Rpc.class,
            () -> channel.callUnary(SVC, "Fail", b("x"), null, null));
        assertEquals(RpcCode.PERMISSION_DENIED, e.code);
        assertEquals("no entry", e.message);
        assertArrayEquals(b("why"), e.details);

        // An unregistered method gives UNIMPLEMENTED, a name no app holds gives UNAVAILABLE, and
        // Hang with a 200 ms deadline gives DEADLINE_EXCEEDED.
        assertEquals(RpcCode.UNIMPLEMENTED, assertThrows(RpcException.Rpc.class,
            () -> channel.callUnary(SVC, "Nope", b("x"), null, null)).code);
        Channel nowhere = new Channel(client, new Name("rpc", "test", "nobody"));
        assertEquals(RpcCode.UNAVAILABLE, assertThrows(RpcException.Rpc.class,
            () -> nowhere.callUnary(SVC, "Greet", b("x"), null, null)).code);
        assertEquals(RpcCode.DEADLINE_EXCEEDED, assertThrows(RpcException.Rpc.class,
            () -> channel.callUnary(SVC, "Hang", b("x"), Duration.ofMillis(200), null)).code);
    }

    @Test
    void streamingErrorsComeThroughTheStream() throws Exception {
        ResponseStreamReader reader = channel.callUnaryStream(SVC, "Spell", b("a!"), Duration.ofSeconds(5), null);
        assertInstanceOf(StreamMessage.Data.class, reader.next());
        RpcException.Rpc e = rpcError(reader.next());
        assertEquals(RpcCode.RESOURCE_EXHAUSTED, e.code);
        assertEquals("out of letters", e.message);
        assertInstanceOf(StreamMessage.End.class, reader.next());

        RequestStreamWriter writer = channel.callStreamUnary(SVC, "Nope", null, null);
        // Opening the stream to an unknown method succeeds; the error only surfaces at
        // finalizeStream.
        assertEquals(RpcCode.UNIMPLEMENTED, assertThrows(RpcException.Rpc.class, writer::finalizeStream).code);
        Channel nowhere = new Channel(client, new Name("rpc", "test", "nobody"));
        BidiStreamHandler bidi = nowhere.callStreamStream(SVC, "Shout", null, null);
        // For a bidi call the failure arrives as an Error message from recv instead of a thrown
        // exception.
        assertEquals(RpcCode.UNAVAILABLE, rpcError(bidi.recv()).code);
    }
}
