package com.almezo.enumerations;

/**
 * Destination of a queued message (MessageQueue.destination holds getServerInt()).
 */
public enum Server {
	PRODUCER(0), CONSUMER(1), ACKNOWLEDGER(2);

	private final int value;
	Server(int value) { this.value = value; }

	public int getServerInt() { return value; }

	public static int getServerInt(Server server) {
		return server.value;
	}

	// An unknown code returns null; the sending threads skip such rows.
	public static Server serverForInt(int value) {
		for (Server server : values()) {
			if (server.value == value)
				return server;
		}
		return null;
	}
}
