/*
 * Stand-in for the app's back-end server (it can't be had here): the accounts and the versioned
 * tables it serves. They come from a small properties file (backend.properties beside this file)
 * and change through BackendServer's admin call. Keys:
 *   user.<deviceID>.password|name|active|handset|flags|disclaimer|team|tracking|checkers|pin
 *   (checkers: a kiosk's workers, sent to it as CheckerUserDownload; pin: a worker's kiosk PIN)
 *   config.<ConfigTable tag>, lbs.<LBSControlTable tag>, task.<ID>, break.<ID>, reject.<ID>
 * The table XML has the shapes that the app's TableObjects parsers read.
 */
package com.almezo.backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

class BackendData {
	// Account flags the Logon reply may carry; each is sent only when the account lists it.
	static final String[] FLAGS = { "AdminEnabled", "FormsOnly", "AllowToClockinWithPin", "CheckerFeaturesEnabled", "CheckerActionPhotoDisabled" };
	// Table name as the Logon reports it, download message type, key prefix of its rows.
	static final String[][] TABLES = {
		{ "ConfigTable", "ConfigTableDownload", "config." },
		{ "JobTypeTable", "JobTypeTableDownload", "task." },
		{ "OnHoldReasonTable", "OnholdReasonTableDownload", "break." },
		{ "RejectReasonTable", "RejectReasonTableDownload", "reject." },
		{ "LBSControlTable", "LBSControlTableDownload", "lbs." },
		{ "TeamTable", "TeamTableDownload", "user." } };

	private final Properties props = new Properties();
	private final Map<String, Long> versions = new HashMap<String, Long>();

	BackendData(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		for (String[] table : TABLES) {
			bump(table[0]);
		}
	}

	String user(String deviceId, String field) {
		return props.getProperty("user." + deviceId + "." + field);
	}

	boolean hasFlag(String deviceId, String flag) {
		String flags = user(deviceId, "flags");
		return flags != null && Arrays.asList(flags.replace(" ", "").split(",")).contains(flag);
	}

	void set(String key, String value) {
		props.setProperty(key, value);
		for (String[] table : TABLES) {
			if (key.startsWith(table[2]) && (!table[2].equals("user.") || key.endsWith(".team") || key.endsWith(".name"))) {
				bump(table[0]);
			}
		}
	}

	// A table's version moves on by at least a second at each change, so the app sees it differ.
	// (Date, not System.currentTimeMillis, which Robolectric fixes in the code it loads.)
	private void bump(String table) {
		Long old = versions.get(table);
		long now = new Date().getTime() / 1000 * 1000;
		versions.put(table, old == null ? now : Math.max(now, old + 1000));
	}

	String version(String table) {
		return timeStamp(new Date(versions.get(table)));
	}

	String task(String id) {
		return props.getProperty("task." + id);
	}

	// Whole minutes between two time stamps.
	static long minutes(String from, String to) {
		try {
			return (format().parse(to).getTime() - format().parse(from).getTime()) / 60000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	static String timeStamp(Date date) {
		return format().format(date);
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	// The table's download body; Host and Port of the config table are the stand-in's own.
	String tableXml(String table, String deviceId, String host, int port) {
		StringBuilder xml = new StringBuilder("<" + table + "><Version>" + version(table) + "</Version>");
		if (table.equals("ConfigTable")) {
			xml.append("<Host>").append(host).append("</Host><Port>").append(port).append("</Port>");
			flat(xml, "config.");
		} else if (table.equals("LBSControlTable")) {
			flat(xml, "lbs.");
		} else if (table.equals("JobTypeTable")) {
			xml.append("<JobTypes>");
			rows(xml, "task.", "JobType", false);
			xml.append("</JobTypes>");
		} else if (table.equals("OnHoldReasonTable")) {
			rows(xml, "break.", "OnholdReason", true);
		} else if (table.equals("RejectReasonTable")) {
			rows(xml, "reject.", "RejectReason", true);
		} else {
			String team = user(deviceId, "team");
			for (String member : team == null || team.trim().isEmpty() ? new String[0] : team.replace(" ", "").split(",")) {
				String name = user(member, "name");
				xml.append("<TeamMember><DeviceID>").append(BackendServer.escape(member)).append("</DeviceID><Name>")
					.append(BackendServer.escape(name == null ? member : name)).append("</Name></TeamMember>");
			}
		}
		return xml.append("</").append(table).append(">").toString();
	}

	private List<String> suffixes(String prefix) {
		List<String> ids = new ArrayList<String>();
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				ids.add(key.substring(prefix.length()));
			}
		}
		// Shorter first, so numeric IDs keep their numeric order.
		Collections.sort(ids, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
		return ids;
	}

	private void flat(StringBuilder xml, String prefix) {
		for (String tag : suffixes(prefix)) {
			if (!tag.equals("Host") && !tag.equals("Port")) {
				xml.append("<").append(tag).append(">").append(BackendServer.escape(props.getProperty(prefix + tag))).append("</").append(tag).append(">");
			}
		}
	}

	private void rows(StringBuilder xml, String prefix, String element, boolean ordered) {
		int order = 0;
		for (String id : suffixes(prefix)) {
			xml.append("<").append(element).append("><ID>").append(BackendServer.escape(id)).append("</ID><Description>")
				.append(BackendServer.escape(props.getProperty(prefix + id))).append("</Description>");
			if (ordered) {
				xml.append("<OrderIndex>").append(order++).append("</OrderIndex>");
			}
			xml.append("</").append(element).append(">");
		}
	}
}
