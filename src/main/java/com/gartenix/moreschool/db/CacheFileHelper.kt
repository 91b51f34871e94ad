/*
 * Thin helper over the greenDAO CacheFile table, reached through the App singleton's daoSession on
 * every call, offering insert-or-replace, delete by key, update, and list queries filtered by name
 * or by id.
 */
package com.gartenix.moreschool.db

import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.CacheFile
import com.gartenix.moreschool.greendao.CacheFileDao

class CacheFileHelper {
    /**
     * insertOrReplace overwrites a row with the same key instead of failing on the duplicate.
     */
    fun insertData(cacheFile: CacheFile) {
        App.getInstance().daoSession.cacheFileDao.insertOrReplace(cacheFile)
    }

    fun deleteData(id: Long) {
        App.getInstance().daoSession.cacheFileDao.deleteByKey(id)
    }

    fun updateData(cacheFile: CacheFile) {
        App.getInstance().daoSession.cacheFileDao.update(cacheFile)
    }

    /**
     * Returns an empty list when no row has this exact name.
     */
    fun queryDataByName(name: String): MutableList<CacheFile> {
        return App.getInstance().daoSession.cacheFileDao.queryBuilder().where(CacheFileDao.Properties.Name.eq(name)).list()
    }

    fun queryDataById(id: Long): MutableList<CacheFile> {
        return App.getInstance().daoSession.cacheFileDao.queryBuilder().where(CacheFileDao.Properties.Id.eq(id)).list()
    }
}
