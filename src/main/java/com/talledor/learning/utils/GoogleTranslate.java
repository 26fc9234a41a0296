/*
 * AsyncTask that fetches a translation on a background thread. params are the text, the source
 * code and the target code. The whole reply body is read, then the first translation's text is
 * extracted from the JSON.
 */
package com.talledor.learning.utils;

import android.net.Uri;
import android.os.AsyncTask;

import com.talledor.learning.BuildConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Translates one text: execute(text, from, to) hands the translation to onPostExecute, or null
 * when the service can't be reached. The service address comes from BuildConfig.SERVER_URL.
 */
public class GoogleTranslate extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        // appendQueryParameter percent-encodes each value, so spaces and non-ASCII text are sent
        // encoded.
        String url = Uri.parse(BuildConfig.SERVER_URL + "language/translate/v2").buildUpon()
                .appendQueryParameter("q", params[0])
                .appendQueryParameter("source", params[1])
                .appendQueryParameter("target", params[2])
                .build().toString();
        // Any failure becomes null: no connection, an error status (getInputStream throws), or a
        // reply without the expected keys.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; the > 0 test stops the loop on that
                // value.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Only data.translations[0].translatedText is used; any further translations are
                // ignored.
                return new JSONObject(out.toString("UTF-8")).getJSONObject("data")
                        .getJSONArray("translations").getJSONObject(0).getString("translatedText");
            } finally {
                // The try-with-resources closes the stream before this finally disconnects.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
