package com.dorreto.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers for unpacking downloaded bundles.
 */
public class FileUtils {

    /**
     * The last segment of a path, for example "a.ttf" for "fonts/Neon/a.ttf".
     */
    public static String getFileName(String path) {
        // Taking the larger of the two indexes handles both '/' and the platform separator. With
        // neither present the index is -1 and the whole path comes back unchanged.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
        return path.substring(index + 1);
    }

    /**
     * True when the directory exists or could be made with its parents.
     */
    public static boolean createOrExistsDir(File dir) {
        // A plain file already at this path gives false, since it cannot serve as the directory.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * True when the file exists or could be made, parent directories included.
     */
    public static boolean createOrExistsFile(File file) {
        if (file.exists()) {
            return file.isFile();
        }
        // A bare name has no parent, so no directories need creating.
        if (file.getParentFile() != null && !createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            // An I/O failure reports false like any other failure, so callers cannot tell the
            // causes apart.
            return false;
        }
    }

    /**
     * Closes each non-null stream and ignores the errors, as a finally block needs.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
