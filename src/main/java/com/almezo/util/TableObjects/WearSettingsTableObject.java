/*
 * Caches wear settings in a HashMap and mirrors every change into the WearSettings table.
 * setSetting writes to both at once, while getSetting reads only the map, so persisted values are
 * visible only after loadFromDB has run. Passing a null setting removes the key from the map and
 * from the table.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import java.util.HashMap;

public class WearSettingsTableObject
{
    private HashMap<String, String> settings = new HashMap<>();

    public synchronized void setSetting(String settingID, String setting)
    {
        if (settings == null)
        {
            return;
        }
        if (setting == null)
        {
            settings.remove(settingID);
            SharedInstance.getDb().execSQL("DELETE FROM WearSettings WHERE settingId = '" + settingID + "'");
        }
        else
        {
            settings.put(settingID, setting);
            // Inserting the ID only when it is missing, then updating it, gives an upsert, so the
            // row exists whether or not it was there before.
            SharedInstance.getDb().execSQL("INSERT INTO WearSettings(settingId) SELECT '"+settingID+"' WHERE NOT EXISTS (SELECT 1 FROM WearSettings WHERE settingId = '"+settingID+"')");
            // Single quotes in the value are doubled so that text containing an apostrophe stays
            // one SQL literal.
            SharedInstance.getDb().execSQL("UPDATE WearSettings SET setting = '" + setting.replace("'", "''") + "' WHERE settingId = '" + settingID + "'");
        }
    }
    public synchronized String getSetting(String key)
    {
        if (settings != null)
        {
            if (settings.containsKey(key))
            {
                return settings.get(key);
            }
        }
        return null;
    }
    /**
     * Rows from the table are merged into the map, so keys that are only in the map are kept, and
     * a table row overwrites an in-memory value with the same ID.
     */
    public synchronized void loadFromDB()
    {
        if (settings == null)
        {
            settings = new HashMap<>();
        }
        String query = "SELECT * FROM WearSettings";
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(query,null));
        c.moveToFirst();
        while (c.getCount() > 0 && !c.isAfterLast())
        {
            settings.put(c.getString(c.getColumnIndex("settingId")), c.getString(c.getColumnIndex("setting")));
            c.moveToNext();
        }
        c.close();
    }
}
