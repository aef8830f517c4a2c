/*
 * Posts form-encoded data over HTTPS and hands the response body, or an error string, to a
 * callback. sendRequestAsync runs performPostCall on an AsyncTask background thread and delivers
 * the string through onPostExecute on the main thread. urlResultCode turns a non-200 status into a
 * fixed token, and exceptions become their message, so callers tell a failure from a JSON body by
 * checking these strings. sendRequest is a separate blocking POST with no body that reports only
 * whether reading the response threw.
 */
package com.obralia.assetsecure.tracking;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class apiServiceManager {

    /**
     * Connect and read timeout in ms for both request methods: 20000 = 20 s.
     */
    private static final int TIMEOUT = 20000;

    /**
     * Returns at once; handler.onComplete receives the result on the main thread after
     * performPostCall finishes.
     */
    public static void sendRequestAsync(String url, String data, apiRequestHandler handler) {
        RequestAsyncTask task = new RequestAsyncTask(handler);
        task.execute(url, data);
    }

    /**
     * Blocking POST with no body; returns false on any IOException, including from getInputStream,
     * which throws for 4xx and 5xx statuses.
     */
    static boolean sendRequest(String url) {
        InputStream in = null;
        try {
            URL u = new URL(url);
            HttpURLConnection url_connection = (HttpURLConnection) u.openConnection();
            url_connection.setReadTimeout(TIMEOUT);
            url_connection.setConnectTimeout(TIMEOUT);
            url_connection.setRequestMethod("POST");
            url_connection.connect();
            in = url_connection.getInputStream();
            // Drains the body byte by byte and discards the content.
            while ((in.read()) != -1) {
            }
        } catch (IOException ex) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    /**
     * Blocking, so it must run off the main thread, as RequestAsyncTask does; a non-https URL
     * fails the cast below, and the exception message becomes the result.
     */
    public static String performPostCall(String requestURL, String postDataParams) {

        URL url;
        StringBuilder response = new StringBuilder();
        try {
            url = new URL(requestURL);

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(TIMEOUT);
            conn.setConnectTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(postDataParams);

            writer.flush();
            // Closing the writer completes the body before getResponseCode() waits for the reply.
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            // Only a 200 reads the body; any other code returns the token from urlResultCode.
            if (apiServiceManager.urlResultCode(responseCode).equals("ok")) {
                //Creating a input stream over the HTTPUrlConnection object so that we can read it
                //Character Stream
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String output;

                //Looping over the BufferedReader to read the line by line of data.
                while ((output = br.readLine()) != null) {
                    response.append(output);
                }
            } else {
                response.append(apiServiceManager.urlResultCode(responseCode));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // the exception message ("null" when it has none) becomes the response, checked later
            // by responseCheck
            response = new StringBuilder(String.valueOf(exception.getMessage()));
        }
        return response.toString();
    }

    private static String urlResultCode(int responseCode) {
        String resultCatch;
        switch (responseCode) {
            case HttpsURLConnection.HTTP_OK:
                resultCatch = "ok";
                break;
            case HttpsURLConnection.HTTP_REQ_TOO_LONG:
                resultCatch = "http_req_too_long";
                break;
            case HttpsURLConnection.HTTP_CLIENT_TIMEOUT:
                resultCatch = "http_client_timeout";
                break;
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                resultCatch = "http_internal_error";
                break;
            case HttpsURLConnection.HTTP_BAD_GATEWAY:
                resultCatch = "http_bad_gateway";
                break;
            case HttpsURLConnection.HTTP_GATEWAY_TIMEOUT:
                resultCatch = "http_gateway_timeout";
                break;
            // Unlisted codes such as 404 give an empty string, which responseCheck also treats as
            // a failure.
            default:
                resultCatch = "";
                break;
        }

        return resultCatch;
    }

    public interface apiRequestHandler {
        void onComplete(String result);
    }

    private static class RequestAsyncTask extends AsyncTask<String, Void, String> {
        private apiRequestHandler handler;

        RequestAsyncTask(apiRequestHandler handler) {
            this.handler = handler;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the body, in the order sendRequestAsync passes
            // them.
            return performPostCall(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            handler.onComplete(result);
        }
    }
}
