package com.almezo.objects;

/*
*   Object to hold information about an update made to a history entry
* */

public class HistoryUpdateAction {
    /**
     * Plain data holder; every field is public and none is checked, so callers must fill in
     * consistent values.
     */
    public int startType;
    public int endType;
    public String externalID;
    public String parentExternalID;
    public String startDate;
    public String originalStartDate;
    public String endDate;
    public String originalEndDate;
    public String reason;
    public boolean supervisorUpdate = false;
}
