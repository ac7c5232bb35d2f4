/*
 * Wraps one SharedPreferences file behind a process-wide instance created by init. getInstance
 * returns null until init has run, and every later init replaces the instance. Reads go straight
 * to the preferences. Every write goes through one shared editor and is committed before
 * returning, and the setters return the helper for chaining. Objects are stored by
 * Java-serialising them and saving the bytes as a Base64 string, and getObject reverses that path.
 */
package com.ixnetra.xiakeereader.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PrefsHelper {
    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private static PrefsHelper instance;

    private PrefsHelper() {

    }

    public static synchronized PrefsHelper getInstance() {
        return instance;
    }

    public static void init(Context context, String name, int mode) {
        instance = new PrefsHelper();
        instance.context = context;
        instance.preferences = instance.context.getSharedPreferences(name, mode);
        // One editor is kept and reused for all writes. Each put or remove calls commit, which
        // writes synchronously, so the change is on disk when the call returns.
        instance.editor = instance.preferences.edit();
    }

    public int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    public PrefsHelper remove(String key) {
        editor.remove(key);
        editor.commit();
        return this;
    }

    /**
     * get object from preferences
     *
     * @param key
     * @param cls
     * @return object
     */
    public <T> T getObject(String key, Class<T> cls) {
        // Returns null when the key is absent or when deserialising fails, because those
        // exceptions are printed and swallowed. The cast to T is unchecked and cls is never
        // consulted, so a stored object of another type surfaces as a ClassCastException in the
        // caller.
        T f = null;
        if (preferences.contains(key)) {
            String string = preferences.getString(key, null);
            // Expects the Base64 text written by putObject, decoded with the same DEFAULT flag it
            // was encoded with.
            byte[] stringBase64 = Base64.decode(string, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(stringBase64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                f = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * 保存Object对象
     *
     * @param key
     * @param e
     */
    public void putObject(String key, Object e) {
        // Uses Java serialisation, so e and everything it references must be Serializable.
        // Otherwise a NotSerializableException, which is an IOException, is printed and nothing is
        // stored.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(e);
            // Base64.DEFAULT inserts line breaks into long output. getObject decodes with the same
            // flag, so the stored string still round-trips.
            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    public PrefsHelper putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public PrefsHelper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }
}
