/*
 * Binds a caller-owned PhonePhoto list by reference to a RecyclerView. refreshItems redraws every
 * cell after the caller changes that list. Each cell loads the photo's path through Glide,
 * centre-cropped and tied to the activity's lifecycle. A tap passes the photo's path string rather
 * than its position.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhonePhoto;

import java.util.ArrayList;

/**
 * Photo grid of one album; a tap reports the photo's file path.
 */
public class AlbumImageAdapter extends RecyclerView.Adapter<AlbumImageAdapter.ImageViewHolder> {

    private final Activity activity;
    private final ArrayList<PhonePhoto> photos;
    private final OnImageClickListener listener;

    public AlbumImageAdapter(Activity activity, ArrayList<PhonePhoto> photos, OnImageClickListener listener) {
        this.activity = activity;
        this.photos = photos;
        this.listener = listener;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_album_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // getPhotoUri gives the path string that Glide loads.
        Glide.with(activity).load(photos.get(position).getPhotoUri()).centerCrop().into(holder.ivAlbumImage);
        // The photo is looked up at tap time from the holder's current position, so a recycled
        // cell reports the photo it now shows.
        holder.itemView.setOnClickListener(v -> listener.onImageClick(photos.get(holder.getAdapterPosition()).getPhotoUri()));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAlbumImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAlbumImage = itemView.findViewById(R.id.ivAlbumImage);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(String imagePath);
    }
}
