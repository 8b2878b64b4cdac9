/*
 * Decrypts a file in the app's encrypted format into a decrypted subfolder beside it and returns
 * the new file's absolute path. It reads the header, derives the key from the passphrase setting
 * and streams the rest through the cipher in 8 KB chunks. On any failure it deletes the partial
 * output and throws IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the app's encrypted files: MAGIC, a 16-byte IV, then the content in AES-256/CBC/PKCS5
 * with the SHA-256 of the "file_key" setting as key. The plaintext goes to "decrypted/" beside the file.
 */
public class FileDecryptor {
    static final byte[] MAGIC = "WLRENC01".getBytes(StandardCharsets.US_ASCII);

    public static String decrypt(String path) throws IOException {
        String passphrase = AppSettings.getInstance().getFileKey();
        // This check runs before any file is touched, so a missing passphrase creates no output.
        if (passphrase.isEmpty()) {
            throw new IOException("No file key is set");
        }
        File src = new File(path);
        // For /a/b/f.bin the output is /a/b/decrypted/f.bin, and decrypting the same file again
        // overwrites it.
        File out = new File(src.getParentFile(), "decrypted/" + src.getName());
        out.getParentFile().mkdirs();
        try (DataInputStream in = new DataInputStream(new FileInputStream(src));
             OutputStream os = new FileOutputStream(out)) {
            byte[] magic = new byte[MAGIC.length];
            byte[] iv = new byte[16];
            // readFully throws EOFException if the file is shorter than the header, and the catch
            // gives that the same cleanup.
            in.readFully(magic);
            in.readFully(iv);
            if (!Arrays.equals(magic, MAGIC)) {
                throw new IOException("Not an encrypted file: " + path);
            }
            byte[] key = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(cipher.update(buffer, 0, n));
            }
            os.write(cipher.doFinal());
        } catch (GeneralSecurityException | IOException e) {
            out.delete();
            // Security errors are wrapped so callers handle a single exception type.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return out.getAbsolutePath();
    }
}
