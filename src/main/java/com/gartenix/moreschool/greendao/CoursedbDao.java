/*
 * Maps Coursedb objects to rows of COURSEDB for greenDAO: id, sku and position in column order.
 * bindValues, both readEntity methods and createTable share that order. New entities use the
 * Coursedb constructor in the same sequence. A null id lets SQLite assign the key, which setId
 * stores on the entity.
 */
package com.gartenix.moreschool.greendao;

import android.database.Cursor;

import com.gartenix.moreschool.entities.natives.Coursedb;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSEDB" (entities.natives.Coursedb).
 */
public class CoursedbDao extends LongKeyDao<Coursedb> {

    public static final String TABLENAME = "COURSEDB";

    /** Columns in table order; read by greenDAO's DaoConfig through reflection. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sku = new Property(1, String.class, "sku", false, "SKU");
        public final static Property Position = new Property(2, long.class, "position", false, "POSITION");
    }

    public CoursedbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db) {
        // AUTOINCREMENT keeps ids strictly increasing and never reuses the id of a deleted row,
        // unlike CACHE_FILE.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"COURSEDB\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"SKU\" TEXT,"
                + " \"POSITION\" INTEGER NOT NULL)");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Coursedb entity) {
        stmt.clearBindings();
        // An unbound id becomes NULL, which makes SQLite generate the next key on insert.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getSku() != null) stmt.bindString(2, entity.getSku());
        // position is a primitive and the column is NOT NULL, so it is always bound, with 0 as a
        // real value.
        stmt.bindLong(3, entity.getPosition());
    }

    @Override
    protected Coursedb readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order: offset is the id, offset+1 the sku,
        // offset+2 the position. A NULL id or sku comes back as null.
        return new Coursedb(longOrNull(cursor, offset), stringOrNull(cursor, offset + 1), cursor.getLong(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, Coursedb entity, int offset) {
        entity.setId(longOrNull(cursor, offset));
        entity.setSku(stringOrNull(cursor, offset + 1));
        entity.setPosition(cursor.getLong(offset + 2));
    }

    @Override
    protected Long idOf(Coursedb entity) {
        return entity.getId();
    }

    @Override
    protected void setId(Coursedb entity, long id) {
        entity.setId(id);
    }
}
