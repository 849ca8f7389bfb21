/*
 * Wraps an Android database cursor so rows can be read by column name, caching each name-to-index
 * lookup and turning a missing column into a sentinel value. Most methods pass straight through to
 * the wrapped cursor. The name-based getters first resolve the index through getColumnIndex, which
 * checks and fills the cache. The wrapper must be built with the one-argument constructor, because
 * the no-argument one leaves both the cursor and the cache null.
 */
package com.almezo.helpers;

import android.os.Bundle;

import java.util.HashMap;

public class Cursor {
    /**
     * The wrapped cursor. Every method delegates to it, and close here closes it.
     */
    private android.database.Cursor myCursor;
    /**
     * Maps each column name to the index the cursor returned, including -1 for names it lacks. The
     * map is never cleared, so the indices are reused for the wrapper's whole life, even after
     * requery.
     */
    private HashMap<String, Integer> columnIndexCache;

    /**
     * Leaves both fields null, so any later call on this instance throws a NullPointerException.
     */
    public Cursor() {
        super();
    }

    public Cursor(android.database.Cursor c) {
        myCursor = c;
        columnIndexCache = new HashMap<>();
    }

    public void close() {
        myCursor.close();
    }

    public boolean getBoolean(String columnName) {
        // Only a stored 1 counts as true; 0, 2 or -1 all give false. The column is not checked for
        // existence first, unlike most name-based getters.
        return myCursor.getInt(getColumnIndex(columnName)) == 1;
    }

    public byte[] getBlob(int columnIndex) {
        return myCursor.getBlob(columnIndex);
    }

    public byte[] getBlob(String columnName) {
        // A name the cursor lacks yields null instead of reaching the cursor with index -1.
        if (getColumnIndex(columnName) == -1)
            return null;
        return myCursor.getBlob(getColumnIndex(columnName));
    }

    public int getColumnCount() {
        return myCursor.getColumnCount();
    }

    public int getColumnIndex(String columnName) {
        // The first lookup of a name asks the cursor and stores the answer, so asking for "total"
        // twice calls the cursor once. A -1 answer is cached too.
        if (columnIndexCache.containsKey(columnName))
            return columnIndexCache.get(columnName);

        int result = myCursor.getColumnIndex(columnName);
        columnIndexCache.put(columnName, result);
        return result;
    }

    public String getColumnName(int columnIndex) {
        return myCursor.getColumnName(columnIndex);
    }

    public String[] getColumnNames() {
        return myCursor.getColumnNames();
    }

    public int getCount() {
        return myCursor.getCount();
    }

    public double getDouble(int columnIndex) {
        return myCursor.getDouble(columnIndex);
    }

    public double getDouble(String columnName) {
        // A missing column returns -1, as the int, long, float and short getters below also do.
        if (getColumnIndex(columnName) == -1)
            return -1;
        return myCursor.getDouble(getColumnIndex(columnName));
    }

    public Bundle getExtras() {
        return myCursor.getExtras();
    }

    public float getFloat(int columnIndex) {
        return myCursor.getFloat(columnIndex);
    }

    public float getFloat(String columnName) {
        if (getColumnIndex(columnName) == -1)
            return -1;
        return myCursor.getFloat(getColumnIndex(columnName));
    }

    public int getInt(int columnIndex) {
        return myCursor.getInt(columnIndex);
    }

    public int getInt(String columnName) {
        if (getColumnIndex(columnName) == -1)
            return -1;
        return myCursor.getInt(getColumnIndex(columnName));
    }

    public long getLong(int columnIndex) {
        return myCursor.getLong(columnIndex);
    }

    public long getLong(String columnName) {
        if (getColumnIndex(columnName) == -1)
            return -1;
        return myCursor.getLong(getColumnIndex(columnName));
    }

    public int getPosition() {
        return myCursor.getPosition();
    }

    public short getShort(int columnIndex) {
        return myCursor.getShort(columnIndex);
    }

    public short getShort(String columnName) {
        if (getColumnIndex(columnName) == -1)
            return -1;
        return myCursor.getShort(getColumnIndex(columnName));
    }

    public String getString(int columnIndex) {
        return myCursor.getString(columnIndex);
    }

    public String getString(String columnName) {
        if (getColumnIndex(columnName) == -1)
            return null;
        return myCursor.getString(getColumnIndex(columnName));
    }

    public boolean isAfterLast() {
        return myCursor.isAfterLast();
    }

    public boolean isBeforeFirst() {
        return myCursor.isBeforeFirst();
    }

    public boolean isClosed() {
        return myCursor.isClosed();
    }

    public boolean isFirst() {
        return myCursor.isFirst();
    }

    public boolean isLast() {
        return myCursor.isLast();
    }

    public boolean isNull(int columnIndex) {
        return myCursor.isNull(columnIndex);
    }

    public boolean isNull(String columnName) {
        // There is no -1 check here, so a missing name passes -1 straight to the cursor.
        return myCursor.isNull(getColumnIndex(columnName));
    }

    public boolean move(int offset) {
        return myCursor.move(offset);
    }

    public boolean moveToFirst() {
        return myCursor.moveToFirst();
    }

    public boolean moveToLast() {
        return myCursor.moveToLast();
    }

    public boolean moveToNext() {
        return myCursor.moveToNext();
    }

    public boolean moveToPosition(int position) {
        return myCursor.moveToPosition(position);
    }

    public boolean moveToPrevious() {
        return myCursor.moveToPrevious();
    }

    public boolean requery() {
        return myCursor.requery();
    }

    public Bundle respond(Bundle extras) {
        return myCursor.respond(extras);
    }

}
