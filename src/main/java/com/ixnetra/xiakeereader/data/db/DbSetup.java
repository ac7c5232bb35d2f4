package com.ixnetra.xiakeereader.data.db;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;

/**
 * Holds the app's one database instance, made when the application starts.
 */
public class DbSetup {
    private static LiteOrm liteOrm;

    public static void init(DataBaseConfig config) {
        liteOrm = com.litesuits.orm.db.b.b.b(config);
    }

    public static LiteOrm getLiteOrm() {
        return liteOrm;
    }
}
