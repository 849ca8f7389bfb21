// Stand-in for play-services-wearable's Wearable (a watch, not served here): no node is connected.
// Its API gives a GoogleApiClient a client that Google Play services would connect; there is none
// here, so the client waits until the host reports the connection through the callbacks it keeps.
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public class Wearable {
	public static final CapabilityApi CapabilityApi = new CapabilityApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();
	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Wearable.API", new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
		@Override
		public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
			return new Client(context, looper, settings, callbacks, failed);
		}
	}, new Api.ClientKey<Client>());

	/** The host's side of the last client built: the callbacks through which Play services reports its connection. */
	public static GoogleApiClient.ConnectionCallbacks host;

	static class Client extends GmsClient<IInterface> {
		Client(Context context, Looper looper, ClientSettings settings, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
			super(context, looper, 14, settings, callbacks, failed);
			host = callbacks;
		}

		/** No Play services is bound: the binding is reported at once, and the host reports the connection. */
		@Override
		public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
			new Handler(getLooper()).post(new Runnable() {
				@Override
				public void run() {
					callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
				}
			});
		}

		/**
		 * Empty body, where the library's client calls into the bound Play services.
		 */
		@Override
		public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
		}

		@Override
		public boolean requiresGooglePlayServices() {
			return false;
		}

		@Override
		protected String getStartServiceAction() {
			return "com.google.android.gms.wearable.BIND";
		}

		@Override
		protected String getServiceDescriptor() {
			return "com.google.android.gms.wearable.internal.IWearableService";
		}

		/**
		 * Null, where the library wraps the binder in its service interface.
		 */
		@Override
		protected IInterface createServiceInterface(IBinder binder) {
			return null;
		}
	}
}
