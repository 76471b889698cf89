// Stand-in for the crash-report server that database/Request.java posts to (the real one cannot be
// had here). A small working HTTP server: it reads the form Request posts, keeps the crash entries
// of request_action app-crashes.add in memory and answers in the envelope database/Response.java
// parses (code, message, result, logs), its result being the file names of the entries it kept.
// The app is pointed at it with the system property mysqlmanager.request.url.
package com.sollanex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportServer
{
    private final List<JSONObject> crashes = new ArrayList<>();
    private HttpServer server;

    /**
     * Run by hand: serves http://127.0.0.1:{port}/request/ (port 8080 unless given) until stopped.
     */
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new CrashReportServer().start(port);
        System.out.println("Crash-report server at http://127.0.0.1:" + port + "/request/");
    }

    public void start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/request/", this::handle);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    /**
     * The crash entries kept so far, each as the app sent it.
     */
    public synchronized List<JSONObject> getCrashes()
    {
        return new ArrayList<>(crashes);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }

        String answer;
        try
        {
            if ("app-crashes.add".equals(form.get("request_action")))
                answer = envelope(1, "OK", keep(new JSONArray(form.getOrDefault("crashes", ""))).toString());
            else
                answer = envelope(0, "Unknown request_action: " + form.get("request_action"), "\"\"");
        }
        catch (JSONException e)
        {
            answer = envelope(0, "Bad crashes: " + e.getMessage(), "\"\"");
        }

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private static String envelope(int code, String message, String result)
    {
        return "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + ",\"result\":" + result + ",\"logs\":[]}";
    }

    /**
     * Keeps every entry, or none when one lacks its file name, and returns their file names.
     */
    private synchronized JSONArray keep(JSONArray received) throws JSONException
    {
        JSONArray fileNames = new JSONArray();
        for (int i = 0; i < received.length(); i++)
            fileNames.put(received.getJSONObject(i).getString("file_name"));
        for (int i = 0; i < received.length(); i++)
        {
            crashes.add(received.getJSONObject(i));
            System.out.println("Kept crash " + received.getJSONObject(i).getString("file_name"));
        }
        return fileNames;
    }
}
