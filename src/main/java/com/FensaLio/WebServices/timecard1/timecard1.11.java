package com.FensaLio.WebServices.timecard1;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the timecard1 SOAP service. Every operation has a synchronous form that blocks on
 * HTTP and an Async form that runs the synchronous form on an AsyncTask and reports through
 * eventHandler.
 */
public class timecard1
{
    /**
     * Endpoint address handed to HttpTransportSE on every call. It starts empty, so it must be set
     * before any request is made.
     */
    public String url = "";
    /**
     * Passed to HttpTransportSE as the connection timeout, which ksoap2 reads in milliseconds, so
     * 36000 gives 36 seconds per call.
     */
    public int timeOut = 36000;
    /**
     * Optional for the synchronous methods, which null-check it. Required for the Async methods,
     * whose AsyncTask callbacks dereference it without a check.
     */
    public IFensaLioEvents eventHandler;

    //Synchronous method for the sendMessageToUser
    public SendMessageToUserResult sendMessageToUser(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String userPK,java.lang.String message)
    {
        // A null header list makes the four-argument overload use the transport call that sends no
        // extra HTTP headers.
        return sendMessageToUser(userBean,userPK,message,null);
    }


    //Synchronous method for the sendMessageToUser has a headers
    //for adding security or other the http header parameter, such as authentication
    public SendMessageToUserResult sendMessageToUser(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, java.lang.String message, List<HeaderProperty> headers)
    {

        // Builds a SOAP 1.1 envelope. Both flags change how the request is written, so every
        // operation sets them the same way to stay compatible with the service.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // implicitTypes leaves xsi:type attributes off the serialized properties.
        envelope.implicitTypes = true;
        // dotNet makes ksoap2 write the namespace in the form that .NET-style services expect.
        // Turning it off changes the XML on the wire.
        envelope.dotNet = true;

        // The SOAPAction value and the request namespace must agree with the service's contract
        // for this operation. Otherwise the service cannot route the call.
        String SOAP_ACTION = "http://service.example/timecard1/sendMessageToUser";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "sendMessageToUser");
        // This instance is used only to get its class for the mapping below. The caller's userBean
        // is what gets sent.
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        // Registers UserIDBean under the "userBean" element in the service namespace, so the
        // envelope knows how to serialize the userBean property.
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Properties are written in the order they are added. The service receives userBean, then
        // userPK, then message.
        request.addProperty("userBean", userBean);

        request.addProperty("userPK", userPK);//Property which is type SimpleType

        request.addProperty("message", message);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        // A new transport is made for every call. This means a change to url or timeOut takes
        // effect on the next request.
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                // Picks the header-carrying overload only when a list was given. An empty,
                // non-null list still goes through the header overload.
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                // After call() returns, bodyIn holds either a SoapFault or the response
                // SoapObject.
                Object retObj = envelope.bodyIn;

                // A SOAP fault is reported to eventHandler as an Exception carrying the fault
                // string. The method then falls through and returns null.
                if (retObj instanceof SoapFault)
                {
                    SoapFault fault =(SoapFault) retObj;
                    Exception ex = new Exception(fault.faultstring);
                    if(eventHandler!=null)
                        eventHandler.FensaLioFinishedWithException(ex);
                }
                else 
                {
                    // A response with no properties also falls through to return null, and nothing
                    // is reported to eventHandler in that case.
                    SoapObject result = (SoapObject)retObj;
                    if (result.getPropertyCount() > 0)
                    {
                        // Only the first child is read. If that child is not a SoapObject, the
                        // cast throws, and the catch below reports the error and returns null.
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        SendMessageToUserResult resultVariable = new SendMessageToUserResult(j);
                        return resultVariable;
                    }
                }
            }
            catch (Exception e)
            {
                // Transport errors, parse errors and bad casts all end here. They are reported
                // when a handler is set, and the method returns null.
                if(eventHandler!=null)
                    eventHandler.FensaLioFinishedWithException(e);
                e.printStackTrace();
            }
        }
        // A null return covers three cases: a fault, an empty response, or an exception. Callers
        // cannot tell these apart from the return value alone.
        return null;

    }

    //Asynchronous method for the wakeFieldDevice
    public void wakeFieldDeviceAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String userPK) throws Exception
    {
        // Checked here because every AsyncTask callback below calls eventHandler directly. A null
        // handler would otherwise fail later on the UI thread.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.wakeFieldDeviceAsync(userBean,userPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void wakeFieldDeviceAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String userPK, final List<HeaderProperty> headers) throws Exception
    {
        // Android requires an AsyncTask to be created and executed on the main thread.
        // onPreExecute and onPostExecute run there, and doInBackground runs on a worker thread.
        AsyncTask<Void, Void, WakeFieldDeviceResult> task = new AsyncTask<Void, Void, WakeFieldDeviceResult>()
        {
            // Signals the start on the UI thread before any network work begins.
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            // Reuses the synchronous call. A fault or exception is therefore reported through
            // FensaLioFinishedWithException from the worker thread, before onPostExecute runs.
            protected WakeFieldDeviceResult doInBackground(Void... params)
            {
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
        // Each call starts a new task. A single AsyncTask instance may only be executed once.
        task.execute();
    }
    //Synchronous method for the wakeFieldDevice
    public WakeFieldDeviceResult wakeFieldDevice(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String userPK)
    {
        // Delegates with no extra HTTP headers.
        return wakeFieldDevice(userBean,userPK,null);
    }


    //Synchronous method for the wakeFieldDevice has a headers
    //for adding security or other the http header parameter, such as authentication
    public WakeFieldDeviceResult wakeFieldDevice(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String userPK, List<HeaderProperty> headers)
    {

        // Same envelope setup as sendMessageToUser. The SOAP version and flags must match across
        // operations for the service to parse the requests.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/wakeFieldDevice";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "wakeFieldDevice");
        // Only the class of this instance is used, to register the mapping.
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Sent in order: userBean, then userPK.
        request.addProperty("userBean", userBean);

        request.addProperty("userPK", userPK);//Property which is type SimpleType
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(url, timeOut);

        {
            try 
            {
                // A non-null headers list, even an empty one, selects the header overload.
                if(headers!=null)
                    transport.call(SOAP_ACTION, envelope, headers);
                else
                    transport.call(SOAP_ACTION, envelope);
                Object retObj = envelope.bodyIn;

                // A fault is reported, not thrown, and the method returns null.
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
                    // An empty response returns null without any handler callback.
                    if (result.getPropertyCount() > 0)
                    {
                        // A non-SoapObject first child causes a cast exception, which the catch
                        // below handles.
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        WakeFieldDeviceResult resultVariable = new WakeFieldDeviceResult(j);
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
        }
        // Null means a fault, an empty response or an exception.
        return null;

    }

    //Asynchronous method for the createNewTeam
    public void createNewTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String teamLeaderUserPK) throws Exception
    {
        // The handler is required because the task callbacks use it without a null check.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.createNewTeamAsync(userBean,teamName,teamLeaderUserPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void createNewTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String teamLeaderUserPK, final List<HeaderProperty> headers) throws Exception
    {
        // Must be created and executed on the main thread. The result is delivered to
        // onPostExecute on that thread.
        AsyncTask<Void, Void, CreateNewTeamResult> task = new AsyncTask<Void, Void, CreateNewTeamResult>()
        {
            protected void onPreExecute()
            {
                eventHandler.FensaLioStartedRequest();
            }

            protected CreateNewTeamResult doInBackground(Void... params)
            {
                // Errors are reported by the synchronous call from the worker thread.
                // onPostExecute then receives null.
                return timecard1.this.createNewTeam(userBean,teamName,teamLeaderUserPK,headers);
            }

            protected void onPostExecute(CreateNewTeamResult result)
            {
                // EndedRequest is always sent. Finished is sent only when a result exists.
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

        // Same SOAP 1.1 and .NET-style envelope as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/createNewTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "createNewTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Sent in order: userBean, teamName, teamLeaderUserPK.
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

                // A fault becomes an Exception passed to eventHandler, and the method returns
                // null.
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
                    // An empty response returns null and is not reported.
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        CreateNewTeamResult resultVariable = new CreateNewTeamResult(j);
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
        }
        // Null covers a fault, an empty response or an exception.
        return null;

    }

    //Asynchronous method for the deleteTeam
    public void deleteTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName) throws Exception
    {
        // The handler is required because the task callbacks use it without a null check.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.deleteTeamAsync(userBean,teamName,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void deleteTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final List<HeaderProperty> headers) throws Exception
    {
        // Created and executed on the main thread. Only doInBackground runs off it.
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
                // EndedRequest is always called. Finished is called only for a non-null result.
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

        // Same envelope settings as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/deleteTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "deleteTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Sent in order: userBean, then teamName.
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

                // A fault is reported to eventHandler, then the method returns null.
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
                    // An empty response returns null with no callback.
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        DeleteTeamResult resultVariable = new DeleteTeamResult(j);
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
        }
        // Null covers a fault, an empty response or an exception.
        return null;

    }

    //Asynchronous method for the addUserToTeam
    public void addUserToTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String userPK) throws Exception
    {
        // The handler is required because the task callbacks use it without a null check.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.addUserToTeamAsync(userBean,teamName,userPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void addUserToTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String userPK, final List<HeaderProperty> headers) throws Exception
    {
        // Created and executed on the main thread.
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
                // EndedRequest is always called. Finished is called only when a result was parsed.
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

        // Same envelope settings as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/addUserToTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "addUserToTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Sent in order: userBean, teamName, userPK.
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

                // A fault is reported, and null is returned.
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
                    // An empty response returns null silently.
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        AddUserToTeamResult resultVariable = new AddUserToTeamResult(j);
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
        }
        // Null covers a fault, an empty response or an exception.
        return null;

    }

    //Asynchronous method for the removeUserFromTeam
    public void removeUserFromTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String userPK) throws Exception
    {
        // The handler is required because the task callbacks use it without a null check.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.removeUserFromTeamAsync(userBean,teamName,userPK,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void removeUserFromTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String userPK, final List<HeaderProperty> headers) throws Exception
    {
        // Created and executed on the main thread.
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
                // EndedRequest is always called. Finished is called only for a non-null result.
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

        // Same envelope settings as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/removeUserFromTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "removeUserFromTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Sent in order: userBean, teamName, userPK.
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

                // A fault is reported, and null is returned.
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
                    // An empty response returns null silently.
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        RemoveUserFromTeamResult resultVariable = new RemoveUserFromTeamResult(j);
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
        }
        // Null covers a fault, an empty response or an exception.
        return null;

    }

    //Asynchronous method for the sendMessageToTeam
    public void sendMessageToTeamAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName,java.lang.String message) throws Exception
    {
        // The handler is required because the task callbacks use it without a null check.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.sendMessageToTeamAsync(userBean,teamName,message,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void sendMessageToTeamAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final java.lang.String message, final List<HeaderProperty> headers) throws Exception
    {
        // Created and executed on the main thread.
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
                // EndedRequest is always called. Finished is called only for a non-null result.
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

        // Same envelope settings as the other operations.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;

        String SOAP_ACTION = "http://service.example/timecard1/sendMessageToTeam";
        SoapObject request = new SoapObject("http://service.example/timecard1/", "sendMessageToTeam");
        com.FensaLio.WebServices.timecard1.UserIDBean userBean_bean = new com.FensaLio.WebServices.timecard1.UserIDBean();
        String nameSpace = "http://service.example/timecard1/";
        envelope.addMapping(nameSpace, "userBean", userBean_bean.getClass());
        // Sent in order: userBean, teamName, message.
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

                // A fault is reported, and null is returned.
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
                    // An empty response returns null silently.
                    if (result.getPropertyCount() > 0)
                    {
                        SoapObject j =  (SoapObject) result.getProperty(0);
                        SendMessageToTeamResult resultVariable = new SendMessageToTeamResult(j);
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
        }
        // Null covers a fault, an empty response or an exception.
        return null;

    }

    //Asynchronous method for the wakeTeamFieldDevices
    public void wakeTeamFieldDevicesAsync(com.FensaLio.WebServices.timecard1.UserIDBean userBean,java.lang.String teamName) throws Exception
    {
        // The handler is required because the task callbacks use it without a null check.
        if(eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");
        this.wakeTeamFieldDevicesAsync(userBean,teamName,null);
    }


    //Asynchronous method has a headers for adding security or other the http header parameter, such as authentication
    public void wakeTeamFieldDevicesAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userBean, final java.lang.String teamName, final List<HeaderProperty> headers) throws Exception
    {
        // Created and executed on the main thread.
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
                // EndedRequest is always called. Finished is called only for a non-null result.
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
        // Delegates with no extra HTTP headers.
        return wakeTeamFieldDevices(userBean,teamName,null);
    }

}
