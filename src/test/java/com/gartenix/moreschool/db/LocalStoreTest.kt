/*
 * Exercises the two local tables through the code that uses them. Download rows go through
 * CacheFileHelper and are keyed by the first constructor argument. Search history goes straight
 * through the DAO from App's DaoSession. The two tests share nothing, and each check reads the
 * stored rows back rather than the objects in memory.
 */
package com.gartenix.moreschool.db

import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.entities.natives.CacheFile
import com.gartenix.moreschool.entities.natives.SearchHistory
import com.gartenix.moreschool.greendao.SearchHistoryDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's greenDAO tables through their callers: offline files via CacheFileHelper, search history as SearchActivity keeps it. */
@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {

    @Test
    fun cacheFileHelperStoresFindsReplacesAndDeletesADownload() {
        val helper = CacheFileHelper()
        helper.insertData(CacheFile(7L, "第一课", false, 0, "测试"))
        helper.insertData(CacheFile(8L, "第二课", false, 0, "测试"))
        // The same download task again replaces its row.
        helper.insertData(CacheFile(7L, "第一课", false, 40, "测试"))

        // A single result shows that the second insert with id 7 replaced the row rather than
        // adding one, and progress 40 shows that the later write won.
        val found = helper.queryDataByName("第一课")
        assertEquals(1, found.size)
        assertEquals(40, found[0].progress)

        found[0].progress = 100
        found[0].finish = true
        // After the update the row is read back by id, so the assertion sees what was stored and
        // not the edited object.
        helper.updateData(found[0])
        val byId = helper.queryDataById(7L)
        assertEquals(listOf(true to 100), byId.map { it.finish to it.progress })

        helper.deleteData(7L)
        assertTrue(helper.queryDataByName("第一课").isEmpty())
        // Deleting id 7 leaves the row for id 8 untouched.
        assertEquals(listOf("第二课"), helper.queryDataById(8L).map { it.name })
        // An unknown name gives an empty list, not null.
        assertTrue(helper.queryDataByName("没有这个").isEmpty())
    }

    @Test
    fun searchHistoryComesBackNewestFirstAndCanBeDeleted() {
        val dao = App.getInstance().daoSession.searchHistoryDao
        // Ids are assigned in insert order, so sorting by id descending gives 专注, then 睡眠, then
        // 冥想.
        for (word in listOf("冥想", "睡眠", "专注")) dao.insert(SearchHistory().apply { str = word })

        fun words() = dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Id).build().list().map { it.str }
        assertEquals(listOf("专注", "睡眠", "冥想"), words())

        // The query for the middle word takes its first match; removing it leaves the other two
        // still newest first.
        dao.delete(dao.queryBuilder().where(SearchHistoryDao.Properties.Str.eq("睡眠")).list()[0])
        assertEquals(listOf("专注", "冥想"), words())

        dao.deleteAll()
        assertTrue(words().isEmpty())
    }
}
