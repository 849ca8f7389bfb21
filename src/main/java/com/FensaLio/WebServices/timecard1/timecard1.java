package com.FensaLio.WebServices.timecard1;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// SOAP client for the timecard1 service: asynchronous and synchronous call wrappers
// along with the connection settings they share.
public class timecard1 {
    public WS_Enums.SoapProtocolVersion soapVersion;
    public IFensaLioEvents eventHandler;
    public timecard1()
    {

    }
    public timecard1(IFensaLioEvents eventHandler)
    {
        this.eventHandler = eventHandler;
    }
    public timecard1(IFensaLioEvents eventHandler, String url)
    {
        this.eventHandler = eventHandler;
        this.url = url;
    }
    public timecard1(IFensaLioEvents eventHandler, String url, int Timeout)
    {
        this.eventHandler = eventHandler;
        this.url = url;
        setTimeOut(Timeout);
    }
    /**
     * Empty until set through a constructor or setUrl; every call builds its transport from this
     * value at call time, so changing it affects later calls only.
     */
    public String url = "";
    /**
     * This default is already in milliseconds (36 seconds) and is used as is; only values passed
     * through setTimeOut are multiplied by 1000.
     */
    public int timeOut = 36000;

    // Timeout is given in seconds and stored in milliseconds
    public void setTimeOut(int timeout)
    {
        // For example 30 becomes 30000 ms. Values above about 2147483 seconds overflow int and
        // wrap negative.
        this.timeOut = timeout * 1000;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * The methods below repeat this namespace as literals instead of reading the field, so
     * assigning a new value here does not change any request.
     */
    public String NAMESPACE = "http://soap.timecard.example/timecard1/";

    public void deleteRateCodeAsync(final UserIDBean userID_in,final String userPK_in,final String taskName_in)  throws Exception {
        // The check is done here because the overload that takes headers calls eventHandler in
        // onPreExecute without a null check; calling that overload directly with no handler fails
        // with a NullPointerException on the calling thread.
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            deleteRateCodeAsync(userID_in,userPK_in,taskName_in,null);
    }
    public void deleteRateCodeAsync(final UserIDBean userID_in,final String userPK_in,final String taskName_in,final List<HeaderProperty> headers)  throws Exception
    {
        // AsyncTask must be created and executed on the UI thread; onPreExecute and onPostExecute
        // then run there, while the SOAP call runs in doInBackground.
        AsyncTask<Void,Void,DeleteRateCodeResponse> task = new AsyncTask<Void,Void,DeleteRateCodeResponse>() {
            @Override
            protected DeleteRateCodeResponse doInBackground(Void... params) {
                // Errors are reported from inside the synchronous call, on the background thread,
                // through FensaLioFinishedWithException, before onPostExecute runs.
                return deleteRateCode(userID_in,userPK_in,taskName_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(DeleteRateCodeResponse result) {
                // Ended is reported for every request, but Finished only when a result came back;
                // on failure the handler sees the exception callback followed by Ended, with no
                // Finished.
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("deleteRateCode", result);
                }
            }
        };
        // Each call creates a new task, so several requests may be in flight at once and their
        // callbacks can arrive in any order; the operation name passed to FensaLioFinished tells
        // them apart.
        task.execute();
    }

    /**
     * Synchronous form without extra HTTP headers; it blocks on network I/O, so it must not run on
     * the Android main thread.
     */
    public DeleteRateCodeResponse deleteRateCode(final UserIDBean userID_in,final String userPK_in,final String taskName_in) {
        return deleteRateCode(userID_in,userPK_in,taskName_in, null);
    }

    /**
     * Sends a deleteRateCode request and returns the parsed response, or null on fault, empty body
     * or any exception.
     */
    public DeleteRateCodeResponse deleteRateCode(final UserIDBean userID_in,final String userPK_in,final String taskName_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // implicitTypes and dotNet change how the request is serialized; every call in this class
        // sets both the same way, so change them together or the service may read the parameters
        // differently between operations.
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "deleteRateCode");
        // Registers UserIDBean under the element name "userID" so the envelope can serialize the
        // bean passed in; without the mapping the bean property would not be written as a typed
        // complex object.
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        request.addProperty("userID",userID_in);
        request.addProperty("userPK",userPK_in);
        request.addProperty("taskName",taskName_in);

        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        try {
            // A null list sends only the default headers; a non-null list is passed to the
            // transport as extra HTTP headers.
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/deleteRateCode", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/deleteRateCode", envelope);
            // A fault from the service does not throw here; it arrives as a SoapFault in bodyIn,
            // so it must be checked before the cast to SoapObject below.
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                // Only the fault string is kept; the fault code and detail are dropped when the
                // fault is turned into an exception for the handler.
                Exception ex = new Exception(fault.faultstring);
                // The synchronous call may run without a handler, in which case a fault is silent
                // and the only sign of it is the null return.
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                // Any body that is neither a SoapFault nor a SoapObject makes this cast throw
                // ClassCastException, which the catch below reports like a transport failure.
                SoapObject root = (SoapObject) inObj;
                // An empty response body yields null without notifying the handler, so callers
                // cannot tell "no result" from a fault they did not listen for.
                if (root.getPropertyCount() > 0) {
                    // Only the first child of the response element is read; it is assumed to be a
                    // complex element, and a primitive first child throws ClassCastException into
                    // the catch.
                    SoapObject result = (SoapObject) root.getProperty(0);
                    return new DeleteRateCodeResponse(result);
                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            // The stack trace is printed as well, so failures are visible in the log even when no
            // handler is registered.
            e.printStackTrace();
        }
        // Reached on a fault, on an empty body and on any caught exception.
        return null;
    }

    /**
     * Same pattern as deleteRateCodeAsync: the handler check guards only this overload.
     */
    public void getTaskTypeSequenceForUserAsync(final UserIDBean userID_in,final String userPK_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            getTaskTypeSequenceForUserAsync(userID_in,userPK_in,null);
    }
    public void getTaskTypeSequenceForUserAsync(final UserIDBean userID_in,final String userPK_in,final List<HeaderProperty> headers)  throws Exception
    {
        AsyncTask<Void,Void,GetTaskTypeSequenceForUserResponse> task = new AsyncTask<Void,Void,GetTaskTypeSequenceForUserResponse>() {
            @Override
            protected GetTaskTypeSequenceForUserResponse doInBackground(Void... params) {
                return getTaskTypeSequenceForUser(userID_in,userPK_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(GetTaskTypeSequenceForUserResponse result) {
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("getTaskTypeSequenceForUser", result);
                }
            }
        };
        task.execute();
    }

    public GetTaskTypeSequenceForUserResponse getTaskTypeSequenceForUser(final UserIDBean userID_in,final String userPK_in) {
        return getTaskTypeSequenceForUser(userID_in,userPK_in, null);
    }

    /**
     * Same request, fault and result handling as deleteRateCode, for getTaskTypeSequenceForUser.
     */
    public GetTaskTypeSequenceForUserResponse getTaskTypeSequenceForUser(final UserIDBean userID_in,final String userPK_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "getTaskTypeSequenceForUser");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        request.addProperty("userID",userID_in);
        request.addProperty("userPK",userPK_in);

        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        try {
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/getTaskTypeSequenceForUser", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/getTaskTypeSequenceForUser", envelope);
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                SoapObject root = (SoapObject) inObj;
                if (root.getPropertyCount() > 0) {
                    SoapObject result = (SoapObject) root.getProperty(0);
                    return new GetTaskTypeSequenceForUserResponse(result);
                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    public void addTaskWithAddressAsync(final UserIDBean userID_in,final DetailedTaskWithAddress task_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            addTaskWithAddressAsync(userID_in,task_in,null);
    }
    public void addTaskWithAddressAsync(final UserIDBean userID_in,final DetailedTaskWithAddress task_in,final List<HeaderProperty> headers)  throws Exception
    {
        AsyncTask<Void,Void,AddNewTaskResult> task = new AsyncTask<Void,Void,AddNewTaskResult>() {
            @Override
            protected AddNewTaskResult doInBackground(Void... params) {
                return addTaskWithAddress(userID_in,task_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(AddNewTaskResult result) {
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("addTaskWithAddress", result);
                }
            }
        };
        task.execute();
    }

    public AddNewTaskResult addTaskWithAddress(final UserIDBean userID_in,final DetailedTaskWithAddress task_in) {
        return addTaskWithAddress(userID_in,task_in, null);
    }

    /**
     * Same pattern as deleteRateCode; the task bean needs its own mapping under "task" so it is
     * serialized as a complex type.
     */
    public AddNewTaskResult addTaskWithAddress(final UserIDBean userID_in,final DetailedTaskWithAddress task_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "addTaskWithAddress");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        // The element name registered here must match the property name added below; if they
        // differ the bean is not matched to this mapping.
        envelope.addMapping("http://soap.timecard.example/timecard1/", "task",new DetailedTaskWithAddress().getClass());
        request.addProperty("userID",userID_in);
        request.addProperty("task",task_in);

        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        try {
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/addTaskWithAddress", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/addTaskWithAddress", envelope);
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                SoapObject root = (SoapObject) inObj;
                if (root.getPropertyCount() > 0) {
                    SoapObject result = (SoapObject) root.getProperty(0);
                    return new AddNewTaskResult(result);
                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    public void getUserSummariesAsync(final UserIDBean userID_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            getUserSummariesAsync(userID_in,null);
    }
    public void getUserSummariesAsync(final UserIDBean userID_in,final List<HeaderProperty> headers)  throws Exception
    {
        AsyncTask<Void,Void,GetUserSummariesResult> task = new AsyncTask<Void,Void,GetUserSummariesResult>() {
            @Override
            protected GetUserSummariesResult doInBackground(Void... params) {
                return getUserSummaries(userID_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(GetUserSummariesResult result) {
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("getUserSummaries", result);
                }
            }
        };
        task.execute();
    }

    public GetUserSummariesResult getUserSummaries(final UserIDBean userID_in) {
        return getUserSummaries(userID_in, null);
    }

    /**
     * Same pattern as deleteRateCode, with only the user ID in the request.
     */
    public GetUserSummariesResult getUserSummaries(final UserIDBean userID_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "getUserSummaries");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        request.addProperty("userID",userID_in);

        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        try {
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/getUserSummaries", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/getUserSummaries", envelope);
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                SoapObject root = (SoapObject) inObj;
                if (root.getPropertyCount() > 0) {
                    SoapObject result = (SoapObject) root.getProperty(0);
                    return new GetUserSummariesResult(result);
                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    public void getManagerSummariesAsync(final UserIDBean userID_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            getManagerSummariesAsync(userID_in,null);
    }
    public void getManagerSummariesAsync(final UserIDBean userID_in,final List<HeaderProperty> headers)  throws Exception
    {
        // The manager call returns the same result type as getUserSummaries; only the operation
        // name passed to FensaLioFinished tells the two apart.
        AsyncTask<Void,Void,GetUserSummariesResult> task = new AsyncTask<Void,Void,GetUserSummariesResult>() {
            @Override
            protected GetUserSummariesResult doInBackground(Void... params) {
                return getManagerSummaries(userID_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(GetUserSummariesResult result) {
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("getManagerSummaries", result);
                }
            }
        };
        task.execute();
    }

    public GetUserSummariesResult getManagerSummaries(final UserIDBean userID_in) {
        return getManagerSummaries(userID_in, null);
    }

    /**
     * Same pattern as getUserSummaries, but sent as the getManagerSummaries operation.
     */
    public GetUserSummariesResult getManagerSummaries(final UserIDBean userID_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "getManagerSummaries");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        request.addProperty("userID",userID_in);

        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        try {
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/getManagerSummaries", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/getManagerSummaries", envelope);
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                SoapObject root = (SoapObject) inObj;
                if (root.getPropertyCount() > 0) {
                    SoapObject result = (SoapObject) root.getProperty(0);
                    return new GetUserSummariesResult(result);
                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    public void addTaskForManagerAsync(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            addTaskForManagerAsync(userID_in,managerID_in,task_in,null);
    }
    public void addTaskForManagerAsync(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in,final List<HeaderProperty> headers)  throws Exception
    {
        AsyncTask<Void,Void,AddNewTaskResult> task = new AsyncTask<Void,Void,AddNewTaskResult>() {
            @Override
            protected AddNewTaskResult doInBackground(Void... params) {
                return addTaskForManager(userID_in,managerID_in,task_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(AddNewTaskResult result) {
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("addTaskForManager", result);
                }
            }
        };
        task.execute();
    }

    public AddNewTaskResult addTaskForManager(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in) {
        return addTaskForManager(userID_in,managerID_in,task_in, null);
    }

    /**
     * Same pattern as addTaskWithAddress, with a managerID string and a task bean that carries
     * time fields.
     */
    public AddNewTaskResult addTaskForManager(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "addTaskForManager");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        envelope.addMapping("http://soap.timecard.example/timecard1/", "task",new DetailedTaskWithAddressAndTime().getClass());
        request.addProperty("userID",userID_in);
        // managerID is a plain string property, so it needs no mapping; only the bean-valued
        // properties are registered.
        request.addProperty("managerID",managerID_in);
        request.addProperty("task",task_in);

        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        try {
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/addTaskForManager", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/addTaskForManager", envelope);
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                SoapObject root = (SoapObject) inObj;
                if (root.getPropertyCount() > 0) {
                    SoapObject result = (SoapObject) root.getProperty(0);
                    return new AddNewTaskResult(result);
                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The start and end date-times are passed as strings exactly as given; no format is checked or
     * converted on this side.
     */
    public void updateTaskStartEndAsync(final UserIDBean userID_in,final String taskName_in,final String startDateTime_in,final String endDateTime_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            updateTaskStartEndAsync(userID_in,taskName_in,startDateTime_in,endDateTime_in,null);
    }
    public void updateTaskStartEndAsync(final UserIDBean userID_in,final String taskName_in,final String startDateTime_in,final String endDateTime_in,final List<HeaderProperty> headers)  throws Exception
    {
        AsyncTask<Void,Void,UpdateTaskResult> task = new AsyncTask<Void,Void,UpdateTaskResult>() {
            @Override
            protected UpdateTaskResult doInBackground(Void... params) {
                return updateTaskStartEnd(userID_in,taskName_in,startDateTime_in,endDateTime_in,headers);
            }
            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(UpdateTaskResult result) {
                eventHandler.FensaLioEndedRequest();
                if (result != null)
                {
                    eventHandler.FensaLioFinished("updateTaskStartEnd", result);
                }
            }
        };
        task.execute();
    }

    /**
     * Delegates to the overload that takes headers, passing null so only the default HTTP headers
     * are sent.
     */
    public UpdateTaskResult updateTaskStartEnd(final UserIDBean userID_in,final String taskName_in,final String startDateTime_in,final String endDateTime_in) {
        return updateTaskStartEnd(userID_in,taskName_in,startDateTime_in,endDateTime_in, null);
    }

}
