package com.almezo.enumerations;

/**
 * Worker threads of the background service (MSG_FIRE_THREAD.arg1).
 */
public enum ThreadIdentifier {
	ConsumerThread(0), ProducerThread(1), GPSThread(2), BusinessThread(3);

	private final int value;
	ThreadIdentifier(int value) { this.value = value; }

	public int intValue() { return value; }

	public static ThreadIdentifier threadForInt(int value) {
		for (ThreadIdentifier item : values()) {
			if (item.value == value)
				return item;
		}
		// An unknown arg1 fires the ConsumerThread, the same as code 0.
		return ConsumerThread;
	}
}
