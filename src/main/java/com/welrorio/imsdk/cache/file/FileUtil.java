package com.welrorio.imsdk.cache.file;

import java.io.File;

public class FileUtil {

    /** The file at a path; null for an empty path. */
    public static File getFile(String path) {
        return path == null || path.isEmpty() ? null : new File(path);
    }
}
