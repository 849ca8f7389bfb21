// Stand-in for play-services-wearable's Wearable (a watch, not served here): no node is connected.
package com.google.android.gms.wearable;

public class Wearable {
	public static final CapabilityApi CapabilityApi = new CapabilityApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();
}
