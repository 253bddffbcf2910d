package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Checks a downloaded file against the MD5 checksum (hex) the configuration lists for it. */
public class FileChecksum {

    /** True when the file's MD5 equals the checksum (any case); false when it differs or can't be read. */
    public static boolean verify(String checksum, File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) digest.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString().equalsIgnoreCase(checksum.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
