package gr.brivetia.injectionservice.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A new, empty photo file in the app's external pictures directory, with the content URI that
     * the FileProvider gives it (as a string), so that a camera app can write into it.
     */
    public static Pair<File, String> createImageFile(Context context) throws IOException {
        File file = File.createTempFile("JPEG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return new Pair<>(file, FileProvider.getUriForFile(context, "gr.brivetia.injectionservice.provider", file).toString());
    }

    /**
     * Copies what uri points to (a content or file URI) into a new file in the cache directory.
     * Null when it cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file system path of uri; a content URI is first copied into a file.
     */
    public static String getPath(Context context, Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : getFile(context, uri).getAbsolutePath();
    }
}
