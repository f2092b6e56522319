/*
 * Binds a list of colour ints to rows of row_color_layout. Each row's vColor view is painted with
 * its own oval drawable, and taps are passed to the Kotlin function given at construction.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Round swatches of a theme's colours; a tap reports the adapter and the position. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<Integer> colors;
    /**
     * A Kotlin two-argument function; its Unit result is ignored.
     */
    private final Function2<? super ColorAdapter, ? super Integer, Unit> onClick;

    public ColorAdapter(Activity activity, ArrayList<Integer> colors, Function2<? super ColorAdapter, ? super Integer, Unit> onClick) {
        this.activity = activity;
        this.colors = colors;
        this.onClick = onClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_color_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A new drawable is made on every bind, so recycled rows never share one background
        // object.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors.get(position));
        // A 2-pixel white ring keeps dark swatches visible against the row.
        swatch.setStroke(2, Color.WHITE);
        holder.color.setBackground(swatch);
        // The position is read when the tap happens, not at bind time, so a row that has moved
        // reports where it is now. It reports -1 (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener(v -> onClick.invoke(this, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The swatch view from the row layout; its background is replaced on each bind.
         */
        final View color;

        Holder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.vColor);
        }
    }
}
