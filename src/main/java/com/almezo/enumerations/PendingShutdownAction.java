package com.almezo.enumerations;

/**
 * Work that must finish before the service shuts down.
 */
public enum PendingShutdownAction {
	/**
	 * Unlike the other enums, these carry no numeric code.
	 */
	GPS, COMMS
}
