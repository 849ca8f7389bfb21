/*
 * Holds one queued message row as public fields and offers three ways to fill them: copy another
 * instance, read the current row of an open Cursor, or query the MessageQueue table by primary
 * key. Every filling constructor re-extracts messageType and messageDomain from the XML message
 * text instead of copying them. The Cursor and key paths replace null failureReason, serialNumber,
 * type and domain with empty strings. The copy and key paths then turn an empty or "(null)" serial
 * number back into null.
 */
package com.almezo.util;

import com.almezo.enumerations.Server;
import com.almezo.helpers.Cursor;

import java.util.Date;

public class MessageObject {
    public String pk;
    public String source;
    public String message;
    public String failureReason;
    public Server destination;
    public String serialNumber;
    public String messageType;
    public String messageDomain;
    public Date messageSendTime;

    /**
     * Leaves every field null, the same as Java's defaults for reference fields.
     */
    public MessageObject() {
        message = null;
        pk = null;
        destination = null;
        failureReason = null;
        serialNumber = null;
        messageType = null;
        messageDomain = null;
        messageSendTime = null;
        source = null;
    }

    /**
     * Copies each field from c except messageType and messageDomain, which are re-extracted from
     * the copied message and so can be null here, unlike in the Cursor and key constructors.
     */
    public MessageObject(MessageObject c) {
        source = c.source;
        message = c.message;
        pk = c.pk;
        destination = c.destination;
        failureReason = c.failureReason;
        serialNumber = c.serialNumber;
        messageType = AlmezoXml.extractElementFromXml("MessageType", message);
        messageDomain = AlmezoXml.extractElementFromXml("MessageDomain", message);
        messageSendTime = c.messageSendTime;
        // Both "" and the literal "(null)" become null, so callers can test for a serial number
        // with one null check.
        if ("".equals(serialNumber) || "(null)".equals(serialNumber))
            serialNumber = null;
    }

    /**
     * Reads the row the cursor already points at; the caller positions it and keeps it, since it
     * is neither moved nor closed here. destination must hold an integer string, or
     * Integer.parseInt throws NumberFormatException. messageSendTime stays null because the row
     * isn't read for it.
     */
    public MessageObject(Cursor c) {
        pk = c.getString(c.getColumnIndex("messagePK"));
        source = c.getString(c.getColumnIndex("source"));
        message = c.getString(c.getColumnIndex("message"));
        destination = Server.serverForInt(Integer.parseInt(c.getString(c.getColumnIndex("destination"))));
        failureReason = c.getString(c.getColumnIndex("failureReason")) != null ? c.getString(c.getColumnIndex("failureReason")) : "";
        serialNumber = c.getString(c.getColumnIndex("serialNumber")) != null ? c.getString(c.getColumnIndex("serialNumber")) : "";
        messageType = AlmezoXml.extractElementFromXml("MessageType", message) != null ? AlmezoXml.extractElementFromXml("MessageType", message) : "";
        messageDomain = AlmezoXml.extractElementFromXml("MessageDomain", message) != null ? AlmezoXml.extractElementFromXml("MessageDomain", message) : "";
        messageSendTime = null;
    }

    /**
     * Looks the row up by key with a bound parameter. If no row matches, pk stays set and every
     * other field stays null.
     */
    public MessageObject(String oid) {
        pk = oid;
        String sqlText = "SELECT * FROM MessageQueue where messagePK = ?";
        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(sqlText, new String[]{String.valueOf(oid)}));
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                source = c.getString(c.getColumnIndex("source"));
                message = c.getString(c.getColumnIndex("message"));
                destination = Server.serverForInt(Integer.parseInt(c.getString(c.getColumnIndex("destination"))));
                failureReason = c.getString(c.getColumnIndex("failureReason")) != null ? c.getString(c.getColumnIndex("failureReason")) : "";
                serialNumber = c.getString(c.getColumnIndex("serialNumber")) != null ? c.getString(c.getColumnIndex("serialNumber")) : "";
                messageType = AlmezoXml.extractElementFromXml("MessageType", message) != null ? AlmezoXml.extractElementFromXml("MessageType", message) : "";
                messageDomain = AlmezoXml.extractElementFromXml("MessageDomain", message) != null ? AlmezoXml.extractElementFromXml("MessageDomain", message) : "";
                messageSendTime = null;
                c.close();
            }
        }
        // The step above maps a null serialNumber column to "", and this turns it back into null,
        // so on this path a missing serial number always ends up null.
        if ("".equals(serialNumber) || "(null)".equals(serialNumber))
            serialNumber = null;
    }
}
