/*
 * A LiteOrm built around an existing LiteOrm, which is passed to the parent constructor.
 */
package com.litesuits.orm.db.impl;

import com.litesuits.orm.LiteOrm;

/**
 * Already the cascade form, so cascade() returns this same instance.
 */
public final class CascadeSQLiteImpl extends LiteOrm {

    public static final String TAG = CascadeSQLiteImpl.class.getSimpleName();


    /**
     * Protected, so only this package or subclasses create it; SingleSQLiteImpl passes itself
     * here.
     */
    protected CascadeSQLiteImpl(LiteOrm delegate) {
        super(delegate);
    }

    @Override
    public LiteOrm cascade() {
        return this;
    }
}
