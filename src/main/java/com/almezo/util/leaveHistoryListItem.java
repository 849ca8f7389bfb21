/*
 * Plain holder for one leave history row's dates, device, type, note, name.
 */
package com.almezo.util;

import java.util.Date;

class leaveHistoryListItem{
    Date created;
    Date start;
    Date end;
    String deviceid;
    String type;
    String note;
    String name;

    int formPK;
}
