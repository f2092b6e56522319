/*
 * Shows the stored notification themes in a two-column grid backed by the inner ThemeAdapter.
 * refreshState() reloads the list from getSettings() and redraws it. The selected theme id lives
 * in getPreferences(), and each row compares against it when bound to show or hide its mark, so
 * selecting only stores the new id and redraws. The add button and each row's Edit open
 * NotificationPreviewActivity; Edit also passes the theme id as the "model" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.NotificationPreviewActivity;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.DataThemeModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The theme page of the notification screen: the stored themes with their pictures. A tap selects
 * a theme for the light; Edit and Create open the editor; Delete removes the theme and its picture.
 */
public final class SetWallpaperFragment extends BaseFragment {
    private final ThemeAdapter adapter = new ThemeAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_wallpaper;
    }

    @Override
    public void setupViews() {
        RecyclerView list = requireView().findViewById(R.id.rvThemeList);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        list.setAdapter(adapter);
        // Only the add button goes through setClickListeners and onClick. Row actions use lambdas
        // set in onBindViewHolder.
        setClickListeners(requireView().findViewById(R.id.btnAddTheme));
    }

    @Override
    public void refreshState() {
        // Replaces the list object rather than editing it, and notifyDataSetChanged then rebinds
        // every row.
        adapter.themes = getSettings().getThemes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddTheme) {
            startActivity(new Intent(requireContext(), NotificationPreviewActivity.class));
        }
    }

    private void deleteTheme(DataThemeModel theme) {
        getSettings().deleteTheme(theme.getId());
        // File.delete returns false instead of throwing when the file is already gone, so the rest
        // of the deletion still runs.
        new File(theme.getPath()).delete();
        // -1 is the no-selection value that getSelectedThemeId returns. Resetting to it keeps the
        // deleted id from being reported as selected.
        if (getPreferences().getSelectedThemeId() == theme.getId()) {
            getPreferences().setSelectedThemeId(-1);
        }
        refreshState();
    }

    /**
     * The class is non-static so its rows can reach the fragment's getPreferences, startActivity
     * and deleteTheme.
     */
    private final class ThemeAdapter extends RecyclerView.Adapter<ThemeHolder> {
        ArrayList<DataThemeModel> themes = new ArrayList<>();

        @Override
        public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theme_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ThemeHolder holder, int position) {
            DataThemeModel theme = themes.get(position);
            // Glide.with(view) ties the load to that view's lifecycle. The picture is read from
            // the theme's stored file path.
            Glide.with(holder.image).load(new File(theme.getPath())).into(holder.image);
            // INVISIBLE rather than GONE keeps the mark's space, so a row has the same layout
            // whether it is selected or not.
            holder.selected.setVisibility(getPreferences().getSelectedThemeId() == theme.getId() ? View.VISIBLE : View.INVISIBLE);
            holder.image.setOnClickListener(v -> {
                getPreferences().setSelectedThemeId(theme.getId());
                // Every row is rebound so the previously selected row hides its mark while this
                // one shows it.
                notifyDataSetChanged();
            });
            holder.itemView.findViewById(R.id.tvThemeEdit).setOnClickListener(v ->
                    startActivity(new Intent(requireContext(), NotificationPreviewActivity.class).putExtra("model", theme.getId())));
            holder.itemView.findViewById(R.id.tvThemeDelete).setOnClickListener(v -> deleteTheme(theme));
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }
    }

    private static final class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView selected;

        ThemeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivThemeImage);
            selected = itemView.findViewById(R.id.ivThemeSelected);
        }
    }
}
