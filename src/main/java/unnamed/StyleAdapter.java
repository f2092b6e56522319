/*
 * Adapter for a grid of border style thumbnails: each style string is parsed as a Uri and loaded
 * by Glide into the row's image, and the row at activeIndex gets an amber background. A tap moves
 * the highlight, rebinds the old and new rows, then passes the new index to onSelect. activeIndex
 * is the only state that changes after construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garverio.light.wallpaper.live.screen.led.color.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Border style thumbnails (asset URIs); the active one is highlighted and a tap selects it. */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> styles;
    private final Function1<? super Integer, Unit> onSelect;
    /**
     * A value that matches no position, such as -1, highlights no row.
     */
    private int activeIndex;

    public StyleAdapter(Context context, ArrayList<String> styles, Function1<? super Integer, Unit> onSelect, int activeIndex) {
        this.context = context;
        this.styles = styles;
        this.onSelect = onSelect;
        this.activeIndex = activeIndex;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_style_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(context).load(Uri.parse(styles.get(position))).into(holder.style);
        // Recycled rows are rebound, so every non-active row must be reset to transparent here or
        // it would keep an old highlight.
        holder.itemView.setBackgroundColor(position == activeIndex ? 0xFFFFC107 : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is clicked, not captured at bind time, so it stays
            // correct if rows have moved since binding.
            int index = holder.getAdapterPosition();
            int previous = activeIndex;
            activeIndex = index;
            // Both rows are rebound so the old one loses the amber and the new one gains it; for
            // example, with row 2 active, a tap on row 5 rebinds rows 2 and 5.
            notifyItemChanged(previous);
            notifyItemChanged(index);
            onSelect.invoke(index);
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView style;

        Holder(View itemView) {
            super(itemView);
            style = itemView.findViewById(R.id.ivStyle);
        }
    }
}
