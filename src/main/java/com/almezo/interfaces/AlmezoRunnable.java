/*
 * Base for runnables carrying named values into run: putObject stores a value under a key,
 * getObject returns it or null, and the map is created on first use.
 */
package com.almezo.interfaces;

import java.util.HashMap;

public abstract class AlmezoRunnable implements Runnable {
    private HashMap<String, Object> dataObjects;

    public Object getObject(String key) {
        if (dataObjects == null)
            dataObjects = new HashMap<>();

        return dataObjects.get(key);
    }

    public void putObject(String key, Object o) {
        if (dataObjects == null)
            dataObjects = new HashMap<>();

        dataObjects.put(key, o);
    }
}
