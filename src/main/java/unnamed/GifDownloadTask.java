/*
 * The progress dialog and the connection are static, so releaseResources can stop a download from
 * outside the task. Only one dialog and one connection are tracked, and a newer task overwrites an
 * older task's references. The listener hears the result on the main thread, from onPostExecute or
 * from onCancelled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.CheckGIFEncryptModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads one file (params: url, destination path) behind a progress dialog. A GIF that arrives
 * whole is recorded with its length in GIFEncryptModelList, where the adapter's CheckGifTask looks
 * it up before showing it; a partial or failed download is deleted.
 */
@SuppressLint("StaticFieldLeak")
public class GifDownloadTask extends AsyncTask<String, Void, Boolean> {
    /**
     * The preference key under which the list of downloaded GIFs and their lengths is stored as
     * JSON.
     */
    private static final String KEY_GIF_LIST = "com.garverio.light.wallpaper.live.screen.led.color.GIFEncryptModelList";
    private static ProgressDialog progressDialog;
    private static HttpURLConnection connection;

    public interface DownloadListener {
        void onFinished(boolean success);
    }

    private final Activity activity;
    private final boolean isGif;
    private final DownloadListener listener;
    /**
     * Set only in doInBackground, so it is still null if the task is cancelled before that runs;
     * onCancelled checks for this.
     */
    private File file;

    public GifDownloadTask(Activity activity, boolean isGif, DownloadListener listener) {
        this.activity = activity;
        this.isGif = isGif;
        this.listener = listener;
    }

    /**
     * Dismisses the progress dialog and closes the running download's connection.
     */
    public static void releaseResources() {
        // Dismissing only a showing dialog avoids errors when it was never shown or is already
        // gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // The field is read into a local and cleared before disconnecting, so a second call does
        // not disconnect the same connection again.
        HttpURLConnection current = connection;
        connection = null;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    protected void onPreExecute() {
        // No dialog is shown over an activity that is finishing.
        if (!activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.DownloadingMessage));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        file = new File(params[1]);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Published before any network call so that releaseResources can disconnect it during
            // the download.
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            long written = 0;
            long expected;
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // -1 when the server sends no length; the completeness check below is then
                // skipped.
                expected = conn.getContentLengthLong();
                try (InputStream input = conn.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // isCancelled is checked before every read, so after a cancel at most one more
                    // 8192-byte buffer is written. Both streams are closed either way.
                    while (!isCancelled() && (count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        written += count;
                    }
                }
            } finally {
                // Also runs on the early return for a status other than 200. In that case no
                // output file was opened, so nothing is deleted.
                conn.disconnect();
            }
            // Example: expected 10000 bytes but only 8192 written, so the file is incomplete, gets
            // deleted, and the download fails.
            if (isCancelled() || (expected >= 0 && written != expected)) {
                file.delete();
                return false;
            }
            if (isGif) {
                // Only a complete download is recorded, so every stored length belongs to a whole
                // file.
                record(file);
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /**
     * Replaces this path's entry in GIFEncryptModelList with its current length.
     */
    private void record(File file) {
        ArrayList<CheckGIFEncryptModel> list = null;
        String json = PrefsHelper.getString(activity.getApplicationContext(), KEY_GIF_LIST);
        // An empty stored value starts a new list. Gson can also return null, which the next check
        // handles.
        if (!json.isEmpty()) {
            list = new Gson().fromJson(json, new TypeToken<ArrayList<CheckGIFEncryptModel>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        // The loop walks backwards so that removing an entry does not shift the entries still to
        // be checked. It also drops null entries. Paths are compared ignoring case, so "/a/B.gif"
        // replaces "/a/b.gif".
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null || String.valueOf(file).equalsIgnoreCase(list.get(i).getGifFile())) {
                list.remove(i);
            }
        }
        CheckGIFEncryptModel model = new CheckGIFEncryptModel();
        model.setGifFile(String.valueOf(file));
        // The recorded length is the size of the file on disk after writing.
        model.setLengthOfGIFFile((int) file.length());
        list.add(model);
        PrefsHelper.putString(activity.getApplicationContext(), KEY_GIF_LIST, new Gson().toJson(list));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The progress dialog is removed before any failure alert is shown.
        releaseResources();
        if (success) {
            // On success nothing else clears the flag, so it is cleared here.
            AppUtils.isDialogOpen = false;
        } else {
            // The alert's OK clears isDialogOpen, so the item can be tapped again.
            AppUtils.showAlert(activity, "Download Failed", activity.getString(R.string.DownloadFailedMessage));
        }
        listener.onFinished(success);
    }

    @Override
    protected void onCancelled(Boolean success) {
        // Runs instead of onPostExecute once the task is cancelled. It removes the partial file
        // and reports failure without showing an alert.
        releaseResources();
        if (file != null) {
            file.delete();
        }
        listener.onFinished(false);
    }
}
