/*
 * Stand-in for the app's back-end server (it can't be had here), written from the app's client
 * code (MessageGenerator, ResponseHandler, AlmezoHttp): HTTP on 127.0.0.1, every path but /admin
 * takes the NUL-separated bodies the producer, consumer and acknowledger threads post
 * ("\0deviceID\0md5\0" receive, "\0deviceID\0md5\0serial\0" acknowledge, "\0deviceID\0md5\0serial\0<?xml...>"
 * upload) and answers <OK/>, <InvalidPassword/>, <Duplicate/>, <Exception/>, TIMEOUT or
 * "serial\0<?xml...>" for a queued message. It checks the password and the bound handset,
 * records every upload, answers Logon (reply and outdated table downloads), TimeSync and Timesheet
 * (the device's tasks from its clock uploads), and keeps
 * an outbox per device that acknowledgements empty. Admin: /admin/set?key=&value= (a data-file
 * key), /admin/popup?device=&text=[&sender=], /admin/job?device=&notes=&customer=&coordinate=
 * (a dispatched job), /admin/events. A PopUp a device sends <To> another goes to that one's
 * outbox. /timecard1 serves the timecard1 SOAP operations (Timecard1Service) to supervisors from
 * what it recorded, each member's day as MemberEvents works it out.
 * Timesheet: the member's tasks from his and his team leader's clock uploads, one stored sheet a
 * device and day. SearchFieldWorker is answered from the accounts; a team clock entry MemberEvents
 * refuses gets the "can not clock-in|out user" PopUp. A member's signed TIMESHEET attachment
 * accepts his sheet (queued to his team leader as a TimesheetApproval), TimesheetSignoff false
 * rejects it; the leader's TimesheetApproval decides it (a "Timesheet Status:" PopUp to the
 * member, his TimesheetHistoryTableDownload to the leader).
 * Run: java -cp target/classes com.almezo.backend.BackendServer [port] [data file]
 */
package com.almezo.backend;

import com.FensaLio.WebServices.timecard1.stub.Timecard1Service;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer implements HttpHandler {
	public static final String DATA_FILE = "stubs/com/almezo/backend/backend.properties";
	public static final String HOST = "127.0.0.1";
	private static final String OK = "<OK/>", INVALID = "<InvalidPassword/>", DUPLICATE = "<Duplicate/>", EXCEPTION = "<Exception/>";

	// One upload the server received.
	public static class Event {
		public final String deviceId, domain, type, serial, xml;

		Event(String deviceId, String domain, String type, String serial, String xml) {
			this.deviceId = deviceId;
			this.domain = domain;
			this.type = type;
			this.serial = serial;
			this.xml = xml;
		}

		// The first element of that name in the message, "" when there is none.
		public String get(String element) {
			return first(xml, element);
		}
	}

	private final BackendData data;
	private final Map<String, LinkedList<String[]>> outbox = new HashMap<String, LinkedList<String[]>>();
	private final List<Event> events = new ArrayList<Event>();
	private final Set<String> serials = new HashSet<String>();
	private final Object lifecycle = new Object();
	final MemberEvents members;
	private final Timecard1Service timecard1;
	private HttpServer http;
	private int port;
	private int lastId;
	private long sent;

	public BackendServer(int port, String dataFile) throws IOException {
		this.port = port;
		this.data = new BackendData(dataFile);
		this.members = new MemberEvents(events, data, this);
		this.timecard1 = new Timecard1Service(members);
	}

	// Starts listening; after a stop it comes back on the same port.
	public void start() throws IOException {
		synchronized (lifecycle) {
			if (http == null) {
				http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
				http.createContext("/", this);
				http.createContext("/timecard1", timecard1);
				http.start();
				port = http.getAddress().getPort();
			}
		}
	}

	// Stops listening (the app then sees the server down); state is kept.
	public void stop() {
		synchronized (lifecycle) {
			if (http != null) {
				http.stop(0);
				http = null;
			}
		}
	}

	public int getPort() {
		return port;
	}

	public String getUrl() {
		return "http://" + HOST + ":" + port + "/";
	}

	// Admin: sets a data-file key (a user's field or a table row); a table it touches gets a new version.
	public synchronized void set(String key, String value) {
		data.set(key, value);
	}

	// Admin: queues a PopUp for a device; returns its ID.
	public synchronized int queuePopUp(String deviceId, String text, String sender) {
		if (data.user(deviceId, "password") == null) {
			throw new IllegalArgumentException("Unknown device " + deviceId);
		}
		queue(deviceId, "System", "PopUp", "<PopUp><ID>" + ++lastId + "</ID><Text>" + escape(text) + "</Text><Sender>"
			+ escape(sender) + "</Sender><SenderID>0</SenderID></PopUp>");
		return lastId;
	}

	// Admin: dispatches a job to a device (a NewJob with its customer, location and contact); returns its job ID.
	public synchronized String dispatchJob(String deviceId, String notes, String customer, String coordinate) {
		if (data.user(deviceId, "password") == null) {
			throw new IllegalArgumentException("Unknown device " + deviceId);
		}
		String jobId = "J" + ++lastId;
		queue(deviceId, "Job", "NewJob", "<Job><JobID>" + jobId + "</JobID><JobNotes>" + escape(notes) + "</JobNotes><CommitmentStart>"
			+ BackendData.timeStamp(new Date()) + "</CommitmentStart><Customer><PK>C" + lastId + "</PK><Name>" + escape(customer)
			+ "</Name></Customer><Location><Name>" + escape(customer) + "</Name><Coordinate>" + escape(coordinate)
			+ "</Coordinate></Location><Contact><Name>" + escape(customer) + "</Name></Contact></Job>");
		return jobId;
	}

	// Admin: how many messages wait for the device (an acknowledgement removes one).
	public synchronized int pending(String deviceId) {
		return outbox(deviceId).size();
	}

	// Admin: every upload received so far, oldest first.
	public synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			String body = read(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			reply = path.startsWith("/admin") ? admin(path, exchange.getRequestURI().getRawQuery() + "&" + body) : answer(body);
		} catch (RuntimeException e) {
			reply = EXCEPTION;
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("ISO-8859-1");
	}

	synchronized String answer(String request) {
		String[] fields = request.split("\0", 5);
		if (fields.length < 4 || !fields[0].isEmpty()) {
			return EXCEPTION;
		}
		String deviceId = fields[1];
		String password = data.user(deviceId, "password");
		if (password == null || !password.equalsIgnoreCase(fields[2])) {
			return INVALID;
		}
		LinkedList<String[]> box = outbox(deviceId);
		if (fields.length == 4 && fields[3].isEmpty()) {
			return box.isEmpty() ? "TIMEOUT" : box.getFirst()[0] + "\0" + box.getFirst()[1];
		}
		if (fields.length == 4 || fields[4].isEmpty()) {
			for (String[] message : box) {
				if (message[0].equals(fields[3])) {
					box.remove(message);
					break;
				}
			}
			return OK;
		}
		return upload(deviceId, fields[3], fields[4]);
	}

	private String upload(String deviceId, String serial, String xml) {
		String header = first(xml, "MessageHeader");
		String type = first(header, "MessageType"), domain = first(header, "MessageDomain");
		if (type.isEmpty() || domain.isEmpty()) {
			return EXCEPTION;
		}
		String duid = header.contains("<DUID>") ? first(header, "DUID") : first(header, "ownerDUID");
		String handset = data.user(deviceId, "handset");
		if (handset != null && !handset.isEmpty() && !handset.equals(duid)) {
			return DUPLICATE;
		}
		boolean active = !"false".equals(data.user(deviceId, "active"));
		if (!active && !type.equals("Logon") && !type.equals("TimeSync")) {
			return INVALID;
		}
		// A message sent again after a lost reply is stored once.
		if (!serials.add(deviceId + "\0" + serial)) {
			return OK;
		}
		events.add(new Event(deviceId, domain, type, serial, xml));
		if (type.equals("Logon")) {
			logon(deviceId, duid, active, xml);
		} else if (type.equals("TimeSync")) {
			queue(deviceId, "System", "TimeSync", "<TimeSync><ServerTime>" + BackendData.timeStamp(new Date())
				+ "</ServerTime><TimeSent>" + first(xml, "TimeSent") + "</TimeSent></TimeSync>");
		} else if (type.equals("Timesheet")) {
			timesheet(deviceId);
		} else if (type.equals("SearchFieldWorker")) {
			// A known active account is found (its ID and name); any other gets the empty reply.
			String found = first(first(xml, "SearchFieldWorker"), "DeviceID"), name = data.user(found, "name");
			boolean known = data.user(found, "password") != null && !"false".equals(data.user(found, "active"));
			queue(deviceId, "System", "SearchFieldWorker", "<SearchFieldWorker><DeviceID>" + (known ? escape(found) : "") + "</DeviceID><Name>"
				+ (known ? escape(name == null ? found : name) : "") + "</Name></SearchFieldWorker>");
		} else if (type.equals("TeamClockInOut")) {
			for (String member : members.refused(events.get(events.size() - 1))) {
				String name = data.user(first(member, "DeviceID"), "name");
				queuePopUp(deviceId, "can not clock-" + (first(member, "ClockInStatus").equals("true") ? "in" : "out") + " user \""
					+ (name == null ? first(member, "DeviceID") : name) + "\"", "Server");
			}
		} else if (type.equals("TimesheetSignoff")) {
			signOff(deviceId, first(xml, "Timesheet"), "true".equals(first(xml, "Accept")), first(xml, "Reason"));
		} else if (type.equals("Attachment") && first(xml, "AttachToType").equals("TIMESHEET") && xml.contains("<Last>")) {
			// The member's signature on his sheet is its acceptance.
			signOff(deviceId, first(xml, "AttachToID"), true, "");
		} else if (type.equals("TimesheetApproval")) {
			approve(deviceId, first(xml, "Timesheet"), first(xml, "DeviceID"), first(xml, "Status"));
		} else if (type.equals("PopUp") && data.user(first(xml, "To"), "password") != null) {
			String sender = data.user(deviceId, "name");
			queuePopUp(first(xml, "To"), first(xml, "Text"), sender == null ? deviceId : sender);
		}
		return OK;
	}

	// The Timesheet reply, today's sheet (UTC): one entry per task the member was clocked in to or
	// changed to today, on his own handset or by his team leader (MemberEvents), from its start to
	// the next task's start or the clock out (or now while it runs). A device's sheet for the day
	// keeps its ID and status (sheet.<ID>.* of the data file) at each request.
	private void timesheet(String deviceId) {
		StringBuilder entries = new StringBuilder();
		String now = BackendData.timeStamp(new Date()), day = now.substring(0, 10);
		List<Map<String, String>> worked = members.of(deviceId);
		int count = 0;
		for (int i = 0; i < worked.size(); i++) {
			Map<String, String> start = worked.get(i);
			String type = start.get("eventType");
			if (!type.equals("CLOCK_IN") && !type.equals("TASK_START") || start.get("utc").compareTo(day) < 0) {
				continue;
			}
			String end = now;
			for (Map<String, String> next : worked.subList(i + 1, worked.size())) {
				if (next.get("eventType").equals("TASK_START") || next.get("eventType").equals("CLOCK_OUT")) {
					end = next.get("utc");
					break;
				}
			}
			String began = start.get("utc"), task = start.get("taskName");
			entries.append("<Entry><ID>").append(++count).append("</ID><TaskTypeID>").append(start.get("taskTypeID")).append("</TaskTypeID><Task>")
				.append(escape(task == null ? "" : task)).append("</Task><ExternalID>").append(start.get("externalID"))
				.append("</ExternalID><ExternalArea>").append(escape(deviceId)).append("</ExternalArea><Start>").append(began).append("</Start><End>")
				.append(end).append("</End><Minutes>").append(BackendData.minutes(began, end)).append("</Minutes></Entry>");
		}
		String id = null;
		for (String sheet : data.sheets()) {
			if (deviceId.equals(data.sheet(sheet, "device")) && day.equals(data.sheet(sheet, "day"))) {
				id = sheet;
			}
		}
		if (id == null) {
			id = String.valueOf(++lastId);
			data.set("sheet." + id + ".day", day);
			data.set("sheet." + id + ".status", "Pending");
			data.set("sheet." + id + ".device", deviceId);
		}
		data.set("sheet." + id + ".entries", entries.toString());
		queue(deviceId, "Session", "Timesheet", data.sheetXml(id, false));
	}

	// The member's sign-off of his sheet (its ID): accepted, it goes to his team leader for approval.
	private void signOff(String deviceId, String id, boolean accepted, String reason) {
		if (!deviceId.equals(data.sheet(id, "device"))) {
			return;
		}
		data.set("sheet." + id + ".status", accepted ? "Accepted" : "Rejected");
		data.set("sheet." + id + ".reason", reason);
		String leader = data.leader(deviceId);
		if (accepted && leader != null) {
			queue(leader, "Session", "TimesheetApproval", "<TimesheetApprove><DeviceId>" + escape(deviceId) + "</DeviceId>" + data.sheetXml(id, false) + "</TimesheetApprove>");
		}
	}

	// The team leader's decision on an accepted sheet of his member: the member hears of it, and the
	// leader gets his history with it.
	private void approve(String leader, String id, String member, String status) {
		if (!member.equals(data.sheet(id, "device")) || !leader.equals(data.leader(member)) || !"Accepted".equals(data.sheet(id, "status"))) {
			return;
		}
		data.set("sheet." + id + ".status", status);
		data.set("sheet." + id + ".approver", leader);
		String name = data.user(leader, "name");
		queuePopUp(member, "Timesheet Status: " + status, name == null ? leader : name);
		queue(leader, "System", "TimesheetHistoryTableDownload", data.tableXml("TimesheetHistoryTable", leader, HOST, port));
	}

	// The Logon reply from the account (a refusal for an inactive one), binding the handset at the
	// first; then each table whose version differs from the one reported.
	private void logon(String deviceId, String duid, boolean active, String xml) {
		if (!active) {
			queue(deviceId, "Session", "Logon", "<GeneralInformation>logon refused</GeneralInformation>");
			return;
		}
		String handset = data.user(deviceId, "handset");
		if (handset == null || handset.isEmpty()) {
			data.set("user." + deviceId + ".handset", duid);
		}
		String name = data.user(deviceId, "name"), disclaimer = data.user(deviceId, "disclaimer");
		StringBuilder body = new StringBuilder("<Authentication><UserName>" + escape(name == null ? deviceId : name) + "</UserName>");
		for (String flag : BackendData.FLAGS) {
			if (data.hasFlag(deviceId, flag)) {
				body.append("<").append(flag).append(">true</").append(flag).append(">");
			}
		}
		if (disclaimer != null && !disclaimer.isEmpty()) {
			body.append("<Disclaimer>").append(escape(disclaimer)).append("</Disclaimer>");
		}
		body.append("</Authentication>");
		queue(deviceId, "Session", "Logon", body.toString());
		Map<String, String> reported = new HashMap<String, String>();
		for (String table : all(xml, "TableVersion")) {
			reported.put(first(table, "Name"), first(table, "Version"));
		}
		for (String[] table : BackendData.TABLES) {
			if (!data.version(table[0]).equals(reported.get(table[0]))) {
				queue(deviceId, "System", table[1], data.tableXml(table[0], deviceId, HOST, port));
			}
		}
	}

	private LinkedList<String[]> outbox(String deviceId) {
		LinkedList<String[]> box = outbox.get(deviceId);
		if (box == null) {
			box = new LinkedList<String[]>();
			outbox.put(deviceId, box);
		}
		return box;
	}

	private void queue(String deviceId, String domain, String type, String body) {
		String serial = "Server-" + new Date().getTime() + "-" + ++sent;
		outbox(deviceId).add(new String[] { serial, "<?xml version=\"1.0\"?><Message><MessageHeader><MessageType>" + type
			+ "</MessageType><MessageDomain>" + domain + "</MessageDomain><SourceID>Server</SourceID><DestinationID>"
			+ escape(deviceId) + "</DestinationID><TimeStamp>" + BackendData.timeStamp(new Date())
			+ "</TimeStamp></MessageHeader><MessageBody>" + body + "</MessageBody></Message>" });
	}

	private synchronized String admin(String path, String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		if (path.equals("/admin/set")) {
			set(params.get("key"), params.get("value"));
			return OK;
		} else if (path.equals("/admin/popup")) {
			String sender = params.get("sender");
			return "<ID>" + queuePopUp(params.get("device"), params.get("text"), sender == null ? "Office" : sender) + "</ID>";
		} else if (path.equals("/admin/job")) {
			return "<JobID>" + dispatchJob(params.get("device"), params.get("notes"), params.get("customer"), params.get("coordinate")) + "</JobID>";
		} else if (path.equals("/admin/events")) {
			StringBuilder lines = new StringBuilder();
			for (Event event : events) {
				lines.append(event.deviceId).append('\t').append(event.type).append('\t').append(event.get("TimeStamp"))
					.append('\t').append(event.xml).append('\n');
			}
			return lines.toString();
		}
		return EXCEPTION;
	}

	// Lenient first-occurrence extraction, as the app's AlmezoXml reads: the text between <tag> and </tag>.
	static String first(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = start < 0 ? -1 : xml.indexOf("</" + tag + ">", start);
		return end < 0 ? "" : xml.substring(start + tag.length() + 2, end);
	}

	static List<String> all(String xml, String tag) {
		List<String> found = new ArrayList<String>();
		for (int at = xml.indexOf("<" + tag + ">"); at >= 0; at = xml.indexOf("<" + tag + ">", at + 1)) {
			found.add(first(xml.substring(at), tag));
		}
		return found;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : DATA_FILE);
		server.start();
		System.out.println("Back-end stand-in listening on " + server.getUrl());
	}
}
