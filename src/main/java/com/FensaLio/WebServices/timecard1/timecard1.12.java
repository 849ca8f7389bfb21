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
 * Client for the timecard1 SOAP service. Each operation builds a fresh envelope and transport per
 * call, so instances hold no state between requests beyond url, timeOut and eventHandler.
 */
public class timecard1 
{
	public String url = "";
	/**
	 * HttpTransportSE takes this in milliseconds, so 36000 allows 36 seconds per call.
	 */
	public int timeOut = 36000; // Timeout value
	public IFensaLioEvents eventHandler;

	/**
	 * Sends teamName for the given user. Returns the parsed result, or null on fault, empty
	 * response or error.
	 */
	public WakeTeamFieldDevicesResult wakeTeamFieldDevices(UserIDBean userBean, String teamName, List<HeaderProperty> headers)
	{
		final String METHOD_NAME = "wakeTeamFieldDevices";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		// Leaves out xsi:type attributes on outgoing values, so the server must infer types from
		// the element names alone.
		envelope.implicitTypes = true;
		// The dotNet flag makes ksoap2 write parameters as namespace-qualified elements, the form
		// a .NET-style service expects. Clearing it changes how every property below is
		// serialised.
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// Maps the "userBean" element in NAMESPACE to UserIDBean, so the envelope serialises the
		// bean as a complex type and not a plain string. The instance is created only to obtain
		// its Class.
		envelope.addMapping(NAMESPACE, "userBean", new UserIDBean().getClass());
		request.addProperty("userBean", userBean);
		request.addProperty("teamName", teamName);
	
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
			// bodyIn holds either a SoapFault or the response SoapObject; the branches below
			// depend on which one ksoap2 produced.
			Object retObj = envelope.bodyIn;
			// A server fault is reported through eventHandler when one is set, and the method then
			// falls through to return null. Callers cannot tell a fault from an empty response by
			// the return value alone.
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
				// An empty response body yields null with no callback.
				if (result.getPropertyCount() > 0)
				{
					// The payload is taken from the first child of the response element. Its type
					// is assumed to be SoapObject, so a primitive first child throws
					// ClassCastException, which the catch below handles.
					SoapObject j =(SoapObject) result.getProperty(0);
					WakeTeamFieldDevicesResult resultVariable = new WakeTeamFieldDevicesResult(j);
					return resultVariable;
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
	 * Async entry points need eventHandler, because every callback below calls it directly.
	 */
	public void getTaskListAsync(final UserIDBean userBean)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getTaskListAsync(userBean, null);
	}

	/**
	 * Runs getTaskList off the UI thread through AsyncTask. The start and end callbacks run on the
	 * UI thread either side of the call.
	 */
	public void getTaskListAsync(final UserIDBean userBean, final List<HeaderProperty> headers)  throws Exception
	{
		AsyncTask<Void, Void, GetTaskListResult> task = new AsyncTask<Void, Void, GetTaskListResult>()
		{

			// Called on the UI thread before doInBackground starts.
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
					// The method name lets a shared handler tell which operation completed.
					eventHandler.FensaLioFinished("getTaskList", result);
				}
			}
		};
		// AsyncTask instances run only once, so each async call builds a new task.
		task.execute();	
	}
	/**
	 * Sends no extra HTTP headers.
	 */
	public GetTaskListResult getTaskList(UserIDBean userBean)
	{
		return getTaskList(userBean, null);
	}

	/**
	 * Fetches the task list for userBean. When headers is null the call goes without extra HTTP
	 * headers.
	 */
	public GetTaskListResult getTaskList(UserIDBean userBean, List<HeaderProperty> headers)
	{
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
					GetTaskListResult resultVariable = new GetTaskListResult(j);
					return resultVariable;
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
	 * Same contract as getTaskListAsync, for addNewTask.
	 */
	public void addNewTaskAsync(final UserIDBean userBean, final String taskName)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		addNewTaskAsync(userBean, taskName, null);
	}

	/**
	 * Background wrapper for addNewTask, with callbacks as in getTaskListAsync.
	 */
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
	 * Adds taskName for the user. Returns null on fault, empty response or error.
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
					AddNewTaskResult resultVariable = new AddNewTaskResult(j);
					return resultVariable;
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
	 * Same contract as getTaskListAsync, for removeTask.
	 */
	public void removeTaskAsync(final UserIDBean userBean, final String taskName)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		removeTaskAsync(userBean, taskName, null);
	}

	/**
	 * Background wrapper for removeTask, with callbacks as in getTaskListAsync.
	 */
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
	 * Removes taskName for the user. Returns null on fault, empty response or error.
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
					RemoveTaskResult resultVariable = new RemoveTaskResult(j);
					return resultVariable;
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
	 * Same contract as getTaskListAsync, for getUserEvents.
	 */
	public void getUserEventsAsync(final UserIDBean userBean, final String userPrimaryKey, final String startDate, final String endDate)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getUserEventsAsync(userBean, userPrimaryKey, startDate, endDate, null);
	}

	/**
	 * Background wrapper for getUserEvents, with callbacks as in getTaskListAsync.
	 */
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
	 * The dates are sent as plain strings without checks, so their format is whatever the service
	 * accepts.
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
					GetUserEventsResult resultVariable = new GetUserEventsResult(j);
					return resultVariable;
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
	 * Same contract as getTaskListAsync, for getAllUserEvents.
	 */
	public void getAllUserEventsAsync(final UserIDBean userBean, final String startDate, final String endDate)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getAllUserEventsAsync(userBean, startDate, endDate, null);
	}

	/**
	 * Background wrapper for getAllUserEvents, with callbacks as in getTaskListAsync.
	 */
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
	 * Like getUserEvents but with no userPrimaryKey. The dates are passed through unchanged.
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
					GetAllUserEventsResult resultVariable = new GetAllUserEventsResult(j);
					return resultVariable;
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
	 * Same contract as getTaskListAsync, for getUnsynchronisedUserEvents.
	 */
	public void getUnsynchronisedUserEventsAsync(final UserIDBean userBean, final String synchronisationID, final String endDate)  throws Exception
	{
		if (eventHandler == null)
		{
			throw new Exception("Async Methods Requires IFensaLioEvents");
		}
		getUnsynchronisedUserEventsAsync(userBean, synchronisationID, endDate, null);
	}

	/**
	 * Background wrapper for getUnsynchronisedUserEvents, with callbacks as in getTaskListAsync.
	 */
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
	 * synchronisationID and endDate are sent as given strings.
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
					GetUnsynchronisedUserEventsResult resultVariable = new GetUnsynchronisedUserEventsResult(j);
					return resultVariable;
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
	 * Takes no header list and has no async variant. The bean goes under the element name "userID"
	 * rather than "userBean", so its mapping uses that name too.
	 */
	public GetTeamsAndUsersForSupervisorResult getTeamsAndUsersForSupervisor(UserIDBean userID)
	{
		final String METHOD_NAME = "getTeamsAndUsersForSupervisor";
	
		final String NAMESPACE = "http://timecard.example/timecard1/";
	
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
	
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// The mapping name must match the property name added on the next line.
		envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
	
		envelope.setOutputSoapObject(request);
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
	
		try 
		{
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
					GetTeamsAndUsersForSupervisorResult resultVariable = new GetTeamsAndUsersForSupervisorResult(j);
					return resultVariable;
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
