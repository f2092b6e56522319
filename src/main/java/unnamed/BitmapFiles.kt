package unnamed

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Writes the bitmap to the file in the given format; throws when it cannot be written. */
fun saveBitmapToFile(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
    // use closes the stream on success, on failure and on exceptions alike.
    FileOutputStream(file).use { out ->
        if (!bitmap.compress(format, quality, out)) throw IOException("Could not write $file")
    }
}
