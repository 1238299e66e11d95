/*
 * STAND-IN, not SLIM. RPC part of the plain C stand-in for SLIM's Rust core:
 * Server, Channel, Context, the request and response streams, and the four
 * callback vtables through which handlers written in Java run. A call stays
 * inside this process: the Channel finds the serving Server whose name
 * matches, and the handler runs on a thread of the stand-in. See slim_stub.h.
 */
#include "slim_stub.h"

#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* the deadline of a call made without a timeout */
#define RPC_DEFAULT_TIMEOUT_NS (60ull * 1000000000ull)

/* ---- callback interfaces (UniFFI foreign futures) ---- */
typedef struct { RustBuffer return_value; RustCallStatus call_status; } FutResultBuffer;
typedef struct { RustCallStatus call_status; } FutResultVoid;
typedef void (*CompleteBuffer)(uint64_t data, FutResultBuffer result);
typedef void (*CompleteVoid)(uint64_t data, FutResultVoid result);
typedef void (*FreeFn)(uint64_t handle);
typedef struct { uint64_t handle; FreeFn free; } ForeignFuture;

typedef struct {
    void (*handle)(uint64_t h, RustBuffer request, void *context,
                   CompleteBuffer done, uint64_t data, ForeignFuture *out);
    FreeFn free;
} VtUnaryUnary;
typedef struct {
    void (*handle)(uint64_t h, RustBuffer request, void *context, void *sink,
                   CompleteVoid done, uint64_t data, ForeignFuture *out);
    FreeFn free;
} VtUnaryStream;
typedef struct {
    void (*handle)(uint64_t h, void *stream, void *context,
                   CompleteBuffer done, uint64_t data, ForeignFuture *out);
    FreeFn free;
} VtStreamUnary;
typedef struct {
    void (*handle)(uint64_t h, void *stream, void *context, void *sink,
                   CompleteVoid done, uint64_t data, ForeignFuture *out);
    FreeFn free;
} VtStreamStream;

static VtUnaryUnary vt_uu;
static VtUnaryStream vt_us;
static VtStreamUnary vt_su;
static VtStreamStream vt_ss;

void uniffi_slim_bindings_fn_init_callback_vtable_unaryunaryhandler(const VtUnaryUnary *vt) { vt_uu = *vt; }
void uniffi_slim_bindings_fn_init_callback_vtable_unarystreamhandler(const VtUnaryStream *vt) { vt_us = *vt; }
void uniffi_slim_bindings_fn_init_callback_vtable_streamunaryhandler(const VtStreamUnary *vt) { vt_su = *vt; }
void uniffi_slim_bindings_fn_init_callback_vtable_streamstreamhandler(const VtStreamStream *vt) { vt_ss = *vt; }

enum Kind { UNARY_UNARY, UNARY_STREAM, STREAM_UNARY, STREAM_STREAM };

/* ---- a registered handler: a Java handle, freed through its vtable ---- */
typedef struct {
    Obj obj;
    int kind;
    uint64_t handle;
    char *service, *method;
} Handler;

static FreeFn free_fn(int kind) {
    switch (kind) {
    case UNARY_UNARY: return vt_uu.free;
    case UNARY_STREAM: return vt_us.free;
    case STREAM_UNARY: return vt_su.free;
    default: return vt_ss.free;
    }
}

/* released only outside the lock: it calls into Java */
static void handler_destroy(void *self) {
    Handler *h = self;
    FreeFn f = free_fn(h->kind);
    if (f) f(h->handle);
    free(h->service);
    free(h->method);
}

/* ---- Server ---- */
typedef struct Server {
    Obj obj;
    App *app;
    Name *name;
    int serving;
    uint64_t gen;         /* counts serve() runs */
    size_t n;
    Handler **handlers;
    struct Server *next;  /* every live server */
} Server;

static Server *g_servers;

static void server_destroy(void *self) {
    Server *s = self;
    stub_lock();
    for (Server **p = &g_servers; *p; p = &(*p)->next) {
        if (*p == s) {
            *p = s->next;
            break;
        }
    }
    stub_unlock();
    for (size_t i = 0; i < s->n; i++) obj_release(s->handlers[i]);
    free(s->handlers);
    obj_release(s->name);
    obj_release(s->app);
}

STUB_CLONE_FREE(server)

static int read_opt_conn(RustBuffer b, uint64_t *conn) {
    Reader r = r_open(b);
    int has = r_u8(&r);
    if (has) *conn = (uint64_t)r_i64(&r);
    rb_release(b);
    return has;
}

/* keeps app and name; 0 when the connection given does not exist */
static Server *server_make(App *app, Name *name, int has_conn, uint64_t conn, RustCallStatus *st) {
    if (!app || !name) {
        panic_status(st, "server needs an app and a name");
    } else {
        stub_lock();
        int ok = !has_conn || service_has_connection_locked(app_service(app), conn);
        stub_unlock();
        if (!ok) {
            char msg[96];
            snprintf(msg, sizeof msg, "unknown connection id %llu", (unsigned long long)conn);
            panic_status(st, msg);
        } else {
            Server *s = obj_new(sizeof(Server), server_destroy);
            s->app = app;
            s->name = name;
            stub_lock();
            s->next = g_servers;
            g_servers = s;
            stub_unlock();
            return s;
        }
    }
    obj_release(app);
    obj_release(name);
    return NULL;
}

void *uniffi_slim_bindings_fn_constructor_server_new(App *app, Name *name, RustCallStatus *st) {
    return server_make(app, name, 0, 0, st);
}

void *uniffi_slim_bindings_fn_constructor_server_new_with_connection(App *app, Name *name, RustBuffer conn,
                                                                     RustCallStatus *st) {
    uint64_t id = 0;
    int has = read_opt_conn(conn, &id);
    return server_make(app, name, has, id, st);
}

/* adds (or replaces) the handler of service/method for its kind */
static void server_register(Server *s, RustBuffer service, RustBuffer method, void *handle, int kind) {
    Handler *h = obj_new(sizeof(Handler), handler_destroy);
    h->kind = kind;
    h->handle = (uint64_t)(uintptr_t)handle;
    h->service = rb_take_string(service);
    h->method = rb_take_string(method);
    Handler *old = NULL;
    stub_lock();
    size_t i = 0;
    while (i < s->n && !(s->handlers[i]->kind == kind && strcmp(s->handlers[i]->service, h->service) == 0 &&
                         strcmp(s->handlers[i]->method, h->method) == 0))
        i++;
    if (i < s->n) {
        old = s->handlers[i];
    } else {
        s->handlers = realloc(s->handlers, (s->n + 1) * sizeof(Handler *));
        s->n++;
    }
    s->handlers[i] = h;
    stub_unlock();
    obj_release(old);
    obj_release(s);
}

#define REGISTER_FN(suffix, kind)                                                                  \
    void uniffi_slim_bindings_fn_method_server_register_##suffix(Server *s, RustBuffer service,     \
                                                                  RustBuffer method, void *handler, \
                                                                  RustCallStatus *st) {            \
        (void)st;                                                                                  \
        server_register(s, service, method, handler, kind);                                        \
    }
REGISTER_FN(unary_unary, UNARY_UNARY)
REGISTER_FN(unary_stream, UNARY_STREAM)
REGISTER_FN(stream_unary, STREAM_UNARY)
REGISTER_FN(stream_stream, STREAM_STREAM)

/* starts a serve() run; its generation, or 0 with st set; lock held */
static uint64_t serve_begin_locked(Server *s, RustCallStatus *st) {
    if (service_is_shut_down_locked(app_service(s->app))) {
        rpc_error(st, RPC_UNAVAILABLE, "the service of this server is shut down", NULL, 0);
        return 0;
    }
    if (s->serving) {
        rpc_error(st, RPC_FAILED_PRECONDITION, "the server is already serving", NULL, 0);
        return 0;
    }
    s->serving = 1;
    return ++s->gen;
}

/* waits until shutdown() or the service shuts down; lock held */
static void serve_wait_locked(Server *s, uint64_t gen) {
    while (s->serving && s->gen == gen && !service_is_shut_down_locked(app_service(s->app))) stub_wait(0);
    if (s->gen == gen) s->serving = 0;
}

void uniffi_slim_bindings_fn_method_server_serve(Server *s, RustCallStatus *st) {
    stub_lock();
    uint64_t gen = serve_begin_locked(s, st);
    if (gen) serve_wait_locked(s, gen);
    stub_unlock();
    obj_release(s);
}

typedef struct { Server *s; uint64_t gen; RustCallStatus err; } ServeArgs;

static void serve_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    ServeArgs *a = args;
    if (a->gen) {
        stub_lock();
        serve_wait_locked(a->s, a->gen);
        stub_unlock();
    } else {
        *st = a->err;
    }
    obj_release(a->s);
}

/* starts serving at once, so that calls made right after it find the server */
uint64_t uniffi_slim_bindings_fn_method_server_serve_async(Server *s) {
    ServeArgs *a = calloc(1, sizeof *a);
    a->s = s;
    stub_lock();
    a->gen = serve_begin_locked(s, &a->err);
    stub_unlock();
    return fut_spawn(serve_body, a);
}

static void server_stop(Server *s) {
    stub_lock();
    s->serving = 0;
    stub_notify();
    stub_unlock();
    obj_release(s);
}

void uniffi_slim_bindings_fn_method_server_shutdown(Server *s, RustCallStatus *st) {
    (void)st;
    server_stop(s);
}

static void shutdown_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    (void)st;
    server_stop(*(Server **)args);
}

uint64_t uniffi_slim_bindings_fn_method_server_shutdown_async(Server *s) {
    Server **a = malloc(sizeof *a);
    *a = s;
    return fut_spawn(shutdown_body, a);
}

/* ---- Channel ---- */
typedef struct {
    Obj obj;
    App *app;
    Name *remote;
    int has_conn;
    uint64_t conn;
} Channel;

static void channel_destroy(void *self) {
    Channel *c = self;
    obj_release(c->app);
    obj_release(c->remote);
}

STUB_CLONE_FREE(channel)

static Channel *channel_make(App *app, Name *remote, int has_conn, uint64_t conn, RustCallStatus *st) {
    int ok = app && remote;
    if (ok && has_conn) {
        stub_lock();
        ok = service_has_connection_locked(app_service(app), conn);
        stub_unlock();
    }
    if (!ok) {
        char msg[96];
        snprintf(msg, sizeof msg, "unknown connection id %llu", (unsigned long long)conn);
        panic_status(st, app && remote ? msg : "channel needs an app and a name");
        obj_release(app);
        obj_release(remote);
        return NULL;
    }
    Channel *c = obj_new(sizeof(Channel), channel_destroy);
    c->app = app;
    c->remote = remote;
    c->has_conn = has_conn;
    c->conn = conn;
    return c;
}

void *uniffi_slim_bindings_fn_constructor_channel_new(App *app, Name *remote, RustCallStatus *st) {
    return channel_make(app, remote, 0, 0, st);
}

void *uniffi_slim_bindings_fn_constructor_channel_new_with_connection(App *app, Name *remote, RustBuffer conn,
                                                                      RustCallStatus *st) {
    uint64_t id = 0;
    int has = read_opt_conn(conn, &id);
    return channel_make(app, remote, has, id, st);
}

/* ---- stream messages (StreamMessage: Data 1, Error 2, End 3) ---- */
typedef struct Item { RustBuffer msg; struct Item *next; } Item;
typedef struct { Item *head, *tail; int closed; } Queue;

/* bytes: a byte[] as lowered on its own (i32 length + bytes) */
static RustBuffer msg_data(RustBuffer bytes) {
    Writer w = { 0 };
    w_i32(&w, 1);
    w_raw(&w, bytes.data, bytes.len);
    return w_finish(&w);
}

/* err: a serialized RpcError */
static RustBuffer msg_error_buf(RustBuffer err) {
    Writer w = { 0 };
    w_i32(&w, 2);
    w_raw(&w, err.data, err.len);
    return w_finish(&w);
}

static RustBuffer msg_error(int code, const char *text) {
    Writer w = { 0 };
    w_i32(&w, 2);
    w_rpc_error(&w, code, text, NULL, 0);
    return w_finish(&w);
}

static RustBuffer msg_end(void) {
    Writer w = { 0 };
    w_i32(&w, 3);
    return w_finish(&w);
}

static void q_push(Queue *q, RustBuffer msg) {
    Item *it = malloc(sizeof *it);
    it->msg = msg;
    it->next = NULL;
    if (q->tail) q->tail->next = it;
    else q->head = it;
    q->tail = it;
}

/* ends the queue with an error message, unless it has ended already */
static void q_fail(Queue *q, RustBuffer msg) {
    if (q->closed) {
        rb_release(msg);
        return;
    }
    q_push(q, msg);
    q->closed = 1;
}

static void q_free(Queue *q) {
    while (q->head) {
        Item *it = q->head;
        q->head = it->next;
        rb_release(it->msg);
        free(it);
    }
    q->tail = NULL;
}

static int valid_bytes(RustBuffer b) {
    Reader r = r_open(b);
    int32_t n = r_i32(&r);
    return !r.bad && n >= 0 && (uint64_t)n + 4 == b.len;
}

static int valid_rpc_error(RustBuffer b) {
    Reader r = r_open(b);
    int32_t variant = r_i32(&r), code = r_i32(&r);
    free(r_str(&r));
    if (r_u8(&r)) free(r_bytes(&r, NULL));
    return !r.bad && r.pos == r.len && variant == 1 && code >= 1 && code <= RPC_UNAUTHENTICATED + 1;
}

/* ---- a call in flight ---- */
typedef struct Call {
    Obj obj;
    uint64_t id;
    Handler *handler;      /* NULL when the call found no handler */
    RustBuffer request;    /* the request of a unary-request call (byte[]) */
    StrMap metadata;
    uint64_t deadline;
    Queue req, resp;       /* caller -> handler, handler -> caller */
    int client_gone;       /* the caller dropped its end */
    int done;              /* the handler finished (or the call failed) */
    RustCallStatus status; /* then: code 0, or 1 with an RpcError */
    RustBuffer result;     /* the response of a unary-response call (byte[]) */
    struct Call *next_pending; /* in g_pending while its handler runs */
} Call;

static uint64_t g_call_ids;
static Call *g_pending;

static void call_destroy(void *self) {
    Call *c = self;
    obj_release(c->handler);
    rb_release(c->request);
    map_free(&c->metadata);
    q_free(&c->req);
    q_free(&c->resp);
    rb_release(c->status.error_buf);
    rb_release(c->result);
}

static RustBuffer rb_copy(RustBuffer b) { return rb_new(b.data, b.len); }

/* the handler's result: status as code 0, or 1 with an RpcError; lock held */
static void call_finish_locked(Call *c, RustBuffer value, RustCallStatus st) {
    c->done = 1;
    c->result = value;
    c->status = st;
    if (st.code) q_fail(&c->resp, msg_error_buf(st.error_buf));
    else c->resp.closed = 1;
    stub_notify();
}

static void call_fail_locked(Call *c, int code, const char *text) {
    RustCallStatus st = { 0 };
    RustBuffer none = { 0 };
    rpc_error(&st, code, text, NULL, 0);
    call_finish_locked(c, none, st);
}

static Call *pending_take_locked(uint64_t id) {
    for (Call **p = &g_pending; *p; p = &(*p)->next_pending) {
        if ((*p)->id == id) {
            Call *c = *p;
            *p = c->next_pending;
            return c;
        }
    }
    return NULL;
}

/* a status from Java: code 2 (not an RpcException) becomes UNKNOWN */
static RustCallStatus norm_status(RustCallStatus st) {
    RustCallStatus out = { 0 };
    if (st.code == 1 && valid_rpc_error(st.error_buf)) return st;
    if (st.code == 0) {
        rb_release(st.error_buf);
        return out;
    }
    char *text = st.code == 2 ? rb_take_string(st.error_buf) : strdup("the handler failed");
    if (st.code != 2) rb_release(st.error_buf);
    rpc_error(&out, RPC_UNKNOWN, text, NULL, 0);
    free(text);
    return out;
}

static void call_complete(uint64_t id, RustBuffer value, RustCallStatus st) {
    st = norm_status(st);
    if (st.code) {
        rb_release(value);
        value = (RustBuffer){ 0 };
    }
    stub_lock();
    Call *c = pending_take_locked(id);
    if (c) call_finish_locked(c, value, st);
    stub_unlock();
    if (!c) {
        rb_release(value);
        rb_release(st.error_buf);
    }
}

static void complete_buffer(uint64_t data, FutResultBuffer r) { call_complete(data, r.return_value, r.call_status); }

static void complete_void(uint64_t data, FutResultVoid r) {
    RustBuffer none = { 0 };
    call_complete(data, none, r.call_status);
}

/* ---- the objects handed out on a call: one shape for all six ---- */
typedef struct {
    Obj obj;
    Call *call;
    int caller; /* the caller's end: dropping it tells the handler */
} End;

static void end_destroy(void *self) {
    End *e = self;
    if (e->caller) {
        stub_lock();
        e->call->client_gone = 1;
        stub_notify();
        stub_unlock();
    }
    obj_release(e->call);
}

static End *end_new(Call *c, int caller) {
    End *e = obj_new(sizeof(End), end_destroy);
    e->call = obj_clone(c);
    e->caller = caller;
    return e;
}

STUB_CLONE_FREE(context)
STUB_CLONE_FREE(requeststream)
STUB_CLONE_FREE(requeststreamwriter)
STUB_CLONE_FREE(responsesink)
STUB_CLONE_FREE(responsestreamreader)
STUB_CLONE_FREE(bidistreamhandler)

/* ---- running a handler on a thread of the stand-in ---- */
static int invoke(Call *c, ForeignFuture *out) {
    Handler *h = c->handler;
    RustBuffer req = c->request;
    c->request = (RustBuffer){ 0 };
    switch (h->kind) {
    case UNARY_UNARY:
        if (!vt_uu.handle) break;
        vt_uu.handle(h->handle, req, end_new(c, 0), complete_buffer, c->id, out);
        return 1;
    case UNARY_STREAM:
        if (!vt_us.handle) break;
        vt_us.handle(h->handle, req, end_new(c, 0), end_new(c, 0), complete_void, c->id, out);
        return 1;
    case STREAM_UNARY:
        if (!vt_su.handle) break;
        vt_su.handle(h->handle, end_new(c, 0), end_new(c, 0), complete_buffer, c->id, out);
        return 1;
    default:
        if (!vt_ss.handle) break;
        vt_ss.handle(h->handle, end_new(c, 0), end_new(c, 0), end_new(c, 0), complete_void, c->id, out);
        return 1;
    }
    rb_release(req);
    return 0;
}

/* runs the handler, waits for it until the deadline, then drops its future */
static void *handler_thread(void *arg) {
    Call *c = arg;
    ForeignFuture out = { 0, NULL };
    int ran = invoke(c, &out);
    stub_lock();
    if (!ran) {
        pending_take_locked(c->id);
        call_fail_locked(c, RPC_INTERNAL, "no callback vtable for this handler");
    }
    while (!c->done && stub_wait(c->deadline) != ETIMEDOUT) {
    }
    if (!c->done) {
        pending_take_locked(c->id);
        call_fail_locked(c, RPC_DEADLINE_EXCEEDED, "deadline exceeded");
    }
    stub_unlock();
    if (out.free) out.free(out.handle);
    obj_release(c);
    return NULL;
}

/* the handler of a call, or an RPC code with text; lock held */
static int route_locked(Channel *ch, const char *service, const char *method, int kind, Handler **out,
                        char *text, size_t n) {
    if (service_is_shut_down_locked(app_service(ch->app))) {
        snprintf(text, n, "the service of this channel is shut down");
        return RPC_UNAVAILABLE;
    }
    if (ch->has_conn && !service_has_connection_locked(app_service(ch->app), ch->conn)) {
        snprintf(text, n, "connection %llu is closed", (unsigned long long)ch->conn);
        return RPC_UNAVAILABLE;
    }
    Server *s = g_servers;
    while (s && !(s->serving && !service_is_shut_down_locked(app_service(s->app)) &&
                  name_matches(ch->remote, s->name)))
        s = s->next;
    if (!s) {
        char *name = name_to_string(ch->remote);
        snprintf(text, n, "no server serves %s", name);
        free(name);
        return RPC_UNAVAILABLE;
    }
    for (size_t i = 0; i < s->n; i++) {
        Handler *h = s->handlers[i];
        if (h->kind == kind && strcmp(h->service, service) == 0 && strcmp(h->method, method) == 0) {
            *out = obj_clone(h);
            return RPC_OK;
        }
    }
    snprintf(text, n, "method %s/%s is not implemented", service, method);
    return RPC_UNIMPLEMENTED;
}

/*
 * Starts a call: reads (and frees) its arguments, finds its handler and runs
 * it. A call that finds none is done at once with the error. The Call carries
 * one reference for the caller. request is a byte[] or empty.
 */
static Call *call_start(Channel *ch, RustBuffer service, RustBuffer method, int kind, RustBuffer request,
                        RustBuffer timeout, RustBuffer metadata) {
    Call *c = obj_new(sizeof(Call), call_destroy);
    char *svc = rb_take_string(service), *mth = rb_take_string(method);
    uint64_t tns = RPC_DEFAULT_TIMEOUT_NS;
    Reader r = r_open(timeout);
    r_opt_duration(&r, &tns);
    c->deadline = now_ns() + tns;
    r = r_open(metadata);
    if (r_u8(&r)) map_read(&r, &c->metadata);
    int bad = r.bad || (request.len && !valid_bytes(request));
    rb_release(timeout);
    rb_release(metadata);
    c->request = request;

    char text[256];
    stub_lock();
    c->id = ++g_call_ids;
    int code = bad ? RPC_INVALID_ARGUMENT : route_locked(ch, svc, mth, kind, &c->handler, text, sizeof text);
    if (bad) snprintf(text, sizeof text, "malformed call arguments");
    if (code != RPC_OK) {
        call_fail_locked(c, code, text);
    } else {
        c->next_pending = g_pending;
        g_pending = c;
    }
    stub_unlock();
    if (code == RPC_OK) spawn_detached(handler_thread, obj_clone(c));
    free(svc);
    free(mth);
    obj_release(ch);
    return c;
}

/* waits for the response of a unary-response call; lock held */
static RustBuffer call_result_locked(Call *c, RustCallStatus *st) {
    RustBuffer none = { 0 };
    while (!c->done && stub_wait(c->deadline) != ETIMEDOUT) {
    }
    if (!c->done) {
        rpc_error(st, RPC_DEADLINE_EXCEEDED, "deadline exceeded", NULL, 0);
    } else if (c->status.code) {
        st->code = 1;
        st->error_buf = rb_copy(c->status.error_buf);
    } else {
        return rb_copy(c->result);
    }
    return none;
}

/* the error of a call that is done with one, as the caller's status; lock held */
static int call_error_locked(Call *c, RustCallStatus *st) {
    if (!c->done || !c->status.code) return 0;
    st->code = 1;
    st->error_buf = rb_copy(c->status.error_buf);
    return 1;
}

/* the next message of q until the deadline; lock held */
static RustBuffer q_take_locked(Call *c, Queue *q, int handler_side) {
    for (;;) {
        if (q->head) {
            Item *it = q->head;
            q->head = it->next;
            if (!q->head) q->tail = NULL;
            RustBuffer m = it->msg;
            free(it);
            return m;
        }
        if (q->closed) return msg_end();
        if (handler_side && c->client_gone) {
            q->closed = 1;
            return msg_error(RPC_CANCELLED, "the caller cancelled the call");
        }
        if (stub_wait(c->deadline) == ETIMEDOUT && !q->head && !q->closed) {
            q->closed = 1;
            return msg_error(RPC_DEADLINE_EXCEEDED, "deadline exceeded");
        }
    }
}

/* ---- Channel calls ---- */
RustBuffer uniffi_slim_bindings_fn_method_channel_call_unary(Channel *ch, RustBuffer service, RustBuffer method,
                                                             RustBuffer request, RustBuffer timeout,
                                                             RustBuffer metadata, RustCallStatus *st) {
    Call *c = call_start(ch, service, method, UNARY_UNARY, request, timeout, metadata);
    stub_lock();
    RustBuffer out = call_result_locked(c, st);
    stub_unlock();
    obj_release(c);
    return out;
}

void *uniffi_slim_bindings_fn_method_channel_call_unary_stream(Channel *ch, RustBuffer service, RustBuffer method,
                                                               RustBuffer request, RustBuffer timeout,
                                                               RustBuffer metadata, RustCallStatus *st) {
    Call *c = call_start(ch, service, method, UNARY_STREAM, request, timeout, metadata);
    stub_lock();
    int failed = c->handler == NULL && call_error_locked(c, st);
    stub_unlock();
    End *e = failed ? NULL : end_new(c, 1);
    obj_release(c);
    return e;
}

typedef struct {
    Channel *ch;
    RustBuffer service, method, request, timeout, metadata;
} CallArgs;

static CallArgs *call_args(Channel *ch, RustBuffer service, RustBuffer method, RustBuffer request,
                           RustBuffer timeout, RustBuffer metadata) {
    CallArgs *a = malloc(sizeof *a);
    *a = (CallArgs){ ch, service, method, request, timeout, metadata };
    return a;
}

static void call_unary_body(void *args, FutValue *out, RustCallStatus *st) {
    CallArgs *a = args;
    out->b = uniffi_slim_bindings_fn_method_channel_call_unary(a->ch, a->service, a->method, a->request, a->timeout,
                                                               a->metadata, st);
}

static void call_unary_stream_body(void *args, FutValue *out, RustCallStatus *st) {
    CallArgs *a = args;
    out->p = uniffi_slim_bindings_fn_method_channel_call_unary_stream(a->ch, a->service, a->method, a->request,
                                                                      a->timeout, a->metadata, st);
}

uint64_t uniffi_slim_bindings_fn_method_channel_call_unary_async(Channel *ch, RustBuffer service, RustBuffer method,
                                                                 RustBuffer request, RustBuffer timeout,
                                                                 RustBuffer metadata) {
    return fut_spawn(call_unary_body, call_args(ch, service, method, request, timeout, metadata));
}

uint64_t uniffi_slim_bindings_fn_method_channel_call_unary_stream_async(Channel *ch, RustBuffer service,
                                                                        RustBuffer method, RustBuffer request,
                                                                        RustBuffer timeout, RustBuffer metadata) {
    return fut_spawn(call_unary_stream_body, call_args(ch, service, method, request, timeout, metadata));
}

/* streaming requests: errors reach the caller through the stream */
static End *call_streaming(Channel *ch, RustBuffer service, RustBuffer method, int kind, RustBuffer timeout,
                           RustBuffer metadata) {
    RustBuffer none = { 0 };
    Call *c = call_start(ch, service, method, kind, none, timeout, metadata);
    End *e = end_new(c, 1);
    obj_release(c);
    return e;
}

void *uniffi_slim_bindings_fn_method_channel_call_stream_unary(Channel *ch, RustBuffer service, RustBuffer method,
                                                               RustBuffer timeout, RustBuffer metadata,
                                                               RustCallStatus *st) {
    (void)st;
    return call_streaming(ch, service, method, STREAM_UNARY, timeout, metadata);
}

void *uniffi_slim_bindings_fn_method_channel_call_stream_stream(Channel *ch, RustBuffer service, RustBuffer method,
                                                                RustBuffer timeout, RustBuffer metadata,
                                                                RustCallStatus *st) {
    (void)st;
    return call_streaming(ch, service, method, STREAM_STREAM, timeout, metadata);
}

/* ---- Context ---- */
RustBuffer uniffi_slim_bindings_fn_method_context_deadline(End *e, RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    w_timestamp(&w, (int64_t)e->call->deadline);
    obj_release(e);
    return w_finish(&w);
}

int8_t uniffi_slim_bindings_fn_method_context_is_deadline_exceeded(End *e, RustCallStatus *st) {
    (void)st;
    int8_t passed = now_ns() >= e->call->deadline;
    obj_release(e);
    return passed;
}

RustBuffer uniffi_slim_bindings_fn_method_context_metadata(End *e, RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    map_write(&w, &e->call->metadata);
    obj_release(e);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_method_context_remaining_time(End *e, RustCallStatus *st) {
    (void)st;
    uint64_t now = now_ns(), deadline = e->call->deadline;
    Writer w = { 0 };
    w_duration(&w, deadline > now ? deadline - now : 0);
    obj_release(e);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_method_context_session_id(End *e, RustCallStatus *st) {
    (void)st;
    char id[32];
    snprintf(id, sizeof id, "%llu", (unsigned long long)e->call->id);
    obj_release(e);
    return rb_string(id);
}

/* ---- reading a stream: the response stream, the request stream, bidi recv ---- */
static RustBuffer stream_next(End *e, int handler_side) {
    Call *c = e->call;
    stub_lock();
    RustBuffer m = q_take_locked(c, handler_side ? &c->req : &c->resp, handler_side);
    stub_unlock();
    obj_release(e);
    return m;
}

static void next_resp_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)st;
    out->b = stream_next(*(End **)args, 0);
}

static void next_req_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)st;
    out->b = stream_next(*(End **)args, 1);
}

static void *box_end(End *e) {
    End **a = malloc(sizeof *a);
    *a = e;
    return a;
}

RustBuffer uniffi_slim_bindings_fn_method_responsestreamreader_next(End *e, RustCallStatus *st) {
    (void)st;
    return stream_next(e, 0);
}

uint64_t uniffi_slim_bindings_fn_method_responsestreamreader_next_async(End *e) {
    return fut_spawn(next_resp_body, box_end(e));
}

RustBuffer uniffi_slim_bindings_fn_method_requeststream_next(End *e, RustCallStatus *st) {
    (void)st;
    return stream_next(e, 1);
}

uint64_t uniffi_slim_bindings_fn_method_requeststream_next_async(End *e) {
    return fut_spawn(next_req_body, box_end(e));
}

RustBuffer uniffi_slim_bindings_fn_method_bidistreamhandler_recv(End *e, RustCallStatus *st) {
    (void)st;
    return stream_next(e, 0);
}

uint64_t uniffi_slim_bindings_fn_method_bidistreamhandler_recv_async(End *e) {
    return fut_spawn(next_resp_body, box_end(e));
}

/* ---- writing a stream: requests from the caller, responses from the handler ---- */
typedef struct { End *e; RustBuffer msg; } SendArgs;

/* appends msg (a byte[]) to the caller's requests or the handler's responses */
static void stream_send(End *e, RustBuffer msg, int handler_side, RustCallStatus *st) {
    Call *c = e->call;
    Queue *q = handler_side ? &c->resp : &c->req;
    stub_lock();
    if (!valid_bytes(msg)) {
        rpc_error(st, RPC_INVALID_ARGUMENT, "malformed message", NULL, 0);
    } else if (!handler_side && call_error_locked(c, st)) {
        /* the call failed: its error */
    } else if (handler_side && c->client_gone) {
        rpc_error(st, RPC_CANCELLED, "the caller cancelled the call", NULL, 0);
    } else if (q->closed) {
        rpc_error(st, RPC_FAILED_PRECONDITION, "the stream is closed", NULL, 0);
    } else {
        q_push(q, msg_data(msg));
        stub_notify();
    }
    stub_unlock();
    rb_release(msg);
    obj_release(e);
}

static void send_req_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    SendArgs *a = args;
    stream_send(a->e, a->msg, 0, st);
}

static void send_resp_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    SendArgs *a = args;
    stream_send(a->e, a->msg, 1, st);
}

static SendArgs *send_args(End *e, RustBuffer msg) {
    SendArgs *a = malloc(sizeof *a);
    a->e = e;
    a->msg = msg;
    return a;
}

void uniffi_slim_bindings_fn_method_requeststreamwriter_send(End *e, RustBuffer msg, RustCallStatus *st) {
    stream_send(e, msg, 0, st);
}

uint64_t uniffi_slim_bindings_fn_method_requeststreamwriter_send_async(End *e, RustBuffer msg) {
    return fut_spawn(send_req_body, send_args(e, msg));
}

void uniffi_slim_bindings_fn_method_bidistreamhandler_send(End *e, RustBuffer msg, RustCallStatus *st) {
    stream_send(e, msg, 0, st);
}

uint64_t uniffi_slim_bindings_fn_method_bidistreamhandler_send_async(End *e, RustBuffer msg) {
    return fut_spawn(send_req_body, send_args(e, msg));
}

void uniffi_slim_bindings_fn_method_responsesink_send(End *e, RustBuffer msg, RustCallStatus *st) {
    stream_send(e, msg, 1, st);
}

uint64_t uniffi_slim_bindings_fn_method_responsesink_send_async(End *e, RustBuffer msg) {
    return fut_spawn(send_resp_body, send_args(e, msg));
}

/* ends the caller's requests (close_send, finalize) or the handler's responses (close) */
static void stream_close(End *e, int handler_side) {
    Call *c = e->call;
    stub_lock();
    (handler_side ? &c->resp : &c->req)->closed = 1;
    stub_notify();
    stub_unlock();
    obj_release(e);
}

static void close_req_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    (void)st;
    stream_close(*(End **)args, 0);
}

static void close_resp_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    (void)st;
    stream_close(*(End **)args, 1);
}

void uniffi_slim_bindings_fn_method_bidistreamhandler_close_send(End *e, RustCallStatus *st) {
    (void)st;
    stream_close(e, 0);
}

uint64_t uniffi_slim_bindings_fn_method_bidistreamhandler_close_send_async(End *e) {
    return fut_spawn(close_req_body, box_end(e));
}

void uniffi_slim_bindings_fn_method_responsesink_close(End *e, RustCallStatus *st) {
    (void)st;
    stream_close(e, 1);
}

uint64_t uniffi_slim_bindings_fn_method_responsesink_close_async(End *e) {
    return fut_spawn(close_resp_body, box_end(e));
}

/* ---- ResponseSink: errors and state ---- */
static void sink_send_error(End *e, RustBuffer err, RustCallStatus *st) {
    Call *c = e->call;
    stub_lock();
    if (!valid_rpc_error(err)) {
        rpc_error(st, RPC_INVALID_ARGUMENT, "malformed RpcError", NULL, 0);
    } else if (c->resp.closed) {
        rpc_error(st, RPC_FAILED_PRECONDITION, "the stream is closed", NULL, 0);
    } else {
        q_fail(&c->resp, msg_error_buf(err));
        stub_notify();
    }
    stub_unlock();
    rb_release(err);
    obj_release(e);
}

static void send_error_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    SendArgs *a = args;
    sink_send_error(a->e, a->msg, st);
}

void uniffi_slim_bindings_fn_method_responsesink_send_error(End *e, RustBuffer err, RustCallStatus *st) {
    sink_send_error(e, err, st);
}

uint64_t uniffi_slim_bindings_fn_method_responsesink_send_error_async(End *e, RustBuffer err) {
    return fut_spawn(send_error_body, send_args(e, err));
}

int8_t uniffi_slim_bindings_fn_method_responsesink_is_closed(End *e, RustCallStatus *st) {
    (void)st;
    stub_lock();
    int8_t closed = e->call->resp.closed;
    stub_unlock();
    obj_release(e);
    return closed;
}

static void is_closed_body(void *args, FutValue *out, RustCallStatus *st) {
    out->u = (uint8_t)uniffi_slim_bindings_fn_method_responsesink_is_closed(*(End **)args, st);
}

uint64_t uniffi_slim_bindings_fn_method_responsesink_is_closed_async(End *e) {
    return fut_spawn(is_closed_body, box_end(e));
}

/* ---- RequestStreamWriter: finalize ends the requests and waits for the response ---- */
RustBuffer uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_stream(End *e, RustCallStatus *st) {
    Call *c = e->call;
    stub_lock();
    c->req.closed = 1;
    stub_notify();
    RustBuffer out = call_result_locked(c, st);
    stub_unlock();
    obj_release(e);
    return out;
}

static void finalize_body(void *args, FutValue *out, RustCallStatus *st) {
    out->b = uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_stream(*(End **)args, st);
}

uint64_t uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_stream_async(End *e) {
    return fut_spawn(finalize_body, box_end(e));
}

uint64_t uniffi_slim_bindings_fn_method_requeststreamwriter_finalize_async(End *e) {
    return fut_spawn(finalize_body, box_end(e));
}
