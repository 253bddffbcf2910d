package amplified.bible.free.OFFLINE.data;

import amplified.bible.free.OFFLINE.TheseHarlo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a commentary ("code.extras") from the storage folder. The key that came with such files
 * stays hidden: the key part is empty and read() uses no key, it gives the file's text as stored.
 */
public class ExtrasReader {
    public static final ExtrasReader INSTANCE = new ExtrasReader();

    public String getKeyPart() {
        return "";
    }

    /** The text of the file in the storage folder, or null when it is missing. */
    public String read(String key, Context context, String fileName) {
        File file = new File(TheseHarlo.getStoragePath() + fileName);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
