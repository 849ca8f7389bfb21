package com.FensaLio.WebServices.timecard1;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// SOAP client for the timecard1 web service.
public class timecard1
{

    /**
     * The url must be set before any call. The empty default gives the transport no endpoint.
     */
    public String url = "";
    /**
     * This value is read afresh for each call, when that call's transport is built.
     */
    public int timeOut = 36000;
    /**
     * This is required by the async methods, which call it without a null check. The synchronous
     * methods only notify it when it is non-null.
     */
    public IFensaLioEvents eventHandler;

/**
 * Calls the handler in onPreExecute without checking it first, so eventHandler must be set before
 * this is called.
 */
;    public void getDetailedFieldDeviceListAsync(final UserIDBean userID, final List<HeaderProperty> HeaderProperties) throws Exception
    {
        AsyncTask<Void, Void, GetDetailedFieldDeviceListResponse> execute = new AsyncTask<Void, Void, GetDetailedFieldDeviceListResponse>(){

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the thread that called execute(), before the background
                // work starts.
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
    /**
     * Convenience overload that sends no extra HTTP headers. It returns null on fault, on an empty
     * response or on an exception.
     */
    public GetDetailedFieldDeviceListResponse getDetailedFieldDeviceList(UserIDBean userID)
    {
        return getDetailedFieldDeviceList(userID,  (List<HeaderProperty>)null);
    }
    /**
     * Performs the call synchronously on the calling thread, so it must not be invoked from the
     * Android main thread.
     */
    public GetDetailedFieldDeviceListResponse getDetailedFieldDeviceList(UserIDBean userID , List<HeaderProperty> HeaderProperties)
    {
            // Each call builds its own envelope and transport, so the url and timeOut fields are
            // read when the call starts. Changing them affects later calls only.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            // dotNet makes ksoap2 write the request in the element-qualified form that .NET-style
            // services expect. implicitTypes leaves out xsi:type attributes on simple values.
            envelope.dotNet = true;

            // The namespace given here must match the one used in addMapping and in the
            // SOAPAction. If they differ, the service will not recognise the operation.
            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getDetailedFieldDeviceList");


            // The mapping registers UserIDBean under the service namespace so the envelope can
            // serialize the userID property as a complex type. Without it the bean would not be
            // written correctly.
            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
        envelope.setOutputSoapObject(request);

        // timeOut is passed to HttpTransportSE as its timeout in milliseconds, so the default
        // 36000 allows 36 seconds.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

        try
        {
            // When HeaderProperties is null the overload without headers is used, and no extra
            // HTTP headers are sent.
            if (HeaderProperties != null)
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedFieldDeviceList", envelope , HeaderProperties);
            else
                androidHttpTransport.call("http://timesheet-service.example/timecard1/getDetailedFieldDeviceList", envelope);
            Object retObj = null;

            retObj= envelope.bodyIn;
            // A SOAP fault arrives as the body object rather than as a thrown exception, so it is
            // turned into an Exception here and passed to the handler, and the method then falls
            // through to return null.
            if (retObj instanceof SoapFault)
{
    SoapFault fault =(SoapFault) retObj;
    // Only faultstring is carried over, so the fault code and detail do not reach the handler.
    Exception ex = new Exception(fault.faultstring);
    if (eventHandler != null)
        eventHandler.FensaLioFinishedWithException(ex);
}

else
{
    // bodyIn is cast without a type check. A body that is neither a SoapFault nor a SoapObject
    // throws ClassCastException, which is caught below.
    SoapObject result=(SoapObject)retObj;
    // A response body with no child properties returns null without notifying the handler, so
    // callers cannot tell it apart from a failure by the return value alone.
    if (result.getPropertyCount() > 0)
    {
            // Only the first child of the response body is used and it is cast to SoapObject. A
            // primitive first child makes the cast throw, which lands in the catch below.
            Object obj = (SoapObject) result.getProperty(0);
            GetDetailedFieldDeviceListResponse resultVariable = new GetDetailedFieldDeviceListResponse((SoapObject)obj);
            return resultVariable;
        }
    }
        }
        catch (Exception e)
        {
            if (eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            // The stack trace is printed even after the handler has been notified, so failures
            // also appear in the log.
            e.printStackTrace();
        }
        // This is reached after a fault, after an exception, or when the response body is empty.
        return null;
    }

;    public void getSubtasksForTaskAndTeamAsync(final UserIDBean userID, final String teamName, final String taskName) throws Exception
    {
        // The check comes before the task is created, so a missing handler fails fast here. The
        // overload that takes HeaderProperties has no such guard.
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        // Passing null selects the transport call without extra headers.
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

                // Each property of the request is added in declaration order. The request's child
                // elements follow that order.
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
     * Performs the call synchronously and blocks for up to timeOut milliseconds. It returns null
     * on fault, on an empty response or on an exception.
     */
    public GetSubtasksForTaskAndTeamResult getSubtasksForTaskAndTeam(UserIDBean userID , String teamName , String taskName, List<HeaderProperty> HeaderProperties)
    {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.dotNet = true;

            SoapObject request = new SoapObject("http://timesheet-service.example/timecard1/", "getSubtasksForTaskAndTeam");


            envelope.addMapping("http://timesheet-service.example/timecard1/", "userID", new UserIDBean().getClass());

            request.addProperty("userID", userID);
            // A null teamName or taskName is still added as a property, and how it is serialized
            // is left to ksoap2.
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
            GetSubtasksForTaskAndTeamResult resultVariable = new GetSubtasksForTaskAndTeamResult((SoapObject)obj);
            return resultVariable;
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

;    public void getTasksForTeamAsync(final UserIDBean userID, final String teamName) throws Exception
    {
        // The async overloads require eventHandler, because the task's callbacks call it
        // unconditionally.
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
     * The same request and response handling as the other operations, with userID and teamName as
     * the only parameters.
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
            GetTasksForTeamResult resultVariable = new GetTasksForTeamResult((SoapObject)obj);
            return resultVariable;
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
 * startDate and endDate are sent as plain strings without any parsing here, so their format must
 * already be what the service accepts.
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
     * Performs the call synchronously and returns null on fault, on an empty body or on an
     * exception.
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
            // The boolean is boxed and sent as a simple value. With implicitTypes set, no xsi:type
            // is written for it.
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
            GetDetailedUserHourSummaryWithRateCodeResult resultVariable = new GetDetailedUserHourSummaryWithRateCodeResult((SoapObject)obj);
            return resultVariable;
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
 * The same contract as the per-user summary, but without userPK. This is the only difference in
 * the request.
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
     * Performs the call synchronously and returns null on fault, on an empty body or on an
     * exception.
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
            GetDetailedHourSummariesWithRateCodeResult resultVariable = new GetDetailedHourSummariesWithRateCodeResult((SoapObject)obj);
            return resultVariable;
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
     * A null return means a fault, an exception or an empty body. The service response alone shows
     * whether the change was applied.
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
            SetFieldWorkerUnionCodeResponse resultVariable = new SetFieldWorkerUnionCodeResponse((SoapObject)obj);
            return resultVariable;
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
 * Throws before any request is made if eventHandler is missing.
 */
;    public void addRateCodeAsync(final UserIDBean userID, final String userPK, final String taskName, final String rateCode) throws Exception
    {
        if (eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        addRateCodeAsync( userID, userPK, taskName, rateCode,  null);
    }
    /**
     * The task is started immediately with execute(), and the AsyncTask reference held in execute
     * is never used afterwards.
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
    /**
     * Convenience overload that sends no extra HTTP headers and delegates to the header-taking
     * variant.
     */
    public AddRateCodeResponse addRateCode(UserIDBean userID , String userPK , String taskName , String rateCode)
    {
        return addRateCode(userID, userPK, taskName, rateCode, (List<HeaderProperty>)null);
    }
}
