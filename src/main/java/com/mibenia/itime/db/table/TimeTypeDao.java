/*
 * Maps TimeType objects to and from the SQLite table "timetype" using greenDAO's AbstractDao. The
 * columns are _id, name, desc, color, icon, order_num, type, ROW_VERSION and OP_TYPE. The CREATE
 * TABLE column order, the 1-based indexes in both bindValues overloads, the cursor offsets in
 * readEntity and the 0-based Properties ordinals must all agree. If a column is added, moved or
 * renamed, every one of these places has to change together. Inserts bind all nine values, and the
 * row id SQLite assigns is then written back into the entity by updateKeyAfterInsert.
 */
package com.mibenia.itime.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class TimeTypeDao extends AbstractDao<TimeType, Long>
{

    /**
     * Table name is also hard-coded in quotes in createTable and dropTable, so renaming it here
     * alone leaves those statements on the old table.
     */
    public static final String TABLENAME = "timetype";

    public TimeTypeDao( DaoConfig daoConfig )
    {
        super( daoConfig );
    }

    public TimeTypeDao( DaoConfig daoConfig, DaoSession daoSession )
    {
        super( daoConfig, daoSession );
    }

    /**
     * With ifNotExists set, the statement becomes "CREATE TABLE IF NOT EXISTS", so calling it on a
     * database that already has the table is a no-op instead of an SQL error. The four text
     * columns accept NULL and every integer column is NOT NULL, which matches the null checks in
     * bindValues.
     */
    public static void createTable( org.greenrobot.greendao.database.Database db,
            boolean ifNotExists
    )
    {
        String constraint =
                ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL( "CREATE TABLE " + constraint + "\"timetype\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                + "\"name\" TEXT," + "\"desc\" TEXT," + "\"color\" TEXT," + "\"icon\" TEXT,"
                + "\"order_num\" INTEGER NOT NULL ," + "\"type\" INTEGER NOT NULL ,"
                + "\"ROW_VERSION\" INTEGER NOT NULL ," + "\"OP_TYPE\" INTEGER NOT NULL );" );
    }

    /**
     * With ifExists set, dropping a table that is not there does not raise an error; without it,
     * execSQL fails in that case.
     */
    public static void dropTable( org.greenrobot.greendao.database.Database db,
            boolean ifExists
    )
    {
        String sql =
                "DROP TABLE " + ( ifExists ? "IF EXISTS " : "" ) + "\"timetype\"";
        db.execSQL( sql );
    }

    /**
     * Binds against greenDAO's DatabaseStatement wrapper; the SQLiteStatement overload below must
     * bind the same nine values at the same indexes.
     */
    protected final void bindValues( DatabaseStatement stmt,
            TimeType entity
    )
    {
        // A statement can be reused across entities, and null strings are simply not bound.
        // Clearing first makes those indexes NULL instead of holding the previous entity's text.
        stmt.clearBindings();
        // Index 1 is _id; bindLong takes a primitive, so the id read from the entity is bound as a
        // number.
        stmt.bindLong( 1, entity.getId() );

        String name = entity.getName();
        if ( name != null )
        {
            stmt.bindString( 2, name );
        }

        String description = entity.getDescription();
        if ( description != null )
        {
            stmt.bindString( 3, description );
        }

        String color = entity.getColor();
        if ( color != null )
        {
            stmt.bindString( 4, color );
        }

        String icon = entity.getIcon();
        if ( icon != null )
        {
            stmt.bindString( 5, icon );
        }
        // Indexes 6 to 9 are NOT NULL integer columns and are always bound; int values widen to
        // long without loss.
        stmt.bindLong( 6, entity.getOrderNum() );
        stmt.bindLong( 7, entity.getType() );
        stmt.bindLong( 8, entity.getRowVersion() );
        stmt.bindLong( 9, entity.getOpType() );
    }

    /**
     * Binds against Android's SQLiteStatement; kept identical to the DatabaseStatement version
     * above.
     */
    @Override
    protected final void bindValues( SQLiteStatement stmt,
            TimeType entity
    )
    {
        stmt.clearBindings();
        stmt.bindLong( 1, entity.getId() );

        String name = entity.getName();
        if ( name != null )
        {
            stmt.bindString( 2, name );
        }

        String description = entity.getDescription();
        if ( description != null )
        {
            stmt.bindString( 3, description );
        }

        String color = entity.getColor();
        if ( color != null )
        {
            stmt.bindString( 4, color );
        }

        String icon = entity.getIcon();
        if ( icon != null )
        {
            stmt.bindString( 5, icon );
        }
        stmt.bindLong( 6, entity.getOrderNum() );
        stmt.bindLong( 7, entity.getType() );
        stmt.bindLong( 8, entity.getRowVersion() );
        stmt.bindLong( 9, entity.getOpType() );
    }

    /**
     * The key is column offset+0, the same column readEntity uses for the id.
     */
    @Override
    public Long readKey( Cursor cursor,
            int offset
    )
    {
        return cursor.getLong( offset + 0 );
    }

    /**
     * offset is the cursor column where this table's row begins, so each field is read at offset
     * plus its Properties ordinal. For example, with offset 3, color is at column 6.
     */
    @Override
    public TimeType readEntity( Cursor cursor,
            int offset
    )
    {
        // Strings are checked with isNull so SQL NULL becomes Java null rather than a value
        // produced by getString on a NULL column.
        TimeType entity = new TimeType(
                cursor.getLong( offset + 0 ), // id
                cursor.isNull( offset + 1 ) ? null : cursor.getString( offset + 1 ), // name
                cursor.isNull( offset + 2 ) ? null : cursor.getString( offset + 2 ), // description
                cursor.isNull( offset + 3 ) ? null : cursor.getString( offset + 3 ), // color
                cursor.isNull( offset + 4 ) ? null : cursor.getString( offset + 4 ), // icon
                cursor.getInt( offset + 5 ), // orderNum
                cursor.getInt( offset + 6 ), // type
                cursor.getInt( offset + 7 ), // rowVersion
                cursor.getInt( offset + 8 ) // opType
        );
        return entity;
    }

    /**
     * Refills an existing entity from the cursor with the same column mapping as the
     * constructor-based readEntity, overwriting every field including the id.
     */
    @Override
    public void readEntity( Cursor cursor,
            TimeType entity,
            int offset
    )
    {
        entity.setId( cursor.getLong( offset + 0 ) );
        entity.setName( cursor.isNull( offset + 1 ) ? null : cursor.getString( offset + 1 ) );
        entity.setDescription( cursor.isNull( offset + 2 ) ? null : cursor.getString( offset + 2 ) );
        entity.setColor( cursor.isNull( offset + 3 ) ? null : cursor.getString( offset + 3 ) );
        entity.setIcon( cursor.isNull( offset + 4 ) ? null : cursor.getString( offset + 4 ) );
        entity.setOrderNum( cursor.getInt( offset + 5 ) );
        entity.setType( cursor.getInt( offset + 6 ) );
        entity.setRowVersion( cursor.getInt( offset + 7 ) );
        entity.setOpType( cursor.getInt( offset + 8 ) );
    }

    /**
     * For a table with INTEGER PRIMARY KEY, SQLite's rowid is the _id value, so the returned rowId
     * is stored as the entity's id and returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert( TimeType entity,
            long rowId
    )
    {
        entity.setId( rowId );
        return rowId;
    }

    /**
     * A null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey( TimeType entity )
    {
        if ( entity != null )
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    /**
     * Throws on every call instead of inspecting the entity; the message links this to the key
     * type.
     */
    @Override
    public boolean hasKey( TimeType entity )
    {
        throw new UnsupportedOperationException( "Unsupported for entities with a non-null key" );
    }

    /**
     * Returning true lets greenDAO run update operations on this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

    /**
     * Property ordinals are 0-based and equal the cursor offsets used in readEntity. The last
     * argument is the SQL column name, which can differ from the Java name, as with description
     * stored in "desc".
     */
    public static class Properties
    {
        public static final Property Id = new Property( 0,
                long.class, "id", true, "_id" );
        public static final Property Name = new Property( 1,
                String.class, "name", false, "name" );
        public static final Property Description = new Property( 2,
                String.class, "description", false, "desc" );
        public static final Property Color = new Property( 3,
                String.class, "color", false, "color" );
        public static final Property Icon = new Property( 4,
                String.class, "icon", false, "icon" );
        public static final Property OrderNum = new Property( 5,
                int.class, "orderNum", false, "order_num" );
        public static final Property Type = new Property( 6,
                int.class, "type", false, "type" );
        public static final Property RowVersion = new Property( 7,
                int.class, "rowVersion", false, "ROW_VERSION" );
        public static final Property OpType = new Property( 8,
                int.class, "opType", false, "OP_TYPE" );
    }

}
