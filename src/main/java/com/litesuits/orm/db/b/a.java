package com.litesuits.orm.db.b;

import com.litesuits.orm.LiteOrm;

/**
 * Already the wrapped form, so b() returns this same instance.
 */
public final class a extends LiteOrm {

    public static final String f = a.class.getSimpleName();


    protected a(LiteOrm delegate) {
        super(delegate);
    }

    @Override
    public LiteOrm b() {
        return this;
    }
}
