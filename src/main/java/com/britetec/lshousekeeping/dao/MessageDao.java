package com.britetec.lshousekeeping.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE, keyed by the message id.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It must match the cursor offsets (offset + 0)
         * and the bind indices (ordinal + 1) below.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "MESSAGE_ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Deadline = new Property(3, Long.class, "deadline", false, "DEADLINE");
        public final static Property Read = new Property(4, Boolean.class, "read", false, "READ");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is INTEGER PRIMARY KEY, so it aliases SQLite's rowid. Inserting with a null
        // id lets SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'MESSAGE_ID' INTEGER PRIMARY KEY ," + // 0: messageId
                "'CONTENT' TEXT," + // 1: content
                "'CREATE_TIME' TEXT," + // 2: createTime
                "'DEADLINE' INTEGER," + // 3: deadline
                "'READ' INTEGER);"); // 4: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused between entities. Clearing it first makes a null field stay
        // unbound (stored as NULL) rather than keep the previous entity's value.
        stmt.clearBindings();

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            // Bind indices are 1-based: the column ordinal plus one.
            stmt.bindLong(1, messageId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }

        Long deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindLong(4, deadline);
        }

        Boolean read = entity.getRead();
        if (read != null) {
            // Booleans are stored as 1 or 0. When read back, any non-zero value counts as true.
            stmt.bindLong(5, read ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is 0 for a plain query.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // deadline
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // read
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeadline(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRead(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Because MESSAGE_ID aliases rowid, the new row id is the message id.
        entity.setMessageId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets readEntity(cursor, entity, offset) refresh an existing object in place.
        return true;
    }

}
