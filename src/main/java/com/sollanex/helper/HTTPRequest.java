/*
 * Sends one form-encoded HTTP request with a configurable method and timeouts and returns the
 * response body as text. The constructor copies the given parameters, and getParams returns that
 * live map, so callers can still add entries before execute. Each execute call opens a new
 * connection, writes all parameters as URL-encoded key=value pairs joined by &, then reads the
 * success body. Any status other than 200 becomes an IOException built from the error body or
 * status message, the code and the URL.
 */
package com.sollanex.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HTTPRequest {

    public static final String TAG = "HTTPPostRequest";

    /**
     * Holds the connection of the most recent execute call.
     */
    private HttpURLConnection connection = null;

    private String url = "";
    private String method = null;
    private Map<String, String> params = new HashMap<>();
    /**
     * Timeouts in milliseconds, 15 seconds each; setters may change them before execute.
     */
    private int connectTimeout = 1000 * 15;
    private int readTimeout = 1000 * 15;

    /**
     * Creates a new post request for the given URL and parameters
     * @param url The URL to issue the request to
     * @param method The method for the request, default is POST
     * @param params The parameters to add to the connection
     */
    public HTTPRequest(String url, String method, Map<String, String> params) {
        this.url = url;
        this.method = method;
        // Copied into this object's own map, so later changes to the caller's map have no effect;
        // null means no parameters.
        if (params != null) this.params.putAll(params);
    }

    public String execute() throws IOException {
        Log.w(TAG, "Connect: " + url);
        StringBuilder p = new StringBuilder();
        // Logs only the parameter names, comma-separated, not their values.
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (p.length() > 0) p.append(",");
            p.append(item.getKey());
        }
        Log.d(TAG, "Params: " + p.toString());

        //Connect to the remote service
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Enabling output makes HttpURLConnection send a POST unless a method is set below.
        connection.setDoOutput(true);
        // A null or blank method is ignored; otherwise it is trimmed and upper-cased, e.g. " put "
        // becomes "PUT".
        if (method != null && method.trim().length() > 0) {
            connection.setRequestMethod(method.trim().toUpperCase());
        }

        //Create fixed length stream of all parameters
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (data.length() > 0) data.append("&");
            data.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            data.append("=");
            data.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // URL encoding leaves only ASCII characters, so the character count equals the number of
        // bytes written.
        connection.setFixedLengthStreamingMode(data.toString().length());

        //Send data through a writer
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
        writer.write(data.toString());
        writer.flush();
        writer.close();

        //Check response
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //Read remote responses
            Log.w(TAG, "HTTP response: " + connection.getResponseCode() + ": " + connection.getResponseMessage());
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are rejoined with \n and the result is trimmed, so the original line endings
            // and outer whitespace are not kept.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            connection.disconnect();
            return builder.toString().trim();

        } else {
            //Error response
            int errorCode = connection.getResponseCode();
            String message = connection.getResponseMessage();
            Log.e(TAG, "HTTP response: " + connection.getResponseCode() + ": " + connection.getResponseMessage());
            // An error body, when the server sends one, replaces the status message in the
            // exception.
            if (connection.getErrorStream() != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                message = builder.toString();
            }
            connection.disconnect();
            // The message reads as the error text, then the code, then the URL, separated by
            // spaces.
            throw new IOException(message + " " + errorCode + " " + url);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
