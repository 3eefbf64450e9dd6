package mivavo.lib.common;

import android.content.Context;

import java.io.File;

/**
 * The app keeps its downloads under one of its storage roots: the external files folder first,
 * then the internal one. Every caller finds a file again through the same roots.
 */
public class UtilStorage {

    private static File[] getRoots(Context context) {
        return new File[]{context.getExternalFilesDir(null), context.getFilesDir()};
    }

    /**
     * Returns root/folder on the first root with at least minFreeSpace bytes usable, made when
     * create is true, or null when no root qualifies.
     */
    public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFreeSpace, boolean create) {
        for (File root : getRoots(context)) {
            if (root == null || root.getUsableSpace() < minFreeSpace)
                continue;
            File dir = new File(root, folder);
            if (create && !dir.exists())
                dir.mkdirs();
            return dir;
        }
        return null;
    }

    /**
     * Returns root/folder/fileName from the first root that holds it, or null.
     */
    public static File getCacheFile(Context context, String folder, String fileName) {
        if (fileName == null || fileName.equals(""))
            return null;
        for (File root : getRoots(context)) {
            if (root == null)
                continue;
            File file = new File(new File(root, folder), fileName);
            if (file.isFile())
                return file;
        }
        return null;
    }
}
