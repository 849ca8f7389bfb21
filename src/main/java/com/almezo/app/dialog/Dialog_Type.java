/*
 * Two dialog kinds with integer codes for passing through intent extras: MESSAGE is 0 and POP_UP
 * is 1.
 */
package com.almezo.app.dialog;

public enum Dialog_Type {
    MESSAGE,
    POP_UP;

    public static int getInt(Dialog_Type type) {

        int value = -1;

        switch (type) {
            case MESSAGE:
                value = 0;
                break;
            case POP_UP:
                value = 1;
                break;
        }

        return value;
    }

    public int getInt()
    {
        return Dialog_Type.getInt(this);
    }

    /**
     * Any code other than 0 or 1, such as 7, falls back to MESSAGE, so a bad extra still yields a
     * plain dialog.
     */
    public static Dialog_Type typeForInt(int valueToCheck)
    {
        Dialog_Type type = Dialog_Type.MESSAGE;

        switch (valueToCheck) {
            case 0:
                type = Dialog_Type.MESSAGE;
                break;
            case 1:
                type = Dialog_Type.POP_UP;
                break;
            default:
                break;
        }


        return type;
    }
}
