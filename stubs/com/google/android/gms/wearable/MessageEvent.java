// Stand-in for play-services-wearable's MessageEvent (a watch, not served here): a message from a node.
package com.google.android.gms.wearable;

/**
 * Only getPath, unlike the library's, which also gives getData and getSourceNodeId.
 */
public interface MessageEvent {
	String getPath();
}
