/*
 * Supplies the key handling that greenDAO asks of every DAO, for entities whose primary key is a
 * nullable Long read from the cursor at the given offset. Subclasses only provide idOf and setId,
 * the DatabaseStatement form of bindValues and the readers. The raw SQLiteStatement overload wraps
 * the statement and delegates to that form, so all binding code lives in one place.
 */
package com.gartenix.moreschool.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * What the three DAOs share: a Long primary key in column 0 ("_id"), and one bindValues for both
 * statement kinds.
 */
public abstract class LongKeyDao<T> extends AbstractDao<T, Long> {

    LongKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    protected abstract Long idOf(T entity);

    protected abstract void setId(T entity, long id);

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        setId(entity, rowId);
        return rowId;
    }

    @Override
    protected final Long getKey(T entity) {
        return entity != null ? idOf(entity) : null;
    }

    @Override
    protected final boolean hasKey(T entity) {
        return idOf(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    static Long longOrNull(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static String stringOrNull(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
