/*
 * Resolves and creates app folders, either on external storage or in the app cache, and throws
 * when a folder cannot be made.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders the app writes to: under the external storage root, or under the app's cache folder.
 * Each getter creates the folder when it is missing.
 */
public class FileStorage {

    public static final String SEPARATOR = File.separator;

    public static File getDirectory(String relativePath) throws IOException, IllegalAccessException {
        File root = Environment.getExternalStorageDirectory();
        // A null root is reported as IllegalAccessException, so callers never receive a folder
        // under a null path.
        if (root == null) {
            throw new IllegalAccessException("external storage is not available");
        }
        return ensureDirectory(new File(root, relativePath));
    }

    public static File getCacheDirectory(Context context, String relativePath) throws IOException, IllegalAccessException {
        return ensureDirectory(new File(context.getCacheDir(), relativePath));
    }

    private static File ensureDirectory(File directory) throws IOException {
        // isDirectory lets an existing folder pass without mkdirs. mkdirs also creates missing
        // parents. A path taken by a plain file fails both checks and throws.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory.getAbsolutePath());
        }
        return directory;
    }
}
