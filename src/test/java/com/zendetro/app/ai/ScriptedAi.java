/*
 * Serves every path from a JDK HttpServer on the loopback address, at a port the system picks. It
 * answers through the given Script and records each request as {uri, Authorization header, body}.
 * The constructor points both the Groq and Gemini base URLs at that port through system
 * properties, so a GroqAiService created afterwards talks to it. close stops the server without
 * waiting.
 */
package com.zendetro.app.ai;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: a loopback server GroqAiService is pointed at; it answers as scripted and records {uri, auth, body}. */
public class ScriptedAi implements AutoCloseable {
    /**
     * Returns {status as Integer, body}, and the body is sent as its String.valueOf text.
     */
    public interface Script { Object[] answer(String uri, String auth, JSONObject body) throws Exception; }

    /**
     * Copy-on-write because the server thread adds requests while the test thread reads them.
     */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ScriptedAi(Script script) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String[] request = {exchange.getRequestURI().toString(), exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), "UTF-8")};
            requests.add(request);
            Object[] answer;
            // A body that is not JSON, or a script that throws, gets status 500 with the exception
            // text, so the client sees an error instead of waiting.
            try { answer = script.answer(request[0], request[1], new JSONObject(request[2])); } catch (Exception e) { answer = new Object[]{500, e}; }
            byte[] bytes = String.valueOf(answer[1]).getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        System.setProperty("zendetro.groq.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("zendetro.gemini.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** A 200 answer in the OpenAI shape carrying the given content. */
    public static Object[] reply(String content) throws Exception {
        return new Object[]{200, new JSONObject().put("choices", new JSONArray().put(new JSONObject()
                .put("message", new JSONObject().put("content", content)))).toString()};
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
