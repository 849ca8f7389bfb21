/*
 * Wraps the operations of one SOAP service in a single client class. For each operation, a
 * synchronous method builds a ksoap2 envelope, posts it through HttpTransportSE to url with
 * timeOut in milliseconds, and wraps the first child of the response body in a typed result
 * object. It returns null after a fault, an exception or an empty body. Most operations also have
 * an Async form that runs the synchronous method in a new AsyncTask and reports through
 * eventHandler: Started before the call, Ended after it, then Finished with the operation name
 * when a result was built. The url, timeOut and eventHandler fields are shared by every call.
 */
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
    /**
     * Receives every progress, result and error callback. The Async methods need it set. The
     * synchronous methods report faults and exceptions to it only when it is non-null; otherwise
     * they just return null.
     */
    public IFensaLioEvents eventHandler;
    /**
     * Leaves eventHandler null, so only the synchronous methods are usable until the field is
     * assigned. Every transport is built from url, so url also has to be assigned through setUrl
     * before the first call.
     */
    public timecard1()
    {

    }
    /**
     * Sets only the handler; url and timeOut keep the values their field initializers give them.
     */
    public timecard1(IFensaLioEvents eventHandler)
    {
        this.eventHandler = eventHandler;
    }
    /**
     * Sets handler and endpoint together; timeOut stays at its default of 36000 milliseconds.
     */
    public timecard1(IFensaLioEvents eventHandler, String url)
    {
        this.eventHandler = eventHandler;
        this.url = url;
    }
    /**
     * Timeout goes through setTimeOut rather than straight into the field, so it is read as
     * seconds: passing 20 stores 20000 in timeOut.
     */
    public timecard1(IFensaLioEvents eventHandler, String url, int Timeout)
    {
        this.eventHandler = eventHandler;
        this.url = url;
        setTimeOut(Timeout);
    }
    /**
     * Field initializers run before any constructor body even though these declarations come after
     * the constructors, so a url or timeout assigned in a constructor replaces these defaults and
     * is never overwritten by them.
     */
    public String url = "";
    /**
     * Read each time a call builds its HttpTransportSE, so a change affects only requests started
     * afterwards. The default of 36000 is 36 seconds.
     */
    public int timeOut = 36000;

    // Timeout is given in seconds and stored in milliseconds
    public void setTimeOut(int timeout)
    {
        // The multiplication is done in int, so inputs above 2147483 seconds overflow. For
        // example, 2147484 times 1000 is 2147484000, which wraps to -2147483296. Zero and negative
        // inputs are stored as given.
        this.timeOut = timeout * 1000;
    }
    public void setUrl(String url)
    {
        // A call reads url only when it builds its transport, so a request already past that point
        // keeps the endpoint it started with.
        this.url = url;
    }

    /**
     * The methods below write their namespaces as literals instead of reading the field, so
     * assigning a new value here does not change any request.
     */
    public String NAMESPACE = "http://soap.timecard.example/timecard1/";

    /**
     * Throws before any task is created when eventHandler is null, so the caller gets the error on
     * its own thread instead of a NullPointerException from onPreExecute. Passing null headers
     * makes the synchronous call use the transport overload without extra HTTP headers.
     */
    public void deleteRateCodeAsync(final UserIDBean userID_in,final String userPK_in,final String taskName_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            deleteRateCodeAsync(userID_in,userPK_in,taskName_in,null);
    }
    /**
     * This overload does not check the handler itself, so eventHandler must already be non-null
     * when it is called directly. The task is built and started here, and the method returns
     * before the network call completes.
     */
    public void deleteRateCodeAsync(final UserIDBean userID_in,final String userPK_in,final String taskName_in,final List<HeaderProperty> headers)  throws Exception
    {
        // The three type arguments are the unused parameter type, the unused progress type and the
        // result type that doInBackground passes to onPostExecute.
        AsyncTask<Void,Void,DeleteRateCodeResponse> task = new AsyncTask<Void,Void,DeleteRateCodeResponse>() {
            @Override
            protected DeleteRateCodeResponse doInBackground(Void... params) {
                // Errors are reported from inside the synchronous call, on the background thread,
                // through FensaLioFinishedWithException, before onPostExecute runs.
                return deleteRateCode(userID_in,userPK_in,taskName_in,headers);
            }
            @Override
            protected void onPreExecute() {
                // execute() invokes this on the calling thread before the background work is
                // queued, so FensaLioStartedRequest has fired by the time deleteRateCodeAsync
                // returns.
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected void onPostExecute(DeleteRateCodeResponse result) {
                // Runs on the UI thread once doInBackground returns. Ended is reported for every
                // returned value, null included, so each Started is matched by one Ended.
                eventHandler.FensaLioEndedRequest();
                // Null covers a SOAP fault, an exception and an empty response body; only the
                // first two were reported, and they were reported from the worker thread.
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
     * Blocks the calling thread for the whole round trip, up to timeOut, and sends no extra HTTP
     * headers.
     */
    public DeleteRateCodeResponse deleteRateCode(final UserIDBean userID_in,final String userPK_in,final String taskName_in) {
        return deleteRateCode(userID_in,userPK_in,taskName_in, null);
    }

    /**
     * Builds a request element named after the operation with userID, userPK and taskName
     * children, posts it, and wraps the first child of the response body. A fault or exception is
     * also passed to eventHandler when one is set.
     */
    public DeleteRateCodeResponse deleteRateCode(final UserIDBean userID_in,final String userPK_in,final String taskName_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // These two flags are set the same way in every envelope this class builds, so all
        // requests are written in one style.
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        // The body element takes the operation name, qualified by the namespace literal that the
        // mapping and the SOAP action below repeat.
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "deleteRateCode");
        // Registers UserIDBean for the userID element in this namespace so ksoap2 can tie that
        // element to the class. The throwaway instance exists only to obtain its Class object.
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        // Children are written in the order they are added, so on the wire the order is userID,
        // then userPK, then taskName.
        request.addProperty("userID",userID_in);
        request.addProperty("userPK",userPK_in);
        request.addProperty("taskName",taskName_in);

        // Makes the request the body of the outgoing envelope; nothing is serialized until call
        // runs.
        envelope.setOutputSoapObject(request);

        // Make the Transport
        HttpTransportSE transport = new HttpTransportSE(this.url, this.timeOut);

        // Transport, parsing and result construction all sit inside this try, so an exception from
        // any of them ends in the catch below and never reaches the caller.
        try {
            // A null list selects the two-argument call. Any non-null list, even an empty one,
            // selects the overload that adds those HTTP headers.
            if (headers != null)
                transport.call("http://soap.timecard.example/timecard1/deleteRateCode", envelope, headers);
            else
                transport.call("http://soap.timecard.example/timecard1/deleteRateCode", envelope);
            // After call returns, bodyIn holds the parsed body: a SoapFault when the service
            // answered with a fault, otherwise the response element.
            Object inObj = envelope.bodyIn;
            if (inObj instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) inObj;
                // Only the fault string is carried into the new Exception; the fault code and any
                // detail are not passed on.
                Exception ex = new Exception(fault.faultstring);
                // With no handler set, a fault leaves no trace beyond the null return.
                if (this.eventHandler != null)
                {
                    this.eventHandler.FensaLioFinishedWithException(ex);
                }
            }
            else
            {
                // If the body is something other than a SoapObject, this cast throws
                // ClassCastException, and the catch below reports it like a transport error.
                SoapObject root = (SoapObject) inObj;
                // Only the first child is used. For a response element with three children, index
                // 0 becomes the result and the other two are ignored; with zero children the
                // method falls through to return null.
                if (root.getPropertyCount() > 0) {
                    SoapObject result = (SoapObject) root.getProperty(0);
                    // An exception thrown while the response object is built from that child also
                    // lands in the catch.
                    return new DeleteRateCodeResponse(result);
                }
            }
        } catch (Exception e) {
            // Timeouts, connection errors, XML parse errors and cast failures all reach the
            // handler through the same callback as a SOAP fault, so the handler cannot tell them
            // apart by method.
            if (this.eventHandler != null)
            {
                this.eventHandler.FensaLioFinishedWithException(e);
            }
            e.printStackTrace();
        }
        // Reached after a fault, an exception or an empty response body. The return value alone
        // does not say which of these happened.
        return null;
    }

    /**
     * Same contract as the other short Async overloads: it throws at once when eventHandler is
     * null, otherwise it starts the task with no extra headers.
     */
    public void getTaskTypeSequenceForUserAsync(final UserIDBean userID_in,final String userPK_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            getTaskTypeSequenceForUserAsync(userID_in,userPK_in,null);
    }
    public void getTaskTypeSequenceForUserAsync(final UserIDBean userID_in,final String userPK_in,final List<HeaderProperty> headers)  throws Exception
    {
        // doInBackground hands whatever getTaskTypeSequenceForUser returns, null included, to
        // onPostExecute on the UI thread.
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
                // Finished is skipped for null, so a handler that listens only to Finished never
                // learns that a call failed or came back empty.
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
     * Sends userID and userPK in that order and wraps the first child of the response as a
     * GetTaskTypeSequenceForUserResponse.
     */
    public GetTaskTypeSequenceForUserResponse getTaskTypeSequenceForUser(final UserIDBean userID_in,final String userPK_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "getTaskTypeSequenceForUser");
        // Each call builds a fresh envelope, so the mapping has to be registered again every time;
        // nothing carries over between calls.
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
                // An empty response body returns null with no callback at all, whereas a fault
                // still reaches the handler.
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

    /**
     * Rejects a missing handler up front, then delegates with null headers.
     */
    public void addTaskWithAddressAsync(final UserIDBean userID_in,final DetailedTaskWithAddress task_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            addTaskWithAddressAsync(userID_in,task_in,null);
    }
    public void addTaskWithAddressAsync(final UserIDBean userID_in,final DetailedTaskWithAddress task_in,final List<HeaderProperty> headers)  throws Exception
    {
        // AddNewTaskResult is also the result type of addTaskForManager and addNewTask, so the
        // name string passed to FensaLioFinished is what tells these operations apart.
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
     * Sends the userID bean and a DetailedTaskWithAddress under the element name task, then wraps
     * the first response child as an AddNewTaskResult.
     */
    public AddNewTaskResult addTaskWithAddress(final UserIDBean userID_in,final DetailedTaskWithAddress task_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "addTaskWithAddress");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        // Two complex objects are sent, so two mappings are registered: UserIDBean under userID
        // and DetailedTaskWithAddress under task, both in the same namespace.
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
                // Zero children means the service sent an empty response; the method then returns
                // null without calling the handler.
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
     * Single-argument form: checks the handler and delegates with null headers.
     */
    public void getUserSummariesAsync(final UserIDBean userID_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            getUserSummariesAsync(userID_in,null);
    }
    /**
     * The task object is local and not kept, so the caller has no handle to cancel it; results
     * come back only through the handler.
     */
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
     * Sends only the userID bean and wraps the first response child as a GetUserSummariesResult.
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
                // The first child of the response element becomes the result; any further children
                // are dropped.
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

    /**
     * Throws when eventHandler is null; otherwise delegates with no extra headers.
     */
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
     * Differs from getUserSummaries only in the operation name used for the body element and the
     * SOAP action. The request carries the same single userID child.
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

    /**
     * Checks for a handler, then delegates with null headers.
     */
    public void addTaskForManagerAsync(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            addTaskForManagerAsync(userID_in,managerID_in,task_in,null);
    }
    public void addTaskForManagerAsync(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in,final List<HeaderProperty> headers)  throws Exception
    {
        // The same AddNewTaskResult type is produced here as in addTaskWithAddress; only the name
        // addTaskForManager distinguishes the callback.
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
     * Sends userID, managerID and the timed task detail, in that order. managerID is a plain
     * string, while task is a complex object with its own mapping.
     */
    public AddNewTaskResult addTaskForManager(final UserIDBean userID_in,final String managerID_in,final DetailedTaskWithAddressAndTime task_in,List<HeaderProperty> headers) {

        // Create request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://soap.timecard.example/timecard1/", "addTaskForManager");
        envelope.addMapping("http://soap.timecard.example/timecard1/", "userID",new UserIDBean().getClass());
        // The task element is mapped to DetailedTaskWithAddressAndTime, a different class from the
        // one addTaskWithAddress maps under the same element name. The mapping lives in this
        // call's own envelope, so the two calls do not interfere.
        envelope.addMapping("http://soap.timecard.example/timecard1/", "task",new DetailedTaskWithAddressAndTime().getClass());
        request.addProperty("userID",userID_in);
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
     * The date-time arguments are plain strings passed through untouched, so their format is
     * whatever the caller supplies.
     */
    public void updateTaskStartEndAsync(final UserIDBean userID_in,final String taskName_in,final String startDateTime_in,final String endDateTime_in)  throws Exception {
        if (eventHandler == null) { throw new Exception("Async Methods Requires IFensaLioEvents"); }
            updateTaskStartEndAsync(userID_in,taskName_in,startDateTime_in,endDateTime_in,null);
    }
    public void updateTaskStartEndAsync(final UserIDBean userID_in,final String taskName_in,final String startDateTime_in,final String endDateTime_in,final List<HeaderProperty> headers)  throws Exception
    {
        // Result type UpdateTaskResult is shared with renameTask, updateTaskDetails and
        // updateTaskManager; the name updateTaskStartEnd is what marks this callback.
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

    public UpdateTaskResult updateTaskStartEnd(final UserIDBean userID_in,final String taskName_in,final String startDateTime_in,final String endDateTime_in) {
        return updateTaskStartEnd(userID_in,taskName_in,startDateTime_in,endDateTime_in, null);
    }

    /**
     * Sends updateTaskStartEnd and wraps the first property of the response body in an
     * UpdateTaskResult. It returns null when the service answers with a SoapFault, when the
     * response body has no properties, or when the call throws. In the fault and exception cases
     * eventHandler, if set, gets FensaLioFinishedWithException; an empty body is reported to no
     * one.
     */
    public UpdateTaskResult updateTaskStartEnd(UserIDBean userID, String taskName, String start,
            String end, List<HeaderProperty> headers) {
        // SoapSerializationEnvelope.VER11 is the constant inherited from SoapEnvelope, the same
        // value the methods above reference through SoapEnvelope.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        // Each method carries its own namespace literal and uses it the same way for the body
        // element, the mapping and the SOAP action.
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "updateTaskStartEnd");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        request.addProperty("userID", userID);
        request.addProperty("taskName", taskName);
        // The wire names are start and end, not startDateTime and endDateTime, so these strings
        // must stay in step with the service's element names.
        request.addProperty("start", start);
        request.addProperty("end", end);
        envelope.setOutputSoapObject(request);
        // Built for this call only, with the url and timeOut in force right now.
        HttpTransportSE aht = new HttpTransportSE(url, timeOut);
        try
        {
            if(headers!=null) {
                aht.call("http://timecard-service.example/timecard1/updateTaskStartEnd", envelope, headers);
            } else {
                aht.call("http://timecard-service.example/timecard1/updateTaskStartEnd", envelope);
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
                    return new UpdateTaskResult(j);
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
     * Rejects a null handler before delegating with null headers.
     */
    public void renameTaskAsync(UserIDBean userID, String oldTaskName, String newTaskName) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        renameTaskAsync(userID, oldTaskName, newTaskName, null);
    }

    public void renameTaskAsync(final UserIDBean userID, final String oldTaskName, final String newTaskName, final List<HeaderProperty> headers) throws Exception {
        // me holds this instance for the anonymous class. me.eventHandler is read when each
        // callback runs, not when the task is made, so reassigning the field mid-request redirects
        // the remaining callbacks.
        final timecard1 me=this;
        AsyncTask<Void, Void, UpdateTaskResult> task = new AsyncTask<Void, Void, UpdateTaskResult>() {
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
                    me.eventHandler.FensaLioFinished("renameTask", result);
                }
            }
        };
        task.execute();
    }

    public UpdateTaskResult renameTask(UserIDBean userID, String oldTaskName, String newTaskName) {
        return renameTask(userID, oldTaskName, newTaskName, null);
    }

    /**
     * Sends the old and new names as separate string children after the userID bean, and wraps the
     * first response child as an UpdateTaskResult.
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
                    return new UpdateTaskResult(j);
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
     * Throws at once without a handler; otherwise delegates with no extra headers.
     */
    public void updateTaskDetailsAsync(UserIDBean userID, String taskName, DetailedTaskWithAddressAndTime taskDetails) throws Exception {
        if(eventHandler==null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        updateTaskDetailsAsync(userID, taskName, taskDetails, null);
    }

    public void updateTaskDetailsAsync(final UserIDBean userID, final String taskName, final DetailedTaskWithAddressAndTime taskDetails, final List<HeaderProperty> headers) throws Exception {
        // Like the other me-based tasks, this reads the handler field at callback time.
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
     * Sends the task to change by name, together with a full DetailedTaskWithAddressAndTime
     * holding its new details.
     */
    public UpdateTaskResult updateTaskDetails(UserIDBean userID, String taskName, DetailedTaskWithAddressAndTime taskDetails, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet=true;
        SoapObject request = new SoapObject("http://timecard-service.example/timecard1/", "updateTaskDetails");
        envelope.addMapping("http://timecard-service.example/timecard1/", "userID", new UserIDBean().getClass());
        // taskDetails is a complex object and gets its own mapping; taskName is a plain string and
        // needs none.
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
                    return new UpdateTaskResult(j);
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
     * Checks the handler, then delegates with null headers.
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
     * Sends taskName and managerID after the userID bean; the result is the same UpdateTaskResult
     * type as the other task updates.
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
                    // The first response child becomes the result; a body with no children returns
                    // null without a callback.
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new UpdateTaskResult(j);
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
     * Throws without a handler, then delegates with no extra headers.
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
     * Looks the user up by loginID. The result is the same GetUserDetailResult type that
     * getUserDetail produces from a userPK, and the two are told apart by the name passed to
     * FensaLioFinished.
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
                    return new GetUserDetailResult(j);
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
     * Checks the handler and delegates with null headers.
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
     * Sends only the userID bean and wraps the first response child as a GetLastUserEventsResult.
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
                    return new GetLastUserEventsResult(j);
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
     * Takes a header list directly. Callers with no extra HTTP headers pass null, which selects
     * the plain call below; the fault, exception and empty-body rules match the methods above.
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
                    return new GetLastUserTeamEventsResult(j);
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
     * Rejects a null handler, then delegates with no extra headers.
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

    public DeleteSubtaskResult deleteSubtask(UserIDBean userID, String taskName, String subTaskName) {
        return deleteSubtask(userID, taskName, subTaskName, null);
    }

	/**
	 * Sends taskName and subTaskName after the userID bean, under the namespace literal shared by
	 * the next several methods.
	 */
	public  DeleteSubtaskResult deleteSubtask(UserIDBean userID,String taskName,String subTaskName,List<HeaderProperty> headers ) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "deleteSubtask");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("taskName", taskName);
		request.addProperty("subTaskName", subTaskName);
		envelope.setOutputSoapObject(request);
		// The transport is named after the Android HTTP transport but is the same HttpTransportSE
		// type, built with the same url and timeOut.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/deleteSubtask", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/deleteSubtask", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  DeleteSubtaskResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Throws without a handler; otherwise delegates with null headers.
	 */
	public void addSubTasksToTaskAsync(final UserIDBean userID,final String taskName,final VectorString subtasks) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		addSubTasksToTaskAsync (userID,taskName,subtasks, null);
	}
	public void addSubTasksToTaskAsync(final UserIDBean userID,final String taskName,final VectorString subtasks,final List<HeaderProperty> headers) throws Exception{
		// AddNewSubTaskResult is also produced by addSubtaskToTask, so the name addSubTasksToTask
		// is what separates the two in FensaLioFinished.
		AsyncTask<Void, Void, AddNewSubTaskResult> t = new AsyncTask<Void, Void, AddNewSubTaskResult>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected AddNewSubTaskResult doInBackground(Void... params) {		
				return addSubTasksToTask (userID,taskName,subtasks,headers);
			}

			@Override
			protected void onPostExecute(AddNewSubTaskResult result){
				eventHandler.FensaLioEndedRequest();		
				// A null result means the failure, if any, was already reported through
				// FensaLioFinishedWithException from the background thread. Finished fires only
				// for a non-null result.
				if (result != null)
					eventHandler.FensaLioFinished("addSubTasksToTask", result);
			}
		};
		t.execute();
	}
	public AddNewSubTaskResult addSubTasksToTask(UserIDBean userID,String taskName,VectorString subtasks){
		return addSubTasksToTask(userID,taskName,subtasks,null);
	}
	/**
	 * Sends taskName and the whole subtasks collection in one request and wraps the first response
	 * child.
	 */
	public AddNewSubTaskResult addSubTasksToTask(UserIDBean userID,String taskName,VectorString subtasks,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "addSubTasksToTask");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("taskName", taskName);
		// The VectorString is added as a single property with no addMapping of its own, unlike the
		// userID bean above.
		request.addProperty("subtasks", subtasks);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/addSubTasksToTask", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/addSubTasksToTask", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  AddNewSubTaskResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Checks the handler and delegates with null headers.
	 */
	public void getSubtaskListAsync(final UserIDBean userID,final String taskName) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		getSubtaskListAsync (userID,taskName, null);
	}
	public void getSubtaskListAsync(final UserIDBean userID,final String taskName,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, GetSubTaskListResult> t = new AsyncTask<Void, Void, GetSubTaskListResult>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected GetSubTaskListResult doInBackground(Void... params) {		
				return getSubtaskList (userID,taskName,headers);
			}

			@Override
			protected void onPostExecute(GetSubTaskListResult result){
				eventHandler.FensaLioEndedRequest();		
				if (result != null)
					eventHandler.FensaLioFinished("getSubtaskList", result);
			}
		};
		t.execute();
	}
	public GetSubTaskListResult getSubtaskList(UserIDBean userID,String taskName){
		return getSubtaskList(userID,taskName,null);
	}
	/**
	 * Sends userID and taskName and wraps the first response child as a GetSubTaskListResult.
	 */
	public GetSubTaskListResult getSubtaskList(UserIDBean userID,String taskName,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "getSubtaskList");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("taskName", taskName);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/getSubtaskList", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/getSubtaskList", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  GetSubTaskListResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Throws at once when no handler is set.
	 */
	public void getCustomFieldListAsync(final UserIDBean userID) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		getCustomFieldListAsync (userID, null);
	}
	public void getCustomFieldListAsync(final UserIDBean userID,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, GetCustomFieldListResult> t = new AsyncTask<Void, Void, GetCustomFieldListResult>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected GetCustomFieldListResult doInBackground(Void... params) {		
				return getCustomFieldList (userID,headers);
			}

			@Override
			protected void onPostExecute(GetCustomFieldListResult result){
				eventHandler.FensaLioEndedRequest();		
				if (result != null)
					eventHandler.FensaLioFinished("getCustomFieldList", result);
			}
		};
		t.execute();
	}
	public GetCustomFieldListResult getCustomFieldList(UserIDBean userID){
		return getCustomFieldList(userID,null);
	}
	/**
	 * Sends only the userID bean. The result object is built from the first child of the response
	 * element.
	 */
	public GetCustomFieldListResult getCustomFieldList(UserIDBean userID,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "getCustomFieldList");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/getCustomFieldList", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/getCustomFieldList", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  GetCustomFieldListResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Checks for a handler before delegating with no extra headers.
	 */
	public void addCustomFieldAsync(final UserIDBean userID,final CustomFieldBean customField) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		addCustomFieldAsync (userID,customField, null);
	}
	public void addCustomFieldAsync(final UserIDBean userID,final CustomFieldBean customField,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, GetAddCustomFieldResponse> t = new AsyncTask<Void, Void, GetAddCustomFieldResponse>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected GetAddCustomFieldResponse doInBackground(Void... params) {		
				return addCustomField (userID,customField,headers);
			}

			@Override
			protected void onPostExecute(GetAddCustomFieldResponse result){
				eventHandler.FensaLioEndedRequest();		
				if (result != null)
					eventHandler.FensaLioFinished("addCustomField", result);
			}
		};
		t.execute();
	}
	public GetAddCustomFieldResponse addCustomField(UserIDBean userID,CustomFieldBean customField){
		return addCustomField(userID,customField,null);
	}
	/**
	 * Sends the userID bean and a CustomFieldBean, and wraps the first response child as a
	 * GetAddCustomFieldResponse.
	 */
	public GetAddCustomFieldResponse addCustomField(UserIDBean userID,CustomFieldBean customField,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "addCustomField");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		// The second complex argument gets its own mapping under the element name customField, in
		// the same namespace as userID.
		envelope.addMapping("http://service.example/timecard1/", "customField", new CustomFieldBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("customField", customField);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/addCustomField", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/addCustomField", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  GetAddCustomFieldResponse(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * start and end are plain strings passed to the service as given.
	 */
	public void getDetailedHourSummariesWithMileageAsync(final UserIDBean userID,final String start,final String end) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		getDetailedHourSummariesWithMileageAsync (userID,start,end, null);
	}
	public void getDetailedHourSummariesWithMileageAsync(final UserIDBean userID,final String start,final String end,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, GetDetailedHourSummariesWithMileageResult> t = new AsyncTask<Void, Void, GetDetailedHourSummariesWithMileageResult>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected GetDetailedHourSummariesWithMileageResult doInBackground(Void... params) {		
				return getDetailedHourSummariesWithMileage (userID,start,end,headers);
			}

			@Override
			protected void onPostExecute(GetDetailedHourSummariesWithMileageResult result){
				eventHandler.FensaLioEndedRequest();		
				if (result != null)
					eventHandler.FensaLioFinished("getDetailedHourSummariesWithMileage", result);
			}
		};
		t.execute();
	}
	public GetDetailedHourSummariesWithMileageResult getDetailedHourSummariesWithMileage(UserIDBean userID,String start,String end){
		return getDetailedHourSummariesWithMileage(userID,start,end,null);
	}
	/**
	 * Sends userID, start and end, in that order, and wraps the first response child.
	 */
	public GetDetailedHourSummariesWithMileageResult getDetailedHourSummariesWithMileage(UserIDBean userID,String start,String end,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "getDetailedHourSummariesWithMileage");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("start", start);
		request.addProperty("end", end);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/getDetailedHourSummariesWithMileage", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/getDetailedHourSummariesWithMileage", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  GetDetailedHourSummariesWithMileageResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Rejects a null handler before delegating.
	 */
	public void deleteCustomFieldAsync(final UserIDBean userID,final String customFieldPK) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		deleteCustomFieldAsync (userID,customFieldPK, null);
	}
	public void deleteCustomFieldAsync(final UserIDBean userID,final String customFieldPK,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, DeleteCustomFieldResult> t = new AsyncTask<Void, Void, DeleteCustomFieldResult>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected DeleteCustomFieldResult doInBackground(Void... params) {		
				return deleteCustomField (userID,customFieldPK,headers);
			}

			@Override
			protected void onPostExecute(DeleteCustomFieldResult result){
				eventHandler.FensaLioEndedRequest();		
				if (result != null)
					eventHandler.FensaLioFinished("deleteCustomField", result);
			}
		};
		t.execute();
	}
	public DeleteCustomFieldResult deleteCustomField(UserIDBean userID,String customFieldPK){
		return deleteCustomField(userID,customFieldPK,null);
	}
	/**
	 * Identifies the field to delete by its customFieldPK string; the result is the first response
	 * child wrapped as a DeleteCustomFieldResult.
	 */
	public DeleteCustomFieldResult deleteCustomField(UserIDBean userID,String customFieldPK,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "deleteCustomField");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("customFieldPK", customFieldPK);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/deleteCustomField", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/deleteCustomField", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  DeleteCustomFieldResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Throws when eventHandler is null, otherwise starts the task without extra headers.
	 */
	public void getTeamListAsync(final UserIDBean userID) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		getTeamListAsync (userID, null);
	}
	/**
	 * The result is delivered through FensaLioFinished under the name "getTeamList", and only
	 * when it is non-null.
	 */
	public void getTeamListAsync(final UserIDBean userID,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, GetTeamListResponse> t = new AsyncTask<Void, Void, GetTeamListResponse>() {

			@Override
			protected void onPreExecute(){
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected GetTeamListResponse doInBackground(Void... params) {		
				return getTeamList (userID,headers);
			}

			@Override
			protected void onPostExecute(GetTeamListResponse result){
				eventHandler.FensaLioEndedRequest();		
				if (result != null)
					eventHandler.FensaLioFinished("getTeamList", result);
			}
		};
		t.execute();
	}
	public GetTeamListResponse getTeamList(UserIDBean userID){
		return getTeamList(userID,null);
	}

/**
 * Sends only the userID bean and wraps the first response child as a GetTeamListResponse.
 */
public GetTeamListResponse getTeamList(UserIDBean  userID, List<HeaderProperty> headers) 
{
  // These locals name the operation once so the body element and the SOAP action below cannot
  // drift apart.
  final String METHOD_NAME = "getTeamList";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/getTeamList";
  // This local NAMESPACE hides the field of the same name inside the method, so the field's value
  // plays no part in the request.
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  // Stays null until call returns; an exception from call skips the assignment and goes
	  // straight to the catch.
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  // Zero children means an empty response, which returns null with no callback.
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new GetTeamListResponse(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 /**
  * The throw leaves the method first, so the else branch is the only path that reaches the
  * four-argument overload.
  */
 public void addTasksToTeamAsync(UserIDBean  userID, String teamName, VectorString  tasks)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    addTasksToTeamAsync(userID, teamName, tasks, null);
}


/**
 * Each call creates and executes a fresh AsyncTask, which must be started from the UI thread;
 * concurrent calls are independent and their results are distinguished only by the method name
 * passed to FensaLioFinished.
 */
public void addTasksToTeamAsync(final UserIDBean  userID, final String teamName, final VectorString  tasks, final List<HeaderProperty> headers)  throws Exception
{
   new AsyncTask<Void, Void, AddTasksToTeamResult>() {  

       @Override
       protected void onPreExecute(){
       	eventHandler.FensaLioStartedRequest();
       }	
        @Override
       protected AddTasksToTeamResult doInBackground(Void... params) {  
               // Runs on a background thread; the synchronous call reports exceptions to
               // eventHandler from here, so FensaLioFinishedWithException is invoked off the UI
               // thread while Started and Ended run on it.
               return addTasksToTeam(userID,teamName ,tasks , headers); 
       }  

       @Override  
       protected void onPostExecute(AddTasksToTeamResult result) {  
               // Ended is always reported before Finished, and Finished only when a result object
               // was built, so a fault, an empty body or an exception produces Ended with no
               // Finished; the error itself reaches the handler earlier, from the worker thread,
               // through FensaLioFinishedWithException.
               eventHandler.FensaLioEndedRequest();		   
               if( result != null)
            	   eventHandler.FensaLioFinished("addTasksToTeam", result);
       }  

 }.execute();	
}



public AddTasksToTeamResult addTasksToTeam(UserIDBean  userID, String teamName, VectorString  tasks)  
{
	return addTasksToTeam(userID,teamName ,tasks , null);
}


/**
 * Sends teamName and the tasks collection after the userID bean and wraps the first response child
 * as an AddTasksToTeamResult.
 */
public AddTasksToTeamResult addTasksToTeam(UserIDBean  userID, String teamName, VectorString  tasks, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "addTasksToTeam";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/addTasksToTeam";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  request.addProperty("teamName", teamName);
  // The VectorString goes in as one property with no mapping of its own.
  request.addProperty("tasks", tasks);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new AddTasksToTeamResult(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 /**
  * Rejects a missing handler, then delegates with null headers.
  */
 public void deleteTasksFromTeamAsync(UserIDBean  userID, String teamName, VectorString  tasks)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    deleteTasksFromTeamAsync(userID, teamName, tasks, null);
}


public void deleteTasksFromTeamAsync(final UserIDBean  userID, final String teamName, final VectorString  tasks, final List<HeaderProperty> headers)  throws Exception
{
   // The task is created and executed in one expression, so no reference to it is kept.
   new AsyncTask<Void, Void, DeleteTasksFromTeamResult>() {  

       @Override
       protected void onPreExecute(){
       	eventHandler.FensaLioStartedRequest();
       }	
        @Override
       protected DeleteTasksFromTeamResult doInBackground(Void... params) {  
               return deleteTasksFromTeam(userID,teamName ,tasks , headers); 
       }  

       @Override  
       protected void onPostExecute(DeleteTasksFromTeamResult result) {  
               eventHandler.FensaLioEndedRequest();		   
               if( result != null)
            	   eventHandler.FensaLioFinished("deleteTasksFromTeam", result);
       }  

 }.execute();	
}



public DeleteTasksFromTeamResult deleteTasksFromTeam(UserIDBean  userID, String teamName, VectorString  tasks)  
{
	return deleteTasksFromTeam(userID,teamName ,tasks , null);
}


/**
 * Same request shape as addTasksToTeam (userID, teamName, tasks) under the operation name
 * deleteTasksFromTeam.
 */
public DeleteTasksFromTeamResult deleteTasksFromTeam(UserIDBean  userID, String teamName, VectorString  tasks, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "deleteTasksFromTeam";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/deleteTasksFromTeam";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  request.addProperty("teamName", teamName);
  request.addProperty("tasks", tasks);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new DeleteTasksFromTeamResult(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 /**
  * Throws without a handler; otherwise delegates with no extra headers.
  */
 public void addSubTasksToTaskAndTeamAsync(UserIDBean  userID, String teamName, String taskName, VectorString  subTasks)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    addSubTasksToTaskAndTeamAsync(userID, teamName, taskName, subTasks, null);
}


public void addSubTasksToTaskAndTeamAsync(final UserIDBean  userID, final String teamName, final String taskName, final VectorString  subTasks, final List<HeaderProperty> headers)  throws Exception
{
   new AsyncTask<Void, Void, AddSubTasksToTaskResult>() {  

       @Override
       protected void onPreExecute(){
       	eventHandler.FensaLioStartedRequest();
       }	
        @Override
       protected AddSubTasksToTaskResult doInBackground(Void... params) {  
               // Arguments pass through in declaration order: userID, teamName, taskName,
               // subTasks, headers.
               return addSubTasksToTaskAndTeam(userID,teamName ,taskName ,subTasks , headers); 
       }  

       @Override  
       protected void onPostExecute(AddSubTasksToTaskResult result) {  
               eventHandler.FensaLioEndedRequest();		   
               if( result != null)
            	   eventHandler.FensaLioFinished("addSubTasksToTaskAndTeam", result);
       }  

 }.execute();	
}



public AddSubTasksToTaskResult addSubTasksToTaskAndTeam(UserIDBean  userID, String teamName, String taskName, VectorString  subTasks)  
{
	return addSubTasksToTaskAndTeam(userID,teamName ,taskName ,subTasks , null);
}


/**
 * Sends the team and task names together with the subTasks collection, and wraps the first
 * response child as an AddSubTasksToTaskResult.
 */
public AddSubTasksToTaskResult addSubTasksToTaskAndTeam(UserIDBean  userID, String teamName, String taskName, VectorString  subTasks, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "addSubTasksToTaskAndTeam";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/addSubTasksToTaskAndTeam";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  request.addProperty("teamName", teamName);
  request.addProperty("taskName", taskName);
  request.addProperty("subTasks", subTasks);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new AddSubTasksToTaskResult(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 /**
  * Checks the handler and delegates with null headers.
  */
 public void deleteSubTasksFromTaskAsync(UserIDBean  userID, String teamName, String taskName, VectorString  subTasks)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    deleteSubTasksFromTaskAsync(userID, teamName, taskName, subTasks, null);
}


public void deleteSubTasksFromTaskAsync(final UserIDBean  userID, final String teamName, final String taskName, final VectorString  subTasks, final List<HeaderProperty> headers)  throws Exception
{
   new AsyncTask<Void, Void, DeleteSubTasksFromTaskResult>() {  

       @Override
       protected void onPreExecute(){
       	eventHandler.FensaLioStartedRequest();
       }	
        @Override
       protected DeleteSubTasksFromTaskResult doInBackground(Void... params) {  
               return deleteSubTasksFromTask(userID,teamName ,taskName ,subTasks , headers); 
       }  

       @Override  
       protected void onPostExecute(DeleteSubTasksFromTaskResult result) {  
               eventHandler.FensaLioEndedRequest();		   
               if( result != null)
            	   eventHandler.FensaLioFinished("deleteSubTasksFromTask", result);
       }  

 }.execute();	
}



public DeleteSubTasksFromTaskResult deleteSubTasksFromTask(UserIDBean  userID, String teamName, String taskName, VectorString  subTasks)  
{
	return deleteSubTasksFromTask(userID,teamName ,taskName ,subTasks , null);
}


/**
 * Sends userID, teamName, taskName and subTasks, in that order, and wraps the first response child
 * as a DeleteSubTasksFromTaskResult.
 */
public DeleteSubTasksFromTaskResult deleteSubTasksFromTask(UserIDBean  userID, String teamName, String taskName, VectorString  subTasks, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "deleteSubTasksFromTask";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/deleteSubTasksFromTask";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  request.addProperty("teamName", teamName);
  request.addProperty("taskName", taskName);
  request.addProperty("subTasks", subTasks);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new DeleteSubTasksFromTaskResult(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 /**
  * Rejects a missing handler before delegating.
  */
 public void deleteTasksFromAllTeamsAsync(UserIDBean  userID, VectorString  tasks)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    deleteTasksFromAllTeamsAsync(userID, tasks, null);
}


public void deleteTasksFromAllTeamsAsync(final UserIDBean  userID, final VectorString  tasks, final List<HeaderProperty> headers)  throws Exception
{
   new AsyncTask<Void, Void, DeleteTasksFromAllTeamsResponse>() {  

       @Override
       protected void onPreExecute(){
       	eventHandler.FensaLioStartedRequest();
       }	
        @Override
       protected DeleteTasksFromAllTeamsResponse doInBackground(Void... params) {  
               return deleteTasksFromAllTeams(userID,tasks , headers); 
       }  

       @Override  
       protected void onPostExecute(DeleteTasksFromAllTeamsResponse result) {  
               eventHandler.FensaLioEndedRequest();		   
               if( result != null)
            	   eventHandler.FensaLioFinished("deleteTasksFromAllTeams", result);
       }  

 }.execute();	
}



public DeleteTasksFromAllTeamsResponse deleteTasksFromAllTeams(UserIDBean  userID, VectorString  tasks)  
{
	return deleteTasksFromAllTeams(userID,tasks , null);
}


/**
 * Sends the userID bean and the tasks collection; no team is named in this request.
 */
public DeleteTasksFromAllTeamsResponse deleteTasksFromAllTeams(UserIDBean  userID, VectorString  tasks, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "deleteTasksFromAllTeams";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/deleteTasksFromAllTeams";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  request.addProperty("tasks", tasks);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new DeleteTasksFromAllTeamsResponse(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 /**
  * Throws at once without a handler.
  */
 public void getDetailedTaskListAsync(UserIDBean  userID)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    getDetailedTaskListAsync(userID, null);
}


public void getDetailedTaskListAsync(final UserIDBean  userID, final List<HeaderProperty> headers)  throws Exception
{
   new AsyncTask<Void, Void, GetDetailedTaskListResponse>() {  

       @Override
       protected void onPreExecute(){
       	eventHandler.FensaLioStartedRequest();
       }	
        @Override
       protected GetDetailedTaskListResponse doInBackground(Void... params) {  
               return getDetailedTaskList(userID, headers); 
       }  

       @Override  
       protected void onPostExecute(GetDetailedTaskListResponse result) {  
               eventHandler.FensaLioEndedRequest();		   
               if( result != null)
            	   eventHandler.FensaLioFinished("getDetailedTaskList", result);
       }  

 }.execute();	
}



public GetDetailedTaskListResponse getDetailedTaskList(UserIDBean  userID)  
{
	return getDetailedTaskList(userID, null);
}


/**
 * Sends only the userID bean and wraps the first response child as a GetDetailedTaskListResponse.
 */
public GetDetailedTaskListResponse getDetailedTaskList(UserIDBean  userID, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "getDetailedTaskList";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  final String SOAP_ACTION = "http://soap.example/timecard1/getDetailedTaskList";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  
  envelope.setOutputSoapObject(request);

  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  if(result.getPropertyCount() > 0){
			  SoapObject j = (SoapObject)result.getProperty(0);
			  return new GetDetailedTaskListResponse(j);
		  }
	  }  
  } catch (Exception e) { 
	  if( eventHandler != null)
		  eventHandler.FensaLioFinishedWithException(e);
   e.printStackTrace();
  }

  return null;
}




 public void getDetailedFieldDeviceListAsync(UserIDBean  userID)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    getDetailedFieldDeviceListAsync(userID, null);
}

/**
 * The leading semicolon is an empty declaration in the class body and changes nothing. execute()
 * returns the task itself, which is what the local receives.
 */
;    public void getDetailedFieldDeviceListAsync(final UserIDBean userID, final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, GetDetailedFieldDeviceListResponse> execute = new AsyncTask<Void, Void, GetDetailedFieldDeviceListResponse>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetDetailedFieldDeviceListResponse doInBackground(Void... params) {

                // This runs on the AsyncTask worker thread, so any FensaLioFinishedWithException
                // raised inside the synchronous call is delivered from that thread, not the UI
                // thread.
                return getDetailedFieldDeviceList(userID, HeaderProperties);
            }
            @Override
            protected void onPostExecute(GetDetailedFieldDeviceListResponse result) {

                eventHandler.FensaLioEndedRequest();
                // A null result covers a fault, a transport or parse exception, and an empty
                // response body. Errors reach the handler through FensaLioFinishedWithException,
                // and an empty body produces no finished callback. FensaLioEndedRequest still
                // fires in every case.
                if (result != null)
                    eventHandler.FensaLioFinished("getDetailedFieldDeviceList", result);
            }

        }.execute();
    }
    public GetDetailedFieldDeviceListResponse getDetailedFieldDeviceList(UserIDBean userID)
    {
        // The cast on null only names the parameter type; it selects the same two-argument
        // overload a bare null would.
        return getDetailedFieldDeviceList(userID,  (List<HeaderProperty>)null);
    }
    /**
     * Sends only the userID bean under another namespace literal, shared by the following methods,
     * and wraps the first response child.
     */
    public GetDetailedFieldDeviceListResponse getDetailedFieldDeviceList(UserIDBean userID , List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            // This namespace literal is repeated verbatim in the mapping and the SOAP action
            // below, so changing it means changing all three.
            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getDetailedFieldDeviceList");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedFieldDeviceList", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedFieldDeviceList", envelope);
            // Declared null first and assigned straight after, which is the same as assigning
            // bodyIn directly.
            Object retObj = null;

            retObj= envelope.bodyIn;
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    SoapObject result=(SoapObject)retObj;
    if (result.getPropertyCount() > 0)
    {
            // obj is typed Object but receives the SoapObject cast, and is cast again for the
            // constructor. A child that is not a SoapObject fails at the first cast and ends in
            // the catch.
            Object obj = (SoapObject) result.getProperty(0);
            return new GetDetailedFieldDeviceListResponse((SoapObject)obj);
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

/**
 * Rejects a null handler, then delegates with no extra headers.
 */
;    public void getSubtasksForTaskAndTeamAsync(final UserIDBean userID, final String teamName, final String taskName) throws Exception
    {
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        getSubtasksForTaskAndTeamAsync( userID, teamName, taskName,  null);
    }
    public void getSubtasksForTaskAndTeamAsync(final UserIDBean userID, final String teamName, final String taskName , final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, GetSubtasksForTaskAndTeamResult> execute = new AsyncTask<Void, Void, GetSubtasksForTaskAndTeamResult>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetSubtasksForTaskAndTeamResult doInBackground(Void... params) {

                return getSubtasksForTaskAndTeam(userID, teamName, taskName, HeaderProperties);
            }
            @Override
            protected void onPostExecute(GetSubtasksForTaskAndTeamResult result) {

                eventHandler.FensaLioEndedRequest();
                if (result != null)
                    eventHandler.FensaLioFinished("getSubtasksForTaskAndTeam", result);
            }

        }.execute();
    }
    public GetSubtasksForTaskAndTeamResult getSubtasksForTaskAndTeam(UserIDBean userID , String teamName , String taskName)
    {
        return getSubtasksForTaskAndTeam(userID, teamName, taskName, (List<HeaderProperty>)null);
    }
    /**
     * Sends userID, teamName and taskName and wraps the first response child as a
     * GetSubtasksForTaskAndTeamResult.
     */
    public GetSubtasksForTaskAndTeamResult getSubtasksForTaskAndTeam(UserIDBean userID , String teamName , String taskName, List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getSubtasksForTaskAndTeam");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
            request.addProperty("teamName",teamName);
            request.addProperty("taskName",taskName);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getSubtasksForTaskAndTeam", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getSubtasksForTaskAndTeam", envelope);
            Object retObj = null;

            retObj= envelope.bodyIn;
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    SoapObject result=(SoapObject)retObj;
    if (result.getPropertyCount() > 0)
    {
            Object obj = (SoapObject) result.getProperty(0);
            return new GetSubtasksForTaskAndTeamResult((SoapObject)obj);
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

/**
 * Checks for a handler before delegating.
 */
;    public void getTasksForTeamAsync(final UserIDBean userID, final String teamName) throws Exception
    {
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        getTasksForTeamAsync( userID, teamName,  null);
    }
    public void getTasksForTeamAsync(final UserIDBean userID, final String teamName , final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, GetTasksForTeamResult> execute = new AsyncTask<Void, Void, GetTasksForTeamResult>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetTasksForTeamResult doInBackground(Void... params) {

                return getTasksForTeam(userID, teamName, HeaderProperties);
            }
            @Override
            protected void onPostExecute(GetTasksForTeamResult result) {

                eventHandler.FensaLioEndedRequest();
                if (result != null)
                    eventHandler.FensaLioFinished("getTasksForTeam", result);
            }

        }.execute();
    }
    public GetTasksForTeamResult getTasksForTeam(UserIDBean userID , String teamName)
    {
        return getTasksForTeam(userID, teamName, (List<HeaderProperty>)null);
    }
    /**
     * Sends userID and teamName and wraps the first response child as a GetTasksForTeamResult.
     */
    public GetTasksForTeamResult getTasksForTeam(UserIDBean userID , String teamName, List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getTasksForTeam");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
            request.addProperty("teamName",teamName);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getTasksForTeam", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getTasksForTeam", envelope);
            Object retObj = null;

            retObj= envelope.bodyIn;
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    SoapObject result=(SoapObject)retObj;
    if (result.getPropertyCount() > 0)
    {
            Object obj = (SoapObject) result.getProperty(0);
            return new GetTasksForTeamResult((SoapObject)obj);
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

/**
 * The boolean is passed through unchanged to the synchronous call.
 */
;    public void getDetailedUserHourSummaryWithRateCodeAsync(final UserIDBean userID, final String userPK, final String startDate, final String endDate, final boolean showUserTZFlag) throws Exception
    {
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        getDetailedUserHourSummaryWithRateCodeAsync( userID, userPK, startDate, endDate, showUserTZFlag,  null);
    }
    public void getDetailedUserHourSummaryWithRateCodeAsync(final UserIDBean userID, final String userPK, final String startDate, final String endDate, final boolean showUserTZFlag , final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, GetDetailedUserHourSummaryWithRateCodeResult> execute = new AsyncTask<Void, Void, GetDetailedUserHourSummaryWithRateCodeResult>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetDetailedUserHourSummaryWithRateCodeResult doInBackground(Void... params) {

                return getDetailedUserHourSummaryWithRateCode(userID, userPK, startDate, endDate, showUserTZFlag, HeaderProperties);
            }
            @Override
            protected void onPostExecute(GetDetailedUserHourSummaryWithRateCodeResult result) {

                eventHandler.FensaLioEndedRequest();
                if (result != null)
                    eventHandler.FensaLioFinished("getDetailedUserHourSummaryWithRateCode", result);
            }

        }.execute();
    }
    public GetDetailedUserHourSummaryWithRateCodeResult getDetailedUserHourSummaryWithRateCode(UserIDBean userID , String userPK , String startDate , String endDate , boolean showUserTZFlag)
    {
        return getDetailedUserHourSummaryWithRateCode(userID, userPK, startDate, endDate, showUserTZFlag, (List<HeaderProperty>)null);
    }
    /**
     * Sends userID, userPK, the two date strings and the flag, in that order, and wraps the first
     * response child.
     */
    public GetDetailedUserHourSummaryWithRateCodeResult getDetailedUserHourSummaryWithRateCode(UserIDBean userID , String userPK , String startDate , String endDate , boolean showUserTZFlag, List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getDetailedUserHourSummaryWithRateCode");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
            request.addProperty("userPK",userPK);
            request.addProperty("startDate",startDate);
            request.addProperty("endDate",endDate);
            // The primitive boolean is autoboxed to Boolean because addProperty takes an Object.
            request.addProperty("showUserTZFlag", showUserTZFlag);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedUserHourSummaryWithRateCode", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedUserHourSummaryWithRateCode", envelope);
            Object retObj = null;

            retObj= envelope.bodyIn;
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    SoapObject result=(SoapObject)retObj;
    if (result.getPropertyCount() > 0)
    {
            Object obj = (SoapObject) result.getProperty(0);
            return new GetDetailedUserHourSummaryWithRateCodeResult((SoapObject)obj);
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

/**
 * Throws without a handler, then delegates with no extra headers.
 */
;    public void getDetailedHourSummariesWithRateCodeAsync(final UserIDBean userID, final String startDate, final String endDate, final boolean showUserTZFlag) throws Exception
    {
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        getDetailedHourSummariesWithRateCodeAsync( userID, startDate, endDate, showUserTZFlag,  null);
    }
    public void getDetailedHourSummariesWithRateCodeAsync(final UserIDBean userID, final String startDate, final String endDate, final boolean showUserTZFlag , final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, GetDetailedHourSummariesWithRateCodeResult> execute = new AsyncTask<Void, Void, GetDetailedHourSummariesWithRateCodeResult>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected GetDetailedHourSummariesWithRateCodeResult doInBackground(Void... params) {

                return getDetailedHourSummariesWithRateCode(userID, startDate, endDate, showUserTZFlag, HeaderProperties);
            }
            @Override
            protected void onPostExecute(GetDetailedHourSummariesWithRateCodeResult result) {

                eventHandler.FensaLioEndedRequest();
                if (result != null)
                    eventHandler.FensaLioFinished("getDetailedHourSummariesWithRateCode", result);
            }

        }.execute();
    }
    public GetDetailedHourSummariesWithRateCodeResult getDetailedHourSummariesWithRateCode(UserIDBean userID , String startDate , String endDate , boolean showUserTZFlag)
    {
        return getDetailedHourSummariesWithRateCode(userID, startDate, endDate, showUserTZFlag, (List<HeaderProperty>)null);
    }
    /**
     * Same request as getDetailedUserHourSummaryWithRateCode minus userPK; the operation name is
     * getDetailedHourSummariesWithRateCode.
     */
    public GetDetailedHourSummariesWithRateCodeResult getDetailedHourSummariesWithRateCode(UserIDBean userID , String startDate , String endDate , boolean showUserTZFlag, List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getDetailedHourSummariesWithRateCode");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
            request.addProperty("startDate",startDate);
            request.addProperty("endDate",endDate);
            // The flag is autoboxed on its way into addProperty.
            request.addProperty("showUserTZFlag", showUserTZFlag);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedHourSummariesWithRateCode", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedHourSummariesWithRateCode", envelope);
            Object retObj = null;

            retObj= envelope.bodyIn;
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    SoapObject result=(SoapObject)retObj;
    if (result.getPropertyCount() > 0)
    {
            Object obj = (SoapObject) result.getProperty(0);
            return new GetDetailedHourSummariesWithRateCodeResult((SoapObject)obj);
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

/**
 * A write operation that reports success only through a non-null SetFieldWorkerUnionCodeResponse
 * delivered to FensaLioFinished.
 */
;    public void setFieldWorkerUnionCodeAsync(final UserIDBean userID, final String userPK, final String unionCode) throws Exception
    {
        // Rejects a null handler before delegating with null headers.
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        setFieldWorkerUnionCodeAsync( userID, userPK, unionCode,  null);
    }
    public void setFieldWorkerUnionCodeAsync(final UserIDBean userID, final String userPK, final String unionCode , final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, SetFieldWorkerUnionCodeResponse> execute = new AsyncTask<Void, Void, SetFieldWorkerUnionCodeResponse>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected SetFieldWorkerUnionCodeResponse doInBackground(Void... params) {

                return setFieldWorkerUnionCode(userID, userPK, unionCode, HeaderProperties);
            }
            @Override
            protected void onPostExecute(SetFieldWorkerUnionCodeResponse result) {

                eventHandler.FensaLioEndedRequest();
                if (result != null)
                    eventHandler.FensaLioFinished("setFieldWorkerUnionCode", result);
            }

        }.execute();
    }
    public SetFieldWorkerUnionCodeResponse setFieldWorkerUnionCode(UserIDBean userID , String userPK , String unionCode)
    {
        return setFieldWorkerUnionCode(userID, userPK, unionCode, (List<HeaderProperty>)null);
    }
    /**
     * Sends userPK and unionCode after the userID bean and wraps the first response child as a
     * SetFieldWorkerUnionCodeResponse.
     */
    public SetFieldWorkerUnionCodeResponse setFieldWorkerUnionCode(UserIDBean userID , String userPK , String unionCode, List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "setFieldWorkerUnionCode");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
            request.addProperty("userPK",userPK);
            request.addProperty("unionCode",unionCode);
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/setFieldWorkerUnionCode", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/setFieldWorkerUnionCode", envelope);
            Object retObj = null;

            retObj= envelope.bodyIn;
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    SoapObject result=(SoapObject)retObj;
    if (result.getPropertyCount() > 0)
    {
            Object obj = (SoapObject) result.getProperty(0);
            return new SetFieldWorkerUnionCodeResponse((SoapObject)obj);
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

/**
 * Checks the handler and delegates with no extra headers.
 */
;    public void addRateCodeAsync(final UserIDBean userID, final String userPK, final String taskName, final String rateCode) throws Exception
    {
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        addRateCodeAsync( userID, userPK, taskName, rateCode,  null);
    }
    /**
     * Result type AddRateCodeResponse differs from DeleteRateCodeResponse; each reaches
     * FensaLioFinished under its own operation name.
     */
    public void addRateCodeAsync(final UserIDBean userID, final String userPK, final String taskName, final String rateCode , final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, AddRateCodeResponse> execute = new AsyncTask<Void, Void, AddRateCodeResponse>(){

            @Override
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }
            @Override
            protected AddRateCodeResponse doInBackground(Void... params) {

                return addRateCode(userID, userPK, taskName, rateCode, HeaderProperties);
            }
            @Override
            protected void onPostExecute(AddRateCodeResponse result) {

                eventHandler.FensaLioEndedRequest();
                if (result != null)
                    eventHandler.FensaLioFinished("addRateCode", result);
            }

        }.execute();
    }
    public AddRateCodeResponse addRateCode(UserIDBean userID , String userPK , String taskName , String rateCode)
    {
        return addRateCode(userID, userPK, taskName, rateCode, (List<HeaderProperty>)null);
    }

    /**
     * Add Rate Code Operation, with Callback error handler
     *
     * @param userID     UserIDBean RequestType Parameter
     * @param userPK     String RequestType Parameter
     * @param taskName   String RequestType Parameter
     * @param rateCode   String RequestType Parameter
     * @param headerList List of HTTP Headers
     * @return AddRateCodeResponse object
     */
    public AddRateCodeResponse addRateCode(UserIDBean userID, String userPK, String taskName,
                                    String rateCode, List<HeaderProperty> headerList) {
        // The SOAP action below is written out in full rather than built from METHOD_NAME, so
        // renaming the operation means changing both strings.
        final String METHOD_NAME = "addRateCode";
        final String SOAP_ACTION = "http://timecard.example/timecard1/addRateCode";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            // The braces only form a plain block that scopes parameters to request construction;
            // they do not affect control flow.
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Add the parameters to the XML object
            parameters.addProperty("userID", userID);
            // userPK, taskName and rateCode follow userID in the body, in this order.
            parameters.addProperty("userPK", userPK);
            parameters.addProperty("taskName", taskName);
            parameters.addProperty("rateCode", rateCode);

            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        // Built once per call with the current url and timeOut.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject)response;
                // Unlike most methods above, the empty-body case returns null inside this branch;
                // the outcome is the same null with no callback.
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result
                    return new AddRateCodeResponse((SoapObject)obj); // AddRateCode finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the createUser generating a createUserCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID   UserIDBean Parameter Structure
     * @param user     UserBean Parameter Structure
     * @param password java.lang.String Parameter Structure
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void createUserAsync(final UserIDBean userID, final UserBean user, final String password) throws Exception {
        // Throws before any task exists when eventHandler is null.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.createUserAsync(userID, user, password, null);
    }

    /**
     * Asynchronous call to the createUser generating a createUserCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of createUser)
     *
     * @param userID     UserIDBean Parameter Structure
     * @param user       UserBean Parameter Structure
     * @param password   java.lang.String Parameter Structure
     * @param headerList List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void createUserAsync(final UserIDBean userID, final UserBean user, final String password, final List<HeaderProperty> headerList) throws Exception {
        // timecard1.this names the enclosing client explicitly; the field is still read at
        // callback time.
        new AsyncTask<Void, Void, CreateUserResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected CreateUserResult doInBackground(Void... voids) {
                // This runs on the AsyncTask worker thread, so any FensaLioFinishedWithException
                // raised inside createUser reaches the handler off the UI thread. Only the
                // Started, Ended and Finished callbacks run on the UI thread.
                return createUser(userID, user, password, headerList);
            }

            @Override
            protected void onPostExecute(CreateUserResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                // A null result covers a SOAP fault, a transport exception and an empty response
                // body alike. All three end here without FensaLioFinished, and Ended has already
                // fired, so the handler sees Ended with no Finished.
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("createUser", result);
            }
        }.execute();
    }

    /**
     * Create User Method, with Callback error handler
     *
     * @param userID   UserIDBean Parameter Structure
     * @param user     UserBean Parameter Structure
     * @param password java.lang.String Parameter Structure
     * @return CreateUserResult RespnoseType Returned Object
     */
    public CreateUserResult createUser(UserIDBean userID, UserBean user, String password) {
        return createUser(userID, user, password, null);
    }

    /**
     * Create User Method
     *
     * @param userID     UserIDBean Parameter Structure
     * @param user       UserBean Parameter Structure
     * @param password   java.lang.String Parameter Structure
     * @param headerList List of HTTP Headers
     * @return CreateUserResult RespnoseType Returned Object
     */
    public CreateUserResult createUser(UserIDBean userID, UserBean user, String password, List<HeaderProperty> headerList) {
        // Builds a createUser request with the userID bean, a UserBean and the password, and wraps
        // the first response child as a CreateUserResult.
        final String METHOD_NAME = "createUser";
        final String SOAP_ACTION = "http://timecard.example/timecard1/createUser";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // The user argument is a second complex type and gets its own mapping under the
            // element name user.
            envelope.addMapping("http://timecard.example/timecard1/", "user", new UserBean().getClass());
            // Add the complex Types to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("user", user);
            // password is added as a plain string child after the user bean.
            parameters.addProperty("password", password);
            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                // A non-SoapObject body fails this cast and goes to the catch.
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result Type
                    return new CreateUserResult((SoapObject)obj); // CreateUser finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the getUserDetail generating a getUserDetailCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID UserIDBean Parameter Structure
     * @param userPK String Parameter Primitive
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void getUserDetailAsync(final UserIDBean userID, final String userPK)
            throws Exception {
        // Rejects a null handler, then delegates with null headers.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.getUserDetailAsync(userID, userPK, null);
    }

    /**
     * Asynchronous call to the getUserDetail generating a getUserDetailCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of getUserDetail)
     *
     * @param userID     UserIDBean Parameter Structure
     * @param userPK     String Parameter Primitive
     * @param headerList List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void getUserDetailAsync(final UserIDBean userID, final String userPK, final List<HeaderProperty> headerList)
            throws Exception {
        // Result type GetUserDetailResult is shared with getUserDetailByLoginID; the name
        // getUserDetail marks this callback.
        new AsyncTask<Void, Void, GetUserDetailResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected GetUserDetailResult doInBackground(Void... voids) {
                return getUserDetail(userID, userPK, headerList);
            }

            @Override
            protected void onPostExecute(GetUserDetailResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("getUserDetail", result);
            }
        }.execute();
    }

    /**
     * Get User Detail Method, with Callback error handler
     *
     * @param userID UserIDBean Parameter Structure
     * @param userPK String Parameter Primitive
     * @return GetUserDetailResult RespnoseType Returned Object
     */
    public GetUserDetailResult getUserDetail(UserIDBean userID, String userPK) {
        return getUserDetail(userID, userPK, null);
    }

    /**
     * Get User Detail Method
     *
     * @param userID     UserIDBean Parameter Structure
     * @param userPK     String Parameter Primitive
     * @param headerList List of HTTP Headers
     * @return GetUserDetailResult RespnoseType Returned Object
     */
    public GetUserDetailResult getUserDetail(UserIDBean userID, String userPK, List<HeaderProperty> headerList) {
        // Sends userID and userPK and wraps the first response child as a GetUserDetailResult.
        final String METHOD_NAME = "getUserDetail";
        final String SOAP_ACTION = "http://timecard.example/timecard1/getUserDetail";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Add the parameters to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("userPK", userPK);

            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result
                    return new GetUserDetailResult((SoapObject)obj); // GetUserDetail finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the updateUser generating a updateUserCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID UserIDBean Parameter Structure
     * @param user   UserBean Parameter Structure
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void updateUserAsync(final UserIDBean userID, final UserBean user)
            throws Exception {
        // Checks for a handler before delegating with no extra headers.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.updateUserAsync(userID, user, null);
    }

    /**
     * Asynchronous call to the updateUser generating a updateUserCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of updateUser)
     *
     * @param userID     UserIDBean Parameter Structure
     * @param user       UserBean Parameter Structure
     * @param headerList List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void updateUserAsync(final UserIDBean userID, final UserBean user, final List<HeaderProperty> headerList)
            throws Exception {
        new AsyncTask<Void, Void, UpdateUserResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected UpdateUserResult doInBackground(Void... voids) {
                // Failures inside updateUser call FensaLioFinishedWithException from this
                // background thread.
                return updateUser(userID, user, headerList);
            }

            @Override
            protected void onPostExecute(UpdateUserResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("updateUser", result);
            }
        }.execute();
    }

    /**
     * Update User Method, with Callback error handler
     *
     * @param userID UserIDBean Parameter Structure
     * @param user   UserBean Parameter Structure
     * @return UpdateUserResult RespnoseType Returned Object
     */
    public UpdateUserResult updateUser(UserIDBean userID, UserBean user) {
        return updateUser(userID, user, null);
    }

    /**
     * Update User Method
     *
     * @param userID     UserIDBean Parameter Structure
     * @param user       UserBean Parameter Structure
     * @param headerList List of HTTP Headers
     * @return UpdateUserResult RespnoseType Returned Object
     */
    public UpdateUserResult updateUser(UserIDBean userID, UserBean user, List<HeaderProperty> headerList) {
        // Sends the userID bean and the full UserBean, each with its own mapping, and wraps the
        // first response child as an UpdateUserResult.
        final String METHOD_NAME = "updateUser";
        final String SOAP_ACTION = "http://timecard.example/timecard1/updateUser";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Without this mapping the user element would not be tied to UserBean in this
            // envelope.
            envelope.addMapping("http://timecard.example/timecard1/", "user", new UserBean().getClass());
            // Add the complex Types to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("user", user);
            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result Type
                    return new UpdateUserResult((SoapObject)obj); // UpdateUser finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the updateUserPassword generating a updateUserPasswordCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void updateUserPasswordAsync(final UserIDBean userID, final String userPK, final String oldPassword, final String newPassword)
            throws Exception {
        // Throws at once when no handler is set.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.updateUserPasswordAsync(userID, userPK, oldPassword, newPassword, null);
    }

    /**
     * Asynchronous call to the updateUserPassword generating a updateUserPasswordCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of updateUserPassword)
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @param headerList  List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void updateUserPasswordAsync(final UserIDBean userID, final String userPK, final String oldPassword, final String newPassword, final List<HeaderProperty> headerList)
            throws Exception {
        new AsyncTask<Void, Void, UpdateUserPasswordResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected UpdateUserPasswordResult doInBackground(Void... voids) {
                return updateUserPassword(userID, userPK, oldPassword, newPassword, headerList);
            }

            @Override
            protected void onPostExecute(UpdateUserPasswordResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("updateUserPassword", result);
            }
        }.execute();
    }

    /**
     * Update User Password Method, with Callback error handler
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @return UpdateUserPasswordResult RespnoseType Returned Object
     */
    public UpdateUserPasswordResult updateUserPassword(UserIDBean userID, String userPK, String oldPassword, String newPassword) {
        return updateUserPassword(userID, userPK, oldPassword, newPassword, null);
    }

    /**
     * Update User Password Method
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @param headerList  List of HTTP Headers
     * @return UpdateUserPasswordResult RespnoseType Returned Object
     */
    public UpdateUserPasswordResult updateUserPassword(UserIDBean userID, String userPK, String oldPassword, String newPassword, List<HeaderProperty> headerList) {
        // Sends userPK with the old and new passwords as plain strings and wraps the first
        // response child as an UpdateUserPasswordResult.
        final String METHOD_NAME = "updateUserPassword";
        final String SOAP_ACTION = "http://timecard.example/timecard1/updateUserPassword";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Add the parameters to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("userPK", userPK);
            // oldPassword precedes newPassword in the body, matching the parameter order.
            parameters.addProperty("oldPassword", oldPassword);
            parameters.addProperty("newPassword", newPassword);

            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result Type
                    return new UpdateUserPasswordResult((SoapObject)obj); // UpdateUserPassword finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the deleteUser generating a deleteUserCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void deleteUserAsync(final UserIDBean userID, final String userPK, final int UpdIdx)
            throws Exception {
        // The int argument is passed through unchanged to the four-argument overload.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.deleteUserAsync(userID, userPK, UpdIdx, null);
    }

    /**
     * Asynchronous call to the deleteUser generating a deleteUserCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of deleteUser)
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @param headerList  List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void deleteUserAsync(final UserIDBean userID, final String userPK, final int UpdIdx, final List<HeaderProperty> headerList)
            throws Exception {
        // Each execution builds a new task; an AsyncTask instance can be executed only once, which
        // is why nothing here is reused.
        new AsyncTask<Void, Void, DeleteUserResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected DeleteUserResult doInBackground(Void... voids) {
                return deleteUser(userID, userPK, UpdIdx, headerList);
            }

            @Override
            protected void onPostExecute(DeleteUserResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("deleteUser", result);
            }
        }.execute();
    }

    /**
     * Delete User Method, with Callback error handler
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @return DeleteUserResult RespnoseType Returned Object
     */
    public DeleteUserResult deleteUser(UserIDBean userID, String userPK, int UpdIdx) {
        return deleteUser(userID, userPK, UpdIdx, null);
    }

    /**
     * Delete User Method
     *
     * @param userID      UserIDBean Parameter Structure
     * @param userPK      String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @param headerList  List of HTTP Headers
     * @return DeleteUserResult RespnoseType Returned Object
     */
    public DeleteUserResult deleteUser(UserIDBean userID, String userPK, int UpdIdx, List<HeaderProperty> headerList) {
        // Sends userPK and the integer update index after the userID bean, and wraps the first
        // response child as a DeleteUserResult.
        final String METHOD_NAME = "deleteUser";
        final String SOAP_ACTION = "http://timecard.example/timecard1/deleteUser";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Add the parameters to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("userPK", userPK);
            // UpdIdx is sent as updateIndex. The wire names, not the Java parameter names, must
            // match the service.
            // The cast boxes the int into an Integer so the Object overload of addProperty is
            // chosen; with implicitTypes the value is written without an xsi:type.
            parameters.addProperty("updateIndex", (Object)UpdIdx);

            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result Type
                    return new DeleteUserResult((SoapObject)obj); // DeleteUser finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the getUnsynchronisedUsers generating a getUnsynchronisedUsersCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID           UserIDBean Parameter Structure
     * @param SynchronisedCode java.lang.String Parameter Structure
     * @param DateString       java.lang.String Parameter Structure
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void getUnsynchronisedUsersAsync(final UserIDBean userID, final String SynchronisedCode, final String DateString)
            throws Exception {
        // Rejects a null handler before delegating with no extra headers.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.getUnsynchronisedUsersAsync(userID, SynchronisedCode, DateString, null);
    }

    /**
     * Asynchronous call to the getUnsynchronisedUsers generating a getUnsynchronisedUsersCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of getUnsynchronisedUsers)
     *
     * @param userID           UserIDBean Parameter Structure
     * @param SynchronisedCode java.lang.String Parameter Structure
     * @param DateString       java.lang.String Parameter Structure
     * @param headerList       List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void getUnsynchronisedUsersAsync(final UserIDBean userID, final String SynchronisedCode, final String DateString, final List<HeaderProperty> headerList)
            throws Exception {
        new AsyncTask<Void, Void, GetUnsynchronisedUsersResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected GetUnsynchronisedUsersResult doInBackground(Void... voids) {
                return getUnsynchronisedUsers(userID, SynchronisedCode, DateString, headerList);
            }

            @Override
            protected void onPostExecute(GetUnsynchronisedUsersResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("getUnsynchronisedUsers", result);
            }
        }.execute();
    }

    /**
     * Get Unsynchronised Users Method, with Callback error handler
     *
     * @param userID           UserIDBean Parameter Structure
     * @param SynchronisedCode java.lang.String Parameter Structure
     * @param DateString       java.lang.String Parameter Structure
     * @return GetUnsynchronisedUsersResult RespnoseType Returned Object
     */
    public GetUnsynchronisedUsersResult getUnsynchronisedUsers(UserIDBean userID, String SynchronisedCode, String DateString) {
        return getUnsynchronisedUsers(userID, SynchronisedCode, DateString, null);
    }

    /**
     * Get Unsynchronised Users Method
     *
     * @param userID           UserIDBean Parameter Structure
     * @param SynchronisedCode java.lang.String Parameter Structure
     * @param DateString       java.lang.String Parameter Structure
     * @param headerList       List of HTTP Headers
     * @return GetUnsynchronisedUsersResult RespnoseType Returned Object
     */
    public GetUnsynchronisedUsersResult getUnsynchronisedUsers(UserIDBean userID, String SynchronisedCode, String DateString, List<HeaderProperty> headerList) {
        // Sends userID plus two strings and wraps the first response child as a
        // GetUnsynchronisedUsersResult.
        final String METHOD_NAME = "getUnsynchronisedUsers";
        final String SOAP_ACTION = "http://timecard.example/timecard1/getUnsynchronisedUsers";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Add the parameters to the XML object
            parameters.addProperty("userID", userID);
            // The Java and wire names differ here: SynchronisedCode goes out as synchronisationID
            // and DateString as createdOnOrAfter. Only the wire names are visible to the service.
            parameters.addProperty("synchronisationID", SynchronisedCode);
            parameters.addProperty("createdOnOrAfter", DateString);
            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = result.getProperty(0);
                    // Create new result Type
                    return new GetUnsynchronisedUsersResult((SoapObject)obj); // GetUnsynchronisedUsers finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous call to the ackUserSynchronisation generating a ackUserSynchronisationCompleted when the webservice called has completed, with Callback error handler
     *
     * @param userID     UserIDBean Parameter Structure
     * @param UserSynchs VectorUserSynchronisationBean Parameter Structure
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void ackUserSynchronisationAsync(final UserIDBean userID, final VectorUserSynchronisationBean UserSynchs)
            throws Exception {
        // Checks the handler, then delegates with null headers.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.ackUserSynchronisationAsync(userID, UserSynchs, null);
    }

    /**
     * Asynchronous call to the ackUserSynchronisation generating a ackUserSynchronisationCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of ackUserSynchronisation)
     *
     * @param userID      UserIDBean Parameter Structure
     * @param UserSynchns VectorUserSynchronisationBean Parameter Structure
     * @param headerList  List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void ackUserSynchronisationAsync(final UserIDBean userID, final VectorUserSynchronisationBean UserSynchns, final List<HeaderProperty> headerList)
            throws Exception {
        new AsyncTask<Void, Void, AckUserSynchronisationResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected AckUserSynchronisationResult doInBackground(Void... voids) {
                return ackUserSynchronisation(userID, UserSynchns, headerList);
            }

            @Override
            protected void onPostExecute(AckUserSynchronisationResult result) {
                timecard1.this.eventHandler.FensaLioEndedRequest();
                if (result == null) return;
                timecard1.this.eventHandler.FensaLioFinished("ackUserSynchronisation", result);
            }
        }.execute();
    }

    /**
     * Acknowledge User Synchronisation Method, with Callback error handler
     *
     * @param userID     UserIDBean Parameter Structure
     * @param UserSynchs VectorUserSynchronisationBean Parameter Structure
     * @return AckUserSynchronisationResult RespnoseType Returned Object
     */
    public AckUserSynchronisationResult ackUserSynchronisation(UserIDBean userID, VectorUserSynchronisationBean UserSynchs) {
        return ackUserSynchronisation(userID, UserSynchs, null);
    }

	/**
	 * Sends the userID bean and the acknowledgement collection and wraps the first response child
	 * as an AckUserSynchronisationResult.
	 */
	public AckUserSynchronisationResult ackUserSynchronisation(UserIDBean userID, VectorUserSynchronisationBean users, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "ackUserSynchronisation");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		// The collection goes out under the element name users, whatever the Java parameter is
		// called, with no mapping of its own.
		request.addProperty("users", users);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/ackUserSynchronisation", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/ackUserSynchronisation", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				// An empty body returns null right here, the same outcome as falling through to
				// the final return.
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new AckUserSynchronisationResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Throws without a handler; otherwise delegates with null headers.
	 */
	public void createFieldDeviceAsync(UserIDBean userID, FieldDeviceBean fieldDevice) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		createFieldDeviceAsync(userID, fieldDevice, null);
	}
	/**
	 * These parameters are not declared final, so the anonymous AsyncTask relies on them being
	 * effectively final, which needs Java 8 or later source level.
	 */
	public void createFieldDeviceAsync(UserIDBean userID, FieldDeviceBean fieldDevice, List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, CreateFieldDeviceResult>() {
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected CreateFieldDeviceResult doInBackground(Void... voids) {
				return createFieldDevice(userID, fieldDevice, headers);
			}

			@Override
			protected void onPostExecute(CreateFieldDeviceResult result) {
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("createFieldDevice", result);
			}
		}.execute();
	}
	public CreateFieldDeviceResult createFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice) { return createFieldDevice(userID, fieldDevice, null);  }
	/**
	 * Sends the userID bean and a FieldDeviceBean, each mapped, and wraps the first response child
	 * as a CreateFieldDeviceResult.
	 */
	public CreateFieldDeviceResult createFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "createFieldDevice");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
		envelope.addMapping("http://timecard.example/timecard1/", "fieldDevice", new FieldDeviceBean().getClass());

		request.addProperty("userID", userID);
		request.addProperty("fieldDevice", fieldDevice);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/createFieldDevice", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/createFieldDevice", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new CreateFieldDeviceResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Rejects a null handler before delegating.
	 */
	public void getFieldDeviceDetailAsync(UserIDBean userID, String fieldDevicePK) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDeviceDetailAsync(userID, fieldDevicePK, null);
	}
	public void getFieldDeviceDetailAsync(UserIDBean userID, String fieldDevicePK, List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetFieldDeviceDetailResult>() {
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetFieldDeviceDetailResult doInBackground(Void... voids) {
				return getFieldDeviceDetail(userID, fieldDevicePK, headers);
			}

			@Override
			protected void onPostExecute(GetFieldDeviceDetailResult result) {
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("getFieldDeviceDetail", result);
			}
		}.execute();
	}
	public GetFieldDeviceDetailResult getFieldDeviceDetail(UserIDBean userID, String fieldDevicePK) { return getFieldDeviceDetail(userID, fieldDevicePK, null);  }
	/**
	 * Sends userID and fieldDevicePK and wraps the first response child as a
	 * GetFieldDeviceDetailResult.
	 */
	public GetFieldDeviceDetailResult getFieldDeviceDetail(UserIDBean userID, String fieldDevicePK, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "getFieldDeviceDetail");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		request.addProperty("fieldDevicePK", fieldDevicePK);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/getFieldDeviceDetail", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/getFieldDeviceDetail", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new GetFieldDeviceDetailResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Throws at once without a handler.
	 */
	public void getFieldDeviceDetailsAsync(UserIDBean userID) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDeviceDetailsAsync(userID, null);
	}
	public void getFieldDeviceDetailsAsync(UserIDBean userID, List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetFieldDeviceDetailsResult>() {
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetFieldDeviceDetailsResult doInBackground(Void... voids) {
				return getFieldDeviceDetails(userID, headers);
			}

			@Override
			protected void onPostExecute(GetFieldDeviceDetailsResult result) {
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("getFieldDeviceDetails", result);
			}
		}.execute();
	}
	public GetFieldDeviceDetailsResult getFieldDeviceDetails(UserIDBean userID) { return getFieldDeviceDetails(userID, null);  }
	/**
	 * Sends only the userID bean; the result type GetFieldDeviceDetailsResult differs from the
	 * single-device GetFieldDeviceDetailResult above.
	 */
	public GetFieldDeviceDetailsResult getFieldDeviceDetails(UserIDBean userID, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "getFieldDeviceDetails");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/getFieldDeviceDetails", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/getFieldDeviceDetails", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new GetFieldDeviceDetailsResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Checks the handler and delegates with no extra headers.
	 */
	public void getUserDetailsAsync(UserIDBean userID) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getUserDetailsAsync(userID, null);
	}
	public void getUserDetailsAsync(UserIDBean userID, List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetUserDetailsResult>() {
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetUserDetailsResult doInBackground(Void... voids) {
				return getUserDetails(userID, headers);
			}

			@Override
			protected void onPostExecute(GetUserDetailsResult result) {
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("getUserDetails", result);
			}
		}.execute();
	}
	public GetUserDetailsResult getUserDetails(UserIDBean userID) { return getUserDetails(userID, null);  }
	/**
	 * Sends only the userID bean and wraps the first response child as a GetUserDetailsResult.
	 */
	public GetUserDetailsResult getUserDetails(UserIDBean userID, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "getUserDetails");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/getUserDetails", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/getUserDetails", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new GetUserDetailsResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * since is a plain string passed through unchanged, so its format is set by the caller.
	 */
	public void getFieldDeviceDetailsUpdatedSinceAsync(UserIDBean userID, String since) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDeviceDetailsUpdatedSinceAsync(userID, since, null);
	}
	public void getFieldDeviceDetailsUpdatedSinceAsync(UserIDBean userID, String since, List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetFieldDeviceDetailsUpdatedSinceResult>() {
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetFieldDeviceDetailsUpdatedSinceResult doInBackground(Void... voids) {
				return getFieldDeviceDetailsUpdatedSince(userID, since, headers);
			}

			@Override
			protected void onPostExecute(GetFieldDeviceDetailsUpdatedSinceResult result) {
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("getFieldDeviceDetailsUpdatedSince", result);
			}
		}.execute();
	}
	public GetFieldDeviceDetailsUpdatedSinceResult getFieldDeviceDetailsUpdatedSince(UserIDBean userID, String since) { return getFieldDeviceDetailsUpdatedSince(userID, since, null);  }
	/**
	 * Sends userID and since and wraps the first response child as a
	 * GetFieldDeviceDetailsUpdatedSinceResult.
	 */
	public GetFieldDeviceDetailsUpdatedSinceResult getFieldDeviceDetailsUpdatedSince(UserIDBean userID, String since, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "getFieldDeviceDetailsUpdatedSince");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		request.addProperty("since", since);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/getFieldDeviceDetailsUpdatedSince", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/getFieldDeviceDetailsUpdatedSince", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new GetFieldDeviceDetailsUpdatedSinceResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Rejects a null handler, then delegates with null headers.
	 */
	public void updateFieldDeviceAsync(UserIDBean userID, FieldDeviceBean fieldDevice) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		updateFieldDeviceAsync(userID, fieldDevice, null);
	}
	public void updateFieldDeviceAsync(UserIDBean userID, FieldDeviceBean fieldDevice, List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, UpdateFieldDeviceResult>() {
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected UpdateFieldDeviceResult doInBackground(Void... voids) {
				return updateFieldDevice(userID, fieldDevice, headers);
			}

			@Override
			protected void onPostExecute(UpdateFieldDeviceResult result) {
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("updateFieldDevice", result);
			}
		}.execute();
	}
	public UpdateFieldDeviceResult updateFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice) { return updateFieldDevice(userID, fieldDevice, null);  }
	/**
	 * Same request shape as createFieldDevice (userID and fieldDevice, both mapped) under the
	 * operation name updateFieldDevice.
	 */
	public UpdateFieldDeviceResult updateFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "updateFieldDevice");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
		envelope.addMapping("http://timecard.example/timecard1/", "fieldDevice", new FieldDeviceBean().getClass());

		request.addProperty("userID", userID);
		request.addProperty("fieldDevice", fieldDevice);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/updateFieldDevice", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/updateFieldDevice", envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.FensaLioFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j = (SoapObject) result.getProperty(0);
					return new UpdateFieldDeviceResult(j);
				} else return null;
			}
		}
		catch (Exception e)
		{
			if(this.eventHandler != null)
				this.eventHandler.FensaLioFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Throws at once without a handler; the int is passed on unchanged.
	 */
	public void deleteFieldDeviceAsync(UserIDBean userID, String fieldDevicePK, int updateIndex) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		deleteFieldDeviceAsync(userID, fieldDevicePK, updateIndex, null);
	}

	public void deleteFieldDeviceAsync(final UserIDBean userID,final String fieldDevicePK,final int updateIndex,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, DeleteFieldDeviceResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected DeleteFieldDeviceResult doInBackground(Void... params) {
				return deleteFieldDevice(userID,fieldDevicePK,updateIndex,headers);
			}
			@Override 
			protected void onPostExecute(DeleteFieldDeviceResult result) {
				eventHandler.FensaLioEndedRequest();
				// A null result means a fault, an exception or an empty response; only the first
				// two were already reported through FensaLioFinishedWithException.
				if (result != null)
					eventHandler.FensaLioFinished("deleteFieldDevice", result);
			}
			
		}.execute();
	}

	public DeleteFieldDeviceResult deleteFieldDevice(UserIDBean userID,String fieldDevicePK,int updateIndex) {
		return deleteFieldDevice(userID,fieldDevicePK,updateIndex,null);
	}

	/**
	 * Sends the device key and the integer update index after the userID bean, and wraps the first
	 * response child as a DeleteFieldDeviceResult.
	 */
	public DeleteFieldDeviceResult deleteFieldDevice(UserIDBean userID,String fieldDevicePK,int updateIndex,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "deleteFieldDevice");	
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		Request.addProperty("userID", userID);
		Request.addProperty("fieldDevicePK", fieldDevicePK);
		// Integer.valueOf boxes the int explicitly, so addProperty receives an Integer object.
		Request.addProperty("updateIndex", Integer.valueOf(updateIndex));
		
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/deleteFieldDevice", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/deleteFieldDevice", envelope);
			}
			Object retObj= envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject rs=(SoapObject)result.getProperty(0);
					return new DeleteFieldDeviceResult(rs);
				}
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks for a handler before delegating with no extra headers.
	 */
	public void getFieldDevicePKForNameAsync(final UserIDBean userID,final String fieldDeviceName) throws Exception {
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDevicePKForNameAsync(userID,fieldDeviceName,null);
	}

	public void getFieldDevicePKForNameAsync(final UserIDBean userID,final String fieldDeviceName,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetFieldDevicePKForNameResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected GetFieldDevicePKForNameResult doInBackground(Void... params) {
				return getFieldDevicePKForName(userID,fieldDeviceName,headers);
			}
			@Override 
			protected void onPostExecute(GetFieldDevicePKForNameResult result) {
				eventHandler.FensaLioEndedRequest();
				if (result != null)
					eventHandler.FensaLioFinished("getFieldDevicePKForName", result);
			}
			
		}.execute();
	}

	public GetFieldDevicePKForNameResult getFieldDevicePKForName(UserIDBean userID,String fieldDeviceName) {
		return getFieldDevicePKForName(userID,fieldDeviceName,null);
	}

	/**
	 * Sends userID and fieldDeviceName and wraps the first response child as a
	 * GetFieldDevicePKForNameResult.
	 */
	public GetFieldDevicePKForNameResult getFieldDevicePKForName(UserIDBean userID,String fieldDeviceName,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "getFieldDevicePKForName");	
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		Request.addProperty("userID", userID);
		Request.addProperty("fieldDeviceName", fieldDeviceName);
		
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/getFieldDevicePKForName", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/getFieldDevicePKForName", envelope);
			}
			Object retObj= envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject rs=(SoapObject)result.getProperty(0);
					return new GetFieldDevicePKForNameResult(rs);
				}
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects a null handler before delegating.
	 */
	public void getFieldDevicePKForDeviceIDAsync(final UserIDBean userID,final String deviceID) throws Exception {
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDevicePKForDeviceIDAsync(userID,deviceID,null);
	}

	public void getFieldDevicePKForDeviceIDAsync(final UserIDBean userID,final String deviceID,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetFieldDevicePKForDeviceIDResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected GetFieldDevicePKForDeviceIDResult doInBackground(Void... params) {
				return getFieldDevicePKForDeviceID(userID,deviceID,headers);
			}
			@Override 
			protected void onPostExecute(GetFieldDevicePKForDeviceIDResult result) {
				eventHandler.FensaLioEndedRequest();
				if (result != null)
					eventHandler.FensaLioFinished("getFieldDevicePKForDeviceID", result);
			}
			
		}.execute();
	}

	public GetFieldDevicePKForDeviceIDResult getFieldDevicePKForDeviceID(UserIDBean userID,String deviceID) {
		return getFieldDevicePKForDeviceID(userID,deviceID,null);
	}

	/**
	 * Sends userID and deviceID and wraps the first response child as a
	 * GetFieldDevicePKForDeviceIDResult.
	 */
	public GetFieldDevicePKForDeviceIDResult getFieldDevicePKForDeviceID(UserIDBean userID,String deviceID,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "getFieldDevicePKForDeviceID");	
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		Request.addProperty("userID", userID);
		Request.addProperty("deviceID", deviceID);
		
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/getFieldDevicePKForDeviceID", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/getFieldDevicePKForDeviceID", envelope);
			}
			Object retObj= envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject rs=(SoapObject)result.getProperty(0);
					return new GetFieldDevicePKForDeviceIDResult(rs);
				}
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws without a handler; the three strings pass through to the synchronous call unchanged.
	 */
	public void getUsersBySynchronisationAsync(final UserIDBean userID,final String synchronisationID,final String synchronisationReference,final String afterPK) throws Exception {
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		getUsersBySynchronisationAsync(userID,synchronisationID,synchronisationReference,afterPK,null);
	}

	public void getUsersBySynchronisationAsync(final UserIDBean userID,final String synchronisationID,final String synchronisationReference,final String afterPK,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetUsersBySynchronisationResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected GetUsersBySynchronisationResult doInBackground(Void... params) {
				return getUsersBySynchronisation(userID,synchronisationID,synchronisationReference,afterPK,headers);
			}
			@Override 
			protected void onPostExecute(GetUsersBySynchronisationResult result) {
				eventHandler.FensaLioEndedRequest();
				if (result != null)
					eventHandler.FensaLioFinished("getUsersBySynchronisation", result);
			}
			
		}.execute();
	}

	public GetUsersBySynchronisationResult getUsersBySynchronisation(UserIDBean userID,String synchronisationID,String synchronisationReference,String afterPK) {
		return getUsersBySynchronisation(userID,synchronisationID,synchronisationReference,afterPK,null);
	}

	/**
	 * Sends synchronisationID, synchronisationReference and afterPK after the userID bean, in that
	 * order, and wraps the first response child.
	 */
	public GetUsersBySynchronisationResult getUsersBySynchronisation(UserIDBean userID,String synchronisationID,String synchronisationReference,String afterPK,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "getUsersBySynchronisation");	
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		Request.addProperty("userID", userID);
		Request.addProperty("synchronisationID", synchronisationID);
		Request.addProperty("synchronisationReference", synchronisationReference);
		Request.addProperty("afterPK", afterPK);
		
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/getUsersBySynchronisation", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/getUsersBySynchronisation", envelope);
			}
			Object retObj= envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject rs=(SoapObject)result.getProperty(0);
					return new GetUsersBySynchronisationResult(rs);
				}
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks the handler, then delegates with null headers.
	 */
	public void getUserEventsBySynchronisationAsync(final UserIDBean userID,final String synchronisationID,final String synchronisationReference,final String afterPK) throws Exception {
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		getUserEventsBySynchronisationAsync(userID,synchronisationID,synchronisationReference,afterPK,null);
	}

	public void getUserEventsBySynchronisationAsync(final UserIDBean userID,final String synchronisationID,final String synchronisationReference,final String afterPK,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, GetUserEventsBySynchronisationResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected GetUserEventsBySynchronisationResult doInBackground(Void... params) {
				return getUserEventsBySynchronisation(userID,synchronisationID,synchronisationReference,afterPK,headers);
			}
			@Override 
			protected void onPostExecute(GetUserEventsBySynchronisationResult result) {
				eventHandler.FensaLioEndedRequest();
				if (result != null)
					eventHandler.FensaLioFinished("getUserEventsBySynchronisation", result);
			}
			
		}.execute();
	}

	public GetUserEventsBySynchronisationResult getUserEventsBySynchronisation(UserIDBean userID,String synchronisationID,String synchronisationReference,String afterPK) {
		return getUserEventsBySynchronisation(userID,synchronisationID,synchronisationReference,afterPK,null);
	}

	/**
	 * Same request shape as getUsersBySynchronisation under the operation name
	 * getUserEventsBySynchronisation, with its own result type.
	 */
	public GetUserEventsBySynchronisationResult getUserEventsBySynchronisation(UserIDBean userID,String synchronisationID,String synchronisationReference,String afterPK,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "getUserEventsBySynchronisation");	
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		Request.addProperty("userID", userID);
		Request.addProperty("synchronisationID", synchronisationID);
		Request.addProperty("synchronisationReference", synchronisationReference);
		Request.addProperty("afterPK", afterPK);
		
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/getUserEventsBySynchronisation", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/getUserEventsBySynchronisation", envelope);
			}
			Object retObj= envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject rs=(SoapObject)result.getProperty(0);
					return new GetUserEventsBySynchronisationResult(rs);
				}
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects a missing handler before delegating.
	 */
	public void createBreakTypeAsync(final UserIDBean userID,final String breakType) throws Exception {
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		createBreakTypeAsync(userID,breakType,null);
	}

	public void createBreakTypeAsync(final UserIDBean userID,final String breakType,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, CreateBreakTypeResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected CreateBreakTypeResult doInBackground(Void... params) {
				return createBreakType(userID,breakType,headers);
			}
			@Override 
			protected void onPostExecute(CreateBreakTypeResult result) {
				eventHandler.FensaLioEndedRequest();
				if (result != null)
					eventHandler.FensaLioFinished("createBreakType", result);
			}
			
		}.execute();
	}

	public CreateBreakTypeResult createBreakType(UserIDBean userID,String breakType) {
		return createBreakType(userID,breakType,null);
	}

	/**
	 * Sends userID and the breakType string and wraps the first response child as a
	 * CreateBreakTypeResult.
	 */
	public CreateBreakTypeResult createBreakType(UserIDBean userID,String breakType,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "createBreakType");	
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		Request.addProperty("userID", userID);
		Request.addProperty("breakType", breakType);
		
		envelope.setOutputSoapObject(Request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/createBreakType", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/createBreakType", envelope);
			}
			Object retObj= envelope.bodyIn;
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0){
					SoapObject rs=(SoapObject)result.getProperty(0);
					return new CreateBreakTypeResult(rs);
				}
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws at once without a handler.
	 */
	public void deleteBreakTypeAsync(final UserIDBean userID,final String breakType) throws Exception {
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		deleteBreakTypeAsync(userID,breakType,null);
	}

	public void deleteBreakTypeAsync(final UserIDBean userID,final String breakType,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, DeleteBreakTypeResult>(){
			@Override
			protected void onPreExecute() {
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected DeleteBreakTypeResult doInBackground(Void... params) {
				return deleteBreakType(userID,breakType,headers);
			}
			@Override 
			protected void onPostExecute(DeleteBreakTypeResult result) {
				eventHandler.FensaLioEndedRequest();
				if (result != null)
					eventHandler.FensaLioFinished("deleteBreakType", result);
			}
			
		}.execute();
	}

	public DeleteBreakTypeResult deleteBreakType(UserIDBean userID,String breakType) {
		return deleteBreakType(userID,breakType,null);
	}

	// WSDL Operation: deleteBreakType**********************************************************************************
	public DeleteBreakTypeResult deleteBreakType(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String breakType, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/deleteBreakType";
			final String METHOD_NAME = "deleteBreakType";
			final String NAMESPACE = "http://service.example/timecard1/";
			// URL copies the field once, so the transport below uses the endpoint read at this
			// point even if the field changes later in the call.
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			// The mapping binds UserIDBean to the element name userID, and the bean is added under
			// that same name just below.
			envelope.addMapping(NAMESPACE, "userID",userBeanInfo.getClass());
			request.addProperty("userID",userBean);

			request.addProperty("breakType",breakType);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.DeleteBreakTypeResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: getBreakTypes**********************************************************************************
	public void getBreakTypesAsync(com.FensaLio.WebServices.timecard1.UserIDBean userID) throws Exception
	{
		// Rejects a null handler before delegating with no extra headers.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 getBreakTypesAsync(userID,null);
	}


	public void getBreakTypesAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userID, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, GetBreakTypesResult> task = new AsyncTask<Void, Void, GetBreakTypesResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetBreakTypesResult doInBackground(Void... arg0)
			{
				// Faults and exceptions are reported from inside this call, so
				// FensaLioFinishedWithException runs on the background thread, not the UI thread.
				return getBreakTypes(userID,headers);

			}

			@Override
			protected void onPostExecute(GetBreakTypesResult response)
			{
				eventHandler.FensaLioEndedRequest();
				// A null result means failure or an empty response. FensaLioFinished is called
				// only with a real result and carries the operation name as its first argument.
				if(response!=null)
					eventHandler.FensaLioFinished("getBreakTypes", response);
			}

		};

		task.execute();

	}

	public com.FensaLio.WebServices.timecard1.GetBreakTypesResult getBreakTypes(com.FensaLio.WebServices.timecard1.UserIDBean userBean)
	{
		return getBreakTypes(userBean,null);
	}


	/**
	 * Sends only the userID bean and wraps the first response child as a GetBreakTypesResult.
	 */
	public com.FensaLio.WebServices.timecard1.GetBreakTypesResult getBreakTypes(com.FensaLio.WebServices.timecard1.UserIDBean userBean, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/getBreakTypes";
			final String METHOD_NAME = "getBreakTypes";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			envelope.addMapping(NAMESPACE, "userID",userBeanInfo.getClass());
			request.addProperty("userID",userBean);


			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.GetBreakTypesResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: addSubtaskToTask**********************************************************************************
	public void addSubtaskToTaskAsync(com.FensaLio.WebServices.timecard1.UserIDBean userID, java.lang.String taskName, java.lang.String subTaskName) throws Exception
	{
		// Throws without a handler; otherwise delegates with null headers.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 addSubtaskToTaskAsync(userID,taskName,subTaskName,null);
	}


	public void addSubtaskToTaskAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userID, final java.lang.String taskName, final java.lang.String subTaskName, final List<HeaderProperty> headers)  throws Exception
	{

		// AddNewSubTaskResult is also what addSubTasksToTask returns, so the name addSubtaskToTask
		// is what identifies this callback.
		AsyncTask<Void, Void, AddNewSubTaskResult> task = new AsyncTask<Void, Void, AddNewSubTaskResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected AddNewSubTaskResult doInBackground(Void... arg0)
			{
				return addSubtaskToTask(userID,taskName,subTaskName,headers);

			}

			@Override
			protected void onPostExecute(AddNewSubTaskResult response)
			{
				eventHandler.FensaLioEndedRequest();
				if(response!=null)
					eventHandler.FensaLioFinished("addSubtaskToTask", response);
			}

		};

		task.execute();

	}

	public com.FensaLio.WebServices.timecard1.AddNewSubTaskResult addSubtaskToTask(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String taskName, java.lang.String subTaskName)
	{
		return addSubtaskToTask(userBean,taskName,subTaskName,null);
	}


	/**
	 * Adds a single subtask by name, unlike addSubTasksToTask, which sends a whole collection.
	 */
	public com.FensaLio.WebServices.timecard1.AddNewSubTaskResult addSubtaskToTask(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String taskName, java.lang.String subTaskName, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/addSubtaskToTask";
			final String METHOD_NAME = "addSubtaskToTask";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			envelope.addMapping(NAMESPACE, "userID",userBeanInfo.getClass());
			request.addProperty("userID",userBean);

			request.addProperty("taskName",taskName);

			request.addProperty("subTaskName",subTaskName);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.AddNewSubTaskResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: ackUserEventSynchronisation**********************************************************************************
	public void ackUserEventSynchronisationAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean, com.FensaLio.WebServices.timecard1.VectorUserEventSynchronisationBean eventSyncBean) throws Exception
	{
		// Checks the handler, then delegates with null headers.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 ackUserEventSynchronisationAsync(userBean,eventSyncBean,null);
	}


	public void ackUserEventSynchronisationAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final com.FensaLio.WebServices.timecard1.VectorUserEventSynchronisationBean eventSyncBean, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, AckUserEventSynchronisationResult> task = new AsyncTask<Void, Void, AckUserEventSynchronisationResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected AckUserEventSynchronisationResult doInBackground(Void... arg0)
			{
				return ackUserEventSynchronisation(userBean,eventSyncBean,headers);

			}

			@Override
			protected void onPostExecute(AckUserEventSynchronisationResult response)
			{
				eventHandler.FensaLioEndedRequest();
				if(response!=null)
					eventHandler.FensaLioFinished("ackUserEventSynchronisation", response);
			}

		};

		task.execute();

	}

	public com.FensaLio.WebServices.timecard1.AckUserEventSynchronisationResult ackUserEventSynchronisation(com.FensaLio.WebServices.timecard1.UserIDBean userBean, com.FensaLio.WebServices.timecard1.VectorUserEventSynchronisationBean eventSyncBean)
	{
		return ackUserEventSynchronisation(userBean,eventSyncBean,null);
	}


	/**
	 * Sends the user bean and the event acknowledgement collection and wraps the first response
	 * child as an AckUserEventSynchronisationResult.
	 */
	public com.FensaLio.WebServices.timecard1.AckUserEventSynchronisationResult ackUserEventSynchronisation(com.FensaLio.WebServices.timecard1.UserIDBean userBean, com.FensaLio.WebServices.timecard1.VectorUserEventSynchronisationBean eventSyncBean, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/ackUserEventSynchronisation";
			final String METHOD_NAME = "ackUserEventSynchronisation";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			// Here the UserIDBean is mapped and sent under the element name userBean rather than
			// userID; the mapping name and the property name must match each other.
			envelope.addMapping(NAMESPACE, "userBean",userBeanInfo.getClass());
			request.addProperty("userBean",userBean);
			// The event collection goes out with no mapping of its own.
			request.addProperty("eventSyncBean",eventSyncBean);


			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.AckUserEventSynchronisationResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: getUserHoursSummary**********************************************************************************
	public void getUserHoursSummaryAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String startDate, java.lang.String endDate) throws Exception
	{
		// Rejects a null handler before delegating.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 getUserHoursSummaryAsync(userBean,userPK,startDate,endDate,null);
	}


	public void getUserHoursSummaryAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String userPK, final java.lang.String startDate, final java.lang.String endDate, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, GetUserHoursSummaryResult> task = new AsyncTask<Void, Void, GetUserHoursSummaryResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetUserHoursSummaryResult doInBackground(Void... arg0)
			{
				return getUserHoursSummary(userBean,userPK,startDate,endDate,headers);

			}

			@Override
			protected void onPostExecute(GetUserHoursSummaryResult response)
			{
				eventHandler.FensaLioEndedRequest();
				if(response!=null)
					eventHandler.FensaLioFinished("getUserHoursSummary", response);
			}

		};

		task.execute();

	}

	public com.FensaLio.WebServices.timecard1.GetUserHoursSummaryResult getUserHoursSummary(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String startDate, java.lang.String endDate)
	{
		return getUserHoursSummary(userBean,userPK,startDate,endDate,null);
	}


	/**
	 * Sends userPK and the two date strings after the user bean and wraps the first response child
	 * as a GetUserHoursSummaryResult.
	 */
	public com.FensaLio.WebServices.timecard1.GetUserHoursSummaryResult getUserHoursSummary(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String startDate, java.lang.String endDate, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/getUserHoursSummary";
			final String METHOD_NAME = "getUserHoursSummary";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			envelope.addMapping(NAMESPACE, "userBean",userBeanInfo.getClass());
			request.addProperty("userBean",userBean);

			request.addProperty("userPK",userPK);

			request.addProperty("startDate",startDate);

			request.addProperty("endDate",endDate);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.GetUserHoursSummaryResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: getHourSummaries**********************************************************************************
	public void getHourSummariesAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String startDate, java.lang.String endDate) throws Exception
	{
		// Throws at once without a handler.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 getHourSummariesAsync(userBean,startDate,endDate,null);
	}


	public void getHourSummariesAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String startDate, final java.lang.String endDate, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, GetHourSummariesResult> task = new AsyncTask<Void, Void, GetHourSummariesResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetHourSummariesResult doInBackground(Void... arg0)
			{
				return getHourSummaries(userBean,startDate,endDate,headers);

			}

			@Override
			protected void onPostExecute(GetHourSummariesResult response)
			{
				eventHandler.FensaLioEndedRequest();
				if(response!=null)
					eventHandler.FensaLioFinished("getHourSummaries", response);
			}

		};

		task.execute();

	}

	public com.FensaLio.WebServices.timecard1.GetHourSummariesResult getHourSummaries(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String startDate, java.lang.String endDate)
	{
		return getHourSummaries(userBean,startDate,endDate,null);
	}


	/**
	 * Sends the user bean with startDate and endDate and wraps the first response child as a
	 * GetHourSummariesResult.
	 */
	public com.FensaLio.WebServices.timecard1.GetHourSummariesResult getHourSummaries(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String startDate, java.lang.String endDate, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/getHourSummaries";
			final String METHOD_NAME = "getHourSummaries";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			envelope.addMapping(NAMESPACE, "userBean",userBeanInfo.getClass());
			request.addProperty("userBean",userBean);

			request.addProperty("startDate",startDate);

			request.addProperty("endDate",endDate);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.GetHourSummariesResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: getDetailedUserHourSummary**********************************************************************************
	public void getDetailedUserHourSummaryAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String startDate, java.lang.String endDate, boolean showUserTZFlag) throws Exception
	{
		// Checks the handler; the boolean passes through unchanged.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 getDetailedUserHourSummaryAsync(userBean,userPK,startDate,endDate,showUserTZFlag,null);
	}


	public void getDetailedUserHourSummaryAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String userPK, final java.lang.String startDate, final java.lang.String endDate, final boolean showUserTZFlag, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, GetDetailedUserHourSummaryResult> task = new AsyncTask<Void, Void, GetDetailedUserHourSummaryResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetDetailedUserHourSummaryResult doInBackground(Void... arg0)
			{
				return getDetailedUserHourSummary(userBean,userPK,startDate,endDate,showUserTZFlag,headers);

			}

			@Override
			protected void onPostExecute(GetDetailedUserHourSummaryResult response)
			{
				eventHandler.FensaLioEndedRequest();
				if(response!=null)
					eventHandler.FensaLioFinished("getDetailedUserHourSummary", response);
			}

		};

		task.execute();

	}

	public com.FensaLio.WebServices.timecard1.GetDetailedUserHourSummaryResult getDetailedUserHourSummary(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String startDate, java.lang.String endDate, boolean showUserTZFlag)
	{
		return getDetailedUserHourSummary(userBean,userPK,startDate,endDate,showUserTZFlag,null);
	}


	/**
	 * Sends userPK, the two dates and the time-zone flag after the user bean, and wraps the first
	 * response child.
	 */
	public com.FensaLio.WebServices.timecard1.GetDetailedUserHourSummaryResult getDetailedUserHourSummary(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String startDate, java.lang.String endDate, boolean showUserTZFlag, List<HeaderProperty> headers)
		{
			final String SOAP_ACTION = "http://service.example/timecard1/getDetailedUserHourSummary";
			final String METHOD_NAME = "getDetailedUserHourSummary";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			envelope.addMapping(NAMESPACE, "userBean",userBeanInfo.getClass());
			request.addProperty("userBean",userBean);

			request.addProperty("userPK",userPK);

			request.addProperty("startDate",startDate);

			request.addProperty("endDate",endDate);

			// The primitive flag is autoboxed to Boolean by addProperty.
			request.addProperty("showUserTZFlag",showUserTZFlag);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeOut);

			try
			{
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				Object retObj= envelope.bodyIn;
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					SoapObject result=(SoapObject)retObj;
					if(result.getPropertyCount() > 0) {
						Object j =result.getProperty(0);
						return new com.FensaLio.WebServices.timecard1.GetDetailedUserHourSummaryResult((SoapObject)j);
					}
				}
			}
	    	catch (Exception e) {
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			return null;
		}


	// WSDL Operation: getDetailedHourSummaries**********************************************************************************
	public void getDetailedHourSummariesAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String startDate, java.lang.String endDate, boolean showUserTZFlag) throws Exception
	{
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 getDetailedHourSummariesAsync(userBean,startDate,endDate,showUserTZFlag,null);
	}

    /**
     * Runs getDetailedHourSummaries on an AsyncTask and returns at once. Success arrives as
     * FensaLioFinished with the operation name. Failure arrives only as
     * FensaLioFinishedWithException, raised from the background thread.
     */
    public void getDetailedHourSummariesAsync(final UserIDBean userBean,final String startDate,final String endDate,final boolean showUserTZFlag ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, GetDetailedHourSummariesResult>()
        {
            // Without @Override the compiler would not flag a signature mismatch; these signatures
            // match AsyncTask's hooks, so they do override.
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            // Runs on the worker thread; whatever the synchronous call returns, null included,
            // goes to onPostExecute.
            protected GetDetailedHourSummariesResult doInBackground(Void... voids) {
                return getDetailedHourSummaries(userBean,startDate,endDate,showUserTZFlag,headers);
            }

            // Runs on the UI thread. FensaLioEndedRequest fires whether or not the call
            // succeeded.
            protected void onPostExecute(GetDetailedHourSummariesResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("getDetailedHourSummaries", result);
            }

        }.execute();
    }

    public GetDetailedHourSummariesResult getDetailedHourSummaries(final UserIDBean userBean,String startDate,String endDate,boolean showUserTZFlag)
    {
        return getDetailedHourSummaries( userBean,  startDate,   endDate,   showUserTZFlag,null);
    }

    /**
     * Sends the user bean, both dates and the flag, and wraps the first response child as a
     * GetDetailedHourSummariesResult.
     */
    public GetDetailedHourSummariesResult getDetailedHourSummaries(final UserIDBean userBean,String startDate,String endDate,boolean showUserTZFlag ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getDetailedHourSummaries" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        request.addProperty("startDate",startDate);
        request.addProperty("endDate",endDate);
        // The explicit cast boxes the boolean to Boolean before addProperty receives it.
        request.addProperty("showUserTZFlag",(Boolean)showUserTZFlag);
        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/getDetailedHourSummaries", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getDetailedHourSummaries", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new GetDetailedHourSummariesResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Throws without a handler, then delegates with null headers.
     */
    public void getUserGPSAsync(final UserIDBean userBean,final String userPK,final String startDate,final String endDate  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getUserGPSAsync( userBean, userPK,  startDate,  endDate, null);
    }

    public void getUserGPSAsync(final UserIDBean userBean,final String userPK,final String startDate,final String endDate ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, GetUserGPSResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            protected GetUserGPSResult doInBackground(Void... voids) {
                return getUserGPS(userBean,userPK,startDate,endDate,headers);
            }

            protected void onPostExecute(GetUserGPSResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("getUserGPS", result);
            }

        }.execute();
    }

    public GetUserGPSResult getUserGPS(final UserIDBean userBean,String userPK,String startDate,String endDate)
    {
        return getUserGPS( userBean,  userPK,  startDate,  endDate, null);
    }

    /**
     * Sends userPK and the two date strings after the user bean and wraps the first response child
     * as a GetUserGPSResult.
     */
    public GetUserGPSResult getUserGPS(final UserIDBean userBean,String userPK,String startDate,String endDate ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getUserGPS" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        request.addProperty("userPK",userPK);
        request.addProperty("startDate",startDate);
        request.addProperty("endDate",endDate);
        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/getUserGPS", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getUserGPS", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new GetUserGPSResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Delegates with null headers; this operation is offered only in synchronous form.
     */
    public GetUserMapGPSDataResult getUserMapGPSData(final UserIDBean userBean,String userPK,String startDate,String endDate)
    {
        return getUserMapGPSData( userBean,  userPK,  startDate,  endDate,null);
    }

    public GetUserMapGPSDataResult getUserMapGPSData(final UserIDBean userBean,String userPK,String startDate,String endDate ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getUserMapGPSData" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        request.addProperty("userPK",userPK);
        request.addProperty("startDate",startDate);
        request.addProperty("endDate",endDate);
        // fullTrail is fixed to true in every request this method sends; callers cannot change it.
        request.addProperty("fullTrail",(Boolean)true);
        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/getUserMapGPSData", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getUserMapGPSData", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new GetUserMapGPSDataResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Rejects a null handler before delegating.
     */
    public void getUserTypesAsync(final UserIDBean userBean  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getUserTypesAsync( userBean, null);
    }

    public void getUserTypesAsync(final UserIDBean userBean ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, GetUserTypesResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            protected GetUserTypesResult doInBackground(Void... voids) {
                return getUserTypes(userBean,headers);
            }

            protected void onPostExecute(GetUserTypesResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("getUserTypes", result);
            }

        }.execute();
    }

    public GetUserTypesResult getUserTypes(final UserIDBean userBean)
    {
        return getUserTypes( userBean,null);
    }

    /**
     * Sends only the user bean and wraps the first response child as a GetUserTypesResult.
     */
    public GetUserTypesResult getUserTypes(final UserIDBean userBean ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getUserTypes" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/getUserTypes", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getUserTypes", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new GetUserTypesResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Checks the handler and delegates with no extra headers.
     */
    public void getOvertimeRulesBeanAsync(final UserIDBean userBean  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getOvertimeRulesBeanAsync( userBean, null);
    }

    public void getOvertimeRulesBeanAsync(final UserIDBean userBean ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, GetOvertimeRulesBeanResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            protected GetOvertimeRulesBeanResult doInBackground(Void... voids) {
                return getOvertimeRulesBean(userBean,headers);
            }

            protected void onPostExecute(GetOvertimeRulesBeanResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("getOvertimeRulesBean", result);
            }

        }.execute();
    }

    public GetOvertimeRulesBeanResult getOvertimeRulesBean(final UserIDBean userBean)
    {
        return getOvertimeRulesBean( userBean,null);
    }

    /**
     * Sends only the user bean and wraps the first response child as a GetOvertimeRulesBeanResult.
     */
    public GetOvertimeRulesBeanResult getOvertimeRulesBean(final UserIDBean userBean ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getOvertimeRulesBean" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/getOvertimeRulesBean", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getOvertimeRulesBean", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new GetOvertimeRulesBeanResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Throws at once without a handler.
     */
    public void getOrganisationDetailAsync(final UserIDBean userBean  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getOrganisationDetailAsync( userBean, null);
    }

    public void getOrganisationDetailAsync(final UserIDBean userBean ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, GetOrganisationDetailResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            protected GetOrganisationDetailResult doInBackground(Void... voids) {
                return getOrganisationDetail(userBean,headers);
            }

            protected void onPostExecute(GetOrganisationDetailResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("getOrganisationDetail", result);
            }

        }.execute();
    }

    public GetOrganisationDetailResult getOrganisationDetail(final UserIDBean userBean)
    {
        return getOrganisationDetail( userBean,null);
    }

    /**
     * Sends only the user bean and wraps the first response child as a
     * GetOrganisationDetailResult.
     */
    public GetOrganisationDetailResult getOrganisationDetail(final UserIDBean userBean ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getOrganisationDetail" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/getOrganisationDetail", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getOrganisationDetail", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new GetOrganisationDetailResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Rejects a null handler, then delegates with null headers.
     */
    public void updateOrganisationDetailAsync(final UserIDBean userBean,final OrganisationDetailsBean organisationDetails  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        updateOrganisationDetailAsync( userBean, organisationDetails, null);
    }

    public void updateOrganisationDetailAsync(final UserIDBean userBean,final OrganisationDetailsBean organisationDetails ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, UpdateOrganisationDetailResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            protected UpdateOrganisationDetailResult doInBackground(Void... voids) {
                return updateOrganisationDetail(userBean,organisationDetails,headers);
            }

            protected void onPostExecute(UpdateOrganisationDetailResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("updateOrganisationDetail", result);
            }

        }.execute();
    }

    public UpdateOrganisationDetailResult updateOrganisationDetail(final UserIDBean userBean,final OrganisationDetailsBean organisationDetails)
    {
        return updateOrganisationDetail( userBean,  organisationDetails, null);
    }

    /**
     * Sends the user bean and an OrganisationDetailsBean, each mapped, and wraps the first
     * response child.
     */
    public UpdateOrganisationDetailResult updateOrganisationDetail(final UserIDBean userBean,OrganisationDetailsBean organisationDetails ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"updateOrganisationDetail" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());
        // The second complex argument is bound to the element name organisationDetails in the same
        // namespace.
        envelope.addMapping("http://soap.example/timecard1/", "organisationDetails", (new OrganisationDetailsBean()).getClass());

        request.addProperty("userBean",userBean);

        request.addProperty("organisationDetails",organisationDetails);

        envelope.setOutputSoapObject(request);

        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            if(headers != null) {

                transport.call("http://soap.example/timecard1/updateOrganisationDetail", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/updateOrganisationDetail", envelope);
            }

            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    SoapObject j = (SoapObject) result.getProperty(0);
                    return new UpdateOrganisationDetailResult(j);
                }
            }

        }
        catch(Exception e)
        {

            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Throws without a handler; otherwise delegates with no extra headers.
     */
    public void sendMessageToUserAsync(final UserIDBean userBean,final String userPK,final String message  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        sendMessageToUserAsync( userBean, userPK, message, null);
    }

    public void sendMessageToUserAsync(final UserIDBean userBean,final String userPK,final String message ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, SendMessageToUserResult>()
        {
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            protected SendMessageToUserResult doInBackground(Void... voids) {
                return sendMessageToUser(userBean,userPK,message,headers);
            }

            protected void onPostExecute(SendMessageToUserResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("sendMessageToUser", result);
            }

        }.execute();
    }

    //Synchronous method for the sendMessageToUser
    public SendMessageToUserResult sendMessageToUser(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String userPK,java.lang.String message)
    {
        return sendMessageToUser(userBean,userPK,message,null);
    }


    //Synchronous method for the sendMessageToUser has a headers
    //for adding security or other the http header parameter, such as authentication
    public SendMessageToUserResult sendMessageToUser(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String message, List<HeaderProperty> headers)
    {

        // Sends userPK and the message text after the user bean and wraps the first response child
        // as a SendMessageToUserResult.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        // The action string equals the namespace literal below followed by the operation name.
        String SOAP_ACTION = "http://service.example/timecard1/sendMessageToUser";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "sendMessageToUser");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("userPK", userPK);//Property which is type SimpleType

        request.addProperty("message", message);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            // The extra braces form a plain block around the try; they do not change control flow.
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new SendMessageToUserResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the wakeFieldDevice
    public void wakeFieldDeviceAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String userPK) throws Exception
    {
        // Checks the handler before delegating with null headers.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.wakeFieldDeviceAsync(userBean,userPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void wakeFieldDeviceAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String userPK, final List<HeaderProperty> headers) throws Exception
    {
        AsyncTask<Void, Void, WakeFieldDeviceResult> task = new AsyncTask<Void, Void, WakeFieldDeviceResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            // Reuses the synchronous call. A fault or exception is therefore reported through
            // FensaLioFinishedWithException from the worker thread, before onPostExecute runs.
            protected WakeFieldDeviceResult doInBackground(Void... params)
            {
                // The explicit timecard1.this prefix calls the enclosing client's method; an
                // unqualified call would resolve to the same method.
                return timecard1.this.wakeFieldDevice(userBean,userPK,headers);
            }

            // FensaLioEndedRequest always follows FensaLioStartedRequest, whatever the outcome.
            // The handler may see the exception callback first and EndedRequest second.
            protected void onPostExecute(WakeFieldDeviceResult result)
            {
                eventHandler.FensaLioEndedRequest();
                // FensaLioFinished fires only for a non-null result. A fault, an empty response
                // or an exception gives no Finished call, and an empty response gives no callback
                // other than EndedRequest.
                if(result != null)
                    eventHandler.FensaLioFinished("wakeFieldDevice", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the wakeFieldDevice
    public WakeFieldDeviceResult wakeFieldDevice(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String userPK)
    {
        return wakeFieldDevice(userBean,userPK,null);
    }


    //Synchronous method for the wakeFieldDevice has a headers
    //for adding security or other the http header parameter, such as authentication
    public WakeFieldDeviceResult wakeFieldDevice(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, List<HeaderProperty> headers)
    {

        // Sends only userPK after the user bean and wraps the first response child as a
        // WakeFieldDeviceResult.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/wakeFieldDevice";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "wakeFieldDevice");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("userPK", userPK);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new WakeFieldDeviceResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the createNewTeam
    public void createNewTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String teamLeaderUserPK) throws Exception
    {
        // Rejects a null handler before delegating.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.createNewTeamAsync(userBean,teamName,teamLeaderUserPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void createNewTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String teamLeaderUserPK, final List<HeaderProperty> headers) throws Exception
    {
        // As in the other tasks, the handler field is read when each callback runs.
        AsyncTask<Void, Void, CreateNewTeamResult> task = new AsyncTask<Void, Void, CreateNewTeamResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected CreateNewTeamResult doInBackground(Void... params)
            {
                return timecard1.this.createNewTeam(userBean,teamName,teamLeaderUserPK,headers);
            }

            protected void onPostExecute(CreateNewTeamResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("createNewTeam", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the createNewTeam
    public CreateNewTeamResult createNewTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String teamLeaderUserPK)
    {
        return createNewTeam(userBean,teamName,teamLeaderUserPK,null);
    }


    //Synchronous method for the createNewTeam has a headers
    //for adding security or other the http header parameter, such as authentication
    public CreateNewTeamResult createNewTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String teamName, java.lang.String teamLeaderUserPK, List<HeaderProperty> headers)
    {

        // Sends teamName and teamLeaderUserPK after the user bean and wraps the first response
        // child as a CreateNewTeamResult.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/createNewTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "createNewTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("teamName", teamName);//Property which is type SimpleType

        request.addProperty("teamLeaderUserPK", teamLeaderUserPK);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new CreateNewTeamResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the deleteTeam
    public void deleteTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName) throws Exception
    {
        // Throws at once without a handler.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.deleteTeamAsync(userBean,teamName,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void deleteTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final List<HeaderProperty> headers) throws Exception
    {
        AsyncTask<Void, Void, DeleteTeamResult> task = new AsyncTask<Void, Void, DeleteTeamResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected DeleteTeamResult doInBackground(Void... params)
            {
                return timecard1.this.deleteTeam(userBean,teamName,headers);
            }

            protected void onPostExecute(DeleteTeamResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("deleteTeam", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the deleteTeam
    public DeleteTeamResult deleteTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName)
    {
        return deleteTeam(userBean,teamName,null);
    }


    //Synchronous method for the deleteTeam has a headers
    //for adding security or other the http header parameter, such as authentication
    public DeleteTeamResult deleteTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String teamName, List<HeaderProperty> headers)
    {

        // Sends only teamName after the user bean and wraps the first response child as a
        // DeleteTeamResult.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/deleteTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "deleteTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("teamName", teamName);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new DeleteTeamResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the addUserToTeam
    public void addUserToTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String userPK) throws Exception
    {
        // Checks the handler, then delegates with null headers.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.addUserToTeamAsync(userBean,teamName,userPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void addUserToTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String userPK, final List<HeaderProperty> headers) throws Exception
    {
        AsyncTask<Void, Void, AddUserToTeamResult> task = new AsyncTask<Void, Void, AddUserToTeamResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected AddUserToTeamResult doInBackground(Void... params)
            {
                return timecard1.this.addUserToTeam(userBean,teamName,userPK,headers);
            }

            protected void onPostExecute(AddUserToTeamResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("addUserToTeam", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the addUserToTeam
    public AddUserToTeamResult addUserToTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String userPK)
    {
        return addUserToTeam(userBean,teamName,userPK,null);
    }


    //Synchronous method for the addUserToTeam has a headers
    //for adding security or other the http header parameter, such as authentication
    public AddUserToTeamResult addUserToTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String teamName, java.lang.String userPK, List<HeaderProperty> headers)
    {

        // Sends teamName and userPK after the user bean and wraps the first response child as an
        // AddUserToTeamResult.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/addUserToTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "addUserToTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("teamName", teamName);//Property which is type SimpleType

        request.addProperty("userPK", userPK);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new AddUserToTeamResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the removeUserFromTeam
    public void removeUserFromTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String userPK) throws Exception
    {
        // Rejects a null handler before delegating.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.removeUserFromTeamAsync(userBean,teamName,userPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void removeUserFromTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String userPK, final List<HeaderProperty> headers) throws Exception
    {
        AsyncTask<Void, Void, RemoveUserFromTeamResult> task = new AsyncTask<Void, Void, RemoveUserFromTeamResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected RemoveUserFromTeamResult doInBackground(Void... params)
            {
                return timecard1.this.removeUserFromTeam(userBean,teamName,userPK,headers);
            }

            protected void onPostExecute(RemoveUserFromTeamResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("removeUserFromTeam", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the removeUserFromTeam
    public RemoveUserFromTeamResult removeUserFromTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String userPK)
    {
        return removeUserFromTeam(userBean,teamName,userPK,null);
    }


    //Synchronous method for the removeUserFromTeam has a headers
    //for adding security or other the http header parameter, such as authentication
    public RemoveUserFromTeamResult removeUserFromTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String teamName, java.lang.String userPK, List<HeaderProperty> headers)
    {

        // Same request shape as addUserToTeam under the operation name removeUserFromTeam, with
        // its own result type.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/removeUserFromTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "removeUserFromTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("teamName", teamName);//Property which is type SimpleType

        request.addProperty("userPK", userPK);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new RemoveUserFromTeamResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the sendMessageToTeam
    public void sendMessageToTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String message) throws Exception
    {
        // Throws without a handler; otherwise delegates with no extra headers.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.sendMessageToTeamAsync(userBean,teamName,message,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void sendMessageToTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String message, final List<HeaderProperty> headers) throws Exception
    {
        AsyncTask<Void, Void, SendMessageToTeamResult> task = new AsyncTask<Void, Void, SendMessageToTeamResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected SendMessageToTeamResult doInBackground(Void... params)
            {
                return timecard1.this.sendMessageToTeam(userBean,teamName,message,headers);
            }

            protected void onPostExecute(SendMessageToTeamResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("sendMessageToTeam", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the sendMessageToTeam
    public SendMessageToTeamResult sendMessageToTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String message)
    {
        return sendMessageToTeam(userBean,teamName,message,null);
    }


    //Synchronous method for the sendMessageToTeam has a headers
    //for adding security or other the http header parameter, such as authentication
    public SendMessageToTeamResult sendMessageToTeam(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String teamName, java.lang.String message, List<HeaderProperty> headers)
    {

        // Sends teamName and the message text after the user bean and wraps the first response
        // child as a SendMessageToTeamResult.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/sendMessageToTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "sendMessageToTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        request.addProperty("userBean", userBean);

        request.addProperty("teamName", teamName);//Property which is type SimpleType

        request.addProperty("message", message);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        return new SendMessageToTeamResult(j);
                    }
                }
            }
            catch (Exception e)
            {
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        return null;

    }

    //Asynchronous method for the wakeTeamFieldDevices
    public void wakeTeamFieldDevicesAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName) throws Exception
    {
        // Checks the handler before delegating with null headers.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.wakeTeamFieldDevicesAsync(userBean,teamName,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void wakeTeamFieldDevicesAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final List<HeaderProperty> headers) throws Exception
    {
        AsyncTask<Void, Void, WakeTeamFieldDevicesResult> task = new AsyncTask<Void, Void, WakeTeamFieldDevicesResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected WakeTeamFieldDevicesResult doInBackground(Void... params)
            {
                return timecard1.this.wakeTeamFieldDevices(userBean,teamName,headers);
            }

            protected void onPostExecute(WakeTeamFieldDevicesResult result)
            {
                eventHandler.FensaLioEndedRequest();
                if(result != null)
                    eventHandler.FensaLioFinished("wakeTeamFieldDevices", result);
            }
        };
        task.execute();
    }
    //Synchronous method for the wakeTeamFieldDevices
    public WakeTeamFieldDevicesResult wakeTeamFieldDevices(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName)
    {
        return wakeTeamFieldDevices(userBean,teamName,null);
    }

	/**
	 * Sends teamName after the user bean and wraps the first response child as a
	 * WakeTeamFieldDevicesResult.
	 */
	public WakeTeamFieldDevicesResult wakeTeamFieldDevices(UserIDBean userBean, String teamName, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "wakeTeamFieldDevices";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		request.addProperty("teamName", teamName);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				// The SOAP action is built by concatenation. The namespace literal ends in a
				// slash, so the action ends in /timecard1/wakeTeamFieldDevices without a separator
				// being added here.
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new WakeTeamFieldDevicesResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	public void getTaskListAsync(final UserIDBean userBean)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getTaskListAsync(userBean, null);
	}

	public void getTaskListAsync(final UserIDBean userBean, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, GetTaskListResult> task = new AsyncTask<Void, Void, GetTaskListResult>()
		{

			@Override
			protected void onPreExecute() 
			{	
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetTaskListResult doInBackground(Void... params) 
			{
				// Runs on a background thread. Any failure here is already reported by getTaskList
				// itself through FensaLioFinishedWithException.
				return getTaskList(userBean, headers);
			}

			@Override
			protected void onPostExecute(GetTaskListResult result) 
			{
				// The end callback always fires, but FensaLioFinished fires only for a non-null
				// result. A fault or error therefore produces an end callback with no finished
				// callback.
				eventHandler.FensaLioEndedRequest();
				if (result != null)
				{
					eventHandler.FensaLioFinished("getTaskList", result);
				}
			}
		};
		task.execute();	
	}
	public GetTaskListResult getTaskList(UserIDBean userBean)
	{
		return getTaskList(userBean, null);
	}

	public GetTaskListResult getTaskList(UserIDBean userBean, List<HeaderProperty> headers)
	{
		// The local METHOD_NAME feeds both the body element and the concatenated SOAP action, so
		// they always agree.
		final String METHOD_NAME = "getTaskList";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new GetTaskListResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects a null handler, then delegates with null headers.
	 */
	public void addNewTaskAsync(final UserIDBean userBean, final String taskName)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		addNewTaskAsync(userBean, taskName, null);
	}

	public void addNewTaskAsync(final UserIDBean userBean, final String taskName, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, AddNewTaskResult> task = new AsyncTask<Void, Void, AddNewTaskResult>()
		{

			@Override
			protected void onPreExecute() 
			{	
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected AddNewTaskResult doInBackground(Void... params) 
			{
				return addNewTask(userBean, taskName, headers);
			}

			@Override
			protected void onPostExecute(AddNewTaskResult result) 
			{
				eventHandler.FensaLioEndedRequest();
				if (result != null)
				{
					eventHandler.FensaLioFinished("addNewTask", result);
				}
			}
		};
		task.execute();	
	}
	public AddNewTaskResult addNewTask(UserIDBean userBean, String taskName)
	{
		return addNewTask(userBean, taskName, null);
	}

	/**
	 * Sends taskName after the user bean and wraps the first response child as an
	 * AddNewTaskResult, the same type addTaskWithAddress returns.
	 */
	public AddNewTaskResult addNewTask(UserIDBean userBean, String taskName, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "addNewTask";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		request.addProperty("taskName", taskName);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new AddNewTaskResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws at once without a handler.
	 */
	public void removeTaskAsync(final UserIDBean userBean, final String taskName)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		removeTaskAsync(userBean, taskName, null);
	}

	public void removeTaskAsync(final UserIDBean userBean, final String taskName, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, RemoveTaskResult> task = new AsyncTask<Void, Void, RemoveTaskResult>()
		{

			@Override
			protected void onPreExecute() 
			{	
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected RemoveTaskResult doInBackground(Void... params) 
			{
				return removeTask(userBean, taskName, headers);
			}

			@Override
			protected void onPostExecute(RemoveTaskResult result) 
			{
				eventHandler.FensaLioEndedRequest();
				if (result != null)
				{
					eventHandler.FensaLioFinished("removeTask", result);
				}
			}
		};
		task.execute();	
	}
	public RemoveTaskResult removeTask(UserIDBean userBean, String taskName)
	{
		return removeTask(userBean, taskName, null);
	}

	/**
	 * Sends taskName after the user bean and wraps the first response child as a RemoveTaskResult.
	 */
	public RemoveTaskResult removeTask(UserIDBean userBean, String taskName, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "removeTask";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		request.addProperty("taskName", taskName);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new RemoveTaskResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks for a handler before delegating with no extra headers.
	 */
	public void getUserEventsAsync(final UserIDBean userBean, final String userPrimaryKey, final String startDate, final String endDate)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getUserEventsAsync(userBean, userPrimaryKey, startDate, endDate, null);
	}

	public void getUserEventsAsync(final UserIDBean userBean, final String userPrimaryKey, final String startDate, final String endDate, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, GetUserEventsResult> task = new AsyncTask<Void, Void, GetUserEventsResult>()
		{

			@Override
			protected void onPreExecute() 
			{	
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetUserEventsResult doInBackground(Void... params) 
			{
				return getUserEvents(userBean, userPrimaryKey, startDate, endDate,headers);
			}

			@Override
			protected void onPostExecute(GetUserEventsResult result) 
			{
				eventHandler.FensaLioEndedRequest();
				if (result != null)
				{
					eventHandler.FensaLioFinished("getUserEvents", result);
				}
			}
		};
		task.execute();	
	}
	public GetUserEventsResult getUserEvents(UserIDBean userBean, String userPrimaryKey, String startDate, String endDate)
	{
		return getUserEvents(userBean, userPrimaryKey, startDate, endDate, null);
	}

	/**
	 * Sends the user key and the two date strings and wraps the first response child as a
	 * GetUserEventsResult.
	 */
	public GetUserEventsResult getUserEvents(UserIDBean userBean, String userPrimaryKey, String startDate, String endDate, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "getUserEvents";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		// The key goes out under the wire name userPrimaryKey, not userPK as in most other
		// operations.
		request.addProperty("userPrimaryKey", userPrimaryKey);
		request.addProperty("startDate", startDate);
		request.addProperty("endDate", endDate);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new GetUserEventsResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects a null handler before delegating.
	 */
	public void getAllUserEventsAsync(final UserIDBean userBean, final String startDate, final String endDate)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getAllUserEventsAsync(userBean, startDate, endDate, null);
	}

	public void getAllUserEventsAsync(final UserIDBean userBean, final String startDate, final String endDate, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, GetAllUserEventsResult> task = new AsyncTask<Void, Void, GetAllUserEventsResult>()
		{

			@Override
			protected void onPreExecute() 
			{	
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetAllUserEventsResult doInBackground(Void... params) 
			{
				return getAllUserEvents(userBean, startDate, endDate,headers);
			}

			@Override
			protected void onPostExecute(GetAllUserEventsResult result) 
			{
				eventHandler.FensaLioEndedRequest();
				if (result != null)
				{
					eventHandler.FensaLioFinished("getAllUserEvents", result);
				}
			}
		};
		task.execute();	
	}
	public GetAllUserEventsResult getAllUserEvents(UserIDBean userBean, String startDate, String endDate)
	{
		return getAllUserEvents(userBean, startDate, endDate, null);
	}

	/**
	 * Sends the two date strings after the user bean, with no user key, and wraps the first
	 * response child as a GetAllUserEventsResult.
	 */
	public GetAllUserEventsResult getAllUserEvents(UserIDBean userBean, String startDate, String endDate, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "getAllUserEvents";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		request.addProperty("startDate", startDate);
		request.addProperty("endDate", endDate);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new GetAllUserEventsResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws without a handler; otherwise delegates with null headers.
	 */
	public void getUnsynchronisedUserEventsAsync(final UserIDBean userBean, final String synchronisationID, final String endDate)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getUnsynchronisedUserEventsAsync(userBean, synchronisationID, endDate, null);
	}

	public void getUnsynchronisedUserEventsAsync(final UserIDBean userBean, final String synchronisationID, final String endDate, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, GetUnsynchronisedUserEventsResult> task = new AsyncTask<Void, Void, GetUnsynchronisedUserEventsResult>()
		{

			@Override
			protected void onPreExecute() 
			{	
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetUnsynchronisedUserEventsResult doInBackground(Void... params) 
			{
				return getUnsynchronisedUserEvents(userBean, synchronisationID, endDate,headers);
			}

			@Override
			protected void onPostExecute(GetUnsynchronisedUserEventsResult result) 
			{
				eventHandler.FensaLioEndedRequest();
				if (result != null)
				{
					eventHandler.FensaLioFinished("getUnsynchronisedUserEvents", result);
				}
			}
		};
		task.execute();	
	}
	public GetUnsynchronisedUserEventsResult getUnsynchronisedUserEvents(UserIDBean userBean, String synchronisationID, String endDate)
	{
		return getUnsynchronisedUserEvents(userBean, synchronisationID, endDate, null);
	}

	/**
	 * Sends synchronisationID and endDate after the user bean and wraps the first response child
	 * as a GetUnsynchronisedUserEventsResult.
	 */
	public GetUnsynchronisedUserEventsResult getUnsynchronisedUserEvents(UserIDBean userBean, String synchronisationID, String endDate, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "getUnsynchronisedUserEvents";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		request.addProperty("synchronisationID", synchronisationID);
		request.addProperty("endDate", endDate);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			if (headers != null)
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope, headers);
			}
			else
			{
				androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			}
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					return new GetUnsynchronisedUserEventsResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes no header list and has no Async form; it blocks the calling thread for the whole round
	 * trip and follows the same null-return rules as the rest.
	 */
	public GetTeamsAndUsersForSupervisorResult getTeamsAndUsersForSupervisor(UserIDBean userID)
	{
		final String METHOD_NAME = "getTeamsAndUsersForSupervisor";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
			// Always uses the call overload without extra HTTP headers, because this method has no
			// header parameter.
			androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
			Object retObj = envelope.bodyIn;
			if (retObj instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);	
				if (eventHandler != null)
				{
					eventHandler.FensaLioFinishedWithException(ex);
				}
			}
			else
			{
				SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount() > 0)
				{
					SoapObject j =(SoapObject) result.getProperty(0);
					// The first response child becomes the result; an empty body returns null
					// without a callback.
					return new GetTeamsAndUsersForSupervisorResult(j);
				}
			}
		} 
		catch (Exception e) 
		{
			if (eventHandler != null)
			{
				eventHandler.FensaLioFinishedWithException(e);
			}
			e.printStackTrace();
		}
		return null;
	}

}
