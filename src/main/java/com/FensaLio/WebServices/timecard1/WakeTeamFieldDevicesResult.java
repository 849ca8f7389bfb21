/*
 * Maps a SOAP reply into two optional failure objects and hands them back to the ksoap2 serializer
 * by index. The SoapObject constructor looks for each failure child by name and wraps it in its
 * own type. A missing child leaves its field null, so a reply with neither child gives an object
 * whose fields are both null. getProperty, getPropertyCount and getPropertyInfo must agree on one
 * index order: 0 is accessDeniedFailure and 1 is teamNotFoundFailure.
 */
package com.FensaLio.WebServices.timecard1;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class WakeTeamFieldDevicesResult implements KvmSerializable {
    public AccessDeniedFailure accessDeniedFailure;
    public TeamNotFoundFailure teamNotFoundFailure;
    public WakeTeamFieldDevicesResult() {
    }
    public WakeTeamFieldDevicesResult(SoapObject inObj) {
         if (inObj == null) return;
         SoapObject j__AccessDeniedFailure;
         SoapObject j__TeamNotFoundFailure;
        // The child is cast straight to SoapObject, so a child of any other type throws
        // ClassCastException here instead of being skipped.
        if (inObj.hasProperty("accessDeniedFailure")) {
            j__AccessDeniedFailure=(SoapObject)inObj.getProperty("accessDeniedFailure");
            accessDeniedFailure =new AccessDeniedFailure(j__AccessDeniedFailure);
        }
        if (inObj.hasProperty("teamNotFoundFailure")) {
            j__TeamNotFoundFailure=(SoapObject)inObj.getProperty("teamNotFoundFailure");
            teamNotFoundFailure =new TeamNotFoundFailure(j__TeamNotFoundFailure);
        }
    }

    
     @Override
     public Object getProperty(int propertyIndex) {
             switch(propertyIndex) {
             case 0: 
                 return accessDeniedFailure;
             case 1: 
                 return teamNotFoundFailure;
             default:return null;
         }
     }

     @Override
     public int getPropertyCount() {
         return 2;
     }

     @SuppressWarnings("rawtypes")
     @Override
     public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
         switch (propertyIndex) {
         case 0:
             info.type = AccessDeniedFailure.class;
             info.name = "accessDeniedFailure";
             break;
         case 1:
             info.type = TeamNotFoundFailure.class;
             info.name = "teamNotFoundFailure";
             break;
         default:
             break;
         }
     }

     @Override
     public void setProperty(int index, Object value) {
     }
}
