package com.litesuits.orm.db.b;

import com.litesuits.orm.LiteOrm;

public final class b extends LiteOrm {

	public final static String f = b.class.getSimpleName();
	
    private b(com.litesuits.orm.db.DataBaseConfig database) {
        super(database);
    }

    public synchronized static LiteOrm b(com.litesuits.orm.db.DataBaseConfig db) {
        return new b(db);
    }
    
    /**
     * Creates the a wrapper on the first call and returns that same instance on every later call.
     */
    @Override
	public LiteOrm b() {
    	if (e == null){
    		e = new a(this);
    	}
		return e;
	}
}
