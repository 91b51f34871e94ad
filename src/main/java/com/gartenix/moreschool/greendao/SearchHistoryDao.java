/*
 * Maps SearchHistory objects to a table with an autoincrement _id and one text column, STR. Values
 * are bound and read by column position: binding counts from 1, and reading counts from the cursor
 * offset. The column order in Properties, createTable, bindValues and readEntity must therefore
 * stay the same.
 */
package com.gartenix.moreschool.greendao;

import android.database.Cursor;

import com.gartenix.moreschool.entities.natives.SearchHistory;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY" (entities.natives.SearchHistory).
 */
public class SearchHistoryDao extends LongKeyDao<SearchHistory> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /** Columns in table order; read by greenDAO's DaoConfig through reflection. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Str = new Property(1, String.class, "str", false, "STR");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db) {
        // IF NOT EXISTS makes a repeated call harmless, and SQLite's AUTOINCREMENT never reuses
        // the id of a deleted row.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SEARCH_HISTORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"STR\" TEXT)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // The statement is reused, so it is cleared first. A null id or str then stays NULL
        // instead of keeping the previous entity's value, and a NULL _id lets SQLite assign the
        // key.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getStr() != null) stmt.bindString(2, entity.getStr());
    }

    @Override
    protected SearchHistory readEntity(Cursor cursor, int offset) {
        return new SearchHistory(longOrNull(cursor, offset), stringOrNull(cursor, offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(longOrNull(cursor, offset));
        entity.setStr(stringOrNull(cursor, offset + 1));
    }

    @Override
    protected Long idOf(SearchHistory entity) {
        return entity.getId();
    }

    @Override
    protected void setId(SearchHistory entity, long id) {
        entity.setId(id);
    }
}
