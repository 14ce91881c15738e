/*
 * Extracts every entry of a zip archive to disk below a folder prefix, creating directories as
 * needed and writing each file entry through a fixed-size buffer.
 */
package com.mimemex.commonviomi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /** Unpacks every entry of the zip under folderPath, which ends with "/". */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The path is built by plain string joining, so folderPath needs its trailing
                // separator: "out/" + "a/b.txt" gives out/a/b.txt, while "out" would give
                // outa/b.txt.
                File target = new File(folderPath + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry can come before its
                // directory entry, or come without one.
                target.getParentFile().mkdirs();
                // Existing files are overwritten. Both streams close after each entry, and the
                // ZipFile closes after the loop, including when an IOException propagates.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
