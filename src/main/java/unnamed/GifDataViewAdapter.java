/*
 * Binds a RecyclerView whose rows show a playable GIF preview, a download prompt over a thumbnail,
 * a spinner, or a bare thumbnail, chosen by the sourceName mode and by whether a saved GIF file
 * checks out. Binding calls setGifData, which either goes straight to showImageDownload or runs
 * CheckGifTask to compare the file's byte length with the entry stored in preferences before
 * showing the preview. Tapping a download prompt calls startReloadTask, whose GifDownloadTask
 * callback rebinds the row on success or restores the prompt on failure. The fields isReloading,
 * clickEnabled, mLastClickTime and downloadTask are shared by all rows, and onNetworkChanged uses
 * them to cancel a download when the connection drops.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.CheckGIFEncryptModel;
import com.garverio.light.wallpaper.live.screen.led.color.model.FinalGIFAllDataModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements ActivityListener so that connectivity changes reach onNetworkChanged.
 */
public class GifDataViewAdapter extends RecyclerView.Adapter<GifDataViewAdapter.GifViewHolder> implements ActivityListenerHub.ActivityListener {
    public String logTag = "GifDataViewAdapter";
    /**
     * Used for the isFinishing checks, Glide loads, preference reads, alerts and resource strings.
     */
    public Activity activity;
    /**
     * Rows by adapter position. getItemCount returns its size, and each bind and each click reads
     * the row at its position.
     */
    public ArrayList<FinalGIFAllDataModel> dataList;

    /**
     * Receives the GIF name in the two GIF modes and the image URL in WaterEffectImageActivity
     * mode.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Holds only the most recent download. A new tap cancels it if it is still running, and
     * onNetworkChanged cancels it and clears the reference.
     */
    public GifDownloadTask downloadTask;
    /**
     * A row's PNG is looked for here under its image name plus ".png", and its GIF in gifDir under
     * its GIF name plus ".gif".
     */
    public File imageDir;
    public File gifDir;
    /**
     * Selects the branch in both onBindViewHolder and the click handler. A value matching none of
     * the three cases leaves rows in the spinner state, and taps on them do nothing.
     */
    public String sourceName;

    /**
     * Called only after AppUtils.isDialogOpen has been seen false and then set true, so a second
     * tap cannot fire it again until that flag is cleared.
     */
    public interface OnItemClickListener {
        void onGifSelected(String name, int position);
    }

    public GifDataViewAdapter(
            Activity activity, ArrayList<FinalGIFAllDataModel> dataList,
            OnItemClickListener itemClickListener,
            File imageDir, File gifDir,
            String source
    ) {
        this.activity = activity;
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
        this.imageDir = imageDir;
        this.gifDir = gifDir;
        this.sourceName = source;
        // Registers with the hub for this activity, so onNetworkChanged can end a reload that
        // failed elsewhere.
        ActivityListenerHub.getInstance().register(activity, this);
    }


    /**
     * Holds the views that setViewState toggles. The click handler reads their visibility to tell
     * which state a row is in.
     */
    public class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public GifImageView gifVideo;
        public ProgressBar progressBar;
        public ConstraintLayout previewLayout, downloadLayout, itemLayout;

        public GifViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivGif);
            gifVideo = view.findViewById(R.id.GIFVideo);
            itemLayout = view.findViewById(R.id.clItem);
            previewLayout = view.findViewById(R.id.clPreview);
            downloadLayout = view.findViewById(R.id.clDownload);
            progressBar = view.findViewById(R.id.spinner);
        }
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gif_data_view, parent, false);
        return new GifViewHolder(view);
    }

    /**
     * Sets the five views for one of four named states; an unknown state string changes nothing.
     * Only ShowPreview shows previewLayout and only ShowDownload shows downloadLayout, which is
     * the pair the click handler tests.
     */
    public void setViewState(GifViewHolder holder, String state) {
        switch (state) {
            case "ShowDownload":     // Download UI visible
                holder.previewLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.gifVideo.setVisibility(View.INVISIBLE);
                break;

            case "ShowPreview":      // Preview visible
                holder.previewLayout.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.gifVideo.setVisibility(View.VISIBLE);
                break;

            case "ShowImageDownload": // Only ProgressBar visible (download/loading)
                holder.previewLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.gifVideo.setVisibility(View.INVISIBLE);
                break;

            case "ShowImageForWaterEffect": // WaterEffect Image visible, rest hidden
                holder.previewLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.gifVideo.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // ---------------------------
    // Show Preview
    // ---------------------------
    public void showPreview(File fileGif, GifViewHolder holder) {
        // Once the activity is finishing nothing is changed, and the row keeps whatever state it
        // had.
        if (!activity.isFinishing()) {
            holder.gifVideo.setImageURI(Uri.fromFile(fileGif));
            setViewState(holder, "ShowPreview");
        }
    }

    /**
     * Set to true on a download tap while a connection is present. It goes back to false only when
     * a GIF download succeeds or when onNetworkChanged reports the connection lost.
     */
    public boolean isReloading = false;
    /**
     * Save paths kept as strings. When an image download fails, entries equal to that file's path
     * are removed.
     */
    public ArrayList<String> downloadPaths = new ArrayList<>();

    // ---------------------------
    // Reload GIF
    // ---------------------------

    public void startReloadTask(GifViewHolder holder,
                                 File imageFile, File gifFile,
                                 String gifUrl, boolean isGif, int pos) {
        File fileName;
        // The download is saved to the PNG file for an image download and to the GIF file for a
        // GIF download.
        if (!isGif) {
            fileName = imageFile;
        } else {
            fileName = gifFile;
        }

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        Log.e("ReloadTask", "ReloadTask: clear GC Is GIF File -> " + isGif);

        // A copy the listener can capture, used to match the save path in downloadPaths.
        File finalFileName = fileName;
        // Replaces the shared task reference, so onNetworkChanged and later taps act on this task.
        downloadTask = new GifDownloadTask(activity, isGif, new GifDownloadTask.DownloadListener() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    if (!isGif) {
                        // A finished image download goes to showImageDownload, which loads the
                        // thumbnail from its URL and ends on the download prompt.
                        showImageDownload(holder, imageFile, gifFile, pos);
                    } else {
                        // Clears isReloading, notifies the row so it is rebound, and also runs
                        // setGifData on this holder at once, which now finds the file and verifies
                        // it.
                        isReloading = false;
                        notifyItemChanged(pos);
                        setGifData(holder, imageFile, gifFile, pos);
                    }
                } else {
                    if (!isGif) {
                        // A failed image download leaves the row showing the spinner.
                        setViewState(holder, "ShowImageDownload");
                        for (int i = 0; i < downloadPaths.size(); i++) {
                            if (downloadPaths.get(i).equals(String.valueOf(finalFileName))) {
                                downloadPaths.remove(i);
                            }
                        }
                    } else {
                        // A failed GIF download returns the row to the download prompt so it can
                        // be tapped again.
                        setViewState(holder, "ShowDownload");
                    }
                }
                clickEnabled = true;
            }

        });

        Log.e(logTag, "ReloadTask: Download Path -> " + gifUrl);
        Log.e(logTag, "ReloadTask: Save File Path -> " + fileName);
        // The URL and the save path are passed as the task's two string parameters, in that order.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gifUrl, String.valueOf(fileName));
    }

    // ---------------------------
    // Set Preview or Download
    // ---------------------------

    public void setGifData(GifViewHolder holder, File imageFile, File gifFile, int pos) {
        Log.e(logTag, "SetGIfDataMain: GIF File -> " + gifFile);
        // With no file on disk there is nothing to verify, so the row goes to the thumbnail and
        // download prompt.
        if (!gifFile.exists()) {
            showImageDownload(holder, imageFile, gifFile, pos);
        } else {
            // The serial executor runs these checks one at a time. This matters because they share
            // the adapter field matchIndex, which isGifInList sets.
            new CheckGifTask(holder, imageFile, gifFile, pos).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    // ---------------------------
    // Check GIF (AsyncTask)
    // ---------------------------
    public int matchIndex = -1;

    /**
     * Checks off the main thread that gifFile matches a saved entry by path and byte length.
     * onPostExecute then either shows the preview, or deletes the file and falls back to the
     * download prompt.
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckGifTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays empty when preferences hold no non-empty value under the key, which makes
         * doInBackground return false.
         */
        public ArrayList<CheckGIFEncryptModel> mListGifPrefs = new ArrayList<>();
        public GifViewHolder holder;
        public File imageFile, gifFile;
        public int pos;

        public CheckGifTask(GifViewHolder holder, File imageFile, File gifFile, int pos) {
            this.holder = holder;
            this.imageFile = imageFile;
            this.gifFile = gifFile;
            this.pos = pos;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The stored JSON list is parsed only when the key exists and its value is not empty.
            if (PrefsHelper.contains(activity.getApplicationContext(), "com.garverio.light.wallpaper.live.screen.led.color.GIFEncryptModelList")
                    && !PrefsHelper.getString(activity.getApplicationContext(), "com.garverio.light.wallpaper.live.screen.led.color.GIFEncryptModelList").isEmpty()) {

                // The TypeToken keeps the element type, so Gson builds CheckGIFEncryptModel
                // objects and not generic maps.
                mListGifPrefs = new Gson().fromJson(PrefsHelper.getString(
                        activity.getApplicationContext(),
                        "com.garverio.light.wallpaper.live.screen.led.color.GIFEncryptModelList"),
                        new TypeToken<ArrayList<CheckGIFEncryptModel>>() {
                        }.getType());
            }

            // Gson returns null for a JSON null value, so the null check covers that case as well
            // as an empty list.
            if (gifFile == null || gifFile.toString().trim().isEmpty() || mListGifPrefs == null || mListGifPrefs.isEmpty()) {
                return false;
            }

            Log.e(logTag, "doInBackground: GIFFile -> " + gifFile);
            Log.e(logTag, "doInBackground: mListGifPrefs -> " + mListGifPrefs);
            if (isGifInList(mListGifPrefs, String.valueOf(gifFile))) {
                if (matchIndex > -1) {
                    // The file is valid only when its byte length equals the stored length. For
                    // example, a stored 524288 against a 300000-byte file fails, and the file is
                    // deleted here.
                    if (mListGifPrefs.get(matchIndex).getLengthOfGIFFile() == gifFile.length()) {
                        return true;
                    } else if (gifFile.delete()) {
                        Log.e("delete-1", "SetGIfDataMain -> File delete success");
                    } else {
                        Log.e("delete-2", "SetGIfDataMain -> File delete unsuccess");
                    }
                }
            }
            // No match, a size mismatch, or either delete outcome all lead to false.
            return false;
        }

        @Override
        public void onPostExecute(Boolean isValid) {
            super.onPostExecute(isValid);
            // A holder rebound to another row since this check began shows that row's own check.
            if (holder.getAdapterPosition() != pos) {
                return;
            }
            if (isValid) {
                showPreview(gifFile, holder);
            } else {
                // Deletes a file that is still present, for example one with no matching saved
                // entry, before offering the download again. A file that is already gone is left
                // as it is.
                if (!gifFile.exists()) {
                    Log.e("delete-1", "SetGIfDataMain -> File delete sucess");
                } else {
                    gifFile.delete();
                }
                showImageDownload(holder, imageFile, gifFile, pos);
            }
        }
    }

    // ---------------------------
    // Show Download
    // ---------------------------
    public void showImageDownload(GifViewHolder holder, File imageFile, File gifFile, int pos) {
        // Shows the spinner until Glide delivers the thumbnail bitmap, then switches to the
        // download prompt. On a load failure the state is not changed, so the spinner stays.
        setViewState(holder, "ShowImageDownload");

        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .asBitmap()
                    .load(dataList.get(pos).getImageUrl())
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            setViewState(holder, "ShowDownload");
                            // Returning false lets Glide still put the bitmap into
                            // holder.thumbnail.
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
        }
    }

    /**
     * Same loading flow as showImageDownload, but it ends in the thumbnail-only state with no
     * download prompt.
     */
    public void showWaterEffectImage(GifViewHolder holder, int pos) {
        setViewState(holder, "ShowImageDownload"); // Hide GIF, show progress bar

        if (!activity.isFinishing()) {
            Glide.with(activity)
                    .asBitmap()
                    .load(dataList.get(pos).getImageUrl())
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            setViewState(holder, "ShowImageForWaterEffect"); // Show WaterEffect image only
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
        }
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {

        // Every bind first resets to the spinner, because a reused holder may still show another
        // row's state.
        setViewState(holder, "ShowImageDownload");

        File imageFile;
        File gifFile;
        switch (sourceName) {
            case "ColorfulBorderActivity":
                // In this mode, positions 0 and 1 take their file from AppUtils.copyAssetToCache
                // with the GIF name and go straight to the preview without the length check. Later
                // rows use the downloaded files.
                if (position > 1) {
                    imageFile = new File(imageDir, dataList.get(position).getImageName() + ".png");
                    gifFile = new File(gifDir, dataList.get(position).getGIFName() + ".gif");
                    setGifData(holder, imageFile, gifFile, position);
                } else {
                    try {
                        File fileGif = AppUtils.copyAssetToCache(activity, dataList.get(position).getGIFName());
                        showPreview(fileGif, holder);
                    } catch (IOException e) {
                        // If the copy throws, the row stays in the spinner state.
                        e.printStackTrace();
                    }
                }
                break;

            case "LiveWallpaperActivity":
                imageFile = new File(imageDir, dataList.get(position).getImageName() + ".png");
                gifFile = new File(gifDir, dataList.get(position).getGIFName() + ".gif");
                setGifData(holder, imageFile, gifFile, position);
                break;

            case "WaterEffectImageActivity":
                // Water-effect rows skip the file checks and only load the thumbnail.
                showWaterEffectImage(holder, position);
                break;
        }

        // The listener captures the position from this bind and uses it for the data lookup and
        // the callbacks.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (sourceName) {
                    case "ColorfulBorderActivity":
                    case "LiveWallpaperActivity":

                        // Preview state: open the selection, unless a dialog is already marked
                        // open.
                        if (holder.previewLayout.getVisibility() == View.VISIBLE && holder.downloadLayout.getVisibility() == View.GONE) {
                            if (!AppUtils.isDialogOpen) {
                                AppUtils.isDialogOpen = true;
                                // Passes the GIF name, not the URL.
                                itemClickListener.onGifSelected(dataList.get(position).getGIFName(), position);
                            }

                        } else if (holder.previewLayout.getVisibility() == View.GONE && holder.downloadLayout.getVisibility() == View.VISIBLE) {

                            // clickEnabled allows only one download at a time. The task's
                            // onFinished sets it back, as does every branch that starts none.
                            if (!clickEnabled) {
                                return;
                            }
                            clickEnabled = false;

                            if (!AppUtils.isDialogOpen) {
                                AppUtils.isDialogOpen = true;

                                // Taps within 1000 ms of the last accepted one are ignored.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    // Both flags are restored so that a tap after the window is
                                    // handled. For example, taps at 5000 ms and 5600 ms: the
                                    // second gives 600 < 1000 and returns.
                                    AppUtils.isDialogOpen = false;
                                    clickEnabled = true;
                                    return;
                                }
                                // Only taps that pass the window update mLastClickTime, so a run
                                // of fast taps does not keep pushing the window forward.
                                mLastClickTime = SystemClock.elapsedRealtime();

                                File imageFile = new File(imageDir, dataList.get(position).getImageName() + ".png");
                                File gifFile = new File(gifDir, dataList.get(position).getGIFName() + ".gif");

                                if (AppUtils.isNetworkConnected(activity)) {
                                    // A task still running from an earlier tap is cancelled with
                                    // interruption before the new task replaces downloadTask.
                                    if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        downloadTask.cancel(true);
                                    }

                                    // Set before the download starts, so a dropped connection
                                    // reported to onNetworkChanged cancels it.
                                    isReloading = true;
                                    Log.e(logTag, "onClick: Adepter Item Click Position -> " + position);
                                    Log.e(logTag, "onClick: Adepter Item Click GIF URL -> " + dataList.get(position).getGIFUrl());
                                    Log.e(logTag, "onClick: Adepter Item Click GIF File Path -> " + gifFile.toString());
                                    Log.e(logTag, "onClick: Adepter Item Click Image File Path -> " + imageFile.toString());

                                    // Passes isGif as true, so the GIF file is the save target and
                                    // a success rebinds the row.
                                    startReloadTask(holder, imageFile, gifFile, dataList.get(position).getGIFUrl(), true, position);
                                } else {
                                    // Without a connection an alert is shown instead, and
                                    // clickEnabled is restored for the next tap.
                                    AppUtils.showAlert(activity, "Internet Connection",
                                            activity.getResources().getString(R.string.NoInternetMessage));
                                    clickEnabled = true;
                                }
                            } else {
                                clickEnabled = true;
                            }
                        }
                        break;

                    case "WaterEffectImageActivity":

                        // In this mode the thumbnail becomes visible only after the Glide load in
                        // showWaterEffectImage succeeds.
                        if (holder.thumbnail.getVisibility() == View.VISIBLE) {

                            if (!AppUtils.isDialogOpen) {
                                AppUtils.isDialogOpen = true;
                                // Passes the image URL where the GIF modes pass the name.
                                itemClickListener.onGifSelected(dataList.get(position).getImageUrl(), position);
                            }
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Acts only when the connection is lost while a tapped download is in progress.
        // isReloading is cleared first, so repeated reports show the alert only once.
        if (!isConnected && isReloading) {
            isReloading = false;
            AppUtils.showAlert(activity, "Download Failed", activity.getResources().getString(R.string.NoInternetMessage));
            if (downloadTask != null) {
                // A static call on GifDownloadTask, made before the task is cancelled and the
                // reference dropped.
                GifDownloadTask.releaseResources();
                downloadTask.cancel(true);
                downloadTask = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks for the saved entry whose path matches, ignoring case. It stores the index in matchIndex,
     * or -1 when there is none, for the size check that follows. Any exception counts as no match.
     */
    public boolean isGifInList(ArrayList<CheckGIFEncryptModel> list, String destinationFile) {
        matchIndex = -1;
        try {
            for (int i = 0; i < list.size(); i++) {
                // Null entries, and entries with a null or blank path, are skipped rather than
                // compared.
                if (list.get(i) != null
                        && list.get(i).getGifFile() != null
                        && !list.get(i).getGifFile().trim().isEmpty()
                        && list.get(i).getGifFile().equalsIgnoreCase(destinationFile)) {
                    // With duplicate paths, the first matching entry wins.
                    matchIndex = i;
                    return true; // Match found
                }
            }
        } catch (Exception exception) {
            Log.e(logTag, "ISContainGIF: " + exception.getMessage());
        }
        return false; // No match
    }

    /**
     * elapsedRealtime in milliseconds of the last accepted download tap. It starts at 0, so the
     * first tap passes once the device has been up for more than a second.
     */
    public long mLastClickTime = 0;

    /**
     * Starts true so that the first download tap is accepted.
     */
    public boolean clickEnabled = true;

}
