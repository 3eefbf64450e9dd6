package mivavo.lib.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a folder. Despite the name it runs synchronously: the caller is
 * already on a background thread.
 */
public class UnZipTask {

    private final String zipPath;
    private final String destDir;

    /**
     * context is accepted for the callers' signature and not needed.
     */
    public UnZipTask(Context context, String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    /**
     * Writes every entry under destDir, making folders as needed and overwriting files of the
     * same name. Returns false if the archive is missing or cannot be read to the end.
     */
    public boolean doUnzip() {
        byte[] buffer = new byte[16384];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
