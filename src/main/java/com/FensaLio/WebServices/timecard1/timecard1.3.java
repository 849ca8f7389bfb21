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
 * Client for the timecard1 SOAP service. Each operation has a blocking form and an Async form that
 * runs the blocking form on an AsyncTask and reports through eventHandler. Calls made by one
 * instance share the url, timeOut and eventHandler fields, so changing them affects later calls.
 */
public class timecard1
{   
	/**
	 * Endpoint address for every call. It is read when each call builds its transport, so it must
	 * be set before any method is invoked.
	 */
	public String url = "";
	/**
	 * HttpTransportSE takes its timeout in milliseconds, so 36000 allows 36 seconds per call.
	 */
	public  int timeOut = 36000;
	/**
	 * The Async overloads without a headers argument throw if this is null. The synchronous
	 * methods treat it as optional.
	 */
	public IFensaLioEvents eventHandler;
	
	/**
	 * Synchronous call that blocks until the response arrives or timeOut expires. It returns null
	 * on a SOAP fault, a transport or parsing exception, or a response with no properties. Faults
	 * and exceptions are also passed to eventHandler when one is set.
	 */
	public  DeleteSubtaskResult deleteSubtask(UserIDBean userID,String jobNumber,String subTaskName,List<HeaderProperty> headers ) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With implicitTypes set, ksoap2 leaves out xsi:type attributes on the parameters it
		// writes.
		envelope.implicitTypes = true;
		// dotNet makes ksoap2 write the request in the form .NET services expect, with parameters
		// in the operation's namespace. Changing it alters the XML the server receives.
		envelope.dotNet = true;
		// The job number is sent under the element name "taskName"; the server sees only that
		// element name, not the Java parameter name.
		SoapObject request = new SoapObject("http://service.example/timecard1/", "deleteSubtask");
		// Registers UserIDBean for the userID element in the service namespace, so the bean is
		// serialized as a complex type rather than as a plain string.
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("taskName", jobNumber);
		request.addProperty("subTaskName", subTaskName);
		// The request must be attached before call(); the transport serializes whatever outgoing
		// object the envelope holds at that moment.
		envelope.setOutputSoapObject(request);
		// A new transport is built per call, so url and timeOut changes take effect on the next
		// invocation.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{
			// A null headers list selects the overload that sends no extra HTTP headers.
			if (headers != null) {
			    androidHttpTransport.call("http://service.example/timecard1/deleteSubtask", envelope,headers);
			}else{
				androidHttpTransport.call("http://service.example/timecard1/deleteSubtask", envelope);
			}
			// bodyIn is filled by call(). It holds either a SoapFault or the parsed response
			// object.
			Object retObj = envelope.bodyIn;
			// After a fault, the exception is reported through eventHandler and execution falls
			// through to the null return, so a fault never propagates to the caller.
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault) retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);
			}else{
				// This cast throws if the body is neither a fault nor a SoapObject. The catch
				// below then reports it and the method returns null.
				SoapObject result=(SoapObject)retObj;
				// An empty response body produces no callback and no exception; the caller
				// receives only the null return below.
				if (result.getPropertyCount() > 0){
					// The first child of the response body is taken as the result element; any
					// further children are ignored.
					SoapObject root = (SoapObject)result.getProperty(0);
					return new  DeleteSubtaskResult(root);
				}
				
			}
		}
		catch (Exception e)
		{
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);
			// The exception is swallowed here after reporting, so the caller sees only a null
			// result.
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Convenience overload that insists on an eventHandler, because every async result is
	 * delivered only through it.
	 */
	public void addSubTasksToTaskAsync(final UserIDBean userID,final String taskName,final VectorString subtasks) throws Exception{
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents"); 
		addSubTasksToTaskAsync (userID,taskName,subtasks, null);
	}
	/**
	 * Must be called on the UI thread, as AsyncTask.execute requires. onPreExecute and
	 * onPostExecute run there, and the SOAP call runs in doInBackground.
	 */
	public void addSubTasksToTaskAsync(final UserIDBean userID,final String taskName,final VectorString subtasks,final List<HeaderProperty> headers) throws Exception{
		AsyncTask<Void, Void, AddNewSubTaskResult> t = new AsyncTask<Void, Void, AddNewSubTaskResult>() {

			@Override
			protected void onPreExecute(){
				// This is invoked before the background work starts, so a started notification is
				// always paired with the ended notification below.
				eventHandler.FensaLioStartedRequest();
			}
			
			@Override
			protected AddNewSubTaskResult doInBackground(Void... params) {		
				// Headers are captured as a final reference, so later changes to the same list
				// before the task runs are seen by the call.
				return addSubTasksToTask (userID,taskName,subtasks,headers);
			}

			@Override
			protected void onPostExecute(AddNewSubTaskResult result){
				// Ended is signalled even when the call failed, so listeners can always close a
				// progress state.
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
	/**
	 * Synchronous form without extra HTTP headers. It has the same null-on-failure behaviour as
	 * the four-argument form.
	 */
	public AddNewSubTaskResult addSubTasksToTask(UserIDBean userID,String taskName,VectorString subtasks){
		return addSubTasksToTask(userID,taskName,subtasks,null);
	}
	public AddNewSubTaskResult addSubTasksToTask(UserIDBean userID,String taskName,VectorString subtasks,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "addSubTasksToTask");
		// Only userID has a registered mapping here. subtasks is added as a VectorString object
		// and is serialized by whatever that class provides.
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		request.addProperty("userID", userID);
		request.addProperty("taskName", taskName);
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
	 * Throws immediately if no eventHandler is set; otherwise it delegates with no extra headers.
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
	 * Same request, fault and null-result handling as deleteSubtask, for the getSubtaskList
	 * operation.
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
	 * The request carries only userID, and the response's first child becomes the
	 * GetCustomFieldListResult.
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
	 * Returns null on fault, exception or empty response; only faults and exceptions reach
	 * eventHandler.
	 */
	public GetAddCustomFieldResponse addCustomField(UserIDBean userID,CustomFieldBean customField,List<HeaderProperty> headers){
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = new SoapObject("http://service.example/timecard1/", "addCustomField");
		envelope.addMapping("http://service.example/timecard1/", "userID", new UserIDBean().getClass());
		// customField also needs a mapping so the CustomFieldBean is written as a structured
		// element in the service namespace.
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
	 * start and end are passed through as strings with no parsing or validation on the client;
	 * their format is whatever the server accepts.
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
	 * customFieldPK is sent as a string exactly as given.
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
	/**
	 * Delegates with no extra HTTP headers.
	 */
	public GetTeamListResponse getTeamList(UserIDBean userID){
		return getTeamList(userID,null);
	}

	
}
