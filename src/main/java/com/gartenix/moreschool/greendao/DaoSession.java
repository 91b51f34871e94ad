/*
 * Holds one instance of each of the three DAOs over a shared database, built from the configs that
 * DaoMaster registered. Each DAO gets its own copy of the registered config with an identity scope
 * of the requested type, so two sessions never share cached entities. Each DAO is also registered
 * under its entity class, so the generic session calls that take an entity object reach the right
 * DAO.
 */
package com.gartenix.moreschool.greendao;

import com.gartenix.moreschool.entities.natives.CacheFile;
import com.gartenix.moreschool.entities.natives.Coursedb;
import com.gartenix.moreschool.entities.natives.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The app's DAOs over one database; made by DaoMaster.newSession(), kept as App.daoSession.
 */
public class DaoSession extends AbstractDaoSession {

    private final CacheFileDao cacheFileDao;
    private final SearchHistoryDao searchHistoryDao;
    private final CoursedbDao coursedbDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        cacheFileDao = new CacheFileDao(config(daoConfigMap, CacheFileDao.class, type), this);
        searchHistoryDao = new SearchHistoryDao(config(daoConfigMap, SearchHistoryDao.class, type), this);
        coursedbDao = new CoursedbDao(config(daoConfigMap, CoursedbDao.class, type), this);
        registerDao(CacheFile.class, cacheFileDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Coursedb.class, coursedbDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The config is cloned so that the identity scope set up below belongs to this session
        // alone, while the config in the map stays shared by every session DaoMaster creates.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public CacheFileDao getCacheFileDao() {
        return cacheFileDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public CoursedbDao getCoursedbDao() {
        return coursedbDao;
    }
}
