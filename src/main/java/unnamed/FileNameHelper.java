package unnamed;

import java.io.File;

public class FileNameHelper {

    /** The name a file is shown with: the last part of a stored name that may be a path. */
    public static String getDisplayName(String name) {
        return name == null ? "" : new File(name).getName();
    }
}
