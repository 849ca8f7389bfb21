package com.FensaLio.WebServices.timecard1;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class timecard1
{
	/**
	 * This must be set to the service endpoint before any call, since every operation builds its
	 * transport from it.
	 */
	public String url = "";
	/**
	 * HttpTransportSE takes this in milliseconds, so 36000 gives each call 36 seconds. Both fields
	 * are read when a call starts, so changes affect only later calls.
	 */
	public int timeOut = 36000;

	/**
	 * Optional for the blocking methods, which check it for null before reporting errors, but
	 * required by every Async method, whose callbacks dereference it without a check.
	 */
	public IFensaLioEvents eventHandler;

	public AckUserSynchronisationResult ackUserSynchronisation(UserIDBean userID, VectorUserSynchronisationBean users, List<HeaderProperty> headers)
	{
		// 110 is the ksoap2 constant for SOAP 1.1, so the action strings passed to call() go out
		// as the SOAPAction HTTP header.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		// dotNet makes ksoap2 write parameters qualified with the request namespace, as a
		// .NET-style service expects; clearing it changes the XML every operation sends.
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "ackUserSynchronisation");
		// The mapping lets ksoap2 serialize UserIDBean as a complex type under the "userID"
		// element; each bean parameter needs its own mapping, as createFieldDevice shows for
		// fieldDevice.
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		request.addProperty("users", users);

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);


		try
		{
			// With headers null the two-argument call is used, so the overloads without a headers
			// parameter send only the transport's default HTTP headers.
			if(headers != null) {
				httpTransport.call("http://timecard.example/timecard1/ackUserSynchronisation", envelope, headers);
			}
			else {
				httpTransport.call("http://timecard.example/timecard1/ackUserSynchronisation", envelope);
			}
			Object retObj = envelope.bodyIn;
			// A SOAP fault is reported only through eventHandler and never thrown; control then
			// falls through to the final return, so the caller gets null for a fault, an empty
			// reply or a transport error alike.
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
				// An empty response body is a normal null return and raises no callback, so a null
				// result alone does not mean the call failed.
				if (result.getPropertyCount() > 0)
				{
					// Only the first child of the response wrapper is read and passed to the
					// result constructor; any further properties are ignored. The cast throws if
					// that child is a primitive, and the catch below reports it like a transport
					// error.
					SoapObject j = (SoapObject) result.getProperty(0);
					AckUserSynchronisationResult resultVariable = new AckUserSynchronisationResult(j);
					return resultVariable;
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


	public void createFieldDeviceAsync(UserIDBean userID, FieldDeviceBean fieldDevice) throws Exception {
		// Only this two-argument form checks for a handler. The overload taking headers starts the
		// task without checking, so calling it directly with eventHandler unset fails inside
		// onPreExecute.
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		createFieldDeviceAsync(userID, fieldDevice, null);
	}
	/**
	 * Runs createFieldDevice on an AsyncTask worker thread. StartedRequest and EndedRequest run on
	 * the UI thread around it, but any exception callback from the blocking method runs on the
	 * worker thread.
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
				// EndedRequest always fires, even after a fault or error. Finished fires only for
				// a non-null result, so a handler must treat EndedRequest without Finished as no
				// result.
				eventHandler.FensaLioEndedRequest();
				if(result != null)
					eventHandler.FensaLioFinished("createFieldDevice", result);
			}
		}.execute();
	}
	/**
	 * Blocking call; must not run on the Android main thread, which forbids network access.
	 */
	public CreateFieldDeviceResult createFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice) { return createFieldDevice(userID, fieldDevice, null);  }
	public CreateFieldDeviceResult createFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "createFieldDevice");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
		// Unlike userID-only operations, this one also maps the FieldDeviceBean type so the bean
		// serializes as a complex element.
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
					CreateFieldDeviceResult resultVariable = new CreateFieldDeviceResult(j);
					return resultVariable;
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


	public void getFieldDeviceDetailAsync(UserIDBean userID, String fieldDevicePK) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDeviceDetailAsync(userID, fieldDevicePK, null);
	}
	/**
	 * Same pattern as createFieldDeviceAsync: no handler check here, and a null detail result
	 * means Finished is never raised.
	 */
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
	public GetFieldDeviceDetailResult getFieldDeviceDetail(UserIDBean userID, String fieldDevicePK, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "getFieldDeviceDetail");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		// fieldDevicePK is sent as a plain string property with no type mapping.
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
					GetFieldDeviceDetailResult resultVariable = new GetFieldDeviceDetailResult(j);
					return resultVariable;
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


	public void getFieldDeviceDetailsAsync(UserIDBean userID) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDeviceDetailsAsync(userID, null);
	}
	/**
	 * Handler must already be set; see createFieldDeviceAsync for callback threads and null
	 * results.
	 */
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
					GetFieldDeviceDetailsResult resultVariable = new GetFieldDeviceDetailsResult(j);
					return resultVariable;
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


	public void getUserDetailsAsync(UserIDBean userID) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getUserDetailsAsync(userID, null);
	}
	/**
	 * Handler must already be set; EndedRequest is raised even when the call returns null.
	 */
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
					GetUserDetailsResult resultVariable = new GetUserDetailsResult(j);
					return resultVariable;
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


	public void getFieldDeviceDetailsUpdatedSinceAsync(UserIDBean userID, String since) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		getFieldDeviceDetailsUpdatedSinceAsync(userID, since, null);
	}
	/**
	 * Handler must already be set; the since string is passed through unchanged to the blocking
	 * call.
	 */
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
	public GetFieldDeviceDetailsUpdatedSinceResult getFieldDeviceDetailsUpdatedSince(UserIDBean userID, String since, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "getFieldDeviceDetailsUpdatedSince");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());

		request.addProperty("userID", userID);

		// since is sent as given with no parsing or format check, so its format is whatever the
		// service accepts.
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
					GetFieldDeviceDetailsUpdatedSinceResult resultVariable = new GetFieldDeviceDetailsUpdatedSinceResult(j);
					return resultVariable;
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


	public void updateFieldDeviceAsync(UserIDBean userID, FieldDeviceBean fieldDevice) throws Exception {
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		updateFieldDeviceAsync(userID, fieldDevice, null);
	}
	/**
	 * Handler must already be set; see createFieldDeviceAsync for how callbacks are ordered.
	 */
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
	public UpdateFieldDeviceResult updateFieldDevice(UserIDBean userID, FieldDeviceBean fieldDevice, List<HeaderProperty> headers)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.implicitTypes = true;
		envelope.dotNet = true;

		SoapObject request = new SoapObject("http://timecard.example/timecard1/", "updateFieldDevice");
		envelope.addMapping("http://timecard.example/timecard1/", "userID", new UserIDBean().getClass());
		// As in createFieldDevice, both bean types are mapped so userID and fieldDevice serialize
		// as complex elements.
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
					UpdateFieldDeviceResult resultVariable = new UpdateFieldDeviceResult(j);
					return resultVariable;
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


	public void deleteFieldDeviceAsync(UserIDBean userID, String fieldDevicePK, int updateIndex) throws Exception {
		// Checked here because the overload this delegates to dereferences eventHandler in its
		// callbacks.
		if(this.eventHandler == null)
			throw new Exception("Async Methods Requires IFensaLioEvents");
		deleteFieldDeviceAsync(userID, fieldDevicePK, updateIndex, null);
	}
}
