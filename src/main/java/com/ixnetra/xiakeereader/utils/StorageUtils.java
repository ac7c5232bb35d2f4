/*
 * Reads and copies files in the app's storage. Chapter files are found through SearchHistoryCache
 * and decoded as UTF-8, and local books are paths built from StoragePaths.bookDir. Reading and
 * copying both go through readAll, which reads the whole stream into one array and closes it.
 */
package com.ixnetra.xiakeereader.utils;

import android.content.Context;

import com.ixnetra.xiakeereader.config.StoragePaths;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app's own storage: the root folder, stored chapter texts and local books.
 */
public class StorageUtils {

    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The stored text of chapter n (1-based) of a book, or "" when it is not stored.
     */
    public static String readChapter(String bookId, int n) {
        // A null file means the chapter is not stored. A read error also returns the empty string,
        // so an empty result covers both cases.
        File file = SearchHistoryCache.getInstance().getChapter(bookId, n);
        if (file == null) {
            return "";
        }
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A local book is kept as the one chapter of the book named after it.
     */
    public static File getBookFile(String name) {
        // bookDir is joined by plain concatenation and must end with a separator: name "a" gives
        // bookDir + "a/1.txt".
        return new File(StoragePaths.bookDir + name + "/1.txt");
    }

    public static void copyFile(File from, File to) {
        // Missing parent folders are created first so the output stream can open. Errors are only
        // printed, and the caller gets no result either way.
        to.getParentFile().mkdirs();
        try {
            byte[] bytes = readAll(new FileInputStream(from));
            OutputStream out = new FileOutputStream(to);
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The buffer is sized once from available(). The loop keeps reading until the buffer is
        // full or the stream ends, because a single read may return fewer bytes than asked.
        byte[] bytes = new byte[in.available()];
        int read = 0;
        while (read < bytes.length) {
            int n = in.read(bytes, read, bytes.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        in.close();
        return bytes;
    }
}
