package com.litesuits.orm.db.b;

import com.litesuits.orm.a_2;

public final class b extends a_2 {

	public final static String f = b.class.getSimpleName();
	
    private b(com.litesuits.orm.db.a_2 database) {
        super(database);
    }

    public synchronized static a_2 b(com.litesuits.orm.db.a_2 db) {
        return new b(db);
    }
    
    /**
     * Creates the a wrapper on the first call and returns that same instance on every later call.
     */
    @Override
	public a_2 b() {
    	if (e == null){
    		e = new a(this);
    	}
		return e;
	}
}
