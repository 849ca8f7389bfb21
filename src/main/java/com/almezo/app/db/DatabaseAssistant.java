package com.almezo.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.almezo.util.SharedInstance;

/**
 * Thin wrapper over the shared SQLite handle; every row-id method matches on SQLite's implicit
 * rowid column, so tables declared WITHOUT ROWID cannot be used with them.
 */
public class DatabaseAssistant
{
    private android.database.sqlite.SQLiteDatabase database;



    /**
     * Lazily fetches the shared handle on first use and caches it, so later calls reuse the same
     * connection.
     */
    private SQLiteDatabase getDatabase()
    {
        if (database == null)
        {
            database = SharedInstance.getDb();
        }

        return database;
    }

    private void setDatabase(final SQLiteDatabase value)
    {
        database = value;
    }



    /**
     * Initializes a new instance of the DatabaseAssistant class.
     */
    public DatabaseAssistant()
    {
        // Forces the handle to be resolved when the object is built rather than on the first
        // query.
        this.setDatabase(this.getDatabase());
    }

    /**
     * Inserts a new row.
     * @param tableName The name of the table to insert the row
     * @param values The values to insert
     * @return the row ID of the newly inserted row, or -1 if an error occurred;
     */
    public long insertNewRow(String tableName, ContentValues values)
    {
        if (values != null)
        {
            return getDatabase().insert(tableName, null, values);
        }
        else
        {
            // SQLite rejects an insert with no columns, so the table is read only to learn its
            // first column name, which then gets an empty string as a placeholder value.
            android.database.Cursor columnInfo = getDatabase().query(tableName, null, null, null, null, null, null);
            ContentValues newValues = null;

            // A table that reports no columns cannot take the placeholder, so -1 is returned as
            // for a failed insert.
            if (columnInfo.getColumnNames().length > 0)
            {
                newValues = new ContentValues();
                newValues.put(columnInfo.getColumnName(0), "");

                return getDatabase().insert(tableName, null, newValues);
            }

            return -1;
        }
    }

    /**
     * Updates the information of a row.
     * @param tableName The name of the table to update
     * @param rowId The row ID of the row to update
     * @param values The values to update
     * @return true if the update succeeded, or false if an error occurred
     */
    public Boolean updateRow(String tableName, long rowId, ContentValues values)
    {
        // The row id is bound as a parameter rather than concatenated into the clause.
        String[] whereArgs = new String[] {String.valueOf(rowId)};
        // Returns false both on error and when no row has that id, since either way zero rows are
        // affected.
        return getDatabase().update(tableName, values, "rowid=?", whereArgs) > 0;
    }

    /**
     * The where clause is used verbatim with no bound arguments, so any values must already be
     * escaped by the caller.
     */
    public Boolean updateRow(String tableName, String whereClause, ContentValues values)
    {
        return getDatabase().update(tableName, values, whereClause, null) > 0;
    }





    /**
     * Deletes a row.
     * @param tableName The name of the table to delete the row
     * @param rowId The row ID of the row to delete
     * @return true if the delete succeeded, or false if an error occurred
     */
    public Boolean deleteRow(String tableName, long rowId)
    {
        String[] whereArgs = new String[] {String.valueOf(rowId)};
        return getDatabase().delete(tableName, "rowid=?", whereArgs) > 0;
    }

    /**
     * Same as the update variant: the clause is passed as is with no arguments; a null clause
     * deletes every row.
     */
    public Boolean deleteRow(String tableName,String whereClause)
    {
        return getDatabase().delete(tableName, whereClause, null) > 0;
    }



    /**
     * Retrieves information about a row.
     * @param tableName The table to use
     * @param rowId The row ID to look for
     * @return a cursor over the matching row
     */
    public com.almezo.helpers.Cursor query(String tableName, long rowId)
    {
        String[] whereArgs = new String[] {String.valueOf(rowId)};

        return new com.almezo.helpers.Cursor(getDatabase().query(
                tableName, null, "rowid=?",
                whereArgs, null, null, null));
    }

    /**
     * Retrieves information about something in the database.
     * @param tableName The table to use
     * @param criteria The criteria for looking for rows
     * @return a cursor that can be used to enumerate the results
     */
    public com.almezo.helpers.Cursor query(String tableName, String criteria)
    {
        // rowid is listed explicitly because "*" does not include SQLite's implicit rowid column.
        String[] cols = new String[] {"rowid", "*"};

        return new com.almezo.helpers.Cursor(getDatabase().query(
                tableName, cols,
                criteria, null,
                null, null, null));
    }

    /**
     * Retrieves information about something in the database.
     * @param tableName The table to use
     * @param columns The columns to fetch
     * @param criteria The criteria for looking for rows
     * @param sort The group-by clause
     * @param direction The order-by clause
     * @return a cursor that can be used to enumerate the results
     */
    public com.almezo.helpers.Cursor query(String tableName, String[] columns, String criteria, String sort, String direction)
    {
        // The parameter named sort goes to SQLite as GROUP BY and direction as ORDER BY, matching
        // the argument order of SQLiteDatabase.query.
        return new com.almezo.helpers.Cursor(getDatabase().query(
                tableName, columns, criteria, null,
                sort, null, direction));
    }

    /**
     * Retrieves information about something in the database.
     * @param tableName The table to use
     * @param columns The columns to fetch
     * @param criteria The criteria for looking for rows
     * @param sort The group-by clause
     * @param direction The order-by clause
     * @param limit A limit on the number of rows
     * @return a cursor that can be used to enumerate the results
     */
    public com.almezo.helpers.Cursor query(String tableName, String[] columns, String criteria, String sort, String direction, String limit)
    {
        // limit is a SQL string such as "10" or "5,10" (offset, count).
        return new com.almezo.helpers.Cursor(getDatabase().query(
                tableName, columns, criteria, null,
                sort, null, direction, limit));
    }



    public com.almezo.helpers.Cursor rawQuery(String sql, String[] parameters)
    {
        return new com.almezo.helpers.Cursor(getDatabase().rawQuery(sql, parameters));
    }
}
