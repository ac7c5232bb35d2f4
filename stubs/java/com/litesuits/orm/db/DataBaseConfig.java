/*
 * Stand-in for the LiteOrm library's database settings (see LiteOrm): only the fields this app sets.
 */
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {
    public Context context;
    /** Debug logging. */
    public boolean b;
    /** Database version. */
    public int d;
    /** Upgrade listener. */
    public Object e;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext();
    }
}
