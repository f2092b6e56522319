package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen's own adapter, except that the GIF preview (GifImageView.setImageURI, whose decoder is
 * native and cannot load here) is recorded instead of decoded.
 */
public class PreviewRecordingAdapter extends GifDataViewAdapter {
    public final List<File> previewed = new ArrayList<>();

    public PreviewRecordingAdapter(GifDataViewAdapter shown) {
        // The fields are taken from the shown adapter, so the replacement keeps its data, listener
        // and folders.
        super(shown.activity, shown.dataList, shown.itemClickListener, shown.imageDir, shown.gifDir, shown.sourceName);
    }

    @Override
    public void showPreview(File fileGif, GifViewHolder holder) {
        previewed.add(fileGif);
        // The view state is still set, so tests see the row in its preview state.
        setViewState(holder, "ShowPreview");
    }
}
