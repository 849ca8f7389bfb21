package com.almezo.enumerations;

import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;

import java.util.Locale;

/**
 * Destination of a queued message (MessageQueue.destination holds getServerInt()).
 */
public enum Server {
	PRODUCER(0), CONSUMER(1), ACKNOWLEDGER(2);

	public static final String DEFAULT_SERVER = "almezo.server";

	private final int value;
	Server(int value) { this.value = value; }

	public int getServerInt() { return value; }

	public String getServerURL() {
		return "http://" + getSystemType() + "/" + name().toLowerCase(Locale.US);
	}

	// The server the app talks to, host:port: the Host and Port that the config table holds (a
	// ServerRedirect changes the host); before the first config download, the default setting,
	// the system property almezo.server.
	public static String getSystemType() {
		ConfigTableObject config = SharedInstance.getConfig();
		if (config == null || config.getHost() == null || config.getHost().equals(""))
			return System.getProperty(DEFAULT_SERVER, "");
		return config.getHost() + (config.getPort() == null || config.getPort().equals("") ? "" : ":" + config.getPort());
	}

	/**
	 * Same value as the instance method; a null server throws NullPointerException.
	 */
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
