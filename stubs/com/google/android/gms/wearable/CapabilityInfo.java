// Stand-in for play-services-wearable's CapabilityInfo (a watch, not served here): the nodes that offer a capability.
package com.google.android.gms.wearable;

import java.util.Set;

/**
 * Only getNodes, unlike the library's, which also has getName.
 */
public interface CapabilityInfo {
	Set<Node> getNodes();
}
