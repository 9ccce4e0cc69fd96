/*
 * Key-value disk cache in which each key becomes one file in the ACache folder under the app cache
 * directory. A file holds either raw UTF-8 text from put(String, String) or a Java-serialized
 * object from put(String, Serializable). Reads return null when the file is missing or cannot be
 * read, and errors are only printed. Callers therefore treat null as a miss and read a key with
 * the getter that matches how it was written.
 */
package com.zenrirel.yituan.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 简单的键值磁盘缓存（应用缓存目录下的 ACache 文件夹，一个键一个文件）
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // The mkdirs result is not checked. An existing folder is fine, and every get() call
        // builds a new instance pointing at the same folder.
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key; for example, key "a" becomes file
        // "97". Keys with equal hash codes share one file, so the later put replaces the earlier
        // value.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // Replaces any earlier content stored for this key.
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length. The loop keeps reading because read may
            // return fewer bytes than asked, stops early at end of stream, and decodes only the n
            // bytes actually read.
            byte[] bytes = new byte[(int) f.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // A file written by put(String, String) is not a serialization stream, so opening it
            // fails and the method returns null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        // Deletes only the files and keeps the folder. listFiles returns null when the folder is
        // missing, which is why of the null check.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
