/*
 * Stores JSON text as files named by key in an "answers" folder under the cache directory. Each
 * file is written whole on put and read whole on get. The folder is made when the instance is
 * created. release only drops the reference, so the next getInstance builds a new instance over
 * the same files, which stay on disk. Reads and writes are synchronized on the instance.
 */
package com.ixnetra.xiakeereader.config.manager;

import com.ixnetra.xiakeereader.config.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The answer cache: a key to JSON store, one file a key under StoragePaths.cacheDir. The instance
 * is made on first use and dropped by release.
 */
public class CacheSession {
    private static CacheSession instance;
    private final File dir;

    private CacheSession() {
        dir = new File(StoragePaths.cacheDir, "answers");
        dir.mkdirs();
    }

    public static synchronized CacheSession getInstance() {
        if (instance == null) {
            instance = new CacheSession();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public synchronized void put(String key, String json) {
        try {
            // The key is used directly as the file name, and a later put overwrites the earlier
            // answer. On an IOException the stack trace is printed and the answer is not kept.
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON stored under key, or null.
     */
    public synchronized String get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized from the file length, and the loop keeps reading because one
            // read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // A failed read looks the same to the caller as a missing entry.
            e.printStackTrace();
            return null;
        }
    }
}
