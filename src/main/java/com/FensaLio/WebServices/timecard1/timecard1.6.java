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
 * SOAP 1.1 client for the timecard1 service. Each operation has a blocking form that returns null
 * on any failure, and an AsyncTask form that reports through eventHandler. One instance holds url,
 * timeOut and eventHandler, and every call reads them as they are at call time.
 */
public class timecard1 {

    /**
     * The web service URL for timecard1
     */
    public String url = "";

    /**
     * The web service time-out setting for timecard1
     */
    public int timeOut = 36000;

    /**
     * The OnEvent [FensaLioEndedRequest|FensaLioFinished] interface handler
     */
    public IFensaLioEvents eventHandler;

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
        // The operation name doubles as the request element name, so it must match the service
        // exactly.
        final String METHOD_NAME = "addRateCode";
        // Sent as the SOAPAction HTTP header; the server may dispatch on it, so it must match the
        // WSDL.
        final String SOAP_ACTION = "http://timecard.example/timecard1/addRateCode";

        SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // Define parameters associated with the input message

        envelope.implicitTypes = true;
        // dotNet makes the request element and its children carry the service namespace, which
        // document/literal .NET-style endpoints expect.
        envelope.dotNet = true;

        // Add complex Type mappings
        {
            SoapObject parameters;
            parameters = new SoapObject("http://timecard.example/timecard1/", METHOD_NAME);
            // The mapping ties the userID element in the service namespace to UserIDBean, so
            // ksoap2 serialises the bean's properties instead of treating it as a plain value.
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            // Add the parameters to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("userPK", userPK);
            parameters.addProperty("taskName", taskName);
            parameters.addProperty("rateCode", rateCode);

            /* Serialize the input message onto envelope */
            envelope.setOutputSoapObject(parameters);
        }

        // A fresh transport is built per call, so changes to url or timeOut take effect on the
        // next call.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        try {
            // A null headerList selects the overload that sends no extra HTTP headers.
            if (headerList != null)
                androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
            else
                androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.bodyIn;
            // A SOAP fault is not thrown. It is turned into an Exception carrying only faultstring
            // and handed to the handler, and the method then falls through to return null. Without
            // a handler the fault is silent apart from the null return.
            if (response instanceof SoapFault) {
                SoapFault fault = (SoapFault)response;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                    this.eventHandler.FensaLioFinishedWithException(ex);
            } else {
                // Anything that is neither a SoapFault nor a SoapObject, such as a null bodyIn,
                // throws here and is handled by the catch below.
                SoapObject result = (SoapObject)response;
                // Only the first child of the response element is read, and it is cast to
                // SoapObject. A primitive first child would throw ClassCastException and land in
                // the catch.
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = (Object)result.getProperty(0);
                    // Create new result
                    AddRateCodeResponse ret = new AddRateCodeResponse((SoapObject)obj);

                    return ret; // AddRateCode finished successfully
                } // if ResultCount
                else
                    return null;
            } // if SoapFault.. else
        } catch (Exception e) {
            // Every failure path returns null, so a sync caller cannot tell a fault, an exception
            // or an empty body apart without an eventHandler.
            if (this.eventHandler != null)
                this.eventHandler.FensaLioFinishedWithException(e);
            // The stack trace is printed even when a handler received the exception.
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
        // The guard exists only in the overload without headers; the header-taking overload it
        // delegates to assumes a handler is present.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        // A null headerList is passed on, so the request is sent without extra HTTP headers.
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
        // This overload does not check eventHandler itself. Every callback below dereferences it,
        // so callers must set it first or onPreExecute throws on the UI thread.
        new AsyncTask<Void, Void, CreateUserResult>() {
            @Override
            protected void onPreExecute() {
                // This runs on the UI thread before the request starts and always pairs with the
                // Ended call in onPostExecute.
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
                // Ended fires for every completed task, success or failure, before the result is
                // checked.
                timecard1.this.eventHandler.FensaLioEndedRequest();
                // A null result covers a SOAP fault, a transport exception and an empty response
                // body alike. All three end here without FensaLioFinished, and Ended has already
                // fired, so the handler sees Ended with no Finished.
                if (result == null) return;
                // The first argument names the operation so one handler can tell which call
                // finished; result is the typed response object.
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
        // The blocking form; it must not run on the Android main thread, because the HTTP call
        // blocks until it completes or timeOut expires.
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
            // Both userID and user are complex types, so each needs its own mapping to be
            // serialised as a bean.
            envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
            envelope.addMapping("http://timecard.example/timecard1/", "user", new UserBean().getClass());
            // Add the complex Types to the XML object
            parameters.addProperty("userID", userID);
            parameters.addProperty("user", user);
            // The password goes into the SOAP body as a plain string element; any protection
            // depends on the transport set by url.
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
                // The same response rules apply as in the other operations: only the first child
                // is used, and any non-SoapObject response throws into the catch.
                SoapObject result = (SoapObject)response;
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = (Object)result.getProperty(0);
                    // Create new result Type
                    CreateUserResult ret = new CreateUserResult((SoapObject)obj);

                    return ret; // CreateUser finished successfully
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
        // The async entry points without headers reject a missing handler up front with a checked
        // Exception rather than failing later on the UI thread.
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
        // Same rule as the other overloads: eventHandler must be non-null before this runs,
        // because onPreExecute, onPostExecute and the worker-side error callback all go through
        // it.
        new AsyncTask<Void, Void, GetUserDetailResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected GetUserDetailResult doInBackground(Void... voids) {
                // Runs off the UI thread; a fault or exception inside getUserDetail is reported to
                // the handler from this worker thread, not from onPostExecute.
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
        // Blocking call; keep it off the main thread.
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
            // userPK is sent as a plain string with no mapping, because only complex types need
            // addMapping.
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
                // An empty response element yields null, which looks the same as a failure to the
                // caller.
                if (result.getPropertyCount() > 0) {
                    // Get the first property and build result Entity
                    Object obj = (Object)result.getProperty(0);
                    // Create new result
                    GetUserDetailResult ret = new GetUserDetailResult((SoapObject)obj);

                    return ret; // GetUserDetail finished successfully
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
        // Rejects a missing handler before any task is started.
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
        // The eventHandler null check lives only in the three-argument overload; calling this one
        // directly with no handler fails in onPreExecute.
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
        // Blocking call; it returns null on fault, exception or empty response.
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
            // Both complex parameters need mappings, or ksoap2 cannot serialise UserBean as a
            // structured element.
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
                    Object obj = (Object)result.getProperty(0);
                    // Create new result Type
                    UpdateUserResult ret = new UpdateUserResult((SoapObject)obj);

                    return ret; // UpdateUser finished successfully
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
     * @param AccountName String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void updateUserPasswordAsync(final UserIDBean userID, final String AccountName, final String oldPassword, final String newPassword)
            throws Exception {
        // Rejects a missing handler before a task is created.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.updateUserPasswordAsync(userID, AccountName, oldPassword, newPassword, null);
    }

    /**
     * Asynchronous call to the updateUserPassword generating a updateUserPasswordCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of updateUserPassword)
     *
     * @param userID      UserIDBean Parameter Structure
     * @param AccountName String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @param headerList  List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void updateUserPasswordAsync(final UserIDBean userID, final String AccountName, final String oldPassword, final String newPassword, final List<HeaderProperty> headerList)
            throws Exception {
        // Callers of this overload must have eventHandler set; nothing here guards it.
        new AsyncTask<Void, Void, UpdateUserPasswordResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected UpdateUserPasswordResult doInBackground(Void... voids) {
                // Errors inside updateUserPassword reach the handler from this worker thread,
                // before onPostExecute runs.
                return updateUserPassword(userID, AccountName, oldPassword, newPassword, headerList);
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
     * @param AccountName String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @return UpdateUserPasswordResult RespnoseType Returned Object
     */
    public UpdateUserPasswordResult updateUserPassword(UserIDBean userID, String AccountName, String oldPassword, String newPassword) {
        // Blocking call; it returns null on any failure.
        return updateUserPassword(userID, AccountName, oldPassword, newPassword, null);
    }

    /**
     * Update User Password Method
     *
     * @param userID      UserIDBean Parameter Structure
     * @param AccountName String Parameter Primitive
     * @param oldPassword java.lang.String Parameter Structure
     * @param newPassword java.lang.String Parameter Structure
     * @param headerList  List of HTTP Headers
     * @return UpdateUserPasswordResult RespnoseType Returned Object
     */
    public UpdateUserPasswordResult updateUserPassword(UserIDBean userID, String AccountName, String oldPassword, String newPassword, List<HeaderProperty> headerList) {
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
            // The AccountName argument goes on the wire as the userPK element; the server sees
            // only that name.
            parameters.addProperty("userPK", AccountName);
            // Old and new passwords are sent as plain string elements in the request body.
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
                    Object obj = (Object)result.getProperty(0);
                    // Create new result Type
                    UpdateUserPasswordResult ret = new UpdateUserPasswordResult((SoapObject)obj);

                    return ret; // UpdateUserPassword finished successfully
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
     * @param AccountName String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void deleteUserAsync(final UserIDBean userID, final String AccountName, final int UpdIdx)
            throws Exception {
        // Rejects a missing handler before any network work.
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IFensaLioEvents");

        this.deleteUserAsync(userID, AccountName, UpdIdx, null);
    }

    /**
     * Asynchronous call to the deleteUser generating a deleteUserCompleted when the webservice called has completed
     * (AsyncTask with wrapped Method request of deleteUser)
     *
     * @param userID      UserIDBean Parameter Structure
     * @param AccountName String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @param headerList  List of HTTP Headers
     * @return void
     * @throws Exception if there is no assigned IFensaLioEvents eventHandler
     */
    public void deleteUserAsync(final UserIDBean userID, final String AccountName, final int UpdIdx, final List<HeaderProperty> headerList)
            throws Exception {
        // No eventHandler check here; a null handler makes onPreExecute throw.
        new AsyncTask<Void, Void, DeleteUserResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected DeleteUserResult doInBackground(Void... voids) {
                // A fault or transport error is reported to the handler from this worker thread;
                // onPostExecute then gets null and skips Finished.
                return deleteUser(userID, AccountName, UpdIdx, headerList);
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
     * @param AccountName String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @return DeleteUserResult RespnoseType Returned Object
     */
    public DeleteUserResult deleteUser(UserIDBean userID, String AccountName, int UpdIdx) {
        // Blocking call that returns null on any failure.
        return deleteUser(userID, AccountName, UpdIdx, null);
    }

    /**
     * Delete User Method
     *
     * @param userID      UserIDBean Parameter Structure
     * @param AccountName String Parameter Primitive
     * @param UpdIdx      int Parameter Primitive
     * @param headerList  List of HTTP Headers
     * @return DeleteUserResult RespnoseType Returned Object
     */
    public DeleteUserResult deleteUser(UserIDBean userID, String AccountName, int UpdIdx, List<HeaderProperty> headerList) {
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
            // AccountName is sent as userPK, and UpdIdx as updateIndex. The wire names, not the
            // Java parameter names, must match the service.
            parameters.addProperty("userPK", AccountName);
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
                    Object obj = (Object)result.getProperty(0);
                    // Create new result Type
                    DeleteUserResult ret = new DeleteUserResult((SoapObject)obj);

                    return ret; // DeleteUser finished successfully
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
        // Rejects a missing handler up front.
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
        // eventHandler must be set before calling this overload directly; every callback
        // dereferences it without a check.
        new AsyncTask<Void, Void, GetUnsynchronisedUsersResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected GetUnsynchronisedUsersResult doInBackground(Void... voids) {
                // Exceptions inside getUnsynchronisedUsers reach the handler on this background
                // thread.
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
        // Blocking call; it returns null on fault, exception or an empty response.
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
            // The Java names differ from the wire names: SynchronisedCode is sent as
            // synchronisationID and DateString as createdOnOrAfter. The date string is passed
            // through as given, with no parsing or formatting here.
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
                    Object obj = (Object)result.getProperty(0);
                    // Create new result Type
                    GetUnsynchronisedUsersResult ret = new GetUnsynchronisedUsersResult((SoapObject)obj);

                    return ret; // GetUnsynchronisedUsers finished successfully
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
        // Rejects a missing handler before starting the task.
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
        // As with the other async overloads, this one assumes a non-null eventHandler.
        new AsyncTask<Void, Void, AckUserSynchronisationResult>() {
            @Override
            protected void onPreExecute() {
                timecard1.this.eventHandler.FensaLioStartedRequest();
            }

            @Override
            protected AckUserSynchronisationResult doInBackground(Void... voids) {
                // Errors are reported from this worker thread, and onPostExecute then receives
                // null.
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
        // Passes a null headerList, so no extra HTTP headers are sent.
        return ackUserSynchronisation(userID, UserSynchs, null);
    }

}
