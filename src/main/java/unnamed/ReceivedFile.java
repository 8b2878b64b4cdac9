/*
 * An immutable record of a received file on this device, holding its display name, local path,
 * size and time, each set once by the constructor.
 */
package unnamed;

/** A file received in a chat that is on this device. */
public class ReceivedFile {
    private final String name;
    private final String path;
    private final long size;
    private final long time;

    public ReceivedFile(String name, String path, long size, long time) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
