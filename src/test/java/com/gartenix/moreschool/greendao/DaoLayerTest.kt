package com.gartenix.moreschool.greendao

import com.gartenix.moreschool.entities.natives.CacheFile
import com.gartenix.moreschool.entities.natives.SearchHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The greenDAO tables on Android's SQLite, called the way db/CacheFileHelper (offline files) and
 * SearchActivity (search history) call them on App.daoSession.
 */
@RunWith(RobolectricTestRunner::class)
class DaoLayerTest {

    private val session: DaoSession =
        DaoMaster(DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), "dao-test.db").writableDb).newSession()

    @Test
    fun cacheFileRowIsStoredReplacedFoundAndDeleted() {
        val dao = session.cacheFileDao
        dao.insertOrReplace(CacheFile(7L, "第一课", false, 0, "测试"))
        dao.insertOrReplace(CacheFile(8L, "第二课", false, 0, "测试"))
        dao.insertOrReplace(CacheFile(7L, "第一课", false, 40, "测试"))

        val found = dao.queryBuilder().where(CacheFileDao.Properties.Name.eq("第一课")).list()
        assertEquals(listOf(40), found.map { it.progress })

        found[0].progress = 100
        found[0].finish = true
        dao.update(found[0])
        val byId = dao.queryBuilder().where(CacheFileDao.Properties.Id.eq(7L)).list()
        assertEquals(listOf(true to 100), byId.map { it.finish to it.progress })

        dao.deleteByKey(7L)
        assertTrue(dao.queryBuilder().where(CacheFileDao.Properties.Name.eq("第一课")).list().isEmpty())
        assertEquals(listOf("第二课"), dao.queryBuilder().where(CacheFileDao.Properties.Id.eq(8L)).list().map { it.name })
    }

    @Test
    fun searchHistoryComesBackNewestFirstAndCanBeDeleted() {
        val dao = session.searchHistoryDao
        for (word in listOf("冥想", "睡眠", "专注")) dao.insert(SearchHistory().apply { str = word })

        fun words() = dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).build().list().map { it.str }
        assertEquals(listOf("专注", "睡眠", "冥想"), words())

        dao.delete(dao.queryBuilder().where(SearchHistoryDao.Properties.Str.eq("睡眠")).list()[0])
        assertEquals(listOf("专注", "冥想"), words())

        dao.deleteAll()
        assertTrue(words().isEmpty())
    }
}
