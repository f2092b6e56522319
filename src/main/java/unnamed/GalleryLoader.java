/*
 * An AsyncTask that reads image rows from the MediaStore external images table and hands the
 * outcome to a GalleryCallback. onPreExecute creates fresh result lists and shows a progress
 * dialog. doInBackground then runs one of two queries, chosen by filtered: one groups images into
 * albums, the other lists the photos whose path matches pathFilter. onPostExecute passes the
 * boolean result to deliverResult, which calls the callback for the current mode after a short
 * delay and then closes the dialog. The lists are filled on the background thread and read only
 * after the task has finished.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.garverio.light.wallpaper.live.screen.led.color.model.PhoneAlbum;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhonePhoto;

import java.io.File;
import java.util.ArrayList;

public class GalleryLoader extends AsyncTask<Void,Void,Boolean>{
    @SuppressLint("StaticFieldLeak")
    public Activity activity;
    public String tag = "TempGetGalleryData";
    /**
     * Matched as a substring of the image path with a LIKE pattern; only queryFolderPhotos reads
     * it.
     */
    public String pathFilter; //xxxxx/xxxx/Camera
    /**
     * Chooses both the query and the callback: false loads albums, true loads the photos of one
     * folder.
     */
    public boolean filtered = false; //查询所有专辑还是特定的专辑
    public GalleryCallback callback;
    /**
     * Folder paths that already have an album, used to create only one album per folder.
     */
    public ArrayList<String> folderPaths;
    public ArrayList<PhoneAlbum> albums;//本地专辑
    public ArrayList<PhonePhoto> photos;
    /**
     * Static, so every loader shares one reference; each showProgressDialog replaces it with the
     * newest dialog.
     */
    public static ProgressDialog progressDialog;


    public GalleryLoader(Activity activity,GalleryCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    public GalleryLoader(Activity activity, String pathFilter,boolean isSelectAlbum, GalleryCallback callback) {
        this.activity = activity;
        this.pathFilter = pathFilter;
        this.filtered = isSelectAlbum;
        this.callback = callback;
    }


    /**
     * Runs from onPostExecute on the main thread, so the Handler posts to the main looper; the
     * callback fires 400 ms later.
     */
    public final void deliverResult(boolean success){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(tag, "DismissDialog -> run In On Post When Gallery Image Get: " );
                if(success){
                    if(!filtered){
                        callback.onAlbumsReady(albums);
                    }else{
                        callback.onPhotosReady(photos);
                    }
                }else{
                    callback.onFailed();
                }
                // The dialog is closed after the callback runs, on both success and failure.
                dismissProgressDialog();
            }
        }, 400);
    }


    @Override
    public Boolean doInBackground(Void... voids) {
        if(!filtered){
            return queryAllAlbums();
        }else{
            return queryFolderPhotos();
        }
    }

    /**
     * Returns false when the cursor is null or empty, or when any row throws. In that case albums
     * may already hold some entries, but the callback only gets onFailed.
     */
    public final boolean queryAllAlbums(){
        Cursor cursor = null;
        try {
            int albumColIndex;
            String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (null == cursor || cursor.getCount() <= 0) {
                return false;
            }
            Log.i(tag, "doInBackground: query count -> "+cursor.getCount());
            if (cursor.moveToFirst()) {
                // Column indexes are read once from the first row and reused for every row.
                albumColIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                do {
                    //获取图片所在文件夹的名称
                    String albumName;
                    // Images with no bucket name are grouped under the album name "0".
                    if (null == cursor.getString(albumColIndex) || cursor.getString(albumColIndex).isEmpty()) {
                        albumName = "0";
                    } else {
                        albumName = cursor.getString(albumColIndex);
                    }
                    //获取图片的绝对路径
                    String path = cursor.getString(dataColIndex);

                    // A path with no "." makes substring throw. A path that does not contain
                    // albumName + "/" also throws on the folder cut. Either way the whole query
                    // returns false. The ".gif" check is case-sensitive.
                    String mExtension = path.substring(path.lastIndexOf("."));
                    boolean mIsGif = mExtension.equals(".gif");
                    //按照文件夹进行分组
                    String folderPath = path.substring(0, path.lastIndexOf(albumName + "/"));
                    Log.e(tag, "getFolderData: 3");

                    File f = new File(path);
                    //如果文件大小不等于0且不是gif
                    if (f.length() != 0 && !mIsGif) {
                        //创建对象
                        PhoneAlbum album = new PhoneAlbum();
                        PhonePhoto pic = new PhonePhoto();
                        //设置专辑的路径
                        folderPath = folderPath + albumName + "/";
                        pic.setAlbumName(albumName);
                        pic.setPhotoUri(path);

                        //如果不包含此文件夹
                        if (!folderPaths.contains(folderPath)) {
                            //设置专辑名称
                            album.setName(albumName);
                            //设置文件夹路径
                            album.setFolderPath(folderPath);
                            //设置封面
                            album.setCoverUri(pic.getPhotoUri());
                            // Only the first qualifying image of a folder is added to its album;
                            // it also serves as the cover. Later images in the same folder fail
                            // the contains check and are not stored.
                            album.getAlbumPhotos().add(pic);
                            //记录已创建专辑的路径，避免重复创建
                            Log.i(tag, "doInBackground: A new album was created => "+folderPath);
                            albums.add(album);
                            // albums and folderPaths are appended together, so both keep the same
                            // order and size.
                            folderPaths.add(folderPath);

                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i(tag, "doInBackground: Exception -> "+e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns true even when no row passed the filters, so onAlbumsReady can receive an empty
        // list.
        return true;
    }

    public final boolean queryFolderPhotos(){
        Cursor cursor = null;
        try {
            int albumColIndex;
            Log.e(tag, "getFolderImageData: " );
            String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The pattern %pathFilter% matches any path containing the filter text. A % or _
            // inside pathFilter also acts as a wildcard.
            cursor = activity.getContentResolver().query(uri, projection, MediaStore.Images.Media.DATA
                    + " like ? ", new String[]{"%" + pathFilter + "%"}, null);
            if (null == cursor || cursor.getCount() <= 0) {
                return false;
            }
            Log.i(tag, "doInBackground: query count -> "+cursor.getCount());
            if (cursor.moveToFirst()) {
                albumColIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                do {
                    //获取图片所在文件夹的名称
                    String albumName;
                    if (null == cursor.getString(albumColIndex) || cursor.getString(albumColIndex).isEmpty()) {
                        albumName = "0";
                    } else {
                        albumName = cursor.getString(albumColIndex);
                    }
                    //获取图片的绝对路径
                    String path = cursor.getString(dataColIndex);

                    // Same extension cut as in queryAllAlbums: a path without a dot throws, and
                    // the task returns false.
                    String mExtension = path.substring(path.lastIndexOf("."));
                    boolean mIsGif = mExtension.equals(".gif");

                    File f = new File(path);
                    //如果文件大小不等于0且不是gif
                    if (f.length() != 0 && !mIsGif) {
                        //创建对象
                        PhonePhoto pic = new PhonePhoto();
                        pic.setAlbumName(albumName);
                        pic.setPhotoUri(path);
                        // Each qualifying image is kept in cursor order, with no per-folder
                        // grouping.
                        photos.add(pic);
                    }
                } while (cursor.moveToNext());
            }
            Log.e(tag, "getFolderImageData: mPhonePhoto.size() = "+photos.size() );
            cursor.close();
            // Returns true even if every row was filtered out, leaving photos empty.
            return true;
        } catch (Exception e) {
            Log.i(tag, "doInBackground: Exception -> "+e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void dismissProgressDialog() {
        // Skipped while the activity is finishing. Because progressDialog is static, this closes
        // the dialog most recently shown by any loader.
        if (!activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.i(tag, "onPostExecute: Result -> "+result);
        deliverResult(result);
    }

    public final void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Neither back nor an outside touch can close the dialog, so only dismissProgressDialog
        // removes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Fresh lists for each run; the query methods add to them without null checks, so they
        // depend on this step running first.
        folderPaths = new ArrayList<>();
        albums = new ArrayList<>();
        photos = new ArrayList<>();
        showProgressDialog();
    }

    /**
     * Exactly one of these methods is called each time the task completes, on the main thread.
     */
    public interface GalleryCallback{
        void onPhotosReady(ArrayList<PhonePhoto> phonePhotos);
        void onAlbumsReady(ArrayList<PhoneAlbum> phoneAlbums);
        void onFailed();
    }
}
