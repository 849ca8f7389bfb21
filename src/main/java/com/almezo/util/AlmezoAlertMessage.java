/*
 * Holds the title, body, optional id, notification number and shown dialog of one alert. Each
 * constructor calls the previous one and adds a single field. Equality compares only title,
 * content and id, each with a null check, and ignores notificationInt and alertDialog.
 */
package com.almezo.util;

import android.app.AlertDialog;

public class AlmezoAlertMessage {

    public String id = null;
    public String title = null;
    public String content = null;
    /**
     * Stays -1 unless the four-argument constructor supplies a number.
     */
    public int notificationInt = -1;
    public AlertDialog alertDialog = null;

    public AlmezoAlertMessage() {};

    public AlmezoAlertMessage(String title, String content)
    {
        this();
        this.title = title;
        this.content = content;
    }

    public AlmezoAlertMessage(String title, String content, String id)
    {
        this(title, content);
        this.id = id;
    }

    public AlmezoAlertMessage(String title, String content, String id, int notificationInt)
    {
        this(title, content, id);
        this.notificationInt = notificationInt;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        // isAssignableFrom also accepts subclass instances.
        if (!AlmezoAlertMessage.class.isAssignableFrom(object.getClass())) {
            return false;
        }
        final AlmezoAlertMessage other = (AlmezoAlertMessage)object;
        if ((this.title == null) ? (other.title != null) : !this.title.equals(other.title)) {
            return false;
        }

        if ((this.content == null) ? (other.content != null) : !this.content.equals(other.content)) {
            return false;
        }

        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }

        return true;
    }

}
