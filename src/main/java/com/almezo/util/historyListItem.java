/*
 * Plain holder for one history row: icon, time, action text, external id.
 */
package com.almezo.util;

class historyListItem{
    int iconResource;
    String dateTime;
    String actionDesc;
    String externalID;
}
