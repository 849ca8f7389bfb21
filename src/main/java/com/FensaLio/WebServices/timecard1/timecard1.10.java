package com.FensaLio.WebServices.timecard1;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the timecard1 SOAP service. Each operation comes as a blocking call and, for most, an
 * AsyncTask wrapper that reports through eventHandler. Every request is sent as SOAP 1.1 to url,
 * and the SOAPAction is the service namespace plus the operation name.
 */
public class timecard1
{
    /**
     * Endpoint for every call. It starts empty, so it must be set before any request is made. Each
     * call reads it when it builds its transport.
     */
    public String url ="";
    /**
     * HttpTransportSE takes this timeout in milliseconds, so 36000 means 36 seconds per call.
     */
    public int timeOut = 36000;

    /**
     * Receives start, end, finish and error callbacks. The blocking methods check it for null
     * before reporting an error. The async wrappers call it directly.
     */
    public IFensaLioEvents eventHandler;

    /**
     * Runs getDetailedHourSummaries on an AsyncTask and returns at once. Success arrives as
     * FensaLioFinished with the operation name. Failure arrives only as
     * FensaLioFinishedWithException, raised from the background thread.
     */
    public void getDetailedHourSummariesAsync(final UserIDBean userBean,final String startDate,final String endDate,final boolean showUserTZFlag ,final List<HeaderProperty> headers  ) throws Exception {
        new AsyncTask<Void, Void, GetDetailedHourSummariesResult>()
        {
            // Runs on the UI thread before the request starts.
            protected void onPreExecute() {
                eventHandler.FensaLioStartedRequest();
            }

            // Runs on a worker thread. Any exception from the call is caught inside
            // getDetailedHourSummaries, so this returns null instead of throwing.
            protected GetDetailedHourSummariesResult doInBackground(Void... voids) {
                return getDetailedHourSummaries(userBean,startDate,endDate,showUserTZFlag,headers);
            }

            // Runs on the UI thread. FensaLioEndedRequest fires whether or not the call
            // succeeded.
            protected void onPostExecute(GetDetailedHourSummariesResult result)
            {
                eventHandler.FensaLioEndedRequest();
                // A null result means a fault, an exception or an empty response body. Fault and
                // exception cases have already been reported, and an empty body is not reported at
                // all.
                if(result != null)
                    eventHandler.FensaLioFinished("getDetailedHourSummaries", result);
            }

        }.execute();
    }

    public GetDetailedHourSummariesResult getDetailedHourSummaries(final UserIDBean userBean,String startDate,String endDate,boolean showUserTZFlag)
    {
        // Passing null headers makes the call go out without extra HTTP headers.
        return getDetailedHourSummaries( userBean,  startDate,   endDate,   showUserTZFlag,null);
    }

    public GetDetailedHourSummariesResult getDetailedHourSummaries(final UserIDBean userBean,String startDate,String endDate,boolean showUserTZFlag ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With implicitTypes, ksoap2 leaves xsi:type attributes off simple values.
        envelope.implicitTypes = true;
        // dotNet makes ksoap2 namespace-qualify the parameters, in the form .NET-style services
        // expect.
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"getDetailedHourSummaries" );

        // Maps userBean to UserIDBean in the service namespace so the bean is serialized by its
        // own properties.
        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());

        request.addProperty("userBean",userBean);

        request.addProperty("startDate",startDate);
        request.addProperty("endDate",endDate);
        // addProperty takes an Object, so the primitive flag is boxed here.
        request.addProperty("showUserTZFlag",(Boolean)showUserTZFlag);
        envelope.setOutputSoapObject(request);

        // A new transport is built per call, so later changes to url or timeOut apply to the next
        // request.
        final HttpTransportSE transport =  new HttpTransportSE(url,timeOut);

        try
        {

            // Headers, when given, are added as HTTP headers on the POST.
            if(headers != null) {

                transport.call("http://soap.example/timecard1/getDetailedHourSummaries", envelope,headers);
            }
            else {

                transport.call("http://soap.example/timecard1/getDetailedHourSummaries", envelope);
            }

            // bodyIn holds either a SoapFault or the response SoapObject once call returns.
            Object  response = envelope.bodyIn;
            if(response instanceof SoapFault) {

                SoapFault fault = (SoapFault)response;

                // Only the fault string is kept. The exception is reported, not thrown, and the
                // method falls through to return null.
                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.FensaLioFinishedWithException(ex);
            }
            else {

                // If bodyIn is neither a fault nor a SoapObject, this cast throws, and the catch
                // below reports it.
                final SoapObject result = (SoapObject) response;
                if (result.getPropertyCount() > 0) {
                    // Only the first child of the response is parsed. Any further children are
                    // ignored.
                    SoapObject j = (SoapObject) result.getProperty(0);
                    GetDetailedHourSummariesResult resultVariable = new GetDetailedHourSummariesResult(j);
                    return resultVariable;
                }
            }

        }
        catch(Exception e)
        {

            // The handler is called on whatever thread ran this method, which is the worker thread
            // for async calls.
            if(eventHandler != null)
                eventHandler.FensaLioFinishedWithException(e);
            e.printStackTrace();

        }
        // Null covers three cases: a fault, an exception, and a response with no children. Callers
        // cannot tell them apart from the return value.
        return null;

    }

    /**
     * Rejects a missing handler before anything is queued.
     */
    public void getUserGPSAsync(final UserIDBean userBean,final String userPK,final String startDate,final String endDate  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getUserGPSAsync( userBean, userPK,  startDate,  endDate, null);
    }

    /**
     * Unlike the overload above, this one does not check eventHandler. It must already be set
     * before calling.
     */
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
        // Same as the headers overload with no extra HTTP headers.
        return getUserGPS( userBean,  userPK,  startDate,  endDate, null);
    }

    /**
     * Builds and sends getUserGPS with userPK, startDate and endDate as plain strings. The result
     * is parsed from the first response child.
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
                    GetUserGPSResult resultVariable = new GetUserGPSResult(j);
                    return resultVariable;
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
     * Blocking only. No async wrapper is shown for this operation.
     */
    public GetUserMapGPSDataResult getUserMapGPSData(final UserIDBean userBean,String userPK,String startDate,String endDate)
    {
        return getUserMapGPSData( userBean,  userPK,  startDate,  endDate,null);
    }

    /**
     * Same request shape as getUserGPS, plus a fullTrail flag.
     */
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
        // fullTrail is always sent as true. Callers cannot ask for anything else.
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
                    GetUserMapGPSDataResult resultVariable = new GetUserMapGPSDataResult(j);
                    return resultVariable;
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
     * Rejects a missing handler before anything is queued.
     */
    public void getUserTypesAsync(final UserIDBean userBean  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getUserTypesAsync( userBean, null);
    }

    /**
     * This overload does not check eventHandler. It must already be set before calling.
     */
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
     * Sends only the userBean. The result is parsed from the first response child, or null is
     * returned on failure.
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
                    GetUserTypesResult resultVariable = new GetUserTypesResult(j);
                    return resultVariable;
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
     * Rejects a missing handler before anything is queued.
     */
    public void getOvertimeRulesBeanAsync(final UserIDBean userBean  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getOvertimeRulesBeanAsync( userBean, null);
    }

    /**
     * This overload does not check eventHandler. It must already be set before calling.
     */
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
     * Sends only the userBean. The result is parsed from the first response child, or null is
     * returned on failure.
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
                    GetOvertimeRulesBeanResult resultVariable = new GetOvertimeRulesBeanResult(j);
                    return resultVariable;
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
     * Rejects a missing handler before anything is queued.
     */
    public void getOrganisationDetailAsync(final UserIDBean userBean  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        getOrganisationDetailAsync( userBean, null);
    }

    /**
     * This overload does not check eventHandler. It must already be set before calling.
     */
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
     * Sends only the userBean. The result is parsed from the first response child, or null is
     * returned on failure.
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
                    GetOrganisationDetailResult resultVariable = new GetOrganisationDetailResult(j);
                    return resultVariable;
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
     * Rejects a missing handler before anything is queued.
     */
    public void updateOrganisationDetailAsync(final UserIDBean userBean,final OrganisationDetailsBean organisationDetails  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        updateOrganisationDetailAsync( userBean, organisationDetails, null);
    }

    /**
     * This overload does not check eventHandler. It must already be set before calling.
     */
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
     * Sends both beans. Each needs its own mapping so ksoap2 serializes it as a complex type.
     */
    public UpdateOrganisationDetailResult updateOrganisationDetail(final UserIDBean userBean,OrganisationDetailsBean organisationDetails ,List<HeaderProperty> headers)
    {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        final SoapObject request = new SoapObject("http://soap.example/timecard1/" ,"updateOrganisationDetail" );

        envelope.addMapping("http://soap.example/timecard1/", "userBean", (new UserIDBean()).getClass());
        // Maps organisationDetails to OrganisationDetailsBean in the same namespace as userBean.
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
                    UpdateOrganisationDetailResult resultVariable = new UpdateOrganisationDetailResult(j);
                    return resultVariable;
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
     * Rejects a missing handler before anything is queued.
     */
    public void sendMessageToUserAsync(final UserIDBean userBean,final String userPK,final String message  ) throws Exception {
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        sendMessageToUserAsync( userBean, userPK, message, null);
    }

    /**
     * This overload does not check eventHandler. It must already be set before calling. Success is
     * reported under the name sendMessageToUser.
     */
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

}
