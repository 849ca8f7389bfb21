package com.FensaLio.WebServices.timecard1;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// Web service calls for updating, renaming and deleting tasks, plus user lookup and recent
// event queries, each with a synchronous form and an asynchronous form that runs in an AsyncTask.
public class timecard1 {

    /**
     * Endpoint for every call. It must be set before any request, because each call builds a new
     * HttpTransportSE from the value current at that moment.
     */
    public String url= "";
    /**
     * Passed to HttpTransportSE as milliseconds, so 36000 gives each call a 36-second timeout.
     */
    public int timeOut= 36000;
    /**
     * Required by the Async methods; the synchronous methods only use it, when set, to report
     * faults and exceptions.
     */
    public IFensaLioEvents eventHandler;


    /**
     * Sends updateTaskStartEnd and wraps the first property of the response body in an
     * UpdateTaskResult. It returns null when the service answers with a SoapFault, when the
     * response body has no properties, or when the call throws. In the fault and exception cases
     * eventHandler, if set, gets FensaLioFinishedWithException; an empty body is reported to no
     * one.
     */
    public UpdateTaskResult updateTaskStartEnd(UserIDBean userID, String taskName, String start,
            String end, List<HeaderProperty> headers) {
        // A new envelope and transport are built for every call, so no request state is shared
        // between calls on this object.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        // dotNet makes ksoap2 qualify the parameters with the request namespace, which a
        // .NET-style service expects.
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "updateTaskStartEnd");
        // Maps the userID element to UserIDBean so the bean is serialized as a complex type rather
        // than a plain string.
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        request.addProperty("taskName", taskName);
        request.addProperty("start", start);
        request.addProperty("end", end);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            // A null headers list sends no extra HTTP headers. A non-null list goes through the
            // call overload that sends them.
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/updateTaskStartEnd", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/updateTaskStartEnd", envelope);
            }
            // After the call, bodyIn holds either a SoapFault or the parsed response SoapObject,
            // so the fault check has to come before the cast below.
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                // Only the fault string reaches the handler; the rest of the fault is dropped and
                // the method still returns null.
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                // Only the first property is read. With dotNet set, that is normally the single
                // result element that wraps the reply.
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    UpdateTaskResult resultVariable = new UpdateTaskResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws before any work is done when eventHandler is null, because the results of the async
     * form are delivered only through the handler.
     */
    public void renameTaskAsync(UserIDBean userID, String oldTaskName, String newTaskName) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        renameTaskAsync(userID, oldTaskName, newTaskName, null);
    }

    /**
     * Runs renameTask off the calling thread. The three-argument overload checks for eventHandler
     * first. This form uses me.eventHandler in onPreExecute and onPostExecute without checking it.
     */
    public void renameTaskAsync(final UserIDBean userID, final String oldTaskName, final String newTaskName, final List<HeaderProperty> headers) throws Exception {
        final timecard1 me=this;
        AsyncTask<Void, Void, UpdateTaskResult> task = new AsyncTask<Void, Void, UpdateTaskResult>() {
            // Runs on the thread that calls execute(), before the request starts, so the handler
            // sees Started before any other callback for this request.
            @Override
            protected void onPreExecute() {
                me.eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected UpdateTaskResult doInBackground(Void... params) {
                // Failures are reported to the handler from inside this background call, on the
                // worker thread, before FensaLioEndedRequest runs on the UI thread.
                return renameTask(userID, oldTaskName, newTaskName, headers);
            }
            @Override
            protected void onPostExecute(UpdateTaskResult result) {
                me.eventHandler.FensaLioEndedRequest();
                if (result != null) {
                    // The first argument is the operation name, which lets one handler tell apart
                    // results from different calls.
                    me.eventHandler.FensaLioFinished("renameTask", result);
                }
            }
        };
        // execute() must be called from the UI thread, because onPreExecute runs on the calling
        // thread.
        task.execute();
    }

    /**
     * Synchronous form without extra HTTP headers; it blocks until the response or the timeout, so
     * it must not run on the UI thread.
     */
    public UpdateTaskResult renameTask(UserIDBean userID, String oldTaskName, String newTaskName) {
        return renameTask(userID, oldTaskName, newTaskName, null);
    }

    /**
     * Same flow as updateTaskStartEnd: null on fault, exception or empty body, with faults and
     * exceptions also reported to eventHandler if set.
     */
    public UpdateTaskResult renameTask(UserIDBean userID, String oldTaskName, String newTaskName, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "renameTask");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        request.addProperty("oldTaskName", oldTaskName);
        request.addProperty("newTaskName", newTaskName);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/renameTask", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/renameTask", envelope);
            }
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    UpdateTaskResult resultVariable = new UpdateTaskResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks for the handler, then starts the request with no extra headers.
     */
    public void updateTaskDetailsAsync(UserIDBean userID, String taskName, DetailedTaskWithAddressAndTime taskDetails) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        updateTaskDetailsAsync(userID, taskName, taskDetails, null);
    }

    public void updateTaskDetailsAsync(final UserIDBean userID, final String taskName, final DetailedTaskWithAddressAndTime taskDetails, final List<HeaderProperty> headers) throws Exception {
        final timecard1 me=this;
        AsyncTask<Void, Void, UpdateTaskResult> task = new AsyncTask<Void, Void, UpdateTaskResult>() {
            @Override
            protected void onPreExecute() {
                me.eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected UpdateTaskResult doInBackground(Void... params) {
                return updateTaskDetails(userID, taskName, taskDetails, headers);
            }
            @Override
            protected void onPostExecute(UpdateTaskResult result) {
                me.eventHandler.FensaLioEndedRequest();
                if (result != null) {
                    me.eventHandler.FensaLioFinished("updateTaskDetails", result);
                }
            }
        };
        task.execute();
    }

    public UpdateTaskResult updateTaskDetails(UserIDBean userID, String taskName, DetailedTaskWithAddressAndTime taskDetails) {
        return updateTaskDetails(userID, taskName, taskDetails, null);
    }

    /**
     * Same flow as updateTaskStartEnd. taskDetails also needs its own mapping, so it is sent as a
     * complex type.
     */
    public UpdateTaskResult updateTaskDetails(UserIDBean userID, String taskName, DetailedTaskWithAddressAndTime taskDetails, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "updateTaskDetails");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        // Without this mapping DetailedTaskWithAddressAndTime would not be serialized as the
        // service's taskDetails type.
        envelope.addMapping("http://timecard-service.example/timecard1/", "taskDetails", new DetailedTaskWithAddressAndTime().getClass());
        request.addProperty("userID", userID);
        request.addProperty("taskName", taskName);
        request.addProperty("taskDetails", taskDetails);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/updateTaskDetails", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/updateTaskDetails", envelope);
            }
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    UpdateTaskResult resultVariable = new UpdateTaskResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks for the handler, then starts the request with no extra headers.
     */
    public void updateTaskManagerAsync(UserIDBean userID, String taskName, String managerID) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        updateTaskManagerAsync(userID, taskName, managerID, null);
    }

    public void updateTaskManagerAsync(final UserIDBean userID, final String taskName, final String managerID, final List<HeaderProperty> headers) throws Exception {
        final timecard1 me=this;
        AsyncTask<Void, Void, UpdateTaskResult> task = new AsyncTask<Void, Void, UpdateTaskResult>() {
            @Override
            protected void onPreExecute() {
                me.eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected UpdateTaskResult doInBackground(Void... params) {
                return updateTaskManager(userID, taskName, managerID, headers);
            }
            @Override
            protected void onPostExecute(UpdateTaskResult result) {
                me.eventHandler.FensaLioEndedRequest();
                if (result != null) {
                    me.eventHandler.FensaLioFinished("updateTaskManager", result);
                }
            }
        };
        task.execute();
    }

    public UpdateTaskResult updateTaskManager(UserIDBean userID, String taskName, String managerID) {
        return updateTaskManager(userID, taskName, managerID, null);
    }

    /**
     * Same flow as updateTaskStartEnd; managerID is sent as a plain string property.
     */
    public UpdateTaskResult updateTaskManager(UserIDBean userID, String taskName, String managerID, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "updateTaskManager");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        request.addProperty("taskName", taskName);
        request.addProperty("managerID", managerID);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/updateTaskManager", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/updateTaskManager", envelope);
            }
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    UpdateTaskResult resultVariable = new UpdateTaskResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks for the handler, then starts the request with no extra headers.
     */
    public void getUserDetailByLoginIDAsync(UserIDBean userID, String loginID) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getUserDetailByLoginIDAsync(userID, loginID, null);
    }

    public void getUserDetailByLoginIDAsync(final UserIDBean userID, final String loginID, final List<HeaderProperty> headers) throws Exception {
        final timecard1 me=this;
        AsyncTask<Void, Void, GetUserDetailResult> task = new AsyncTask<Void, Void, GetUserDetailResult>() {
            @Override
            protected void onPreExecute() {
                me.eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetUserDetailResult doInBackground(Void... params) {
                return getUserDetailByLoginID(userID, loginID, headers);
            }
            @Override
            protected void onPostExecute(GetUserDetailResult result) {
                me.eventHandler.FensaLioEndedRequest();
                if (result != null) {
                    me.eventHandler.FensaLioFinished("getUserDetailByLoginID", result);
                }
            }
        };
        task.execute();
    }

    public GetUserDetailResult getUserDetailByLoginID(UserIDBean userID, String loginID) {
        return getUserDetailByLoginID(userID, loginID, null);
    }

    /**
     * Same flow as updateTaskStartEnd, but the first response property is wrapped in a
     * GetUserDetailResult; null also covers a lookup whose reply body is empty.
     */
    public GetUserDetailResult getUserDetailByLoginID(UserIDBean userID, String loginID, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "getUserDetailByLoginID");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        request.addProperty("loginID", loginID);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/getUserDetailByLoginID", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/getUserDetailByLoginID", envelope);
            }
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    GetUserDetailResult resultVariable = new GetUserDetailResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks for the handler, then starts the request with no extra headers.
     */
    public void getLastUserEventsAsync(UserIDBean userID) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getLastUserEventsAsync(userID, null);
    }

    public void getLastUserEventsAsync(final UserIDBean userID, final List<HeaderProperty> headers) throws Exception {
        final timecard1 me=this;
        AsyncTask<Void, Void, GetLastUserEventsResult> task = new AsyncTask<Void, Void, GetLastUserEventsResult>() {
            @Override
            protected void onPreExecute() {
                me.eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetLastUserEventsResult doInBackground(Void... params) {
                return getLastUserEvents(userID, headers);
            }
            @Override
            protected void onPostExecute(GetLastUserEventsResult result) {
                me.eventHandler.FensaLioEndedRequest();
                if (result != null) {
                    me.eventHandler.FensaLioFinished("getLastUserEvents", result);
                }
            }
        };
        task.execute();
    }

    public GetLastUserEventsResult getLastUserEvents(UserIDBean userID) {
        return getLastUserEvents(userID, null);
    }

    /**
     * Only userID is sent. The first response property is wrapped in a GetLastUserEventsResult,
     * and the result is null on fault, exception or empty body.
     */
    public GetLastUserEventsResult getLastUserEvents(UserIDBean userID, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "getLastUserEvents");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/getLastUserEvents", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/getLastUserEvents", envelope);
            }
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    GetLastUserEventsResult resultVariable = new GetLastUserEventsResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous only, with no async or header-free overload; pass null for headers to send none.
     * Failures behave as in the other calls.
     */
    public GetLastUserTeamEventsResult getLastUserTeamEvents(UserIDBean userID, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "getLastUserTeamEvents");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/getLastUserTeamEvents", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/getLastUserTeamEvents", envelope);
            }
            Object retObj = envelope.bodyIn;
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex=new Exception(fault.faultstring);
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else{
                SoapObject result=(SoapObject)retObj;
                if(result.getPropertyCount()>0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    GetLastUserTeamEventsResult resultVariable = new GetLastUserTeamEventsResult(j);
                    return resultVariable;
                }
            }
        }
        catch (Exception e)
        {
            if(eventHandler!=null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks for the handler, then starts the request with no extra headers.
     */
    public void deleteSubtaskAsync(UserIDBean userID, String taskName, String subTaskName) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        deleteSubtaskAsync(userID, taskName, subTaskName, null);
    }

    public void deleteSubtaskAsync(final UserIDBean userID, final String taskName, final String subTaskName, final List<HeaderProperty> headers) throws Exception {
        final timecard1 me=this;
        // The AsyncTask result type is DeleteSubtaskResult, so FensaLioFinished receives that
        // type under the name "deleteSubtask".
        AsyncTask<Void, Void, DeleteSubtaskResult> task = new AsyncTask<Void, Void, DeleteSubtaskResult>() {
            @Override
            protected void onPreExecute() {
                me.eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected DeleteSubtaskResult doInBackground(Void... params) {
                return deleteSubtask(userID, taskName, subTaskName, headers);
            }
            @Override
            protected void onPostExecute(DeleteSubtaskResult result) {
                me.eventHandler.FensaLioEndedRequest();
                if (result != null) {
                    me.eventHandler.FensaLioFinished("deleteSubtask", result);
                }
            }
        };
        task.execute();
    }

    /**
     * Synchronous form without extra HTTP headers; it delegates to the four-argument
     * deleteSubtask.
     */
    public DeleteSubtaskResult deleteSubtask(UserIDBean userID, String taskName, String subTaskName) {
        return deleteSubtask(userID, taskName, subTaskName, null);
    }

}
