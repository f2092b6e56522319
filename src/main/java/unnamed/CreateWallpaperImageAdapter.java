/*
 * Shows image thumbnails in two modes that share one selectionMode flag across all rows. In normal
 * mode a tap toggles an image for animation, with at most five selected across the list. A long
 * press enters delete mode, where taps toggle delete marks, and removing the last mark returns to
 * normal mode. Per-position boolean arrays sit beside the model's own flags and are resized only
 * by the constructor and setImages. The listener hears when a mode starts or ends, when animation
 * choices change, and when a file is missing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.model.CreateWallpaperImageModel;

import java.io.File;
import java.util.ArrayList;

public class CreateWallpaperImageAdapter extends RecyclerView.Adapter<CreateWallpaperImageAdapter.ImageViewHolder> {

    String logTag = "CreateWallpaperImageAdapter";

    /**
     * Held as given rather than copied; the flag arrays are sized from it, so a list of another
     * size must arrive through setImages.
     */
    private ArrayList<CreateWallpaperImageModel> images = new ArrayList<>();
    /**
     * True while delete marks are being chosen; set by a long press, cleared when the last mark is
     * removed or by setImages.
     */
    private boolean selectionMode = false;

    private Activity activity;
    private SelectionListener listener;

    public CreateWallpaperImageAdapter(Activity activity, ArrayList<CreateWallpaperImageModel> images, SelectionListener listener) {
        this.activity = activity;
        this.images = images;
        this.listener = listener;
        deleteSelected = new boolean[images.size()];
        animSelected = new boolean[this.images.size()];
    }

    @NonNull
    @Override
    public CreateWallpaperImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_create_wallpaper_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@SuppressLint("RecyclerView") ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The thumbnail load starts before the mode-specific icons are set, whichever mode is
        // active.
        bindImage(holder, position);
        // Delete mode shows marks from deleteSelected and hides both animation icons; normal mode
        // does the reverse.
        if (selectionMode) {

            holder.imageBorder.setImageResource(R.drawable.bg_selected_images_2);

            holder.deleteUnselectedIcon.setVisibility(deleteSelected[position] ? View.INVISIBLE : View.VISIBLE);
            holder.deleteSelectedIcon.setVisibility(deleteSelected[position] ? View.VISIBLE : View.INVISIBLE);

            holder.animUnselectedIcon.setVisibility(View.INVISIBLE);
            holder.animSelectedIcon.setVisibility(View.INVISIBLE);
        } else {

            holder.imageBorder.setImageResource(R.drawable.bg_selected_images);
            holder.deleteUnselectedIcon.setVisibility(View.INVISIBLE);
            holder.deleteSelectedIcon.setVisibility(View.INVISIBLE);
            // The model is the source of truth and the limit of five counts it; animSelected
            // mirrors it for the rows that have been bound.
            if (images.get(position).isSelectedForAnimation()) {
                holder.animSelectedIcon.setVisibility(View.VISIBLE);
                holder.animUnselectedIcon.setVisibility(View.INVISIBLE);
                animSelected[position] = true;
            } else {
                holder.animUnselectedIcon.setVisibility(View.VISIBLE);
                holder.animSelectedIcon.setVisibility(View.INVISIBLE);
                animSelected[position] = false;
            }
        }
        // The listener captures this bind's holder and position and reads the current state from
        // which icon is visible.
        holder.mainParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // A visible unmarked icon means the row is not yet marked, so the tap marks it
                    // in both the array and the model.
                    if (holder.deleteUnselectedIcon.getVisibility() == View.VISIBLE) {
                        holder.deleteUnselectedIcon.setVisibility(View.INVISIBLE);
                        holder.deleteSelectedIcon.setVisibility(View.VISIBLE);
                        deleteSelected[position] = true;
                        images.get(position).setDelete(true);
                    } else {
                        holder.deleteUnselectedIcon.setVisibility(View.VISIBLE);
                        holder.deleteSelectedIcon.setVisibility(View.INVISIBLE);
                        deleteSelected[position] = false;
                        images.get(position).setDelete(false);
                        // Unmarking rescans every mark; when none remain, delete mode ends and
                        // every row is rebound with its animation icons.
                        selectionMode = hasAnyDeleteSelected();
                        if (!selectionMode) {
                            listener.onSelectionCleared();
                            notifyDataSetChanged();
                        }
                    }
                }else{

                    // The corrupt icon also stays visible until a bitmap arrives, so a tap on a
                    // row still loading is refused too.
                    if(holder.corruptIcon.getVisibility() == View.VISIBLE){
                        AppUtils.showToast(activity, "Corrupted Image Not Selectable!");
                        return;
                    }

                    if (holder.animUnselectedIcon.getVisibility() == View.VISIBLE) {
                        Log.e(logTag, "onClick: " + countAnimSelected() );
                        // The count comes from the model flags across the whole list, so with five
                        // already selected a sixth tap only shows the toast and returns before the
                        // listener is called.
                        if (countAnimSelected() >= 5) {
                            Toast.makeText(activity, "You can only select 5 images for live wallpaper animation.", Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            holder.animUnselectedIcon.setVisibility(View.INVISIBLE);
                            holder.animSelectedIcon.setVisibility(View.VISIBLE);
                            images.get(position).setSelectedForAnimation(true);
                            animSelected[position] = true;
                        }
                    } else {
                        holder.animUnselectedIcon.setVisibility(View.VISIBLE);
                        holder.animSelectedIcon.setVisibility(View.INVISIBLE);
                        images.get(position).setSelectedForAnimation(false);
                        animSelected[position] = false;
                    }

                    // Called only after an animation toggle; delete-mode taps report through
                    // onSelectionCleared alone.
                    listener.onSelectionChanged();
                }
            }
        });

        holder.mainParent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press enters delete mode; later long presses while it is
                // active do nothing.
                if (!selectionMode) {
                    Log.e(logTag, "onLongClick: " );
                    selectionMode = true;
                    listener.onSelectionStarted();
                    notifyDataSetChanged();
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Skips loading once the activity is finishing. A missing file is reported by position and
     * nothing is loaded, so the row shows as corrupt; the bitmap is requested at 300 by 300.
     */
    public final void bindImage(ImageViewHolder holder, int pos) {
        // A recycled holder still shows its previous row until this row's bitmap arrives.
        holder.selectedImage.setVisibility(View.INVISIBLE);
        holder.corruptIcon.setVisibility(View.VISIBLE);
        // While the activity is finishing nothing is loaded or reported, and the row keeps its
        // corrupt icon.
        if(!activity.isFinishing()){
            // The file check runs on the calling thread at every bind, so a missing file is
            // reported again each time its row is rebound.
            if (new File(images.get(pos).getPicturePath()).exists()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(images.get(pos).getPicturePath())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(300, 300)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A holder rebound to another row since this load began waits for that row's.
                                if (holder.getAdapterPosition() != pos) {
                                    return;
                                }
                                holder.selectedImage.setImageBitmap(resource);
                                holder.selectedImage.setVisibility(View.VISIBLE);
                                holder.corruptIcon.setVisibility(View.INVISIBLE);
                            }
                        });
            } else {
                listener.onImageMissing(pos);
            }
        }
    }

    /**
     * Replacing the list clears every mark and leaves delete mode, and the listener is told the
     * selection cleared even if delete mode was not active.
     */
    public void setImages(ArrayList<CreateWallpaperImageModel> images) {
        this.images = images;
        deleteSelected = new boolean[images.size()];
        animSelected = new boolean[this.images.size()];
        selectionMode = false;
        listener.onSelectionCleared();
        notifyDataSetChanged();
    }

    /**
     * Scans the whole array without stopping early; an empty list yields false.
     */
    private boolean hasAnyDeleteSelected() {
        boolean status = false;
        for (boolean deletePosition : deleteSelected) {
            if (deletePosition == true) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Counts model flags rather than animSelected, so rows never bound still count toward the
     * limit of five.
     */
    private int countAnimSelected() {
        int count = 0;
        for (CreateWallpaperImageModel image : images) {
            if (image.isSelectedForAnimation()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Looks up each child view once by id so binds only change visibility and images.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView selectedImage;
        public ImageView imageBorder;

        public ImageView deleteUnselectedIcon;
        public ImageView deleteSelectedIcon;

        public ImageView animSelectedIcon;
        public ImageView animUnselectedIcon;

        public ImageView corruptIcon;

        public ConstraintLayout mainParent;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            selectedImage = itemView.findViewById(R.id.ivUserSelectedImage);
            imageBorder = itemView.findViewById(R.id.ivImageBorder);
            deleteUnselectedIcon = itemView.findViewById(R.id.ivDeleteUnSelected);
            deleteSelectedIcon = itemView.findViewById(R.id.ivDeleteSelected);
            animSelectedIcon = itemView.findViewById(R.id.ivImageAnimSelected);
            animUnselectedIcon = itemView.findViewById(R.id.ivImageAnimUnSelected);
            corruptIcon = itemView.findViewById(R.id.ivCorruptImage);
            mainParent = itemView.findViewById(R.id.clMainParent);
        }
    }

    /**
     * Implemented by the host screen; all callbacks come from taps, long presses, binds and
     * setImages.
     */
    public interface SelectionListener {

        void onSelectionChanged();

        void onSelectionStarted();

        void onSelectionCleared();

        /**
         * Receives the adapter position whose file does not exist on disk.
         */
        void onImageMissing(int position);
    }

    /**
     * Indexed by adapter position; its length matches the list passed to the constructor or the
     * latest setImages.
     */
    private boolean[] deleteSelected;
    /**
     * Updated on every bind and animation toggle to match the model flag at that position.
     */
    private boolean[] animSelected;
}
