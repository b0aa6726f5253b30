/*
 * Stand-in for every outside server the library talks to (its own config, ad and count servers and the
 * outside ad servers). Not a real ad service: it listens on 127.0.0.1 (or -Dstub.ip) ports 80 and 18080, answers each
 * host and path with what a test or the example gave it (404 for anything else) and records each request.
 * stubs/hosts points the code's host names at this machine.
 */
package com.altedex.bubble.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {

    /** One answer: status, headers and body. */
    public static final class Answer {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request as it arrived. */
    public static final class Request {
        public final String method, host, path, query, body;
        public final Map<String, String> headers;

        Request(String method, String host, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    private static final int[] PORTS = {80, 18080};
    private static StubServer instance;

    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    /** Starts the server once per JVM and returns it, emptied of answers and requests. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer s = new StubServer();
            for (int port : PORTS) {
                HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), port), 50);
                http.createContext("/", s::handle);
                http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
                http.start();
                s.servers.add(http);
            }
            instance = s;
        }
        instance.reset();
        return instance;
    }

    public void reset() {
        answers.clear();
        requests.clear();
    }

    /** Answers host and path (without query; a path ending in '*' matches by prefix). */
    public Answer serve(String host, String path, Answer answer) {
        answers.put(host + path, answer);
        return answer;
    }

    public Answer serve(String host, String path, int status, String contentType, String body) {
        return serve(host, path, new Answer(status, contentType, body.getBytes(StandardCharsets.UTF_8)));
    }

    public List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /** The requests to one host whose path starts with the given prefix. */
    public List<Request> requests(String host, String pathPrefix) {
        List<Request> out = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.host.equals(host) && r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Waits up to timeoutMs for a request to host whose path starts with pathPrefix. */
    public Request await(String host, String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Request> found = requests(host, pathPrefix);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private Answer find(String host, String path) {
        Answer a = answers.get(host + path);
        if (a != null) {
            return a;
        }
        for (Map.Entry<String, Answer> e : answers.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && (host + path).startsWith(key.substring(0, key.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey(), String.join(",", e.getValue()));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String path = ex.getRequestURI().getRawPath();
        requests.add(new Request(ex.getRequestMethod(), host, path, ex.getRequestURI().getRawQuery(), headers,
                buf.toString(StandardCharsets.UTF_8)));
        Answer a = find(host, path);
        if (a == null) {
            a = new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : a.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }
}
