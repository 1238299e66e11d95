/*
 * STAND-IN, not SLIM. Part of the plain C stand-in for SLIM's Rust core (see
 * slim_stub.h): names, library set-up and information, the config builders and
 * services. A service "serves" an endpoint by recording it; a connection is a
 * record of an endpoint that some live service of this process serves. No
 * network, no TLS: the TLS settings are only carried in the records.
 */
#include "slim_stub.h"

#include <ctype.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define STUB_VERSION "0.1.0-stand-in"
#define NO_ID UINT64_MAX /* the id of a name that has none */

/* ======================================================================
 * Names
 * ==================================================================== */

static void name_destroy(void *self) {
    Name *n = self;
    for (int i = 0; i < 3; i++) free(n->c[i]);
}

Name *name_new(const char *a, const char *b, const char *c, int has_id, uint64_t id) {
    Name *n = obj_new(sizeof(Name), name_destroy);
    n->c[0] = strdup(a);
    n->c[1] = strdup(b);
    n->c[2] = strdup(c);
    n->has_id = has_id && id != NO_ID;
    n->id = n->has_id ? id : NO_ID;
    return n;
}

int name_equal(const Name *a, const Name *b) {
    for (int i = 0; i < 3; i++)
        if (strcmp(a->c[i], b->c[i]) != 0) return 0;
    return a->has_id == b->has_id && a->id == b->id;
}

int name_matches(const Name *want, const Name *have) {
    for (int i = 0; i < 3; i++)
        if (strcmp(want->c[i], have->c[i]) != 0) return 0;
    return !want->has_id || (have->has_id && want->id == have->id);
}

char *name_to_string(const Name *n) {
    size_t len = strlen(n->c[0]) + strlen(n->c[1]) + strlen(n->c[2]) + 32;
    char *s = malloc(len);
    if (n->has_id)
        snprintf(s, len, "%s/%s/%s/%llu", n->c[0], n->c[1], n->c[2], (unsigned long long)n->id);
    else
        snprintf(s, len, "%s/%s/%s", n->c[0], n->c[1], n->c[2]);
    return s;
}

STUB_CLONE_FREE(name)

static Name *name_from_buffers(RustBuffer a, RustBuffer b, RustBuffer c, int has_id, uint64_t id) {
    char *s0 = rb_take_string(a), *s1 = rb_take_string(b), *s2 = rb_take_string(c);
    Name *n = name_new(s0, s1, s2, has_id, id);
    free(s0);
    free(s1);
    free(s2);
    return n;
}

void *uniffi_slim_bindings_fn_constructor_name_new(RustBuffer a, RustBuffer b, RustBuffer c, RustCallStatus *st) {
    (void)st;
    return name_from_buffers(a, b, c, 0, NO_ID);
}

void *uniffi_slim_bindings_fn_constructor_name_new_with_id(RustBuffer a, RustBuffer b, RustBuffer c, int64_t id,
                                                          RustCallStatus *st) {
    (void)st;
    return name_from_buffers(a, b, c, 1, (uint64_t)id);
}

/* "org/namespace/app" or "org/namespace/app/<decimal id>", no empty component */
void *uniffi_slim_bindings_fn_constructor_name_from_string(RustBuffer input, RustCallStatus *st) {
    char *s = rb_take_string(input), *part[5] = { 0 }, *save = NULL;
    char *copy = strdup(s);
    int n = 0, ok = strstr(s, "//") == NULL && s[0] != '/' && s[0] && s[strlen(s) - 1] != '/';
    for (char *t = strtok_r(copy, "/", &save); t && ok; t = strtok_r(NULL, "/", &save)) {
        if (n == 4) ok = 0;
        else part[n++] = t;
    }
    uint64_t id = NO_ID;
    if (ok && n == 4) {
        char *end = NULL;
        errno = 0;
        id = strtoull(part[3], &end, 10);
        ok = isdigit((unsigned char)part[3][0]) && *end == 0 && errno == 0;
    }
    Name *name = NULL;
    if (ok && (n == 3 || n == 4))
        name = name_new(part[0], part[1], part[2], n == 4, id);
    else
        slim_error(st, SLIM_INVALID_ARGUMENT, "invalid name `%s`: expected org/namespace/app[/id]", s);
    free(copy);
    free(s);
    return name;
}

RustBuffer uniffi_slim_bindings_fn_method_name_components(void *ptr, RustCallStatus *st) {
    (void)st;
    Name *n = ptr;
    Writer w = { 0 };
    w_i32(&w, 3);
    for (int i = 0; i < 3; i++) w_str(&w, n->c[i]);
    obj_release(n);
    return w_finish(&w);
}

int64_t uniffi_slim_bindings_fn_method_name_id(void *ptr, RustCallStatus *st) {
    (void)st;
    uint64_t id = ((Name *)ptr)->id;
    obj_release(ptr);
    return (int64_t)id;
}

RustBuffer uniffi_slim_bindings_fn_method_name_uniffi_trait_display(void *ptr, RustCallStatus *st) {
    (void)st;
    char *s = name_to_string(ptr);
    RustBuffer b = rb_string(s);
    free(s);
    obj_release(ptr);
    return b;
}

RustBuffer uniffi_slim_bindings_fn_method_name_uniffi_trait_debug(void *ptr, RustCallStatus *st) {
    (void)st;
    Name *n = ptr;
    char id[32] = "None";
    if (n->has_id) snprintf(id, sizeof id, "Some(%llu)", (unsigned long long)n->id);
    size_t len = strlen(n->c[0]) + strlen(n->c[1]) + strlen(n->c[2]) + 64;
    char *s = malloc(len);
    snprintf(s, len, "Name { components: [\"%s\", \"%s\", \"%s\"], id: %s }", n->c[0], n->c[1], n->c[2], id);
    RustBuffer b = rb_string(s);
    free(s);
    obj_release(n);
    return b;
}

int8_t uniffi_slim_bindings_fn_method_name_uniffi_trait_eq_eq(void *ptr, void *other, RustCallStatus *st) {
    (void)st;
    int8_t eq = name_equal(ptr, other);
    obj_release(ptr);
    obj_release(other);
    return eq;
}

int8_t uniffi_slim_bindings_fn_method_name_uniffi_trait_eq_ne(void *ptr, void *other, RustCallStatus *st) {
    (void)st;
    int8_t ne = !name_equal(ptr, other);
    obj_release(ptr);
    obj_release(other);
    return ne;
}

/* ======================================================================
 * Reading config records (layouts from their FfiConverterType* files)
 * ==================================================================== */

static void skip_str(Reader *r) {
    int32_t n = r_i32(r);
    if (n < 0) r->bad = 1;
    else r_skip(r, (size_t)n);
}

static void skip_opt_str(Reader *r) { if (r_u8(r)) skip_str(r); }

static void skip_seq_str(Reader *r) {
    int32_t n = r_i32(r);
    if (n < 0) r->bad = 1;
    for (int32_t i = 0; i < n && !r->bad; i++) skip_str(r);
}

static void skip_map(Reader *r) {
    int32_t n = r_i32(r);
    if (n < 0) r->bad = 1;
    for (int32_t i = 0; i < n && !r->bad; i++) {
        skip_str(r);
        skip_str(r);
    }
}

static void skip_duration(Reader *r) { r_skip(r, 12); }

/* an enum's variant, or bad when outside 1..max */
static int32_t r_variant(Reader *r, int32_t max) {
    int32_t v = r_i32(r);
    if (v < 1 || v > max) r->bad = 1;
    return v;
}

static void skip_spire(Reader *r) {
    skip_opt_str(r);
    skip_opt_str(r);
    skip_seq_str(r);
    skip_seq_str(r);
}

static void skip_tls_source(Reader *r) {
    int32_t v = r_variant(r, 4);
    if (v == 1 || v == 2) {
        skip_str(r);
        skip_str(r);
    } else if (v == 3) {
        skip_spire(r);
    }
}

static void skip_ca_source(Reader *r) {
    int32_t v = r_variant(r, 4);
    if (v == 1 || v == 2) skip_str(r);
    else if (v == 3) skip_spire(r);
}

/* TlsClientConfig; returns its insecure flag */
static int read_tls_client(Reader *r) {
    int insecure = r_u8(r);
    r_u8(r);
    skip_tls_source(r);
    skip_ca_source(r);
    r_u8(r);
    skip_str(r);
    return insecure;
}

/* TlsServerConfig; returns its insecure flag */
static int read_tls_server(Reader *r) {
    int insecure = r_u8(r);
    skip_tls_source(r);
    skip_ca_source(r);
    if (r_u8(r)) r_u8(r);
    skip_opt_str(r);
    if (r_u8(r)) r_u8(r);
    return insecure;
}

/* JwtAuth and ClientJwtAuth share a layout */
static void skip_jwt_auth(Reader *r) {
    if (r_variant(r, 3) != 3) {      /* JwtKeyType: Encoding/Decoding carry a JwtKeyConfig */
        r_i32(r);                    /* algorithm */
        r_i32(r);                    /* format */
        r_variant(r, 2);             /* JwtKeyData: Data or File, both a string */
        skip_str(r);
    }
    if (r_u8(r)) skip_seq_str(r);
    skip_opt_str(r);
    skip_opt_str(r);
    skip_duration(r);
}

static void skip_client_auth(Reader *r) {
    switch (r_variant(r, 4)) {
    case 1: skip_str(r); skip_str(r); break;
    case 2: skip_str(r); skip_duration(r); break;
    case 3: skip_jwt_auth(r); break;
    default: break;
    }
}

static void skip_server_auth(Reader *r) {
    switch (r_variant(r, 3)) {
    case 1: skip_str(r); skip_str(r); break;
    case 2: skip_jwt_auth(r); break;
    default: break;
    }
}

static void skip_backoff(Reader *r) {
    if (r_variant(r, 2) == 1) {
        skip_duration(r);
        r_skip(r, 8);
        skip_duration(r);
        r_skip(r, 9);
    } else {
        skip_duration(r);
        r_skip(r, 8);
    }
}

/* ClientConfig; returns its endpoint (malloc'd) */
static char *read_client_config(Reader *r) {
    char *endpoint = r_str(r);
    read_tls_client(r);
    skip_opt_str(r);                            /* origin */
    skip_opt_str(r);                            /* server name */
    if (r_u8(r)) r_variant(r, 16);              /* compression */
    skip_opt_str(r);                            /* rate limit */
    if (r_u8(r)) r_skip(r, 37);                 /* keepalive: 3 durations + bool */
    if (r_u8(r)) {                              /* proxy */
        skip_opt_str(r);
        read_tls_client(r);
        skip_opt_str(r);
        skip_opt_str(r);
        skip_map(r);
    }
    if (r_u8(r)) skip_duration(r);              /* connect timeout */
    if (r_u8(r)) skip_duration(r);              /* request timeout */
    if (r_u8(r)) r_skip(r, 8);                  /* buffer size */
    if (r_u8(r)) skip_map(r);                   /* headers */
    if (r_u8(r)) skip_client_auth(r);
    if (r_u8(r)) skip_backoff(r);
    skip_opt_str(r);                            /* metadata */
    return endpoint;
}

/* ServerConfig; returns its endpoint (malloc'd) */
static char *read_server_config(Reader *r) {
    char *endpoint = r_str(r);
    read_tls_server(r);
    if (r_u8(r)) r_u8(r);                       /* http2 only */
    for (int i = 0; i < 3; i++)
        if (r_u8(r)) r_skip(r, 4);              /* frame size, streams, header list */
    for (int i = 0; i < 2; i++)
        if (r_u8(r)) r_skip(r, 8);              /* read/write buffer sizes */
    if (r_u8(r)) r_skip(r, 60);                 /* keepalive: 5 durations */
    if (r_u8(r)) skip_server_auth(r);
    skip_opt_str(r);                            /* metadata */
    return endpoint;
}

typedef struct { size_t n; char **v; } StrList;

static void list_add(StrList *l, char *s) {
    l->v = realloc(l->v, (l->n + 1) * sizeof(char *));
    l->v[l->n++] = s;
}

/* "http://127.0.0.1:46357" and "127.0.0.1:46357" are the same endpoint */
static const char *endpoint_key(const char *e) {
    const char *p = strstr(e, "://");
    return p ? p + 3 : e;
}

/* adds the key of endpoint e and frees e */
static void list_add_key(StrList *l, char *e) {
    list_add(l, strdup(endpoint_key(e)));
    free(e);
}

static void list_free(StrList *l) {
    for (size_t i = 0; i < l->n; i++) free(l->v[i]);
    free(l->v);
    memset(l, 0, sizeof *l);
}

/* ServiceConfig: the endpoints of its dataplane servers and clients; 0 when bad */
static int read_service_config(Reader *r, char **node_id, StrList *servers, StrList *clients) {
    char *node = r_opt_str(r);
    skip_opt_str(r);
    int32_t n = r_i32(r);
    for (int32_t i = 0; i < n && !r->bad; i++) list_add_key(servers, read_server_config(r));
    n = r_i32(r);
    for (int32_t i = 0; i < n && !r->bad; i++) list_add_key(clients, read_client_config(r));
    if (node_id) *node_id = node;
    else free(node);
    return !r->bad;
}

/* 1 when b holds exactly one well-formed ServiceConfig */
static int service_config_ok(RustBuffer b) {
    Reader r = r_open(b);
    StrList s = { 0 }, c = { 0 };
    int ok = read_service_config(&r, NULL, &s, &c) && r.pos == r.len;
    list_free(&s);
    list_free(&c);
    return ok;
}

/* ======================================================================
 * Writing config records
 * ==================================================================== */

#define TLS_NONE 4 /* TlsSource.None and CaSource.None */

static void w_tls_client(Writer *w, int insecure) {
    w_u8(w, (uint8_t)insecure);
    w_u8(w, 0);                  /* insecure_skip_verify */
    w_i32(w, TLS_NONE);          /* source */
    w_i32(w, TLS_NONE);          /* ca_source */
    w_u8(w, (uint8_t)!insecure); /* include_system_ca_certs_pool */
    w_str(w, "tls1.3");
}

static void w_tls_server(Writer *w, int insecure) {
    w_u8(w, (uint8_t)insecure);
    w_i32(w, TLS_NONE);          /* source */
    w_i32(w, TLS_NONE);          /* client_ca */
    w_u8(w, 0);                  /* include_system_ca_certs_pool: None */
    w_u8(w, 0);                  /* tls_version: None */
    w_u8(w, 0);                  /* reload_client_ca_file: None */
}

static void w_nones(Writer *w, int n) {
    for (int i = 0; i < n; i++) w_u8(w, 0);
}

static void w_client_config(Writer *w, const char *endpoint, int insecure) {
    w_str(w, endpoint);
    w_tls_client(w, insecure);
    w_nones(w, 13); /* origin .. metadata */
}

/* tls: a serialized TlsServerConfig, or NULL for the default one */
static void w_server_config(Writer *w, const char *endpoint, const RustBuffer *tls, int insecure) {
    w_str(w, endpoint);
    if (tls) w_raw(w, tls->data, tls->len);
    else w_tls_server(w, insecure);
    w_nones(w, 9); /* http2_only .. metadata */
}

static RustBuffer default_service_config(void) {
    Writer w = { 0 };
    w_nones(&w, 2);  /* node id, group name */
    w_i32(&w, 0);    /* servers */
    w_i32(&w, 0);    /* clients */
    return w_finish(&w);
}

/* ======================================================================
 * Config builders
 * ==================================================================== */

static RustBuffer client_config_for(RustBuffer endpoint, int insecure) {
    char *e = rb_take_string(endpoint);
    Writer w = { 0 };
    w_client_config(&w, e, insecure);
    free(e);
    return w_finish(&w);
}

static RustBuffer server_config_for(RustBuffer endpoint, int insecure) {
    char *e = rb_take_string(endpoint);
    Writer w = { 0 };
    w_server_config(&w, e, NULL, insecure);
    free(e);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_func_new_insecure_client_config(RustBuffer endpoint, RustCallStatus *st) {
    (void)st;
    return client_config_for(endpoint, 1);
}

RustBuffer uniffi_slim_bindings_fn_func_new_secure_client_config(RustBuffer endpoint, RustCallStatus *st) {
    (void)st;
    return client_config_for(endpoint, 0);
}

RustBuffer uniffi_slim_bindings_fn_func_new_insecure_server_config(RustBuffer endpoint, RustCallStatus *st) {
    (void)st;
    return server_config_for(endpoint, 1);
}

/* the default server settings: TLS on */
RustBuffer uniffi_slim_bindings_fn_func_new_server_config(RustBuffer endpoint, RustCallStatus *st) {
    (void)st;
    return server_config_for(endpoint, 0);
}

/* the given TlsServerConfig, which must be well formed and have TLS on */
RustBuffer uniffi_slim_bindings_fn_func_new_secure_server_config(RustBuffer endpoint, RustBuffer tls, RustCallStatus *st) {
    char *e = rb_take_string(endpoint);
    Reader r = r_open(tls);
    int insecure = read_tls_server(&r);
    Writer w = { 0 };
    RustBuffer out = { 0 };
    if (r.bad || r.pos != r.len)
        slim_error(st, SLIM_CONFIG, "malformed TLS server configuration");
    else if (insecure)
        slim_error(st, SLIM_CONFIG, "a secure server configuration for %s needs TLS on (insecure is set)", e);
    else {
        w_server_config(&w, e, &tls, 0);
        out = w_finish(&w);
    }
    free(e);
    rb_release(tls);
    return out;
}

RustBuffer uniffi_slim_bindings_fn_func_new_dataplane_config(RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    w_i32(&w, 0);
    w_i32(&w, 0);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_func_new_service_config(RustCallStatus *st) {
    (void)st;
    return default_service_config();
}

RustBuffer uniffi_slim_bindings_fn_func_new_service_configuration(RustCallStatus *st) {
    (void)st;
    return default_service_config();
}

/* node id and group name (each an Option<String>) and a DataplaneConfig, in order */
RustBuffer uniffi_slim_bindings_fn_func_new_service_config_with(RustBuffer node_id, RustBuffer group, RustBuffer dataplane,
                                                               RustCallStatus *st) {
    Writer w = { 0 };
    w_raw(&w, node_id.data, node_id.len);
    w_raw(&w, group.data, group.len);
    w_raw(&w, dataplane.data, dataplane.len);
    rb_release(node_id);
    rb_release(group);
    rb_release(dataplane);
    RustBuffer out = w_finish(&w);
    if (!service_config_ok(out)) panic_status(st, "malformed service configuration");
    return out;
}

static RustBuffer runtime_config(int64_t n_cores, const char *thread_name, uint64_t drain_ns) {
    Writer w = { 0 };
    w_i64(&w, n_cores);
    w_str(&w, thread_name);
    w_duration(&w, drain_ns);
    return w_finish(&w);
}

/* defaults: all cores (0), threads named "slim", 10 s to drain */
RustBuffer uniffi_slim_bindings_fn_func_new_runtime_config(RustCallStatus *st) {
    (void)st;
    return runtime_config(0, "slim", 10000000000ull);
}

RustBuffer uniffi_slim_bindings_fn_func_new_runtime_config_with(int64_t n_cores, RustBuffer thread_name, RustBuffer drain,
                                                               RustCallStatus *st) {
    (void)st;
    char *name = rb_take_string(thread_name);
    Reader r = r_open(drain);
    uint64_t ns = r_duration(&r);
    rb_release(drain);
    RustBuffer out = runtime_config(n_cores, name, ns);
    free(name);
    return out;
}

RustBuffer uniffi_slim_bindings_fn_func_new_tracing_config(RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    w_str(&w, "info");
    w_u8(&w, 0);
    w_u8(&w, 0);
    w_i32(&w, 0);
    return w_finish(&w);
}

RustBuffer uniffi_slim_bindings_fn_func_new_tracing_config_with(RustBuffer log_level, int8_t thread_names, int8_t thread_ids,
                                                               RustBuffer filters, RustCallStatus *st) {
    (void)st;
    char *level = rb_take_string(log_level);
    Writer w = { 0 };
    w_str(&w, level);
    w_u8(&w, thread_names != 0);
    w_u8(&w, thread_ids != 0);
    w_raw(&w, filters.data, filters.len); /* already a sequence of strings */
    free(level);
    rb_release(filters);
    return w_finish(&w);
}

/* ======================================================================
 * Services
 * ==================================================================== */

typedef struct { uint64_t id; char *endpoint; } Conn;

struct Service {
    Obj obj;
    char *name;
    RustBuffer config;     /* its ServiceConfig, serialized */
    /* under stub_lock */
    int shut_down, running;
    StrList servers;       /* the endpoints it serves, scheme stripped */
    size_t n_conns;
    Conn *conns;
    /* under g_reg */
    Service *next;
};

/* every service alive (weak); destroy unlinks. Taken after stub_lock, never before it. */
static pthread_mutex_t g_reg = PTHREAD_MUTEX_INITIALIZER;
static Service *g_services;
static uint64_t g_next_conn = 1; /* under stub_lock */

static int list_has(const StrList *l, const char *endpoint) {
    for (size_t i = 0; i < l->n; i++)
        if (strcmp(l->v[i], endpoint_key(endpoint)) == 0) return 1;
    return 0;
}

static void service_destroy(void *self) {
    Service *s = self;
    pthread_mutex_lock(&g_reg);
    for (Service **p = &g_services; *p; p = &(*p)->next) {
        if (*p == s) {
            *p = s->next;
            break;
        }
    }
    pthread_mutex_unlock(&g_reg);
    free(s->name);
    rb_release(s->config);
    list_free(&s->servers);
    for (size_t i = 0; i < s->n_conns; i++) free(s->conns[i].endpoint);
    free(s->conns);
}

/* takes config (a well-formed ServiceConfig) */
static Service *service_new(const char *name, RustBuffer config) {
    Service *s = obj_new(sizeof(Service), service_destroy);
    s->name = strdup(name);
    s->config = config;
    pthread_mutex_lock(&g_reg);
    s->next = g_services;
    g_services = s;
    pthread_mutex_unlock(&g_reg);
    return s;
}

/* lock held: does a live service of this process serve endpoint? */
static int endpoint_served_locked(const char *endpoint) {
    int found = 0;
    pthread_mutex_lock(&g_reg);
    for (Service *s = g_services; s && !found; s = s->next)
        found = list_has(&s->servers, endpoint);
    pthread_mutex_unlock(&g_reg);
    return found;
}

int service_has_connection_locked(Service *s, uint64_t conn_id) {
    for (size_t i = 0; i < s->n_conns; i++)
        if (s->conns[i].id == conn_id) return 1;
    return 0;
}

int service_is_shut_down_locked(Service *s) { return s->shut_down; }

static uint64_t add_conn_locked(Service *s, const char *endpoint) {
    s->conns = realloc(s->conns, (s->n_conns + 1) * sizeof(Conn));
    s->conns[s->n_conns].id = g_next_conn++;
    s->conns[s->n_conns].endpoint = strdup(endpoint_key(endpoint));
    return s->conns[s->n_conns++].id;
}

static void shutdown_locked(Service *s) {
    s->shut_down = 1;
    s->running = 0;
    list_free(&s->servers);
    for (size_t i = 0; i < s->n_conns; i++) free(s->conns[i].endpoint);
    free(s->conns);
    s->conns = NULL;
    s->n_conns = 0;
    stub_notify();
}

STUB_CLONE_FREE(service)

void *uniffi_slim_bindings_fn_constructor_service_new(RustBuffer name, RustCallStatus *st) {
    (void)st;
    char *n = rb_take_string(name);
    Service *s = service_new(n, default_service_config());
    free(n);
    return s;
}

void *uniffi_slim_bindings_fn_constructor_service_new_with_config(RustBuffer name, RustBuffer config, RustCallStatus *st) {
    char *n = rb_take_string(name);
    Service *s = NULL;
    if (service_config_ok(config)) s = service_new(n, config);
    else {
        rb_release(config);
        panic_status(st, "malformed service configuration");
    }
    free(n);
    return s;
}

RustBuffer uniffi_slim_bindings_fn_method_service_get_name(void *ptr, RustCallStatus *st) {
    (void)st;
    RustBuffer b = rb_string(((Service *)ptr)->name);
    obj_release(ptr);
    return b;
}

RustBuffer uniffi_slim_bindings_fn_method_service_config(void *ptr, RustCallStatus *st) {
    (void)st;
    Service *s = ptr;
    RustBuffer b = rb_new(s->config.data, s->config.len);
    obj_release(s);
    return b;
}

/* lock held */
static int run_server_locked(Service *s, const char *endpoint, RustCallStatus *st) {
    if (s->shut_down) {
        slim_error(st, SLIM_SERVICE, "service %s is shut down", s->name);
        return 0;
    }
    if (endpoint_served_locked(endpoint)) {
        slim_error(st, SLIM_SERVICE, "endpoint %s is already served", endpoint);
        return 0;
    }
    list_add(&s->servers, strdup(endpoint_key(endpoint)));
    return 1;
}

void uniffi_slim_bindings_fn_method_service_run_server(void *ptr, RustBuffer config, RustCallStatus *st) {
    Service *s = ptr;
    Reader r = r_open(config);
    char *endpoint = read_server_config(&r);
    if (r.bad) {
        slim_error(st, SLIM_CONFIG, "malformed server configuration");
    } else {
        stub_lock();
        run_server_locked(s, endpoint, st);
        stub_unlock();
    }
    free(endpoint);
    rb_release(config);
    obj_release(s);
}

void uniffi_slim_bindings_fn_method_service_stop_server(void *ptr, RustBuffer endpoint, RustCallStatus *st) {
    Service *s = ptr;
    char *e = rb_take_string(endpoint);
    int found = 0;
    stub_lock();
    for (size_t i = 0; i < s->servers.n && !found; i++) {
        if (strcmp(s->servers.v[i], endpoint_key(e)) == 0) {
            free(s->servers.v[i]);
            s->servers.v[i] = s->servers.v[--s->servers.n];
            found = 1;
        }
    }
    stub_unlock();
    if (!found) slim_error(st, SLIM_SERVICE, "no server of %s runs on %s", s->name, e);
    free(e);
    obj_release(s);
}

/* lock held; 0 with st set when it fails */
static uint64_t connect_locked(Service *s, const char *endpoint, RustCallStatus *st) {
    if (s->shut_down) {
        slim_error(st, SLIM_SERVICE, "service %s is shut down", s->name);
        return 0;
    }
    if (!endpoint_served_locked(endpoint)) {
        slim_error(st, SLIM_SERVICE, "cannot connect to %s: nobody serves it", endpoint);
        return 0;
    }
    return add_conn_locked(s, endpoint);
}

int64_t uniffi_slim_bindings_fn_method_service_connect(void *ptr, RustBuffer config, RustCallStatus *st) {
    Service *s = ptr;
    Reader r = r_open(config);
    char *endpoint = read_client_config(&r);
    uint64_t id = 0;
    if (r.bad) {
        slim_error(st, SLIM_CONFIG, "malformed client configuration");
    } else {
        stub_lock();
        id = connect_locked(s, endpoint, st);
        stub_unlock();
    }
    free(endpoint);
    rb_release(config);
    obj_release(s);
    return (int64_t)id;
}

/* Option<u64>: the first open connection of this service to endpoint */
RustBuffer uniffi_slim_bindings_fn_method_service_get_connection_id(void *ptr, RustBuffer endpoint, RustCallStatus *st) {
    (void)st;
    Service *s = ptr;
    char *e = rb_take_string(endpoint);
    Writer w = { 0 };
    stub_lock();
    size_t i = 0;
    while (i < s->n_conns && strcmp(s->conns[i].endpoint, endpoint_key(e)) != 0) i++;
    w_u8(&w, i < s->n_conns);
    if (i < s->n_conns) w_u64(&w, s->conns[i].id);
    stub_unlock();
    free(e);
    obj_release(s);
    return w_finish(&w);
}

void uniffi_slim_bindings_fn_method_service_disconnect(void *ptr, int64_t conn_id, RustCallStatus *st) {
    Service *s = ptr;
    int found = 0;
    stub_lock();
    for (size_t i = 0; i < s->n_conns && !found; i++) {
        if (s->conns[i].id == (uint64_t)conn_id) {
            free(s->conns[i].endpoint);
            s->conns[i] = s->conns[--s->n_conns];
            found = 1;
        }
    }
    if (found) stub_notify();
    stub_unlock();
    if (!found) slim_error(st, SLIM_SERVICE, "service %s has no connection %lld", s->name, (long long)conn_id);
    obj_release(s);
}

/* the servers, then the clients of its dataplane config; all or nothing */
void uniffi_slim_bindings_fn_method_service_run(void *ptr, RustCallStatus *st) {
    Service *s = ptr;
    StrList servers = { 0 }, clients = { 0 };
    Reader r = r_open(s->config);
    read_service_config(&r, NULL, &servers, &clients);
    stub_lock();
    if (s->shut_down) slim_error(st, SLIM_SERVICE, "service %s is shut down", s->name);
    else if (s->running) slim_error(st, SLIM_SERVICE, "service %s is already running", s->name);
    for (size_t i = 0; i < servers.n && st->code == 0; i++) {
        StrList earlier = { i, servers.v }; /* a server listed twice */
        if (endpoint_served_locked(servers.v[i]) || list_has(&earlier, servers.v[i]))
            slim_error(st, SLIM_SERVICE, "endpoint %s is already served", servers.v[i]);
    }
    for (size_t i = 0; i < clients.n && st->code == 0; i++) {
        if (!endpoint_served_locked(clients.v[i]) && !list_has(&servers, clients.v[i]))
            slim_error(st, SLIM_SERVICE, "cannot connect to %s: nobody serves it", clients.v[i]);
    }
    if (st->code == 0) {
        for (size_t i = 0; i < servers.n; i++) list_add(&s->servers, strdup(servers.v[i]));
        for (size_t i = 0; i < clients.n; i++) add_conn_locked(s, clients.v[i]);
        s->running = 1;
    }
    stub_unlock();
    list_free(&servers);
    list_free(&clients);
    obj_release(s);
}

void uniffi_slim_bindings_fn_method_service_shutdown(void *ptr, RustCallStatus *st) {
    (void)st;
    stub_lock();
    shutdown_locked(ptr);
    stub_unlock();
    obj_release(ptr);
}

/* ---- async forms ---- */
typedef struct { Service *s; RustBuffer b; } ServiceCall;

static uint64_t spawn_service_call(AsyncBody body, void *ptr, RustBuffer b) {
    ServiceCall *c = malloc(sizeof *c);
    c->s = ptr;
    c->b = b;
    return fut_spawn(body, c);
}

static void connect_body(void *args, FutValue *out, RustCallStatus *st) {
    ServiceCall *c = args;
    out->u = (uint64_t)uniffi_slim_bindings_fn_method_service_connect(c->s, c->b, st);
}

static void run_server_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    ServiceCall *c = args;
    uniffi_slim_bindings_fn_method_service_run_server(c->s, c->b, st);
}

static void run_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    uniffi_slim_bindings_fn_method_service_run(((ServiceCall *)args)->s, st);
}

static void shutdown_body(void *args, FutValue *out, RustCallStatus *st) {
    (void)out;
    uniffi_slim_bindings_fn_method_service_shutdown(((ServiceCall *)args)->s, st);
}

uint64_t uniffi_slim_bindings_fn_method_service_connect_async(void *ptr, RustBuffer config) {
    return spawn_service_call(connect_body, ptr, config);
}

uint64_t uniffi_slim_bindings_fn_method_service_run_server_async(void *ptr, RustBuffer config) {
    return spawn_service_call(run_server_body, ptr, config);
}

uint64_t uniffi_slim_bindings_fn_method_service_run_async(void *ptr) {
    return spawn_service_call(run_body, ptr, (RustBuffer){ 0 });
}

uint64_t uniffi_slim_bindings_fn_method_service_shutdown_async(void *ptr) {
    return spawn_service_call(shutdown_body, ptr, (RustBuffer){ 0 });
}

/* ======================================================================
 * Library set-up: the global services (strong references, under stub_lock)
 * ==================================================================== */

static int g_initialized;
static size_t g_n_globals;
static Service **g_globals;

static void add_global_locked(Service *s) {
    g_globals = realloc(g_globals, (g_n_globals + 1) * sizeof(Service *));
    g_globals[g_n_globals++] = s;
}

/* lock held: one service per config, or one default service; takes configs */
static void initialize_locked(RustBuffer *configs, char **names, size_t n) {
    char name[32];
    for (size_t i = 0; i < n; i++) {
        snprintf(name, sizeof name, "slim/%zu", i);
        add_global_locked(service_new(names[i] ? names[i] : name, configs[i]));
    }
    if (n == 0) add_global_locked(service_new("slim/0", default_service_config()));
    g_initialized = 1;
}

Service *service_global(void) {
    stub_lock();
    if (!g_initialized) initialize_locked(NULL, NULL, 0);
    Service *s = obj_clone(g_globals[0]);
    stub_unlock();
    return s;
}

void uniffi_slim_bindings_fn_func_initialize_with_defaults(RustCallStatus *st) {
    (void)st;
    stub_lock();
    if (!g_initialized) initialize_locked(NULL, NULL, 0);
    stub_unlock();
}

int8_t uniffi_slim_bindings_fn_func_is_initialized(RustCallStatus *st) {
    (void)st;
    stub_lock();
    int8_t v = (int8_t)g_initialized;
    stub_unlock();
    return v;
}

void *uniffi_slim_bindings_fn_func_get_global_service(RustCallStatus *st) {
    (void)st;
    return service_global();
}

RustBuffer uniffi_slim_bindings_fn_func_get_services(RustCallStatus *st) {
    (void)st;
    Writer w = { 0 };
    stub_lock();
    w_i32(&w, (int32_t)g_n_globals);
    for (size_t i = 0; i < g_n_globals; i++) w_obj(&w, g_globals[i]);
    stub_unlock();
    return w_finish(&w);
}

/* shuts down every live service and forgets the global ones */
void uniffi_slim_bindings_fn_func_shutdown_blocking(RustCallStatus *st) {
    (void)st;
    stub_lock();
    pthread_mutex_lock(&g_reg);
    for (Service *s = g_services; s; s = s->next) shutdown_locked(s);
    pthread_mutex_unlock(&g_reg);
    Service **globals = g_globals;
    size_t n = g_n_globals;
    g_globals = NULL;
    g_n_globals = 0;
    g_initialized = 0;
    stub_unlock();
    for (size_t i = 0; i < n; i++) obj_release(globals[i]);
    free(globals);
}

static int valid_log_level(const char *level) {
    static const char *levels[] = { "trace", "debug", "info", "warn", "error", "off" };
    for (size_t i = 0; i < sizeof levels / sizeof *levels; i++)
        if (strcasecmp(level, levels[i]) == 0) return 1;
    return 0;
}

/* a RuntimeConfig, a TracingConfig and a sequence of ServiceConfig; the first set-up wins */
void uniffi_slim_bindings_fn_func_initialize_with_configs(RustBuffer runtime, RustBuffer tracing, RustBuffer services,
                                                          RustCallStatus *st) {
    Reader rr = r_open(runtime), rt = r_open(tracing), rs = r_open(services);
    int64_t cores = r_i64(&rr);
    skip_str(&rr);
    skip_duration(&rr);
    char *level = r_str(&rt);
    r_skip(&rt, 2);
    skip_seq_str(&rt);
    int32_t n = r_i32(&rs);
    if (n < 0) rs.bad = 1;
    size_t count = 0;
    RustBuffer *configs = calloc(n > 0 ? (size_t)n : 1, sizeof(RustBuffer));
    char **names = calloc(n > 0 ? (size_t)n : 1, sizeof(char *));
    for (int32_t i = 0; i < n && !rs.bad; i++, count++) {
        StrList sv = { 0 }, cl = { 0 };
        size_t start = rs.pos;
        read_service_config(&rs, &names[i], &sv, &cl);
        configs[i] = rb_new(rs.p + start, rs.pos - start);
        list_free(&sv);
        list_free(&cl);
    }
    if (rr.bad || rt.bad || rs.bad) slim_error(st, SLIM_CONFIG, "malformed configuration");
    else if (cores < 0) slim_error(st, SLIM_CONFIG, "invalid number of cores %lld", (long long)cores);
    else if (!valid_log_level(level)) slim_error(st, SLIM_CONFIG, "invalid log level `%s`", level);
    if (st->code == 0) {
        stub_lock();
        if (!g_initialized) {
            initialize_locked(configs, names, count);
            count = 0; /* taken */
        }
        stub_unlock();
    }
    for (size_t i = 0; i < count; i++) rb_release(configs[i]);
    for (int32_t i = 0; i < n; i++) free(names[i]);
    free(configs);
    free(names);
    free(level);
    rb_release(runtime);
    rb_release(tracing);
    rb_release(services);
}

/* ---- configuration files: a small YAML subset ----
 * Lines are `key: value`, `key:`, `- key: value` or `- value`, indented with
 * spaces; `#` starts a comment. Each key under the top-level `services:` is a
 * service; an `endpoint:` under its `servers:` or `clients:` is one of its
 * (insecure) servers or clients. */

#define MAX_DEPTH 32

typedef struct {
    char *name;
    StrList servers, clients;
} FileService;

typedef struct {
    size_t n;
    FileService *v;
} FileConfig;

static void file_config_free(FileConfig *fc) {
    for (size_t i = 0; i < fc->n; i++) {
        free(fc->v[i].name);
        list_free(&fc->v[i].servers);
        list_free(&fc->v[i].clients);
    }
    free(fc->v);
}

static char *trim(char *s) {
    while (*s == ' ') s++;
    size_t n = strlen(s);
    while (n && (s[n - 1] == ' ' || s[n - 1] == '\r')) s[--n] = 0;
    return s;
}

static char *unquote(char *s) {
    size_t n = strlen(s);
    if (n >= 2 && (s[0] == '"' || s[0] == '\'') && s[n - 1] == s[0]) {
        s[n - 1] = 0;
        return s + 1;
    }
    return s;
}

/* one line into fc; 0 when it is not of the subset */
static int parse_line(char *line, int *indent, char **keys, int *depth, FileConfig *fc) {
    char *hash = strstr(line, " #");
    if (hash) *hash = 0;
    if (line[0] == '#') line[0] = 0;
    int ind = 0;
    while (line[ind] == ' ') ind++;
    char *p = trim(line + ind);
    if (*p == 0) return 1;
    if (line[ind] == '\t') return 0;
    if (p[0] == '-' && (p[1] == ' ' || p[1] == 0)) {
        p = trim(p + 1);
        ind += 2;
        size_t n = strlen(p);
        if (!strstr(p, ": ") && (n == 0 || p[n - 1] != ':')) return 1; /* a plain item */
    }
    char *colon = strstr(p, ": ");
    if (!colon && p[strlen(p) - 1] == ':') colon = p + strlen(p) - 1;
    if (!colon || colon == p) return 0;
    *colon = 0;
    char *key = trim(p), *value = unquote(trim(colon + 1));
    while (*depth > 0 && indent[*depth - 1] >= ind) (*depth)--;
    if (*depth == 1 && strcmp(keys[0], "services") == 0) { /* a new service */
        fc->v = realloc(fc->v, (fc->n + 1) * sizeof(FileService));
        memset(&fc->v[fc->n], 0, sizeof(FileService));
        fc->v[fc->n++].name = strdup(key);
    } else if (strcmp(key, "endpoint") == 0 && *depth > 1 && fc->n && strcmp(keys[0], "services") == 0) {
        for (int i = *depth - 1; i > 0; i--) {
            if (strcmp(keys[i], "servers") == 0 || strcmp(keys[i], "clients") == 0) {
                FileService *fs = &fc->v[fc->n - 1];
                list_add(keys[i][0] == 's' ? &fs->servers : &fs->clients, strdup(value));
                break;
            }
        }
    }
    if (*value == 0 && *depth < MAX_DEPTH) {
        indent[*depth] = ind;
        free(keys[*depth]);
        keys[(*depth)++] = strdup(key);
    }
    return 1;
}

/* reads path into fc; on failure writes why into err */
static int read_config_file(const char *path, FileConfig *fc, char *err, size_t errlen) {
    FILE *f = fopen(path, "r");
    if (!f) {
        snprintf(err, errlen, "cannot read configuration file %s: %s", path, strerror(errno));
        return 0;
    }
    char line[1024], *keys[MAX_DEPTH] = { 0 };
    int indent[MAX_DEPTH], depth = 0, lineno = 0, ok = 1;
    while (ok && fgets(line, sizeof line, f)) {
        lineno++;
        line[strcspn(line, "\n")] = 0;
        ok = parse_line(line, indent, keys, &depth, fc);
    }
    if (!ok) snprintf(err, errlen, "configuration file %s, line %d: expected `key: value`", path, lineno);
    for (int i = 0; i < MAX_DEPTH; i++) free(keys[i]);
    fclose(f);
    return ok;
}

static RustBuffer file_service_config(const FileService *fs) {
    Writer w = { 0 };
    w_u8(&w, 1);
    w_str(&w, fs->name); /* node id */
    w_u8(&w, 0);         /* group name */
    w_i32(&w, (int32_t)fs->servers.n);
    for (size_t i = 0; i < fs->servers.n; i++) w_server_config(&w, fs->servers.v[i], NULL, 1);
    w_i32(&w, (int32_t)fs->clients.n);
    for (size_t i = 0; i < fs->clients.n; i++) w_client_config(&w, fs->clients.v[i], 1);
    return w_finish(&w);
}

/* 0 with err set when the file can't be read or parsed */
static int initialize_from_file(RustBuffer path, char *err, size_t errlen) {
    char *p = rb_take_string(path);
    FileConfig fc = { 0 };
    int ok = read_config_file(p, &fc, err, errlen);
    if (ok) {
        RustBuffer *configs = calloc(fc.n + 1, sizeof(RustBuffer));
        char **names = calloc(fc.n + 1, sizeof(char *));
        for (size_t i = 0; i < fc.n; i++) {
            configs[i] = file_service_config(&fc.v[i]);
            names[i] = fc.v[i].name;
        }
        stub_lock();
        int taken = !g_initialized;
        if (taken) initialize_locked(configs, names, fc.n);
        stub_unlock();
        for (size_t i = 0; i < fc.n && !taken; i++) rb_release(configs[i]);
        free(configs);
        free(names);
    }
    file_config_free(&fc);
    free(p);
    return ok;
}

void uniffi_slim_bindings_fn_func_initialize_from_config(RustBuffer path, RustCallStatus *st) {
    char err[512];
    if (!initialize_from_file(path, err, sizeof err)) panic_status(st, err);
}

void uniffi_slim_bindings_fn_func_initialize_from_config_with_error(RustBuffer path, RustCallStatus *st) {
    char err[512];
    if (!initialize_from_file(path, err, sizeof err)) slim_error(st, SLIM_CONFIG, "%s", err);
}

static RustBuffer create_service(RustBuffer name, RustBuffer config, RustCallStatus *st, Service **out) {
    char *n = rb_take_string(name);
    *out = NULL;
    if (n[0] == 0) slim_error(st, SLIM_INVALID_ARGUMENT, "a service needs a name");
    else if (!service_config_ok(config)) slim_error(st, SLIM_CONFIG, "malformed service configuration");
    else {
        *out = service_new(n, config);
        config = (RustBuffer){ 0 };
    }
    free(n);
    return config;
}

void *uniffi_slim_bindings_fn_func_create_service(RustBuffer name, RustCallStatus *st) {
    Service *s;
    rb_release(create_service(name, default_service_config(), st, &s));
    return s;
}

void *uniffi_slim_bindings_fn_func_create_service_with_config(RustBuffer name, RustBuffer config, RustCallStatus *st) {
    Service *s;
    rb_release(create_service(name, config, st, &s));
    return s;
}

/* ======================================================================
 * Information about the stand-in itself
 * ==================================================================== */

RustBuffer uniffi_slim_bindings_fn_func_get_version(RustCallStatus *st) {
    (void)st;
    return rb_string(STUB_VERSION);
}

/* __DATE__ ("Mmm dd yyyy") as yyyy-mm-dd */
static void build_date(char *out, size_t len) {
    static const char months[] = "JanFebMarAprMayJunJulAugSepOctNovDec";
    const char *d = __DATE__;
    char mon[4] = { d[0], d[1], d[2], 0 };
    const char *m = strstr(months, mon);
    snprintf(out, len, "%.4s-%02d-%02d", d + 7, m ? (int)(m - months) / 3 + 1 : 0, atoi(d + 4));
}

RustBuffer uniffi_slim_bindings_fn_func_get_build_info(RustCallStatus *st) {
    (void)st;
    char date[32];
    build_date(date, sizeof date);
    Writer w = { 0 };
    w_str(&w, STUB_VERSION);
    w_str(&w, "stand-in"); /* not built from a git checkout of SLIM */
    w_str(&w, date);
#ifdef __OPTIMIZE__
    w_str(&w, "release");
#else
    w_str(&w, "debug");
#endif
    return w_finish(&w);
}
