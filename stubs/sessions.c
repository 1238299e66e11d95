/*
 * STAND-IN, not SLIM. Part of the plain C stand-in for SLIM's Rust core
 * (native library `slim_bindings`): apps, routing, sessions and completion
 * handles, all inside one process (no network, no MLS). Every operation is
 * done before its call returns; a CompletionHandle holds its outcome. What
 * fails at the far end (no app for a destination, a participant who is not
 * in the group) goes into the handle; the *_and_wait forms raise it.
 * See slim_stub.h.
 */
#include "slim_stub.h"

#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { SESSION_P2P = 1, SESSION_GROUP = 2 };
enum { DIR_SEND = 1, DIR_RECV, DIR_BIDI, DIR_NONE };

/* ---- the model: every field that changes is guarded by the global lock ---- */
typedef struct Msg {
    struct Msg *next;
    Name *src, *dst;
    char *payload_type, *identity;
    StrMap meta;
    uint8_t *data;
    size_t len;
} Msg;

typedef struct Route { Name *name; uint64_t conn; } Route;
typedef struct End End;

struct App {
    Obj obj;
    App *next;           /* registry link */
    uint64_t id;
    Name *name;          /* base components + id */
    Service *svc;
    char *identity;
    int receives;        /* subscribed to its own name (direction RECV or BIDIRECTIONAL) */
    Name **subs;
    size_t nsubs;
    Route *routes;
    size_t nroutes;
    End **pending;       /* sessions for listenForSession, one reference each */
    size_t npending;
};

/* the conversation shared by the members */
typedef struct Core {
    Obj obj;
    uint32_t id;
    int32_t type;
    int mls, has_retries, has_interval, closed;
    int32_t retries;
    uint64_t interval_ns;
    StrMap meta;
    Name *dest;          /* the destination given: peer name or channel */
    End **members;       /* not counted: an End unlinks itself when freed */
    size_t n;
} Core;

/* one member's view of a session: the Session object */
struct End {
    Obj obj;
    Core *core;
    Service *svc;
    uint64_t app_id;
    Name *name;          /* the member app's name */
    Name *src, *dst;     /* as this member sees them */
    char *identity;
    int initiator, closed;
    Msg *head, *tail;
};

typedef struct Handle { Obj obj; int kind; char *msg; } Handle;

static App *g_apps;
static atomic_uint_least64_t g_next_app_id;
static uint32_t g_next_session_id;

Name *app_name(App *a) { return a->name; }
Service *app_service(App *a) { return a->svc; }

static void *grow(void *v, size_t n, size_t size) { return realloc(v, (n + 1) * size); }

/* ---- completion handles ---- */
static void handle_destroy(void *self) { free(((Handle *)self)->msg); }

static Handle *handle_new(int kind, const char *msg) {
    Handle *h = obj_new(sizeof(Handle), handle_destroy);
    h->kind = kind;
    h->msg = kind ? strdup(msg) : NULL;
    return h;
}

static Handle *handle_fail(int kind, const char *what, const Name *n) {
    char *s = name_to_string(n), buf[512];
    snprintf(buf, sizeof buf, what, s);
    free(s);
    return handle_new(kind, buf);
}

/* raises the operation's error, if any, and drops the handle */
static void handle_raise(Handle *h, RustCallStatus *st) {
    if (h && h->kind) slim_error(st, h->kind, "%s", h->msg);
    obj_release(h);
}

STUB_CLONE_FREE(completionhandle)

/* ---- messages ---- */
static void msgs_free(Msg *m) {
    while (m) {
        Msg *next = m->next;
        obj_release(m->src);
        obj_release(m->dst);
        free(m->payload_type);
        free(m->identity);
        map_free(&m->meta);
        free(m->data);
        free(m);
        m = next;
    }
}

/* what a publish carries: data, payload type and metadata, parsed once */
typedef struct { uint8_t *data; size_t len; char *ptype; StrMap meta; int bad; } Payload;

static Payload payload_read(RustBuffer data, RustBuffer ptype, RustBuffer meta) {
    Payload p = { 0 };
    Reader r = r_open(data), t = r_open(ptype), m = r_open(meta);
    p.data = r_bytes(&r, &p.len);
    p.ptype = r_opt_str(&t);
    if (r_u8(&m)) map_read(&m, &p.meta);
    p.bad = r.bad || t.bad || m.bad;
    rb_release(data);
    rb_release(ptype);
    rb_release(meta);
    return p;
}

static void payload_free(Payload *p) {
    free(p->data);
    free(p->ptype);
    map_free(&p->meta);
}

/* queues a copy of p from e to m; lock held */
static void deliver_locked(End *e, End *m, const Name *dst, const Payload *p) {
    Msg *g = calloc(1, sizeof *g);
    g->src = obj_clone(e->name);
    g->dst = obj_clone((void *)dst);
    g->payload_type = strdup(p->ptype ? p->ptype : "");
    g->identity = strdup(e->identity);
    map_copy(&g->meta, &p->meta);
    g->data = malloc(p->len ? p->len : 1);
    if (p->len) memcpy(g->data, p->data, p->len);
    g->len = p->len;
    if (m->tail) m->tail->next = g;
    else m->head = g;
    m->tail = g;
    stub_notify();
}

static RustBuffer msg_write(const Msg *g) {
    Writer w = { 0 };
    w_obj(&w, g->src);
    w_u8(&w, g->dst != NULL);
    if (g->dst) w_obj(&w, g->dst);
    w_str(&w, g->payload_type);
    map_write(&w, &g->meta);
    w_i64(&w, 0); /* input connection: in-process */
    w_str(&w, g->identity);
    w_bytes(&w, g->data, g->len);
    return w_finish(&w);
}

/* ---- sessions ---- */
static void core_destroy(void *self) {
    Core *c = self;
    map_free(&c->meta);
    obj_release(c->dest);
    free(c->members);
}

static void core_unlink_locked(Core *c, End *e) {
    for (size_t i = 0; i < c->n; i++) {
        if (c->members[i] == e) {
            memmove(c->members + i, c->members + i + 1, (c->n - i - 1) * sizeof(End *));
            c->n--;
            return;
        }
    }
}

static void end_destroy(void *self) {
    End *e = self;
    stub_lock();
    core_unlink_locked(e->core, e);
    Msg *m = e->head;
    e->head = e->tail = NULL;
    stub_unlock();
    msgs_free(m);
    obj_release(e->core);
    obj_release(e->svc);
    obj_release(e->name);
    obj_release(e->src);
    obj_release(e->dst);
    free(e->identity);
}

static int end_open(const End *e) { return !e->closed && !e->core->closed; }

/* a member of c for app a; lock held */
static End *end_new_locked(Core *c, App *a, int initiator, Name *dst) {
    End *e = obj_new(sizeof(End), end_destroy);
    e->core = obj_clone(c);
    e->svc = obj_clone(a->svc);
    e->app_id = a->id;
    e->name = obj_clone(a->name);
    e->src = obj_clone(a->name);
    e->dst = obj_clone(dst);
    e->identity = strdup(a->identity);
    e->initiator = initiator;
    c->members = grow(c->members, c->n, sizeof(End *));
    c->members[c->n++] = e;
    return e;
}

/* hands e to a's listenForSession; lock held */
static void app_offer_locked(App *a, End *e) {
    a->pending = grow(a->pending, a->npending, sizeof(End *));
    a->pending[a->npending++] = e;
    stub_notify();
}

/* ---- apps ---- */
static int app_has_locked(const App *a, const Name *want) {
    if (a->receives && name_matches(want, a->name)) return 1;
    for (size_t i = 0; i < a->nsubs; i++)
        if (name_matches(want, a->subs[i])) return 1;
    return 0;
}

/* the first live app whose name or a subscribed name matches; lock held */
static App *app_find_locked(const Name *want) {
    for (App *a = g_apps; a; a = a->next)
        if (!service_is_shut_down_locked(a->svc) && app_has_locked(a, want)) return a;
    return NULL;
}

static void app_destroy(void *self) {
    App *a = self;
    stub_lock();
    for (App **p = &g_apps; *p; p = &(*p)->next) {
        if (*p == a) {
            *p = a->next;
            break;
        }
    }
    stub_unlock();
    for (size_t i = 0; i < a->npending; i++) obj_release(a->pending[i]);
    for (size_t i = 0; i < a->nsubs; i++) obj_release(a->subs[i]);
    for (size_t i = 0; i < a->nroutes; i++) obj_release(a->routes[i].name);
    free(a->pending);
    free(a->subs);
    free(a->routes);
    obj_release(a->name);
    obj_release(a->svc);
    free(a->identity);
}

STUB_CLONE_FREE(app)
STUB_CLONE_FREE(session)

/* the identity an app presents: a shared secret's id, else its base name */
static char *provider_identity(RustBuffer b, const Name *base, RustCallStatus *st) {
    Reader r = r_open(b);
    int32_t kind = r_i32(&r);
    char *id = NULL;
    if (kind == 1) {
        id = r_str(&r);
        free(r_str(&r));
    } else if (kind >= 2 && kind <= 5) {
        id = name_to_string(base);
    }
    if (!id || r.bad) {
        free(id);
        slim_error(st, SLIM_INVALID_ARGUMENT, "invalid identity provider config");
        return NULL;
    }
    return id;
}

/* ---- argument bundles: one shape for every call, run now or on a future ---- */
typedef struct {
    void *self, *p1;
    RustBuffer b[4];
    int64_t i;
    int32_t n;
} Args;

static FutValue run_op(AsyncBody op, Args a, RustCallStatus *st) {
    FutValue v = { 0 };
    op(&a, &v, st);
    return v;
}

static uint64_t spawn_op(AsyncBody op, Args a) {
    Args *p = malloc(sizeof *p);
    *p = a;
    return fut_spawn(op, p);
}

/* ---- app creation: self is the service; b0/b1 identity configs or b0 the secret ---- */
enum { CREATE_CONFIGS, CREATE_DIRECTION, CREATE_SECRET };

static void op_create_app(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    Service *svc = a->self;
    Name *base = a->p1;
    char *identity = NULL;
    int32_t dir = DIR_BIDI;
    if (a->n == CREATE_SECRET) {
        identity = rb_take_string(a->b[0]);
        if (!identity[0]) slim_error(st, SLIM_INVALID_ARGUMENT, "empty shared secret");
        free(identity);
        identity = st->code ? NULL : name_to_string(base);
    } else {
        identity = provider_identity(a->b[0], base, st);
        Reader v = r_open(a->b[1]);
        int32_t vk = r_i32(&v);
        if (!st->code && (v.bad || vk < 1 || vk > 4))
            slim_error(st, SLIM_INVALID_ARGUMENT, "invalid identity verifier config");
        if (a->n == CREATE_DIRECTION) {
            Reader d = r_open(a->b[2]);
            dir = r_i32(&d);
            if (!st->code && (d.bad || dir < DIR_SEND || dir > DIR_NONE))
                slim_error(st, SLIM_INVALID_ARGUMENT, "invalid direction");
            rb_release(a->b[2]);
        }
        rb_release(a->b[0]);
        rb_release(a->b[1]);
    }
    if (!st->code && !svc) slim_error(st, SLIM_SERVICE, "no service");
    App *app = NULL;
    if (!st->code) {
        app = obj_new(sizeof(App), app_destroy);
        app->id = atomic_fetch_add(&g_next_app_id, 1) + 1;
        app->name = name_new(base->c[0], base->c[1], base->c[2], 1, app->id);
        app->identity = identity;
        app->receives = dir == DIR_RECV || dir == DIR_BIDI;
        app->svc = obj_clone(svc);
        stub_lock();
        if (service_is_shut_down_locked(svc)) {
            slim_error(st, SLIM_SERVICE, "service is shut down");
        } else {
            app->next = g_apps;
            g_apps = app;
        }
        stub_unlock();
        if (st->code) {
            obj_release(app);
            app = NULL;
        }
    } else {
        free(identity);
    }
    obj_release(base);
    obj_release(svc);
    out->p = app;
}

static void *create_app(Service *svc, Name *base, RustBuffer b0, RustBuffer b1, RustBuffer b2, int kind,
                        RustCallStatus *st) {
    Args a = { .self = svc, .p1 = base, .b = { b0, b1, b2 }, .n = kind };
    return run_op(op_create_app, a, st).p;
}

static uint64_t create_app_async(Service *svc, Name *base, RustBuffer b0, RustBuffer b1, RustBuffer b2,
                                 int kind) {
    Args a = { .self = svc, .p1 = base, .b = { b0, b1, b2 }, .n = kind };
    return spawn_op(op_create_app, a);
}

static const RustBuffer NO_BUF;

void *uniffi_slim_bindings_fn_constructor_app_new(void *name, RustBuffer provider, RustBuffer verifier,
                                                  RustCallStatus *st) {
    return create_app(service_global(), name, provider, verifier, NO_BUF, CREATE_CONFIGS, st);
}

void *uniffi_slim_bindings_fn_constructor_app_new_with_direction(void *name, RustBuffer provider,
                                                                 RustBuffer verifier, RustBuffer dir,
                                                                 RustCallStatus *st) {
    return create_app(service_global(), name, provider, verifier, dir, CREATE_DIRECTION, st);
}

void *uniffi_slim_bindings_fn_constructor_app_new_with_secret(void *name, RustBuffer secret, RustCallStatus *st) {
    return create_app(service_global(), name, secret, NO_BUF, NO_BUF, CREATE_SECRET, st);
}

void *uniffi_slim_bindings_fn_method_service_create_app(void *svc, void *name, RustBuffer provider,
                                                        RustBuffer verifier, RustCallStatus *st) {
    return create_app(svc, name, provider, verifier, NO_BUF, CREATE_CONFIGS, st);
}

uint64_t uniffi_slim_bindings_fn_method_service_create_app_async(void *svc, void *name, RustBuffer provider,
                                                                 RustBuffer verifier) {
    return create_app_async(svc, name, provider, verifier, NO_BUF, CREATE_CONFIGS);
}

void *uniffi_slim_bindings_fn_method_service_create_app_with_direction(void *svc, void *name, RustBuffer provider,
                                                                       RustBuffer verifier, RustBuffer dir,
                                                                       RustCallStatus *st) {
    return create_app(svc, name, provider, verifier, dir, CREATE_DIRECTION, st);
}

uint64_t uniffi_slim_bindings_fn_method_service_create_app_with_direction_async(void *svc, void *name,
                                                                                RustBuffer provider,
                                                                                RustBuffer verifier,
                                                                                RustBuffer dir) {
    return create_app_async(svc, name, provider, verifier, dir, CREATE_DIRECTION);
}

void *uniffi_slim_bindings_fn_method_service_create_app_with_secret(void *svc, void *name, RustBuffer secret,
                                                                    RustCallStatus *st) {
    return create_app(svc, name, secret, NO_BUF, NO_BUF, CREATE_SECRET, st);
}

uint64_t uniffi_slim_bindings_fn_method_service_create_app_with_secret_async(void *svc, void *name,
                                                                             RustBuffer secret) {
    return create_app_async(svc, name, secret, NO_BUF, NO_BUF, CREATE_SECRET);
}

/* ---- app accessors ---- */
int64_t uniffi_slim_bindings_fn_method_app_id(void *ptr, RustCallStatus *st) {
    (void)st;
    int64_t id = (int64_t)((App *)ptr)->id;
    obj_release(ptr);
    return id;
}

void *uniffi_slim_bindings_fn_method_app_name(void *ptr, RustCallStatus *st) {
    (void)st;
    Name *n = obj_clone(((App *)ptr)->name);
    obj_release(ptr);
    return n;
}

/* ---- routing: self app, p1 name, b0 optional connection or i the connection ---- */
static int conn_ok_locked(App *a, uint64_t conn, RustCallStatus *st) {
    if (service_has_connection_locked(a->svc, conn)) return 1;
    slim_error(st, SLIM_SERVICE, "unknown connection id %llu", (unsigned long long)conn);
    return 0;
}

/* reads b0 as an optional connection id and checks it; lock held */
static int opt_conn_ok_locked(App *a, RustBuffer b, RustCallStatus *st) {
    Reader r = r_open(b);
    int has = r_u8(&r);
    uint64_t conn = has ? r_u64(&r) : 0;
    if (r.bad) {
        slim_error(st, SLIM_INVALID_ARGUMENT, "invalid connection id");
        return 0;
    }
    return !has || conn_ok_locked(a, conn, st);
}

static void route_done(Args *a) {
    rb_release(a->b[0]);
    obj_release(a->p1);
    obj_release(a->self);
}

static void op_subscribe(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    App *app = a->self;
    (void)out;
    stub_lock();
    if (opt_conn_ok_locked(app, a->b[0], st)) {
        size_t i = 0;
        while (i < app->nsubs && !name_equal(app->subs[i], a->p1)) i++;
        if (i == app->nsubs) {
            app->subs = grow(app->subs, app->nsubs, sizeof(Name *));
            app->subs[app->nsubs++] = obj_clone(a->p1);
        }
    }
    stub_unlock();
    route_done(a);
}

static void op_unsubscribe(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    App *app = a->self;
    Name *gone = NULL;
    (void)out;
    stub_lock();
    if (opt_conn_ok_locked(app, a->b[0], st)) {
        for (size_t i = 0; i < app->nsubs && !gone; i++) {
            if (name_equal(app->subs[i], a->p1)) {
                gone = app->subs[i];
                app->subs[i] = app->subs[--app->nsubs];
            }
        }
        if (!gone) slim_error(st, SLIM_INVALID_ARGUMENT, "not subscribed to that name");
    }
    stub_unlock();
    obj_release(gone);
    route_done(a);
}

static void op_set_route(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    App *app = a->self;
    uint64_t conn = (uint64_t)a->i;
    (void)out;
    stub_lock();
    if (conn_ok_locked(app, conn, st)) {
        size_t i = 0;
        while (i < app->nroutes && !(app->routes[i].conn == conn && name_equal(app->routes[i].name, a->p1))) i++;
        if (i == app->nroutes) {
            app->routes = grow(app->routes, app->nroutes, sizeof(Route));
            app->routes[app->nroutes++] = (Route){ obj_clone(a->p1), conn };
        }
    }
    stub_unlock();
    route_done(a);
}

static void op_remove_route(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    App *app = a->self;
    uint64_t conn = (uint64_t)a->i;
    Name *gone = NULL;
    (void)out;
    stub_lock();
    if (conn_ok_locked(app, conn, st)) {
        for (size_t i = 0; i < app->nroutes && !gone; i++) {
            if (app->routes[i].conn == conn && name_equal(app->routes[i].name, a->p1)) {
                gone = app->routes[i].name;
                app->routes[i] = app->routes[--app->nroutes];
            }
        }
        if (!gone) slim_error(st, SLIM_INVALID_ARGUMENT, "no such route");
    }
    stub_unlock();
    obj_release(gone);
    route_done(a);
}

#define ROUTE_FNS(fn, op, conn_t, field)                                                          \
    void uniffi_slim_bindings_fn_method_app_##fn(void *ptr, void *name, conn_t conn, RustCallStatus *st) { \
        run_op(op, (Args){ .self = ptr, .p1 = name, field = conn }, st);                          \
    }                                                                                             \
    uint64_t uniffi_slim_bindings_fn_method_app_##fn##_async(void *ptr, void *name, conn_t conn) { \
        return spawn_op(op, (Args){ .self = ptr, .p1 = name, field = conn });                     \
    }

ROUTE_FNS(subscribe, op_subscribe, RustBuffer, .b[0])
ROUTE_FNS(unsubscribe, op_unsubscribe, RustBuffer, .b[0])
ROUTE_FNS(set_route, op_set_route, int64_t, .i)
ROUTE_FNS(remove_route, op_remove_route, int64_t, .i)

/* ---- creating and deleting sessions: self app, b0 config, p1 destination ---- */

/* opens the initiator's session; the outcome of reaching the destination goes to *h */
static End *session_open(Args *a, Handle **h, RustCallStatus *st) {
    App *app = a->self;
    Name *dest = a->p1;
    Core *c = obj_new(sizeof(Core), core_destroy);
    Reader r = r_open(a->b[0]);
    c->type = r_i32(&r);
    c->mls = r_u8(&r);
    if ((c->has_retries = r_u8(&r))) c->retries = r_i32(&r);
    c->has_interval = r_opt_duration(&r, &c->interval_ns);
    map_read(&r, &c->meta);
    c->dest = obj_clone(dest);
    End *e = NULL;
    int unreachable = 0;
    stub_lock();
    if (r.bad || (c->type != SESSION_P2P && c->type != SESSION_GROUP)) {
        slim_error(st, SLIM_INVALID_ARGUMENT, "invalid session config");
    } else if (service_is_shut_down_locked(app->svc)) {
        slim_error(st, SLIM_SERVICE, "service is shut down");
    } else {
        c->id = ++g_next_session_id;
        e = end_new_locked(c, app, 1, dest);
        App *peer = c->type == SESSION_P2P ? app_find_locked(dest) : NULL;
        if (peer) app_offer_locked(peer, end_new_locked(c, peer, 0, app->name));
        else if (c->type == SESSION_P2P) c->closed = unreachable = 1;
    }
    stub_unlock();
    if (e) *h = unreachable ? handle_fail(SLIM_SESSION, "no app for destination %s", dest) : handle_new(0, NULL);
    obj_release(c);
    rb_release(a->b[0]);
    obj_release(dest);
    obj_release(app);
    return e;
}

static void op_create_session(void *args, FutValue *out, RustCallStatus *st) {
    Handle *h = NULL;
    End *e = session_open(args, &h, st);
    if (!e) return;
    Writer w = { 0 };
    w_u64(&w, (uint64_t)(uintptr_t)e); /* both references go to the caller */
    w_u64(&w, (uint64_t)(uintptr_t)h);
    out->b = w_finish(&w);
}

static void op_create_session_and_wait(void *args, FutValue *out, RustCallStatus *st) {
    Handle *h = NULL;
    End *e = session_open(args, &h, st);
    if (!e) return;
    handle_raise(h, st);
    if (st->code) obj_release(e);
    else out->p = e;
}

RustBuffer uniffi_slim_bindings_fn_method_app_create_session(void *ptr, RustBuffer config, void *dest,
                                                             RustCallStatus *st) {
    return run_op(op_create_session, (Args){ .self = ptr, .b = { config }, .p1 = dest }, st).b;
}

uint64_t uniffi_slim_bindings_fn_method_app_create_session_async(void *ptr, RustBuffer config, void *dest) {
    return spawn_op(op_create_session, (Args){ .self = ptr, .b = { config }, .p1 = dest });
}

void *uniffi_slim_bindings_fn_method_app_create_session_and_wait(void *ptr, RustBuffer config, void *dest,
                                                                 RustCallStatus *st) {
    return run_op(op_create_session_and_wait, (Args){ .self = ptr, .b = { config }, .p1 = dest }, st).p;
}

uint64_t uniffi_slim_bindings_fn_method_app_create_session_and_wait_async(void *ptr, RustBuffer config,
                                                                          void *dest) {
    return spawn_op(op_create_session_and_wait, (Args){ .self = ptr, .b = { config }, .p1 = dest });
}

/* self app, p1 the session: closes it for every member */
static void op_delete_session(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    App *app = a->self;
    End *e = a->p1;
    stub_lock();
    if (e->app_id != app->id) {
        slim_error(st, SLIM_INVALID_ARGUMENT, "the session is not one of this app's");
    } else if (!end_open(e)) {
        slim_error(st, SLIM_SESSION, "session %u is already closed", e->core->id);
    } else {
        e->core->closed = 1;
        stub_notify();
    }
    stub_unlock();
    if (!st->code) out->p = handle_new(0, NULL);
    obj_release(e);
    obj_release(app);
}

static void op_delete_session_and_wait(void *args, FutValue *out, RustCallStatus *st) {
    op_delete_session(args, out, st);
    handle_raise(out->p, st);
    out->p = NULL;
}

void *uniffi_slim_bindings_fn_method_app_delete_session(void *ptr, void *session, RustCallStatus *st) {
    return run_op(op_delete_session, (Args){ .self = ptr, .p1 = session }, st).p;
}

uint64_t uniffi_slim_bindings_fn_method_app_delete_session_async(void *ptr, void *session) {
    return spawn_op(op_delete_session, (Args){ .self = ptr, .p1 = session });
}

void uniffi_slim_bindings_fn_method_app_delete_session_and_wait(void *ptr, void *session, RustCallStatus *st) {
    run_op(op_delete_session_and_wait, (Args){ .self = ptr, .p1 = session }, st);
}

uint64_t uniffi_slim_bindings_fn_method_app_delete_session_and_wait_async(void *ptr, void *session) {
    return spawn_op(op_delete_session_and_wait, (Args){ .self = ptr, .p1 = session });
}

/* self app, b0 optional timeout: the next session offered to the app */
static void op_listen(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    App *app = a->self;
    uint64_t ns = 0;
    Reader r = r_open(a->b[0]);
    uint64_t deadline = deadline_after(r_opt_duration(&r, &ns), ns);
    End **dropped = NULL, *e = NULL;
    size_t ndropped = 0;
    stub_lock();
    while (!e && !st->code) {
        if (app->npending) {
            End *next = app->pending[0];
            memmove(app->pending, app->pending + 1, --app->npending * sizeof(End *));
            if (end_open(next)) {
                e = next;
            } else { /* deleted or removed before it was picked up */
                dropped = grow(dropped, ndropped, sizeof(End *));
                dropped[ndropped++] = next;
            }
        } else if (service_is_shut_down_locked(app->svc)) {
            slim_error(st, SLIM_SERVICE, "service is shut down");
        } else if (stub_wait(deadline) == ETIMEDOUT) {
            slim_error(st, SLIM_TIMEOUT, "timed out");
        }
    }
    stub_unlock();
    for (size_t i = 0; i < ndropped; i++) obj_release(dropped[i]);
    free(dropped);
    rb_release(a->b[0]);
    obj_release(app);
    out->p = e;
}

void *uniffi_slim_bindings_fn_method_app_listen_for_session(void *ptr, RustBuffer timeout, RustCallStatus *st) {
    return run_op(op_listen, (Args){ .self = ptr, .b = { timeout } }, st).p;
}

uint64_t uniffi_slim_bindings_fn_method_app_listen_for_session_async(void *ptr, RustBuffer timeout) {
    return spawn_op(op_listen, (Args){ .self = ptr, .b = { timeout } });
}

/* ---- session accessors ---- */
RustBuffer uniffi_slim_bindings_fn_method_session_config(void *ptr, RustCallStatus *st) {
    (void)st;
    Core *c = ((End *)ptr)->core;
    Writer w = { 0 };
    w_i32(&w, c->type);
    w_u8(&w, (uint8_t)c->mls);
    w_u8(&w, (uint8_t)c->has_retries);
    if (c->has_retries) w_i32(&w, c->retries);
    w_u8(&w, (uint8_t)c->has_interval);
    if (c->has_interval) w_duration(&w, c->interval_ns);
    map_write(&w, &c->meta);
    obj_release(ptr);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_method_session_metadata(void *ptr, RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    map_write(&w, &((End *)ptr)->core->meta);
    obj_release(ptr);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_method_session_session_type(void *ptr, RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    w_i32(&w, ((End *)ptr)->core->type);
    obj_release(ptr);
    return w_finish(&w);
}

int32_t uniffi_slim_bindings_fn_method_session_session_id(void *ptr, RustCallStatus *st) {
    (void)st;
    int32_t id = (int32_t)((End *)ptr)->core->id;
    obj_release(ptr);
    return id;
}

int8_t uniffi_slim_bindings_fn_method_session_is_initiator(void *ptr, RustCallStatus *st) {
    (void)st;
    int8_t v = (int8_t)((End *)ptr)->initiator;
    obj_release(ptr);
    return v;
}

void *uniffi_slim_bindings_fn_method_session_source(void *ptr, RustCallStatus *st) {
    (void)st;
    Name *n = obj_clone(((End *)ptr)->src);
    obj_release(ptr);
    return n;
}

void *uniffi_slim_bindings_fn_method_session_destination(void *ptr, RustCallStatus *st) {
    (void)st;
    Name *n = obj_clone(((End *)ptr)->dst);
    obj_release(ptr);
    return n;
}

/* self session: every member's name, the caller's included */
static void op_participants(void *args, FutValue *out, RustCallStatus *st) {
    End *e = ((Args *)args)->self;
    Writer w = { 0 };
    (void)st;
    stub_lock();
    w_i32(&w, (int32_t)e->core->n);
    for (size_t i = 0; i < e->core->n; i++) w_obj(&w, e->core->members[i]->name);
    stub_unlock();
    obj_release(e);
    out->b = w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_method_session_participants_list(void *ptr, RustCallStatus *st) {
    return run_op(op_participants, (Args){ .self = ptr }, st).b;
}

uint64_t uniffi_slim_bindings_fn_method_session_participants_list_async(void *ptr) {
    return spawn_op(op_participants, (Args){ .self = ptr });
}

/* ---- receiving: self session, b0 optional timeout ---- */
static void op_get_message(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    End *e = a->self;
    uint64_t ns = 0;
    Reader r = r_open(a->b[0]);
    uint64_t deadline = deadline_after(r_opt_duration(&r, &ns), ns);
    Msg *g = NULL;
    stub_lock();
    while (!g && !st->code) {
        if (e->head) {
            g = e->head;
            if (!(e->head = g->next)) e->tail = NULL;
            g->next = NULL;
        } else if (!end_open(e)) {
            slim_error(st, SLIM_RECEIVE, "session %u is closed", e->core->id);
        } else if (stub_wait(deadline) == ETIMEDOUT) {
            slim_error(st, SLIM_TIMEOUT, "timed out");
        }
    }
    stub_unlock();
    if (g) out->b = msg_write(g);
    msgs_free(g);
    rb_release(a->b[0]);
    obj_release(e);
}

RustBuffer uniffi_slim_bindings_fn_method_session_get_message(void *ptr, RustBuffer timeout, RustCallStatus *st) {
    return run_op(op_get_message, (Args){ .self = ptr, .b = { timeout } }, st).b;
}

uint64_t uniffi_slim_bindings_fn_method_session_get_message_async(void *ptr, RustBuffer timeout) {
    return spawn_op(op_get_message, (Args){ .self = ptr, .b = { timeout } });
}

/* ---- sending ---- */

/* checks that e may send; lock held */
static int sendable_locked(End *e, const Payload *p, RustCallStatus *st) {
    if (p->bad) slim_error(st, SLIM_INVALID_ARGUMENT, "invalid message");
    else if (!end_open(e)) slim_error(st, SLIM_SESSION, "session %u is closed", e->core->id);
    return !st->code;
}

/* self session, b0 data, b1 payload type, b2 metadata: to every other member */
static void op_publish(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    End *e = a->self;
    Payload p = payload_read(a->b[0], a->b[1], a->b[2]);
    stub_lock();
    if (sendable_locked(e, &p, st)) {
        for (size_t i = 0; i < e->core->n; i++) {
            End *m = e->core->members[i];
            if (m != e && !m->closed) deliver_locked(e, m, e->dst, &p);
        }
    }
    stub_unlock();
    if (!st->code) out->p = handle_new(0, NULL);
    payload_free(&p);
    obj_release(e);
}

/* self session, b0 MessageContext, b1 data, b2 payload type, b3 metadata: to its source */
static void op_publish_to(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    End *e = a->self;
    Reader r = r_open(a->b[0]);
    Name *src = (Name *)(uintptr_t)r_u64(&r), *dst = NULL;
    if (r_u8(&r)) dst = (Name *)(uintptr_t)r_u64(&r);
    rb_release(a->b[0]);
    Payload p = payload_read(a->b[1], a->b[2], a->b[3]);
    End *to = NULL;
    if (!src) p.bad = 1;
    stub_lock();
    if (sendable_locked(e, &p, st)) {
        for (size_t i = 0; i < e->core->n && !to; i++) {
            End *m = e->core->members[i];
            if (m != e && !m->closed && name_matches(src, m->name)) to = m;
        }
        if (to) deliver_locked(e, to, src, &p);
    }
    stub_unlock();
    if (!st->code) out->p = to ? handle_new(0, NULL) : handle_fail(SLIM_SESSION, "no participant %s in the session", src);
    payload_free(&p);
    obj_release(src);
    obj_release(dst);
    obj_release(e);
}

/* self session, p1 destination, n fanout, b0 data, b1 optional connection, b2 payload type, b3 metadata */
static void op_publish_with_params(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    End *e = a->self;
    Name *dest = a->p1;
    Reader r = r_open(a->b[1]);
    int has_conn = r_u8(&r);
    uint64_t conn = has_conn ? r_u64(&r) : 0;
    rb_release(a->b[1]);
    Payload p = payload_read(a->b[0], a->b[2], a->b[3]);
    p.bad |= r.bad;
    int sent = 0;
    (void)out;
    stub_lock();
    if (a->n < 1) {
        slim_error(st, SLIM_INVALID_ARGUMENT, "fanout must be at least 1");
    } else if (has_conn && !service_has_connection_locked(e->svc, conn)) {
        slim_error(st, SLIM_SERVICE, "unknown connection id %llu", (unsigned long long)conn);
    } else if (sendable_locked(e, &p, st)) {
        for (size_t i = 0; i < e->core->n && sent < a->n; i++) {
            End *m = e->core->members[i];
            if (m != e && !m->closed && name_matches(dest, m->name)) {
                deliver_locked(e, m, dest, &p);
                sent++;
            }
        }
    }
    stub_unlock();
    if (!st->code && !sent) {
        char *s = name_to_string(dest);
        slim_error(st, SLIM_SESSION, "no participant %s in the session", s);
        free(s);
    }
    payload_free(&p);
    obj_release(dest);
    obj_release(e);
}

/* runs op, then waits for its handle and raises what it reports */
#define AND_WAIT(name, op)                                                    \
    static void name(void *args, FutValue *out, RustCallStatus *st) {         \
        op(args, out, st);                                                    \
        handle_raise(out->p, st);                                             \
        out->p = NULL;                                                        \
    }

AND_WAIT(op_publish_and_wait, op_publish)
AND_WAIT(op_publish_to_and_wait, op_publish_to)

void *uniffi_slim_bindings_fn_method_session_publish(void *ptr, RustBuffer data, RustBuffer ptype, RustBuffer meta,
                                                     RustCallStatus *st) {
    return run_op(op_publish, (Args){ .self = ptr, .b = { data, ptype, meta } }, st).p;
}

uint64_t uniffi_slim_bindings_fn_method_session_publish_async(void *ptr, RustBuffer data, RustBuffer ptype,
                                                              RustBuffer meta) {
    return spawn_op(op_publish, (Args){ .self = ptr, .b = { data, ptype, meta } });
}

void uniffi_slim_bindings_fn_method_session_publish_and_wait(void *ptr, RustBuffer data, RustBuffer ptype,
                                                             RustBuffer meta, RustCallStatus *st) {
    run_op(op_publish_and_wait, (Args){ .self = ptr, .b = { data, ptype, meta } }, st);
}

uint64_t uniffi_slim_bindings_fn_method_session_publish_and_wait_async(void *ptr, RustBuffer data, RustBuffer ptype,
                                                                       RustBuffer meta) {
    return spawn_op(op_publish_and_wait, (Args){ .self = ptr, .b = { data, ptype, meta } });
}

void *uniffi_slim_bindings_fn_method_session_publish_to(void *ptr, RustBuffer ctx, RustBuffer data, RustBuffer ptype,
                                                        RustBuffer meta, RustCallStatus *st) {
    return run_op(op_publish_to, (Args){ .self = ptr, .b = { ctx, data, ptype, meta } }, st).p;
}

uint64_t uniffi_slim_bindings_fn_method_session_publish_to_async(void *ptr, RustBuffer ctx, RustBuffer data,
                                                                 RustBuffer ptype, RustBuffer meta) {
    return spawn_op(op_publish_to, (Args){ .self = ptr, .b = { ctx, data, ptype, meta } });
}

void uniffi_slim_bindings_fn_method_session_publish_to_and_wait(void *ptr, RustBuffer ctx, RustBuffer data,
                                                                RustBuffer ptype, RustBuffer meta,
                                                                RustCallStatus *st) {
    run_op(op_publish_to_and_wait, (Args){ .self = ptr, .b = { ctx, data, ptype, meta } }, st);
}

uint64_t uniffi_slim_bindings_fn_method_session_publish_to_and_wait_async(void *ptr, RustBuffer ctx, RustBuffer data,
                                                                          RustBuffer ptype, RustBuffer meta) {
    return spawn_op(op_publish_to_and_wait, (Args){ .self = ptr, .b = { ctx, data, ptype, meta } });
}

void uniffi_slim_bindings_fn_method_session_publish_with_params(void *ptr, void *dest, int32_t fanout,
                                                                RustBuffer data, RustBuffer conn, RustBuffer ptype,
                                                                RustBuffer meta, RustCallStatus *st) {
    Args a = { .self = ptr, .p1 = dest, .n = fanout, .b = { data, conn, ptype, meta } };
    run_op(op_publish_with_params, a, st);
}

uint64_t uniffi_slim_bindings_fn_method_session_publish_with_params_async(void *ptr, void *dest, int32_t fanout,
                                                                          RustBuffer data, RustBuffer conn,
                                                                          RustBuffer ptype, RustBuffer meta) {
    Args a = { .self = ptr, .p1 = dest, .n = fanout, .b = { data, conn, ptype, meta } };
    return spawn_op(op_publish_with_params, a);
}

/* ---- group membership: self session, p1 the participant ---- */

/* checks that e may change the group's members; lock held */
static int moderator_locked(End *e, RustCallStatus *st) {
    if (e->core->type != SESSION_GROUP) slim_error(st, SLIM_SESSION, "not a group session");
    else if (!e->initiator) slim_error(st, SLIM_SESSION, "only the session's initiator manages its members");
    else if (!end_open(e)) slim_error(st, SLIM_SESSION, "session %u is closed", e->core->id);
    return !st->code;
}

static void op_invite(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    End *e = a->self;
    Name *who = a->p1;
    const char *fail = NULL;
    stub_lock();
    if (moderator_locked(e, st)) {
        App *app = app_find_locked(who);
        for (size_t i = 0; app && i < e->core->n; i++)
            if (e->core->members[i]->app_id == app->id) fail = "%s is already in the group";
        if (!app) fail = "no app for %s";
        else if (!fail) app_offer_locked(app, end_new_locked(e->core, app, 0, e->core->dest));
    }
    stub_unlock();
    if (!st->code) out->p = fail ? handle_fail(SLIM_SESSION, fail, who) : handle_new(0, NULL);
    obj_release(who);
    obj_release(e);
}

static void op_remove(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    End *e = a->self;
    Name *who = a->p1;
    End *gone = NULL;
    stub_lock();
    if (moderator_locked(e, st)) {
        for (size_t i = 0; i < e->core->n && !gone; i++) {
            End *m = e->core->members[i];
            if (m != e && name_matches(who, m->name)) gone = m;
        }
        if (gone) {
            gone->closed = 1;
            core_unlink_locked(e->core, gone);
            stub_notify();
        }
    }
    stub_unlock();
    if (!st->code) out->p = gone ? handle_new(0, NULL) : handle_fail(SLIM_SESSION, "%s is not in the group", who);
    obj_release(who);
    obj_release(e);
}

AND_WAIT(op_invite_and_wait, op_invite)
AND_WAIT(op_remove_and_wait, op_remove)

#define MEMBER_FNS(fn, op, op_wait)                                                                 \
    void *uniffi_slim_bindings_fn_method_session_##fn(void *ptr, void *who, RustCallStatus *st) {   \
        return run_op(op, (Args){ .self = ptr, .p1 = who }, st).p;                                  \
    }                                                                                               \
    uint64_t uniffi_slim_bindings_fn_method_session_##fn##_async(void *ptr, void *who) {            \
        return spawn_op(op, (Args){ .self = ptr, .p1 = who });                                      \
    }                                                                                               \
    void uniffi_slim_bindings_fn_method_session_##fn##_and_wait(void *ptr, void *who, RustCallStatus *st) { \
        run_op(op_wait, (Args){ .self = ptr, .p1 = who }, st);                                      \
    }                                                                                               \
    uint64_t uniffi_slim_bindings_fn_method_session_##fn##_and_wait_async(void *ptr, void *who) {   \
        return spawn_op(op_wait, (Args){ .self = ptr, .p1 = who });                                 \
    }

MEMBER_FNS(invite, op_invite, op_invite_and_wait)
MEMBER_FNS(remove, op_remove, op_remove_and_wait)

/* ---- completion handles: self handle, b0 the timeout (the outcome is already there) ---- */
static void op_wait(void *args, FutValue *out, RustCallStatus *st) {
    Args *a = args;
    (void)out;
    rb_release(a->b[0]);
    handle_raise(a->self, st);
}

void uniffi_slim_bindings_fn_method_completionhandle_wait(void *ptr, RustCallStatus *st) {
    run_op(op_wait, (Args){ .self = ptr }, st);
}

uint64_t uniffi_slim_bindings_fn_method_completionhandle_wait_async(void *ptr) {
    return spawn_op(op_wait, (Args){ .self = ptr });
}

void uniffi_slim_bindings_fn_method_completionhandle_wait_for(void *ptr, RustBuffer timeout, RustCallStatus *st) {
    run_op(op_wait, (Args){ .self = ptr, .b = { timeout } }, st);
}

uint64_t uniffi_slim_bindings_fn_method_completionhandle_wait_for_async(void *ptr, RustBuffer timeout) {
    return spawn_op(op_wait, (Args){ .self = ptr, .b = { timeout } });
}
