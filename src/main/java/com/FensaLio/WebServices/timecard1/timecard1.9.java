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
 * Client for the timecard1 SOAP service, with synchronous and asynchronous
 * calls for break types, subtasks, event synchronisation and hour summaries.
 */
public class timecard1{

	/**
	 * Read once at the start of every call, so a change affects only calls made afterwards.
	 */
	public String url="";
	/**
	 * Passed to HttpTransportSE as its timeout, which ksoap2 takes in milliseconds, so this is 36
	 * seconds.
	 */
	public int timeOut=36000;
	/**
	 * Required by every Async method. The synchronous methods also report failures here when it is
	 * set.
	 */
	public IFensaLioEvents eventHandler;



	// WSDL Operation: deleteBreakType**********************************************************************************
	public DeleteBreakTypeResult deleteBreakType(com.FensaLio.WebServices.timecard1.UserIDBean userBean, java.lang.String breakType, List<HeaderProperty> headers)
		{
			// Each operation builds its own envelope, request and transport, so calls share no
			// state except the url, timeOut and eventHandler fields.
			final String SOAP_ACTION = "http://service.example/timecard1/deleteBreakType";
			final String METHOD_NAME = "deleteBreakType";
			final String NAMESPACE = "http://service.example/timecard1/";
			final String URL=url;

			// SOAP 1.1 envelope. The service is reached with a SOAPAction header instead of a 1.2
			// action parameter.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Omits xsi:type attributes on the parameters, so the server has to infer types from
			// the element names.
			envelope.implicitTypes = true;
	    	// Serialises parameters in the .NET style, qualified with the request namespace.
	    	envelope.dotNet =true;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			//Add the property to request object
			com.FensaLio.WebServices.timecard1.UserIDBean userBeanInfo=new UserIDBean();
			// Maps the "userID" element in this namespace to UserIDBean. The element name has to
			// match the property name used on the next line.
			envelope.addMapping(NAMESPACE, "userID",userBeanInfo.getClass());
			request.addProperty("userID",userBean);

			request.addProperty("breakType",breakType);

			envelope.setOutputSoapObject(request);
			// The transport is created per call with the current url and timeOut values.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

			try
			{
				// Custom HTTP headers are sent only when a list is given. A null list uses the
				// plain call.
				if (headers != null) {
					androidHttpTransport.call(SOAP_ACTION, envelope, headers);
				}
				else {
					androidHttpTransport.call(SOAP_ACTION, envelope);
				}

				// After the call, bodyIn holds either a SoapFault or the response body.
				Object retObj= envelope.bodyIn;
				// A fault is reported to eventHandler when one is set and then falls through to
				// return null. It is never thrown to the caller.
				if (retObj instanceof SoapFault){
					SoapFault fault =(SoapFault) retObj;
					Exception ex=new Exception(fault.faultstring);
					if(eventHandler!=null)
					  eventHandler.FensaLioFinishedWithException(ex);
				}else{
					// Anything that is not a fault is assumed to be a SoapObject. A different type
					// raises ClassCastException, which the catch below reports.
					SoapObject result=(SoapObject)retObj;
					// An empty response body also yields null, and in that case eventHandler is
					// not notified.
					if(result.getPropertyCount() > 0) {
						// Only the first child of the response is read. It wraps the operation
						// result.
						Object j =result.getProperty(0);
						com.FensaLio.WebServices.timecard1.DeleteBreakTypeResult resultVariable=new com.FensaLio.WebServices.timecard1.DeleteBreakTypeResult((SoapObject)j);
						return resultVariable;
					}
				}
			}
	    	catch (Exception e) {
				// Network, parsing and cast errors all end here. The handler is told and null is
				// returned, so a null result means the call failed or was empty.
				if(eventHandler!=null)
				  eventHandler.FensaLioFinishedWithException(e);
					e.printStackTrace();
	    	}
			// The same null is returned for faults, exceptions and empty responses, so callers
			// cannot tell these cases apart from the return value alone.
			return null;
		}


	// WSDL Operation: getBreakTypes**********************************************************************************
	public void getBreakTypesAsync(com.FensaLio.WebServices.timecard1.UserIDBean userID) throws Exception
	{
		// Only this overload checks for the handler. Every lifecycle callback below dereferences
		// it.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 getBreakTypesAsync(userID,null);
	}


	/**
	 * The task captures the parameters as final values and runs the synchronous call on a
	 * background thread.
	 */
	public void getBreakTypesAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userID, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, GetBreakTypesResult> task = new AsyncTask<Void, Void, GetBreakTypesResult>() {
			@Override
			protected void onPreExecute()
			{
				// Runs on the UI thread before the request starts.
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected GetBreakTypesResult doInBackground(Void... arg0)
			{
				// Faults and exceptions are reported from inside this call, so
				// FensaLioFinishedWithException runs on the background thread, not the UI thread.
				GetBreakTypesResult response= getBreakTypes(userID,headers);
				return response;

			}

			@Override
			protected void onPostExecute(GetBreakTypesResult response)
			{
				// Always signalled, whether the request succeeded or failed.
				eventHandler.FensaLioEndedRequest();
				// A null result means failure or an empty response. FensaLioFinished is called
				// only with a real result and carries the operation name as its first argument.
				if(response!=null)
					eventHandler.FensaLioFinished("getBreakTypes", response);
			}

		};

		// AsyncTask instances run once. A new task is built for every call.
		task.execute();

	}

	/**
	 * Same as the headers overload with no extra HTTP headers.
	 */
	public com.FensaLio.WebServices.timecard1.GetBreakTypesResult getBreakTypes(com.FensaLio.WebServices.timecard1.UserIDBean userBean)
	{
		return getBreakTypes(userBean,null);
	}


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
			// The mapping element name is "userID" here, matching the property added on the next
			// line.
			envelope.addMapping(NAMESPACE, "userID",userBeanInfo.getClass());
			request.addProperty("userID",userBean);


			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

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
						com.FensaLio.WebServices.timecard1.GetBreakTypesResult resultVariable=new com.FensaLio.WebServices.timecard1.GetBreakTypesResult((SoapObject)j);
						return resultVariable;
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
		// Throws before any task is started, so no callbacks fire when the handler is missing.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 addSubtaskToTaskAsync(userID,taskName,subTaskName,null);
	}


	public void addSubtaskToTaskAsync(final com.FensaLio.WebServices.timecard1.UserIDBean userID, final java.lang.String taskName, final java.lang.String subTaskName, final List<HeaderProperty> headers)  throws Exception
	{

		AsyncTask<Void, Void, AddNewSubTaskResult> task = new AsyncTask<Void, Void, AddNewSubTaskResult>() {
			@Override
			protected void onPreExecute()
			{
				eventHandler.FensaLioStartedRequest();
			}

			@Override
			protected AddNewSubTaskResult doInBackground(Void... arg0)
			{
				AddNewSubTaskResult response= addSubtaskToTask(userID,taskName,subTaskName,headers);
				return response;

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

			// Parameters are added in the order the operation's message lists them. The names must
			// match the WSDL part names exactly.
			request.addProperty("taskName",taskName);

			request.addProperty("subTaskName",subTaskName);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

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
						com.FensaLio.WebServices.timecard1.AddNewSubTaskResult resultVariable=new com.FensaLio.WebServices.timecard1.AddNewSubTaskResult((SoapObject)j);
						return resultVariable;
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
				AckUserEventSynchronisationResult response= ackUserEventSynchronisation(userBean,eventSyncBean,headers);
				return response;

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
			// This operation names the user parameter "userBean" rather than "userID". The mapping
			// and the property must use the same name.
			envelope.addMapping(NAMESPACE, "userBean",userBeanInfo.getClass());
			request.addProperty("userBean",userBean);
			// No mapping is registered for this bean type, so its serialisation depends on the
			// bean itself.
			request.addProperty("eventSyncBean",eventSyncBean);


			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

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
						com.FensaLio.WebServices.timecard1.AckUserEventSynchronisationResult resultVariable=new com.FensaLio.WebServices.timecard1.AckUserEventSynchronisationResult((SoapObject)j);
						return resultVariable;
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
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 // Delegates with null headers, so the plain transport call is used.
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
				GetUserHoursSummaryResult response= getUserHoursSummary(userBean,userPK,startDate,endDate,headers);
				return response;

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
			// Uses "userBean" as the element name, like the other summary operations.
			envelope.addMapping(NAMESPACE, "userBean",userBeanInfo.getClass());
			request.addProperty("userBean",userBean);

			request.addProperty("userPK",userPK);

			// Dates are sent as strings unchanged. Their format is whatever the service expects,
			// because no parsing happens here.
			request.addProperty("startDate",startDate);

			request.addProperty("endDate",endDate);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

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
						com.FensaLio.WebServices.timecard1.GetUserHoursSummaryResult resultVariable=new com.FensaLio.WebServices.timecard1.GetUserHoursSummaryResult((SoapObject)j);
						return resultVariable;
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
				GetHourSummariesResult response= getHourSummaries(userBean,startDate,endDate,headers);
				return response;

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
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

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
						com.FensaLio.WebServices.timecard1.GetHourSummariesResult resultVariable=new com.FensaLio.WebServices.timecard1.GetHourSummariesResult((SoapObject)j);
						return resultVariable;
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
				GetDetailedUserHourSummaryResult response= getDetailedUserHourSummary(userBean,userPK,startDate,endDate,showUserTZFlag,headers);
				return response;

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

			// Sent as a boolean property. With implicitTypes set, no xsi:type attribute is written
			// for it.
			request.addProperty("showUserTZFlag",showUserTZFlag);

			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,(int)timeOut);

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
						com.FensaLio.WebServices.timecard1.GetDetailedUserHourSummaryResult resultVariable=new com.FensaLio.WebServices.timecard1.GetDetailedUserHourSummaryResult((SoapObject)j);
						return resultVariable;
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
		// Same precondition as the other async entry points: a handler must be set before this
		// call.
		if(eventHandler==null)
			throw new Exception ("Async Methods Requires IFensaLioEvents");

			 // Null headers select the plain transport call inside the synchronous method.
			 getDetailedHourSummariesAsync(userBean,startDate,endDate,showUserTZFlag,null);
	}


}
