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
 * SOAP client for the timecard1 web service. The Async variants report through eventHandler.
 */
public class timecard1 {

	/**
	 * Every call builds its transport from this value at call time, so it must hold the service
	 * endpoint before the first request.
	 */
	public String url = "";
	/**
	 * Milliseconds, handed to HttpTransportSE with every call, so 36000 gives each request up to
	 * 36 seconds.
	 */
	public int timeOut = 36000;

	/**
	 * May be null for the blocking methods, which check it before each report, but the Async
	 * variants call it without checking.
	 */
	public IFensaLioEvents eventHandler;

	/**
	 * There is no null check on eventHandler here, so a null handler fails in onPreExecute rather
	 * than with the explicit exception the other Async entry points throw.
	 */
	public void deleteFieldDeviceAsync(final UserIDBean userID,final String fieldDevicePK,final int updateIndex,final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, DeleteFieldDeviceResult>(){
			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the thread that called execute(), before the request
				// starts.
				eventHandler.FensaLioStartedRequest();
			}
			@Override 
			protected DeleteFieldDeviceResult doInBackground(Void... params) {
				// Runs on a background thread, so any exception callback made inside the blocking
				// call also arrives on that thread, not the UI thread.
				return deleteFieldDevice(userID,fieldDevicePK,updateIndex,headers);
			}
			@Override 
			protected void onPostExecute(DeleteFieldDeviceResult result) {
				// Ended is always reported, even when the call failed and result is null.
				eventHandler.FensaLioEndedRequest();
				// A null result means a fault, an exception or an empty response; only the first
				// two were already reported through FensaLioFinishedWithException.
				if (result != null)
					eventHandler.FensaLioFinished("deleteFieldDevice", result);
			}
			
		}.execute();
	}

	/**
	 * Same as the four-argument form with no extra HTTP headers.
	 */
	public DeleteFieldDeviceResult deleteFieldDevice(UserIDBean userID,String fieldDevicePK,int updateIndex) {
		return deleteFieldDevice(userID,fieldDevicePK,updateIndex,null);
	}

	/**
	 * Blocking SOAP 1.1 call; must not run on the main thread. It returns null on any failure
	 * instead of throwing.
	 */
	public DeleteFieldDeviceResult deleteFieldDevice(UserIDBean userID,String fieldDevicePK,int updateIndex,List<HeaderProperty> headers) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With implicitTypes set, ksoap2 leaves out xsi:type attributes on the outgoing values.
		envelope.implicitTypes = true;
		// dotNet makes ksoap2 write parameters in the form .NET services expect.
		envelope.dotNet = true;
		SoapObject Request = new SoapObject("http://timesheets.example/timecard1/", "deleteFieldDevice");	
		// Binds the userID element in the service namespace to UserIDBean, so the bean can be
		// serialized as a complex type.
		envelope.addMapping("http://timesheets.example/timecard1/","userID",new UserIDBean().getClass());

		// Properties are serialized in the order they are added, so this order must follow the
		// operation's parameter order.
		Request.addProperty("userID", userID);
		Request.addProperty("fieldDevicePK", fieldDevicePK);
		// addProperty takes an Object, so the int is boxed.
		Request.addProperty("updateIndex", Integer.valueOf(updateIndex));
		
		envelope.setOutputSoapObject(Request);
		// A new transport is built for each call, so changes to url or timeOut apply to the next
		// request.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
		try
		{
			// A null header list selects the overload that sends no extra HTTP headers.
			if (headers != null) {
				androidHttpTransport.call("http://timesheets.example/timecard1/deleteFieldDevice", envelope,headers);
			}
			else {
				androidHttpTransport.call("http://timesheets.example/timecard1/deleteFieldDevice", envelope);
			}
			// After call() returns, bodyIn holds either the parsed response object or a SoapFault.
			Object retObj= envelope.bodyIn;
			// A server fault is turned into a plain Exception carrying only the fault string,
			// reported to the handler, and the method then returns null.
			if (retObj instanceof SoapFault){
				SoapFault fault =(SoapFault)retObj;
				Exception ex=new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.FensaLioFinishedWithException(ex);	
			}else{
				SoapObject result=(SoapObject)retObj;
				// An empty response body returns null with no report to the handler.
				if (result.getPropertyCount() > 0){
					// Only the first child is read as the result. If it is not a SoapObject, the
					// cast throws, and the catch below reports it.
					SoapObject rs=(SoapObject)result.getProperty(0);
					DeleteFieldDeviceResult res=new DeleteFieldDeviceResult(rs);
					return res;
				}
			}
		}
		catch (Exception e)
		{
			// Transport, parse and cast errors all end here: they are reported if a handler is
			// set, printed, and null is returned.
			if (eventHandler != null)
				eventHandler.FensaLioFinishedWithException(e);	
			e.printStackTrace();
		}
		return null;
	}

	public void getFieldDevicePKForNameAsync(final UserIDBean userID,final String fieldDeviceName) throws Exception {
		// This guard is the only place a missing handler is caught before the task starts; calling
		// the header overload directly skips it.
		if (eventHandler == null) throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDevicePKForNameAsync(userID,fieldDeviceName,null);
	}

	/**
	 * Callbacks run in order: Started, then the background request, then Ended and, only for a
	 * non-null result, Finished tagged with the operation name.
	 */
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
	 * Same request, fault and null-result rules as deleteFieldDevice, with userID and
	 * fieldDeviceName as the parameters.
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
					GetFieldDevicePKForNameResult res=new GetFieldDevicePKForNameResult(rs);
					return res;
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
	 * Same request, fault and null-result rules as deleteFieldDevice; the device is looked up by
	 * deviceID.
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
					GetFieldDevicePKForDeviceIDResult res=new GetFieldDevicePKForDeviceIDResult(rs);
					return res;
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
	 * Throws at once when eventHandler is null; otherwise starts the request and returns without
	 * waiting.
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
	 * The four parameters are sent in this order. afterPK is passed through unchanged, and a null
	 * is added as a property like any other value.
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
					GetUsersBySynchronisationResult res=new GetUsersBySynchronisationResult(rs);
					return res;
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
	 * Same shape as getUsersBySynchronisation, under its own SOAPAction and result type.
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
					GetUserEventsBySynchronisationResult res=new GetUserEventsBySynchronisationResult(rs);
					return res;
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
	 * Same rules as the other operations: null on fault, exception or empty body, with the first
	 * two reported.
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
					CreateBreakTypeResult res=new CreateBreakTypeResult(rs);
					return res;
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

	/**
	 * Delegates with null headers, so no extra HTTP headers are sent.
	 */
	public DeleteBreakTypeResult deleteBreakType(UserIDBean userID,String breakType) {
		return deleteBreakType(userID,breakType,null);
	}
}
