/*
 * Stand-in for the app's back-end server (it can't be had here): the accounts and the versioned
 * tables it serves. They come from a small properties file (backend.properties beside this file)
 * and change through BackendServer's admin call. Keys:
 *   user.<deviceID>.password|name|active|handset|flags|disclaimer|team|tracking|checkers|pin
 *   (checkers: a kiosk's workers, sent to it as CheckerUserDownload; pin: a worker's kiosk PIN)
 *   config.<ConfigTable tag>, lbs.<LBSControlTable tag>, task.<ID>, break.<ID>, reject.<ID>,
 *   reseller.<ResellerAppConfigTable tag: Colour1-Colour4 as #RRGGBB>,
 *   label.<CustomLabelTable tag: ClockInLabel, ClockOutLabel, StartBreakLabel, EndBreakLabel,
 *   HistoryLabel, ChangeTaskLabel, CustomTaskLabel>,
 *   jtl.<ID>=<description>|<IDs under it> (a task list of the JobTypeTable: its subtasks, and
 *   its sub-lists where an ID is a jtl's),
 *   roster.<deviceID>.<n>=start,end[,task[,link]] (UTC "yyyy-MM-dd HH:mm:ss"; SimpleRosterTable)
 *   pto.<deviceID>.<TemplateID>=name,leave type,accrual,availability,reset date (PTOInfo)
 *   resourcegroup.<ID>=description (ResourceGroupTable; "System::CannedNotes" holds canned notes)
 *   resource.<ID>=description,group ID,charge-out rate in cents,tax rate in 1/100 % (ResourceTable),
 *   sheet.<TimesheetID>.device|day|status|entries|reason|approver: each timesheet the server sent
 *   (one a device and day), its status (Pending, Accepted, Rejected, Approved) and the supervisor
 *   who decided it; those decided are his TimesheetHistoryTable,
 *   rule.<OID>.<Rule tag>, rule.<OID>.<Outcome|Roster>.<n>.<tag> (RuleTable)
 *   geofence.<OID>.<Geofence tag>, geofence.<OID>.Point.<n>.Lat|Long, geofence.<OID>.Rules=<rule OIDs> (GeofenceTable)
 *   job.Type (the type a dispatched job carries), job.Geofences=<geofence OIDs> (the fences it carries)
 *   attribute.<TypeID>.Type|Name|Required|Minimum|Maximum|ParentID|Values (AttributeTypeTable: Add info's
 *   custom fields; Values are a list's choices), form.<SetID>.Name|Trigger|AttributeTypes|DisplayAsPages|Filters
 *   (its form sets; Filters: the names of the tasks a set is for, comma-separated)
 *   premiumpay.<PremiumPayQuestionsTable tag> (UseDefault and the question texts)
 *   restricted.DisableSubmitOnRestrictedTask, restricted.TaskTypeID=<task IDs, comma-separated>
 *   (TimesheetRestrictedTaskTable: a sheet holding such a task can't be signed)
 *   serverconfig.<ServerConfigMessage tag> (EnablePremiumPayClockoutForm), sent at each logon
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
		{ "TeamTable", "TeamTableDownload", "user." },
		{ "ResellerAppConfigTable", "ResellerAppConfigTableDownload", "reseller." },
		{ "CustomLabelTable", "CustomLabelTableDownload", "label." },
		{ "SimpleRosterTable", "SimpleRosterTableDownload", "roster." },
		{ "PTOInfoTable", "PTOInfoDownload", "pto." },
		{ "ResourceGroupTable", "ResourceGroupTableDownload", "resourcegroup." },
		{ "ResourceTable", "ResourceTableDownload", "resource." },
		{ "TimesheetHistoryTable", "TimesheetHistoryTableDownload", "sheet." },
		{ "RuleTable", "RuleTableDownload", "rule." },
		{ "GeofenceTable", "GeofenceTableDownload", "geofence." },
		{ "AttributeTypeTable", "AttributeTypeTableDownload", "attribute." },
		{ "PremiumPayQuestionsTable", "PremiumPayQuestionsTableDownload", "premiumpay." },
		{ "TimesheetRestrictedTaskTable", "TimesheetRestrictedTaskTableDownload", "restricted." } };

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

	String sheet(String id, String field) {
		return props.getProperty("sheet." + id + "." + field);
	}

	// The IDs of the timesheets sent so far, oldest first.
	List<String> sheets() {
		return ids("sheet.", ".device");
	}

	// The account whose team (user.<id>.team) holds the member, or null.
	String leader(String member) {
		for (String id : accounts()) {
			String team = user(id, "team");
			if (team != null && Arrays.asList(team.replace(" ", "").split(",")).contains(member)) {
				return id;
			}
		}
		return null;
	}

	// A timesheet as the app's Timesheet parser reads it, with its owner's DeviceID when asked.
	String sheetXml(String id, boolean withDevice) {
		return "<Timesheet>" + (withDevice ? "<DeviceID>" + BackendServer.escape(sheet(id, "device")) + "</DeviceID>" : "") + "<TimesheetID>" + id
			+ "</TimesheetID><Status>" + sheet(id, "status") + "</Status><WhenStart>" + sheet(id, "day") + " 00:00:00</WhenStart><WhenEnd>"
			+ sheet(id, "day") + " 23:59:59</WhenEnd><Entries>" + sheet(id, "entries") + "</Entries></Timesheet>";
	}

	boolean hasFlag(String deviceId, String flag) {
		String flags = user(deviceId, "flags");
		return flags != null && Arrays.asList(flags.replace(" ", "").split(",")).contains(flag);
	}

	void set(String key, String value) {
		props.setProperty(key, value);
		for (String[] table : TABLES) {
			if (key.startsWith(table[2]) && (!table[2].equals("user.") || key.endsWith(".team") || key.endsWith(".name"))
				|| key.startsWith("jtl.") && table[2].equals("task.") || key.startsWith("form.") && table[2].equals("attribute.")) {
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

	String breakType(String id) {
		return props.getProperty("break." + id);
	}

	// The device IDs of the accounts (those with a password).
	List<String> accounts() {
		return ids("user.", ".password");
	}

	// The IDs of the rows under the prefix that have the field, in order.
	private List<String> ids(String prefix, String field) {
		List<String> ids = new ArrayList<String>();
		for (String key : suffixes(prefix)) {
			if (key.endsWith(field)) {
				ids.add(key.substring(0, key.length() - field.length()));
			}
		}
		return ids;
	}

	// The SearchTask results: the tasks whose description holds the text, in any case.
	String searchTasks(String text) {
		StringBuilder xml = new StringBuilder();
		for (String id : suffixes("task.")) {
			if (task(id).toLowerCase().contains(text.toLowerCase())) {
				xml.append("<Result><ID>").append(BackendServer.escape(id)).append("</ID><Description>").append(BackendServer.escape(task(id)))
					.append("</Description></Result>");
			}
		}
		return xml.toString();
	}

	String get(String key) {
		return props.getProperty(key);
	}

	// A dispatched job's Geofences: the GeofenceTable fences that job.Geofences names (OID, Type,
	// RadiusMetres and their Points), in the shape the job parser reads; "" when it names none.
	String jobGeofences() {
		String fences = props.getProperty("job.Geofences", "").replace(" ", "");
		if (fences.isEmpty()) {
			return "";
		}
		StringBuilder xml = new StringBuilder("<Geofences>");
		for (String oid : fences.split(",")) {
			String at = "geofence." + oid + ".";
			xml.append("<Geofence><OID>").append(BackendServer.escape(oid)).append("</OID><Type>").append(BackendServer.escape(props.getProperty(at + "Type", "")))
				.append("</Type><RadiusMetres>").append(BackendServer.escape(props.getProperty(at + "RadiusMetres", ""))).append("</RadiusMetres><Points>");
			for (String n : ids(at + "Point.", ".Lat")) {
				xml.append("<Point><Lat>").append(BackendServer.escape(props.getProperty(at + "Point." + n + ".Lat"))).append("</Lat><Long>")
					.append(BackendServer.escape(props.getProperty(at + "Point." + n + ".Long", ""))).append("</Long></Point>");
			}
			xml.append("</Points></Geofence>");
		}
		return xml.append("</Geofences>").toString();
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
		String root = table.equals("PTOInfoTable") ? "PTOInfo" : table;
		StringBuilder xml = new StringBuilder("<" + root + "><Version>" + version(table) + "</Version>");
		if (table.equals("ConfigTable")) {
			xml.append("<Host>").append(host).append("</Host><Port>").append(port).append("</Port>");
			flat(xml, "config.");
		} else if (table.equals("LBSControlTable")) {
			flat(xml, "lbs.");
		} else if (table.equals("ResellerAppConfigTable")) {
			flat(xml, "reseller.");
		} else if (table.equals("CustomLabelTable")) {
			flat(xml, "label.");
		} else if (table.equals("JobTypeTable")) {
			xml.append("<JTLs>");
			for (String id : suffixes("jtl.")) {
				String[] list = props.getProperty("jtl." + id).split("\\|", 2);
				xml.append("<JTL><ID>").append(BackendServer.escape(id)).append("</ID><Description>").append(BackendServer.escape(list[0].trim())).append("</Description><JTLEs>");
				for (String entry : list.length < 2 || list[1].trim().isEmpty() ? new String[0] : list[1].replace(" ", "").split(",")) {
					xml.append("<JTLE><ID>").append(BackendServer.escape(entry)).append("</ID><IsList>").append(props.containsKey("jtl." + entry)).append("</IsList></JTLE>");
				}
				xml.append("</JTLEs></JTL>");
			}
			xml.append("</JTLs><JobTypes>");
			rows(xml, "task.", "JobType", false);
			xml.append("</JobTypes>");
		} else if (table.equals("TimesheetRestrictedTaskTable")) {
			for (String tag : suffixes("restricted.")) {
				for (String value : props.getProperty("restricted." + tag).split(",")) {
					xml.append("<").append(tag).append(">").append(BackendServer.escape(value.trim())).append("</").append(tag).append(">");
				}
			}
		} else if (table.equals("OnHoldReasonTable")) {
			rows(xml, "break.", "OnholdReason", true);
		} else if (table.equals("RejectReasonTable")) {
			rows(xml, "reject.", "RejectReason", true);
		} else if (table.equals("SimpleRosterTable")) {
			for (String n : suffixes("roster." + deviceId + ".")) {
				String[] shift = props.getProperty("roster." + deviceId + "." + n).split(",", 4);
				xml.append("<Shift><Start>").append(shift[0]).append("</Start><End>").append(shift[1]).append("</End>");
				for (int i = 2; i < shift.length; i++) {
					xml.append(i == 2 ? "<Task>" : "<Link>").append(BackendServer.escape(shift[i])).append(i == 2 ? "</Task>" : "</Link>");
				}
				xml.append("</Shift>");
			}
		} else if (table.equals("PTOInfoTable")) {
			String[] tags = { "TemplateName", "LeaveType", "AccrualSize", "AvailabilitySize", "ResetDate" };
			for (String id : suffixes("pto." + deviceId + ".")) {
				String[] values = props.getProperty("pto." + deviceId + "." + id).split(",", tags.length);
				xml.append("<Template><TemplateID>").append(BackendServer.escape(id)).append("</TemplateID>");
				for (int i = 0; i < values.length; i++) {
					xml.append("<").append(tags[i]).append(">").append(BackendServer.escape(values[i])).append("</").append(tags[i]).append(">");
				}
				xml.append("</Template>");
			}
		} else if (table.equals("ResourceGroupTable")) {
			rows(xml, "resourcegroup.", "ResourceGroup", false);
		} else if (table.equals("ResourceTable")) {
			resources(xml, null, null);
		} else if (table.equals("TimesheetHistoryTable")) {
			for (String id : sheets()) {
				if (deviceId.equals(sheet(id, "approver"))) {
					xml.append(sheetXml(id, true));
				}
			}
		} else if (table.equals("RuleTable")) {
			nested(xml, "rule.", "Rule");
		} else if (table.equals("GeofenceTable")) {
			nested(xml, "geofence.", "Geofence");
		} else if (table.equals("AttributeTypeTable")) {
			attributes(xml);
		} else if (table.equals("PremiumPayQuestionsTable")) {
			flat(xml, "premiumpay.");
		} else {
			String team = user(deviceId, "team");
			for (String member : team == null || team.trim().isEmpty() ? new String[0] : team.replace(" ", "").split(",")) {
				String name = user(member, "name");
				xml.append("<TeamMember><DeviceID>").append(BackendServer.escape(member)).append("</DeviceID><Name>")
					.append(BackendServer.escape(name == null ? member : name)).append("</Name></TeamMember>");
			}
		}
		return xml.append("</").append(root).append(">").toString();
	}

	// The ServerConfigMessage body: the serverconfig.<tag> keys; null when there are none.
	String serverConfig() {
		StringBuilder xml = new StringBuilder("<ServerConfigMessage>");
		flat(xml, "serverconfig.");
		return suffixes("serverconfig.").isEmpty() ? null : xml.append("</ServerConfigMessage>").toString();
	}

	// The custom fields (attribute.<TypeID>.<tag>) as AttributeTypes, labelled by their Name, and
	// as Attributes in their order; then the form sets (form.<SetID>.<tag>) listing their fields.
	private void attributes(StringBuilder xml) {
		StringBuilder names = new StringBuilder("<Attributes>");
		xml.append("<AttributeTypes>");
		int order = 0;
		for (String id : ids("attribute.", ".Type")) {
			String at = "attribute." + id + ".", name = BackendServer.escape(props.getProperty(at + "Name", id));
			xml.append("<AttributeType><TypeID>").append(BackendServer.escape(id)).append("</TypeID><Value>").append(name).append("</Value>");
			for (String tag : new String[] { "Type", "Required", "Minimum", "Maximum", "ParentID" }) {
				if (props.getProperty(at + tag) != null) {
					xml.append("<").append(tag).append(">").append(BackendServer.escape(props.getProperty(at + tag))).append("</").append(tag).append(">");
				}
			}
			for (String value : props.getProperty(at + "Values", "").split(",")) {
				xml.append(value.trim().isEmpty() ? "" : "<Val>" + BackendServer.escape(value.trim()) + "</Val>");
			}
			xml.append("</AttributeType>");
			names.append("<Attribute><TypeID>").append(BackendServer.escape(id)).append("</TypeID><Name>").append(name).append("</Name><OrderIndex>")
				.append(order++).append("</OrderIndex></Attribute>");
		}
		xml.append("</AttributeTypes>").append(names).append("</Attributes>");
		for (String id : ids("form.", ".Name")) {
			String at = "form." + id + ".";
			xml.append("<AttributeTypeSet><SetID>").append(BackendServer.escape(id)).append("</SetID><Name>").append(BackendServer.escape(props.getProperty(at + "Name")))
				.append("</Name><Trigger>").append(BackendServer.escape(props.getProperty(at + "Trigger", ""))).append("</Trigger><DisplayAsPages>")
				.append("true".equals(props.getProperty(at + "DisplayAsPages"))).append("</DisplayAsPages>");
			for (String type : props.getProperty(at + "AttributeTypes", "").replace(" ", "").split(",")) {
				xml.append("<AttributeType>").append(BackendServer.escape(type)).append("</AttributeType>");
			}
			for (String filter : props.getProperty(at + "Filters", "").split(",")) {
				xml.append(filter.trim().isEmpty() ? "" : "<Filter>" + BackendServer.escape(filter.trim()) + "</Filter>");
			}
			xml.append("</AttributeTypeSet>");
		}
	}

	// The resources whose ID or description holds the search text (all for null), in the group
	// when one is given; a search's result is shown by the app, not stored (Save false).
	void resources(StringBuilder xml, String search, String group) {
		int order = 0;
		for (String id : suffixes("resource.")) {
			String[] r = props.getProperty("resource." + id).split(",", 4);
			if ((search == null || (id + " " + r[0]).toLowerCase().contains(search.toLowerCase())) && (group == null || group.equals(r[1]))) {
				xml.append("<Resource><ID>").append(BackendServer.escape(id)).append("</ID><Description>").append(BackendServer.escape(r[0]))
					.append("</Description><OrderIndex>").append(order).append("</OrderIndex><ResourceGroupID>").append(BackendServer.escape(r[1]))
					.append("</ResourceGroupID><ChargeoutRate>").append(r[2]).append("</ChargeoutRate><TaxRate>").append(r[3])
					.append("</TaxRate><Overwrite>").append(search == null).append("</Overwrite><Save>").append(search == null).append("</Save></Resource>");
			}
			order++;
		}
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

	// One element per OID under the prefix: its OID first, then its own tags, then one element per
	// "<Group>.<n>." key set (an Outcome, Roster or Point), then its Rules list (rule OIDs).
	private void nested(StringBuilder xml, String prefix, String element) {
		Map<String, List<String>> rows = new java.util.LinkedHashMap<String, List<String>>();
		for (String key : suffixes(prefix)) {
			String id = key.substring(0, key.indexOf('.'));
			if (!rows.containsKey(id)) {
				rows.put(id, new ArrayList<String>());
			}
			rows.get(id).add(key.substring(id.length() + 1));
		}
		for (Map.Entry<String, List<String>> row : rows.entrySet()) {
			String at = prefix + row.getKey() + ".";
			xml.append("<").append(element).append("><OID>").append(BackendServer.escape(row.getKey())).append("</OID>");
			Map<String, StringBuilder> groups = new java.util.TreeMap<String, StringBuilder>();
			for (String tag : row.getValue()) {
				String value = BackendServer.escape(props.getProperty(at + tag));
				String[] parts = tag.split("\\.");
				if (parts.length == 3) {
					if (!groups.containsKey(parts[0] + "." + parts[1])) {
						groups.put(parts[0] + "." + parts[1], new StringBuilder());
					}
					groups.get(parts[0] + "." + parts[1]).append("<").append(parts[2]).append(">").append(value).append("</").append(parts[2]).append(">");
				} else if (!tag.equals("Rules")) {
					xml.append("<").append(tag).append(">").append(value).append("</").append(tag).append(">");
				}
			}
			for (Map.Entry<String, StringBuilder> group : groups.entrySet()) {
				String name = group.getKey().substring(0, group.getKey().indexOf('.'));
				xml.append("<").append(name).append(">").append(group.getValue()).append("</").append(name).append(">");
			}
			String rules = props.getProperty(at + "Rules");
			if (rules != null) {
				xml.append("<Rules>");
				for (String rule : rules.replace(" ", "").split(",")) {
					xml.append("<Rule><OID>").append(BackendServer.escape(rule)).append("</OID></Rule>");
				}
				xml.append("</Rules>");
			}
			xml.append("</").append(element).append(">");
		}
	}
}
