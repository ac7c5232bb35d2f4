/*
 * Stand-in for the LiteOrm library's database settings (see LiteOrm): only the fields this app sets.
 */
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {
    public Context context;
    public boolean debugged;
    public int dbVersion;
    /**
     * Plain Object in this stub; the library types this field as its
     * SQLiteHelper.OnUpdateListener.
     */
    public Object onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext();
    }
}
