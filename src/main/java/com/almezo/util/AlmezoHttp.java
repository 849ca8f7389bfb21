package com.almezo.util;

import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.almezo.enumerations.HandlerAction;
import com.almezo.objects.ServiceMessage;
import com.almezo.services.BackgroundService;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;

public class AlmezoHttp {
	
	private static Date connectionErrorTime;
	private static int	numberOfConnectionErrors;
	
	// post a almezo message based on the parameters
	public static String postMessage(MessageObject msgObj) {
		// The stored message is decoded and the literal text "0x0a" is turned back into newlines
		// before sending.
		return postMessage(SharedInstance.decodeString(msgObj.message).replace("0x0a", "\n"), msgObj.destination.getServerURL());
	}
	
	// post a message to a specified endpoint
	public static String postMessage(String message, String url) {
		
		// prep the response
		String response = "";
		
		// let devs know just what main thread we are on...
		boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
		Log.v("AlmezoHTTP", "Message sending (" + (onMainThread ? "" : "NOT ") + "ON main thread) to: " + url + " " + message);
		
		// wrap in try for all http errors
		try {
			
			// create a service message to say this service is working
			Message msgWorking = Message.obtain();
			msgWorking.what = HandlerAction.PERFORM_ACTION.intForHandlerAction();
			msgWorking.arg1 = 66;
			msgWorking.arg2 = 1;
			SharedInstance.handleServiceConnectorMessage(msgWorking);

			// notify the service
			SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_NETWORK_ACTIVE, -1));
			
			// post the message
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI(url));
			httpPost.setHeader("Content-Type","text/xml; charset=ISO-8859-1");
			// Body is encoded as ISO-8859-1 to match the header, while the response is read as
			// UTF-8.
			StringEntity entity = new StringEntity(message,"ISO-8859-1");
			httpPost.setEntity(entity);
			InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();

			// fetch the response
			InputStreamReader isr = new InputStreamReader(inputStream,"UTF-8");
			response = SharedInstance.collectDataString(isr);

			// Clear connection error date and negate it
			connectionErrorTime = null;
			SharedInstance.setNetworkConnectionIssues(false);
			numberOfConnectionErrors = 0;

			// close input stream
			inputStream.close();
			
			// close connection
			httpClient.getConnectionManager().closeExpiredConnections();
	        httpClient.getConnectionManager().shutdown();

			// If we are on HTTPS and we had a cert exception then it will be saved and this will clear it as now we're fine
			if (url.startsWith("https:"))
				SharedInstance.clearNetworkConnectionErrorMsg();

			// pass the service message on again now the request is done
			SharedInstance.handleServiceConnectorMessage(msgWorking);

		} catch (Exception ex) {

			Log.v("AlmezoHTTP", "ERROR: " + ex.getMessage());

			// On a failed SSL certificate check, keep the error message for the user
			if (url.startsWith("https:") && ex.getMessage() != null && (ex.getMessage().contains("java.security.cert.CertPathValidatorException") || ex.getMessage().contains("No peer certificate") || ex.getMessage().contains("Chain validation failed"))) {

				SharedInstance.setNetworkConnectionErrorMsg("ECONZHTTP - " + ex.getMessage());
			}

			// See if we have data issues and log for Crashlytics notification
			if (url.contains("data.service.example"))
				Crashlytics.logException(new Exception("AlmezoHTTP error with data.service! Exception: " + ex.getMessage()));

			// We want to keep a track of the errors as they could just be network blips where the network dropped
			connectionErrorTime = new Date();
			// The issue flag is set only after more than five consecutive failures, so single
			// drops are tolerated.
			if (++numberOfConnectionErrors > 5)
				SharedInstance.setNetworkConnectionIssues(true);
		}
		
		Log.v("AlmezoHTTP", "Response: " + response);
		
		// Returns an empty string on any failure, so callers cannot tell an error from an empty
		// reply.
		return response;
	}

	// perform an HTTP GET
	public static String get(String url) {
		// prep the response
		String response = "";

		// wrap in try for all http errors
		try {
			
			// create a service message to say this service is working
			Message msgWorking = Message.obtain();
			msgWorking.what = HandlerAction.PERFORM_ACTION.intForHandlerAction();
			msgWorking.arg1 = 66;
			msgWorking.arg2 = 1;
			SharedInstance.handleServiceConnectorMessage(msgWorking);

			// notify the service
			SharedInstance.sendServiceMessage(new ServiceMessage(BackgroundService.MSG_NETWORK_ACTIVE, -1));
			
			// send the request
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(url));
			// Unlike postMessage, GET failures do not touch the error counters or flags.
			InputStream inputStream = httpClient.execute(httpGet).getEntity().getContent();

			// fetch the response
			InputStreamReader isr = new InputStreamReader(inputStream,"UTF-8");
			response = SharedInstance.collectDataString(isr);
			
			// close input stream
			inputStream.close();
			
			// close connection
			httpClient.getConnectionManager().closeExpiredConnections();
	        httpClient.getConnectionManager().shutdown();
	        		
		} catch(Exception e) {
			Log.v("WHAT",e.getMessage());
		}

		return response;
	}
}
