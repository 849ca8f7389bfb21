/*
 * Holds the outcome of removing a user from a team, read from a ksoap2 SOAP response. The result
 * has five failure slots. The SoapObject constructor builds a failure object for each element the
 * response contains and leaves the others null. Each slot is checked on its own, so the shown code
 * allows more than one slot to be filled. getProperty and getPropertyInfo expose the five slots at
 * indices 0 to 4 in the same order, each typed by its failure class.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RemoveUserFromTeamResult implements KvmSerializable { 
    public RemoveUserFromTeamResult(){
    }
    /**
     * Null input returns with all five failures null. For example, a response that holds only
     * teamNotFoundFailure fills that one slot and leaves the other four null.
     */
    public RemoveUserFromTeamResult(SoapObject inObj){
        if (inObj == null)
        return;
        if (inObj.hasProperty("accessDeniedFailure")){
            // The child is cast to SoapObject and parsed by the matching failure class's
            // constructor.
            SoapObject j =(SoapObject) inObj.getProperty("accessDeniedFailure");
             accessDeniedFailure = new AccessDeniedFailure(j);
        }
        if (inObj.hasProperty("teamNotFoundFailure")){
            SoapObject j =(SoapObject) inObj.getProperty("teamNotFoundFailure");
             teamNotFoundFailure = new TeamNotFoundFailure(j);
        }
        if (inObj.hasProperty("userNotFoundFailure")){
            SoapObject j =(SoapObject) inObj.getProperty("userNotFoundFailure");
             userNotFoundFailure = new UserNotFoundFailure(j);
        }
        if (inObj.hasProperty("userNotInTeamFailure")){
            SoapObject j =(SoapObject) inObj.getProperty("userNotInTeamFailure");
             userNotInTeamFailure = new UserNotInTeamFailure(j);
        }
        if (inObj.hasProperty("cannotRemoveTeamLeaderFailure")){
            SoapObject j =(SoapObject) inObj.getProperty("cannotRemoveTeamLeaderFailure");
             cannotRemoveTeamLeaderFailure = new CannotRemoveTeamLeaderFailure(j);
        }
    }
    @Override 
    public Object getProperty(int i) {
     
        // The index order must match getPropertyInfo. An index outside 0 to 4 returns null.
        switch(i){
            case 0: { return accessDeniedFailure;}
            case 1: { return teamNotFoundFailure;}
            case 2: { return userNotFoundFailure;}
            case 3: { return userNotInTeamFailure;}
            case 4: { return cannotRemoveTeamLeaderFailure;}
        }
        return null;
    } 
    @Override 
    public int getPropertyCount() {
        // Five, one for each failure slot. Keep it equal to the number of cases in both switches.
        return 5;
    } 
    @Override 
    public void setProperty(int i, Object o) {
     
    } 
    @Override 
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        // Each slot is declared with its failure class so ksoap2 treats it as a nested object. An
        // index outside 0 to 4 leaves pi unchanged.
        switch(i){
            case 0: 
                {
                pi.type = AccessDeniedFailure.class;
                pi.name ="accessDeniedFailure";
                break; 
                }
            case 1: 
                {
                pi.type = TeamNotFoundFailure.class;
                pi.name ="teamNotFoundFailure";
                break; 
                }
            case 2: 
                {
                pi.type = UserNotFoundFailure.class;
                pi.name ="userNotFoundFailure";
                break; 
                }
            case 3: 
                {
                pi.type = UserNotInTeamFailure.class;
                pi.name ="userNotInTeamFailure";
                break; 
                }
            case 4: 
                {
                pi.type = CannotRemoveTeamLeaderFailure.class;
                pi.name ="cannotRemoveTeamLeaderFailure";
                break; 
                }
        }
    }
     public AccessDeniedFailure accessDeniedFailure;
     public TeamNotFoundFailure teamNotFoundFailure;
     public UserNotFoundFailure userNotFoundFailure;
     public UserNotInTeamFailure userNotInTeamFailure;
     public CannotRemoveTeamLeaderFailure cannotRemoveTeamLeaderFailure;
     
 }
