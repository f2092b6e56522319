/*
 * Shows the list of chosen image models in a RecyclerView, loading each picture path with Glide as
 * a center-cropped thumbnail. The adapter keeps the caller's list itself rather than a copy. The
 * caller edits that list and then calls refreshItems(). Removal is left entirely to the
 * OnRemoveClickListener, which receives the tapped view and the row's current position.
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
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;

import java.util.ArrayList;

/**
 * Horizontal strip of the pictures chosen so far; each has a remove button that reports its
 * position.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

    private final Activity activity;
    private final ArrayList<CreateWallpaperImageModel> images;
    private final OnRemoveClickListener listener;

    public SelectedImageAdapter(Activity activity, ArrayList<CreateWallpaperImageModel> images, OnRemoveClickListener listener) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
    }

    public void refreshItems() {
        // Rebinds every row, since the adapter is not told which items changed. This covers any
        // edit the caller made to the shared list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedViewHolder holder, int position) {
        // Glide is tied to the activity, so pending loads stop with the activity's lifecycle.
        Glide.with(activity).load(images.get(position).getPicturePath()).centerCrop().into(holder.ivSelectedImage);
        // The position is read when the click happens, not when the row is bound, so it stays
        // correct after earlier rows are removed. It is NO_POSITION (-1) if the row is no longer
        // in the adapter.
        holder.ivRemove.setOnClickListener(v -> listener.onRemoveClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivSelectedImage;
        public ImageView ivRemove;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelectedImage = itemView.findViewById(R.id.ivSelectedImage);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(View view, int position);
    }
}
