/*
 * Rebuilds the greenDAO schema while keeping existing rows. migrate runs its steps in a fixed
 * order. First each listed table is copied into a temporary NAME_TEMP table. Then all tables are
 * dropped and recreated from the current entity definitions. Last, each temp table gains any
 * column the entity now expects, the entity's columns are copied back and the temp table is
 * dropped. isTableMissing looks a table up in sqlite_master or sqlite_temp_master so that absent
 * tables are skipped, getColumns reads a temp table's column names, and getTableType picks the SQL
 * type for an added column.
 */
package com.mibenia.itime.db.dbhelper;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.mibenia.itime.db.table.DaoMaster;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class MigrationHelper {

    private static MigrationHelper instance;

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // The temp copies must exist before dropAllTables runs, otherwise the rows are lost with
        // the tables.
        generateTempTables(db, daoClasses);
        DaoMaster.dropAllTables(db, true);
        // false means a plain CREATE TABLE, which is fine because every table was just dropped.
        DaoMaster.createAllTables(db, false);
        restoreData(db, daoClasses);
    }

    /**
     * 表名
     */
    private static final String SQLITE_MASTER = "sqlite_master";
    /**
     * Tables made with CREATE TEMPORARY TABLE are listed here rather than in sqlite_master, so
     * restoreData checks this catalog for the _TEMP copies.
     */
    private static final String SQLITE_TEMP_MASTER = "sqlite_temp_master";

    /**
     * 生成临时表
     *
     */
    @SafeVarargs
    private final void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            // A table that is new in this schema has nothing to copy, so it gets no temp table and
            // restoreData skips it too.
            if (isTableMissing(db, false, tableName)) {
                continue;
            }
            try {
                String tempTableName = daoConfig.tablename.concat("_TEMP");
                String dropTableStatement = "DROP TABLE IF EXISTS " + tempTableName + ";";
                db.execSQL(dropTableStatement);
                // AS SELECT copies the columns and rows but not keys or constraints. If either
                // statement throws SQLException, the loop moves on and this table has no temp
                // copy, so restoreData skips it.
                db.execSQL("CREATE TEMPORARY TABLE " + tempTableName + " AS SELECT * FROM " + tableName + ";");
            } catch (SQLException e) {
            }
        }
    }

    /**
     * 返回 true 表示表不存在或无法查询，false 表示表已存在
     */
    private boolean isTableMissing(Database db, boolean isTemp, String tableName) {
        // A null database or an empty name counts as missing, so callers simply skip that table.
        if (db == null || TextUtils.isEmpty(tableName)) {
            return true;
        }
        String dbName = isTemp ? SQLITE_TEMP_MASTER : SQLITE_MASTER;
        String sql = "SELECT COUNT(*) FROM " + dbName + " WHERE type = ? AND name = ?";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery(sql, new String[]{"table", tableName});
            // A null cursor or an empty result also counts as missing.
            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }
            count = cursor.getInt(0);
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // count stays 0 when the query threw, so a failed lookup reports the table as missing too.
        return count <= 0;
    }

    /**
     * 恢复数据
     *
     */
    @SafeVarargs
    private final void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) { // 遍历
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");
            // The copies were created as temporary tables, so the lookup uses sqlite_temp_master.
            if (isTableMissing(db, true, tempTableName)) {
                continue;
            }
            try {
                List<String> columns = getColumns(db, tempTableName);
                ArrayList<String> properties = new ArrayList<>(columns.size());
                for (int j = 0; j < daoConfig.properties.length; j++) {
                    String columnName = daoConfig.properties[j].columnName;
                    // Only the entity's current properties are walked, so a column dropped from
                    // the entity is left behind. A new property is first added to the temp table
                    // so that the INSERT ... SELECT can name it. Example: the old table has _id
                    // and NAME, and the entity now also has an int AGE. The temp table gets AGE
                    // INTEGER DEFAULT 0, and all three columns are copied.
                    if (columns.contains(columnName)) {
                        properties.add(columnName);
                    } else {
                        Object type = getTableType(daoConfig.properties[j].type);
                        String addColumnSql = "ALTER TABLE " + tempTableName + " ADD COLUMN " + columnName + type;
                        db.execSQL(addColumnSql);
                        properties.add(columnName);
                    }
                }
                // The list is empty only for an entity with no properties, in which case no rows
                // are copied.
                if (properties.size() > 0) {
                    String columnSQL = TextUtils.join(",", properties);
                    String insertTableStatement = "INSERT INTO " + tableName + " (" + columnSQL + ") SELECT " + columnSQL + " FROM " + tempTableName + ";";
                    db.execSQL(insertTableStatement);
                }
                String dropTableStatement = "DROP TABLE " + tempTableName;
                db.execSQL(dropTableStatement);
            } catch (SQLException e) {
                // A failure here propagates out of migrate and onUpgrade, whereas a failure in
                // generateTempTables does not.
                throw e;
            }
        }
    }

    /**
     * 获取表的列名
     */
    private List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            // limit 1 is enough because the column names come from the shape of the result, even
            // when the table has no rows. On any exception an empty list is returned.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (cursor != null) {
                columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * 获取表类型
     */

    private static Object getTableType(Class<?> clazz) {
        // Returns a type suffix with a leading space so it can be appended right after the column
        // name. Primitive int, long and boolean get DEFAULT 0, so existing rows read 0. Every
        // other class, including boxed Integer or Long, gets TEXT with no default, so existing
        // rows hold NULL.
        Object columnType;
        if (clazz.equals(int.class)) {
            columnType = " INTEGER DEFAULT 0";
        } else if (clazz.equals(long.class)) {
            columnType = " Long DEFAULT 0";
        } else if (clazz.equals(String.class)) {
            columnType = " TEXT ";
        } else if (clazz.equals(boolean.class)) {
            columnType = " NUMERIC DEFAULT 0";
        } else {
            columnType = " TEXT";
        }
        return columnType;
    }
}
