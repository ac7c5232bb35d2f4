/*
 * Stand-in for the LiteOrm library, which no registry serves: only the members this app calls.
 * The app makes one instance at start and runs no query through it.
 */
package com.litesuits.orm;

import com.litesuits.orm.db.DataBaseConfig;

public abstract class LiteOrm {
    /** The cascade form of this database, made on first request. */
    protected LiteOrm otherDatabase;
    protected final DataBaseConfig config;

    protected LiteOrm(DataBaseConfig config) {
        // Only keeps the config in this stub; the library's constructor also sets up the database.
        this.config = config;
    }

    protected LiteOrm(LiteOrm delegate) {
        this.config = delegate.config;
    }

    public abstract LiteOrm cascade();
}
