// Stand-in for play-services-wearable's Node (a watch, not served here): a connected device.
package com.google.android.gms.wearable;

/**
 * Only getId, unlike the library's, which also has getDisplayName and isNearby.
 */
public interface Node {
	String getId();
}
