/*
 * Sends the request on AsyncTask's worker thread and keeps any failure text in a field. It reports
 * on the main thread: a non-null body means success, and null means failure with that text.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts the package name (params[1]) and the app version (params[2]) as the form fields package_name and version to
 * the URL params[0], and hands the response body to the callback.
 */
public class ForceUpdateTask extends AsyncTask<String, Void, String> {
    private final ApiResponseCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute. AsyncTask synchronises its
     * callbacks, so the value written there is visible.
     */
    private String error;

    public ForceUpdateTask(ApiResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // Each limit is 15 seconds, one for connecting and one for each read. A timeout throws
            // and is handled in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // For package "a.b" and version "2.0" the body is package_name=a.b&version=2.0.
                // URLEncoder turns spaces into + and escapes & and =.
                out.write(("package_name=" + URLEncoder.encode(params[1], "UTF-8") + "&version=" + URLEncoder.encode(params[2], "UTF-8")).getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, counts as failure with text
            // such as "HTTP 500".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + connection.getResponseCode();
                return null;
            }
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter makes the whole stream a single token. An empty body has no
                // token, so it returns "" and still counts as success.
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            // Any exception ends up here, for example a malformed URL or fewer than three params.
            // The failure text is the exception's toString.
            error = String.valueOf(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(error);
        }
    }
}
