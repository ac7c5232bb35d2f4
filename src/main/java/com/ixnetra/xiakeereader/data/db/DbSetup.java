/*
 * Holds one LiteOrm built by init from the given config. getLiteOrm returns null until init has
 * run, and a second init replaces the instance.
 */
package com.ixnetra.xiakeereader.data.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.impl.SingleSQLiteImpl;

/**
 * Holds the app's one database instance, made when the application starts.
 */
public class DbSetup {
    private static LiteOrm liteOrm;

    public static void init(DataBaseConfig config) {
        liteOrm = SingleSQLiteImpl.newInstance(config);
    }

    public static LiteOrm getLiteOrm() {
        return liteOrm;
    }
}
