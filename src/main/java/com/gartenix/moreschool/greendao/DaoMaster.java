/*
 * Defines the local database schema and hands out sessions over it. OpenHelper opens the database
 * file and runs createAllTables only when the file is first created. A DaoMaster built over the
 * open database registers the three DAO classes, and newSession passes their configs to a
 * DaoSession that owns the DAO instances.
 */
package com.gartenix.moreschool.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema of the app's greenDAO database: the tables of CacheFileDao, SearchHistoryDao and
 * CoursedbDao, made when the database is first opened through OpenHelper.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession builds must be registered here, because DaoSession looks up
        // each config in daoConfigMap by DAO class.
        registerDaoClass(CacheFileDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(CoursedbDao.class);
    }

    public static void createAllTables(Database db) {
        CacheFileDao.createTable(db);
        SearchHistoryDao.createTable(db);
        CoursedbDao.createTable(db);
    }

    @Override
    public DaoSession newSession() {
        // With session scope, loading the same key twice within one session returns the same
        // cached entity object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db);
        }
    }
}
