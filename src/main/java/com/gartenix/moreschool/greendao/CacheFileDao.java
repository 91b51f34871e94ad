/*
 * Maps CacheFile objects to rows of CACHE_FILE and back for greenDAO, keyed by a Long id. The
 * Properties indexes fix the column order. bindValues writes parameters 1 to 5 and readEntity
 * reads offset to offset+4 in that same order, so they change together with createTable. A null id
 * leaves the key unbound, so SQLite picks one on insert and setId writes it back.
 */
package com.gartenix.moreschool.greendao;

import android.database.Cursor;

import com.gartenix.moreschool.entities.natives.CacheFile;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_FILE" (entities.natives.CacheFile).
 */
public class CacheFileDao extends LongKeyDao<CacheFile> {

    public static final String TABLENAME = "CACHE_FILE";

    /** Columns in table order; read by greenDAO's DaoConfig through reflection. */
    public static class Properties {
        /**
         * Index 0 maps to the "_id" primary key; the other indexes follow the table's column
         * order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Finish = new Property(2, boolean.class, "finish", false, "FINISH");
        public final static Property Progress = new Property(3, int.class, "progress", false, "PROGRESS");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
    }

    public CacheFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db) {
        // IF NOT EXISTS leaves an existing table and its rows untouched. INTEGER PRIMARY KEY
        // without AUTOINCREMENT lets SQLite reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CACHE_FILE\" (\"_id\" INTEGER PRIMARY KEY, \"NAME\" TEXT,"
                + " \"FINISH\" INTEGER NOT NULL, \"PROGRESS\" INTEGER NOT NULL, \"PATH\" TEXT)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CacheFile entity) {
        // Statements are reused between entities. Clearing first keeps a value bound for the
        // previous entity from filling a null field, which must stay NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        // The boolean is stored as 1 or 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(3, entity.getFinish() ? 1L : 0L);
        stmt.bindLong(4, entity.getProgress());
        if (entity.getPath() != null) stmt.bindString(5, entity.getPath());
    }

    @Override
    protected CacheFile readEntity(Cursor cursor, int offset) {
        CacheFile entity = new CacheFile();
        // Delegates to the filling overload, so the column-to-field mapping is written only once.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CacheFile entity, int offset) {
        entity.setId(longOrNull(cursor, offset));
        entity.setName(stringOrNull(cursor, offset + 1));
        entity.setFinish(cursor.getShort(offset + 2) != 0);
        entity.setProgress(cursor.getInt(offset + 3));
        entity.setPath(stringOrNull(cursor, offset + 4));
    }

    @Override
    protected Long idOf(CacheFile entity) {
        return entity.getId();
    }

    @Override
    protected void setId(CacheFile entity, long id) {
        // Called with the row id SQLite assigned on insert, so the entity carries its key
        // afterwards.
        entity.setId(id);
    }
}
