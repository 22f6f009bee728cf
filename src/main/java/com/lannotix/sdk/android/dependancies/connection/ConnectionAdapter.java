/*
 * Opens an HTTPS connection to an environment base joined with a path, and trades one request body
 * for the whole response as text.
 */
package com.lannotix.sdk.android.dependancies.connection;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionAdapter {

    public HttpsURLConnection setupConnection(String environment, String path) throws IOException {
        // The cast throws if the joined URL is not https.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(environment + path).openConnection();
        connection.setDoOutput(true);
        return connection;
    }

    public String exchangeData(HttpsURLConnection connection, String body) throws IOException {
        // Both the body and the response use the platform's default charset.
        connection.getOutputStream().write(body.getBytes());
        return new String(connection.getInputStream().readAllBytes());
    }
}
