/*
 * Keeps the activity, used for asset access, and the list of FontModel entries. The click listener
 * is optional and can be set at any time after construction.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.model.FontModel;

import java.util.ArrayList;

/**
 * Font grid of the name screen: each cell shows a sample in the font of its asset file, and a tap
 * reports the cell's position.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final ArrayList<FontModel> fonts;
    /**
     * May stay null, in which case taps do nothing. The click lambda reads this field when the tap
     * happens, so a listener set later also applies to rows that were bound earlier.
     */
    private OnItemClickListener listener;

    public FontAdapter(Activity activity, ArrayList<FontModel> fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent's context gives each cell the RecyclerView's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        // A new Typeface is loaded from the assets on every bind, including rebinds of recycled
        // cells. getFont_name must be an asset path, or createFromAsset throws.
        holder.sample.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position).getFont_name()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, so a moved cell reports its current
                // index. It reports -1 (NO_POSITION) while the cell is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView sample;

        FontViewHolder(View itemView) {
            super(itemView);
            sample = itemView.findViewById(R.id.txtFontSample);
        }
    }
}
