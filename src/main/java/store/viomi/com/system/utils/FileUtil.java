/*
 * File helpers that report failure by returning null instead of throwing, plus a recursive delete.
 */
package store.viomi.com.system.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteAll(File file) {
        // listFiles is null for a plain file, so only folders recurse. Children go first because a
        // folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Creates the file and its parent folders; returns it, or null when it can't be made. */
    public static File creatFile(String path) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            // The boolean result is ignored, so a file that already exists is returned as it is.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text as UTF-8, or null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
