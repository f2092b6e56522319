/*
 * Binds a caller-owned PhoneAlbum list to a RecyclerView. The list is kept by reference, so the
 * caller changes it and then calls refresh, which redraws every cell. Each bind loads the cover
 * path through Glide, centre-cropped into the cell's image view. It also sets a click listener
 * that reads the holder's position at tap time, so a recycled cell reports the album it now shows.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.PhoneAlbum;

import java.util.ArrayList;

/**
 * Album grid: each cell shows the album's cover photo and name; a tap reports the album's
 * position.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private final Activity activity;
    private final ArrayList<PhoneAlbum> albums;
    private final OnAlbumClickListener listener;

    public AlbumAdapter(Activity activity, ArrayList<PhoneAlbum> albums, OnAlbumClickListener listener) {
        this.activity = activity;
        this.albums = albums;
        this.listener = listener;
    }

    public void refresh() {
        // Redraws all cells; no per-item change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        PhoneAlbum album = albums.get(position);
        holder.txtAlbumName.setText(album.getName());
        // Glide.with(activity) ties the load to the activity's lifecycle.
        Glide.with(activity).load(album.getCoverUri()).centerCrop().into(holder.ivAlbumCover);
        // During a pending layout change getAdapterPosition can be RecyclerView.NO_POSITION, and
        // the listener then receives -1.
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAlbumCover;
        public TextView txtAlbumName;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAlbumCover = itemView.findViewById(R.id.ivAlbumCover);
            txtAlbumName = itemView.findViewById(R.id.txtAlbumName);
        }
    }

    /**
     * The position indexes the same list given to the constructor.
     */
    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }
}
