package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Tells the app's encrypted files (see FileDecryptor) by their first bytes. */
public class EncryptedFileUtil {

    public static boolean isEncrypted(String path) {
        byte[] head = new byte[FileDecryptor.MAGIC.length];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == head.length && Arrays.equals(head, FileDecryptor.MAGIC);
        } catch (IOException e) {
            return false;
        }
    }
}
