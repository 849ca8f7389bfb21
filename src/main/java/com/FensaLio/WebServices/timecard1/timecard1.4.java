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
 * SOAP 1.1 client for the timecard1 service. Each operation comes in a blocking form that returns
 * the parsed result or null and an AsyncTask form that reports through eventHandler. The blocking
 * forms do network I/O and must not run on the Android main thread.
 */
public class timecard1 {

  /**
   * Endpoint address shared by every call; it starts empty, so it must be set before any request
   * or the transport has no target.
   */
  public String url = "";
  /**
   * Timeout handed to HttpTransportSE for each call, in milliseconds; 36000 is 36 seconds.
   */
  public int timeOut = 36000;

  /**
   * Receives start, end, result and exception callbacks; the synchronous methods treat it as
   * optional, while the Async overloads without headers refuse to run without it.
   */
  public IFensaLioEvents eventHandler;
  


/**
 * Blocking call; returns null on a fault, an empty response or any exception, and details go only
 * to eventHandler when set.
 */
public GetTeamListResponse getTeamList(UserIDBean  userID, List<HeaderProperty> headers) 
{
  final String METHOD_NAME = "getTeamList";
  int SoapEnvelopeVersion = SoapEnvelope.VER11;
  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelopeVersion); 

  // implicitTypes keeps xsi:type attributes off the request elements and dotNet switches to the
  // document-style, qualified encoding a .NET-style endpoint expects; both are set identically in
  // every operation and should stay in step.
  envelope.implicitTypes = true;
 
  envelope.dotNet =  true;

  // SOAP_ACTION is NAMESPACE followed by the method name; the service routes on it, so renaming
  // the operation means changing all three strings together.
  final String SOAP_ACTION = "http://soap.example/timecard1/getTeamList";
  final String NAMESPACE = "http://soap.example/timecard1/";
  
  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
  // Registers UserIDBean under the service namespace so the userID parameter is serialized with
  // that element name and type; each method builds its own envelope, so the mapping must be
  // repeated per call.
  envelope.addMapping(NAMESPACE, "userID", new UserIDBean().getClass()); 
   	
  request.addProperty("userID", userID);
  
  envelope.setOutputSoapObject(request);

  // A new transport per call, so url and timeOut changes take effect on the next request, and
  // calls share no connection state.
  HttpTransportSE httpTransport =  new HttpTransportSE(url, timeOut);
  
  try {
	  Object response = null;                      
	  // Null headers selects the two-argument call, so no extra HTTP headers are sent; a non-null
	  // list, even an empty one, goes through the header-aware overload.
	  if( headers != null)
		   httpTransport.call(SOAP_ACTION, envelope, headers);
	   else
	  	 httpTransport.call(SOAP_ACTION, envelope);		   
	  
	  response = envelope.bodyIn;

	  // A SOAP fault is delivered as the body rather than thrown, so it is turned into an
	  // Exception carrying the faultstring and passed to the handler; the method still falls
	  // through and returns null.
	  if (response instanceof SoapFault){
		  SoapFault fault = (SoapFault) response;
		  Exception ex = new Exception(fault.faultstring);
		  if( eventHandler != null)
			  eventHandler.FensaLioFinishedWithException(ex);
	  }                            
	  else{                            
		  SoapObject result = (SoapObject)response;
		  // The response wrapper is expected to carry the payload as its first child; an empty
		  // wrapper yields null rather than an exception, and a first child that is not a
		  // SoapObject throws ClassCastException into the catch below.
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




 public void addTasksToTeamAsync(UserIDBean  userID, String teamName, VectorString  tasks)  throws Exception
{
   // The eventHandler check lives only in these short overloads; the overloads that take headers
   // dereference eventHandler on the UI thread with no null check, so calling them directly with
   // no handler set throws NullPointerException from onPreExecute.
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



/**
 * Convenience overload that sends no extra HTTP headers.
 */
public AddTasksToTeamResult addTasksToTeam(UserIDBean  userID, String teamName, VectorString  tasks)  
{
	return addTasksToTeam(userID,teamName ,tasks , null);
}


/**
 * Same request and response handling as getTeamList, with teamName and tasks added after userID in
 * that order.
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




 public void deleteTasksFromTeamAsync(UserIDBean  userID, String teamName, VectorString  tasks)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    deleteTasksFromTeamAsync(userID, teamName, tasks, null);
}


public void deleteTasksFromTeamAsync(final UserIDBean  userID, final String teamName, final VectorString  tasks, final List<HeaderProperty> headers)  throws Exception
{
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
 * Same handling as addTasksToTeam; the parameters are sent as userID, teamName and tasks.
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
 * The Async wrapper reports this operation as "addSubTasksToTaskAndTeam" while its result type is
 * AddSubTasksToTaskResult.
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
 * Sends teamName and taskName to scope the deletion, then the subTasks list, and returns null on
 * any failure.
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
 * Unlike the per-team operations, no teamName is sent; only userID and tasks are sent.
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
 * Only userID is sent; the first child of the response body becomes the
 * GetDetailedTaskListResponse.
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




 /**
  * Same eventHandler precondition as the other Async entry points; it forwards with null headers.
  */
 public void getDetailedFieldDeviceListAsync(UserIDBean  userID)  throws Exception
{
   if(eventHandler == null)
	   throw new Exception("Async Methods Requires IFensaLioEvents");
   else
    getDetailedFieldDeviceListAsync(userID, null);
}

}
