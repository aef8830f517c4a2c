/*
 * Builds and sends one multipart/form-data POST over HTTPS and keeps the reply text. Calls must go
 * in order: openConnection opens the connection and its output stream, and each setStringParameter
 * or setImageParameter then appends one part marked by the shared boundary. closeConnection writes
 * the closing boundary, reads the reply and disconnects, after which getResult returns the body.
 * When HomeActivity.keystore is set, its SSL context supplies the socket factory.
 */
package com.obralia.assetsecure.utils;

import com.obralia.assetsecure.HomeActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * A multipart/form-data POST: text fields and files, then the reply's body.
 */
public class WebService {
    private static final String LINE_END = "\r\n";
    private final String requestURL;
    /**
     * Fixed per instance from the creation time; every part and the closing line use it, and it
     * must match the boundary in the Content-Type header set in openConnection.
     */
    private final String boundary = "----AssetSecure" + System.currentTimeMillis();
    private HttpsURLConnection connection;
    private DataOutputStream request;
    private String result = "";

    public WebService(String requestURL) {
        this.requestURL = requestURL;
    }

    public void openConnection() throws Exception {
        connection = (HttpsURLConnection) new URL(requestURL).openConnection();
        // Pinned like the app's other posts, once the server certificate is set.
        if (HomeActivity.keystore != null) {
            connection.setSSLSocketFactory(HomeActivity.keystore.getContext().getSocketFactory());
        }
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream starts the request, so every setting above has to come before
        // this line.
        request = new DataOutputStream(connection.getOutputStream());
    }

    /**
     * A null value is sent as an empty field.
     */
    public void setStringParameter(String name, String value) throws Exception {
        request.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
                + (value == null ? "" : value) + LINE_END).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the file at filePath; isImage marks it as a JPEG photo.
     */
    public void setImageParameter(String name, String filePath, boolean isImage) throws Exception {
        File file = new File(filePath);
        request.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: " + (isImage ? "image/jpeg" : "application/octet-stream") + LINE_END + LINE_END)
                .getBytes(StandardCharsets.UTF_8));
        // Streams the file 8 KB at a time, so the file's size does not bound memory; a missing
        // file throws FileNotFoundException after the part header has already been written.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                request.write(buffer, 0, read);
            }
        }
        request.write(LINE_END.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Ends the body and reads the reply; a reply other than 200 leaves the result empty.
     */
    public void closeConnection() throws Exception {
        // The closing boundary carries two trailing dashes, which tells the server that the last
        // part has ended.
        request.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        request.flush();
        request.close();
        if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so a reply of several lines is joined into one
                    // string without them.
                    body.append(line);
                }
            }
            result = body.toString();
        }
        connection.disconnect();
    }

    public String getResult() {
        return result;
    }
}
