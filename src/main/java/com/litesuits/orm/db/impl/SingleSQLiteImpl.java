/*
 * newInstance creates a LiteOrm from a DataBaseConfig. The instance is paired lazily with one
 * CascadeSQLiteImpl, kept in the inherited otherDatabase field.
 */
package com.litesuits.orm.db.impl;

import com.litesuits.orm.LiteOrm;

public final class SingleSQLiteImpl extends LiteOrm {

	public final static String TAG = SingleSQLiteImpl.class.getSimpleName();
	
    private SingleSQLiteImpl(com.litesuits.orm.db.DataBaseConfig database) {
        super(database);
    }

    /**
     * Every call returns a new instance; synchronized only serializes the constructor calls.
     */
    public synchronized static LiteOrm newInstance(com.litesuits.orm.db.DataBaseConfig db) {
        return new SingleSQLiteImpl(db);
    }
    
    /**
     * Creates the cascade form on the first call and returns that same instance on every later call.
     */
    @Override
	public LiteOrm cascade() {
    	// The cascade instance wraps this instance and is cached, so later calls return the same
    	// instance.
    	if (otherDatabase == null){
    		otherDatabase = new CascadeSQLiteImpl(this);
    	}
		return otherDatabase;
	}
}
