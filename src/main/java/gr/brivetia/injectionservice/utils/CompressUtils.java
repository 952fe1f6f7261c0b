package gr.brivetia.injectionservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressUtils {

    /**
     * Writes a smaller JPEG copy of an image file (at most about 1280 pixels a side, quality 80)
     * into the cache directory and returns its file URI. A file that is no readable image is
     * returned as it is.
     */
    public static Uri compressImageFile(File file, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null)
            return Uri.fromFile(file);
        File compressed = new File(context.getCacheDir(), "compressed_" + file.getName());
        try (OutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return Uri.fromFile(file);
        }
        return Uri.fromFile(compressed);
    }
}
