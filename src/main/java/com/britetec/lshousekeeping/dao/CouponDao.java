/*
 * greenDAO mapping between Coupon objects and the COUPON table, keyed by the coupon id string.
 * createTable and dropTable build and remove the table, and bindValues copies an entity's fields
 * into an insert or update statement. The two readEntity methods rebuild a Coupon from a cursor
 * row starting at a given column offset. The Properties ordinals, the column order in createTable,
 * the bind indexes and the cursor offsets all follow one order, so a new column has to be added at
 * the same place in each.
 */
package com.britetec.lshousekeeping.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COUPON, keyed by the coupon id (a string). The checked flag is not stored.
 */
public class CouponDao extends AbstractDao<Coupon, String> {

    public static final String TABLENAME = "COUPON";

    /**
     * Properties of entity Coupon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set. Its column is TEXT NOT NULL, so a Coupon needs
         * an id before it is inserted.
         */
        public final static Property CouponId = new Property(0, String.class, "CouponId", true, "COUPON_ID");
        public final static Property OwnedTime = new Property(1, String.class, "ownedTime", false, "OWNED_TIME");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Deadline is a Long stored as INTEGER, unlike the two time fields, which are kept as
         * text.
         */
        public final static Property Deadline = new Property(3, Long.class, "deadline", false, "DEADLINE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Value = new Property(5, Float.class, "value", false, "VALUE");
        public final static Property IfUse = new Property(6, Boolean.class, "ifUse", false, "IF_USE");
    };


    public CouponDao(DaoConfig config) {
        super(config);
    }

    public CouponDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'COUPON' and does
        // nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COUPON' (" + //
                "'COUPON_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: CouponId
                "'OWNED_TIME' TEXT," + // 1: ownedTime
                "'CREATE_TIME' TEXT," + // 2: createTime
                "'DEADLINE' INTEGER," + // 3: deadline
                "'TYPE' INTEGER," + // 4: type
                "'VALUE' REAL," + // 5: value
                "'IF_USE' INTEGER);"); // 6: ifUse
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COUPON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Coupon entity) {
        // Clearing first matters because greenDAO reuses its statements: a null field is skipped
        // below and must bind as NULL, not as the previous entity's value.
        stmt.clearBindings();

        String CouponId = entity.getCouponId();
        if (CouponId != null) {
            // Bind indexes are 1-based, one above each property's ordinal; for example, ownedTime
            // has ordinal 1 and binds at 2.
            stmt.bindString(1, CouponId);
        }

        String ownedTime = entity.getOwnedTime();
        if (ownedTime != null) {
            stmt.bindString(2, ownedTime);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }

        Long deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindLong(4, deadline);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        Float value = entity.getValue();
        if (value != null) {
            // The Float is widened to double for the REAL column.
            stmt.bindDouble(6, value);
        }

        Boolean ifUse = entity.getIfUse();
        if (ifUse != null) {
            // Stored as 1 or 0 and read back by testing getShort != 0, so any non-zero value reads
            // as true.
            stmt.bindLong(7, ifUse ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the row start at a later column in the cursor; the key is column 0
        // relative to that offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Coupon readEntity(Cursor cursor, int offset) {
        Coupon entity = new Coupon( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // CouponId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ownedTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // deadline
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // value
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // ifUse
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Coupon entity, int offset) {
        // Fills an existing Coupon in place, using the same null checks as the constructor form
        // above.
        entity.setCouponId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOwnedTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeadline(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setIfUse(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Coupon entity, long rowId) {
        // The key is the coupon id, so the SQLite rowId returned by the insert is not used.
        return entity.getCouponId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Coupon entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getCouponId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table in place rather than only insert
        // them.
        return true;
    }

}
