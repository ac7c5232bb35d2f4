package com.litesuits.orm.db.b;

import com.litesuits.orm.a_2;

/**
 * Already the wrapped form, so b() returns this same instance.
 */
public final class a extends a_2 {

    public static final String f = a.class.getSimpleName();


    protected a(a_2 delegate) {
        super(delegate);
    }

    @Override
    public a_2 b() {
        return this;
    }
}
