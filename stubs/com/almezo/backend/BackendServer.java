/*
 * Stand-in for the app's back-end server (it can't be had here), written from the app's client
 * code (MessageGenerator, ResponseHandler, AlmezoHttp): HTTP on 127.0.0.1, every path but /admin
 * takes the NUL-separated bodies the producer, consumer and acknowledger threads post
 * ("\0deviceID\0md5\0" receive, "\0deviceID\0md5\0serial\0" acknowledge, "\0deviceID\0md5\0serial\0<?xml...>"
 * upload) and answers <OK/>, <InvalidPassword/>, <Duplicate/>, <Exception/>, TIMEOUT or
 * "serial\0<?xml...>" for a queued message. It checks the password and the bound handset,
 * records every upload, answers Logon (reply and outdated table downloads), TimeSync, Timesheet
 * (the device's tasks from its clock uploads) and TrackingSettings (also sent with the Logon reply),
 * sends a kiosk its workers (CheckerUserDownload) with its Logon reply and takes its own list back
 * (CheckerUserListUpdate), and keeps
 * an outbox per device that acknowledgements empty. Admin: /admin/set?key=&value= (a data-file
 * key), /admin/popup?device=&text=[&sender=], /admin/job?device=&notes=&customer=&coordinate=
 * (a dispatched job), /admin/events.
 * Run: java -cp target/classes com.almezo.backend.BackendServer [port] [data file]
 */
package com.almezo.backend;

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
import java.util.Arrays;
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
	// Each kiosk's workers as it last knew them (the download sent, or its own list).
	private final Map<String, Set<String>> kioskWorkers = new HashMap<String, Set<String>>();
	private final Object lifecycle = new Object();
	private HttpServer http;
	private int port;
	private int lastId;
	private long sent;

	public BackendServer(int port, String dataFile) throws IOException {
		this.port = port;
		this.data = new BackendData(dataFile);
	}

	// Starts listening; after a stop it comes back on the same port.
	public void start() throws IOException {
		synchronized (lifecycle) {
			if (http == null) {
				http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
				http.createContext("/", this);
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
		} else if (type.equals("TrackingSettings")) {
			tracking(deviceId);
		} else if (type.equals("CheckerUserListUpdate")) {
			checkerList(deviceId, xml);
		}
		return OK;
	}

	// The Timesheet reply, today's sheet (UTC): one entry per task the device clocked in or changed
	// to today, from its start to the next task's start or the clock out (or now while it runs).
	private void timesheet(String deviceId) {
		StringBuilder entries = new StringBuilder();
		String now = BackendData.timeStamp(new Date()), day = now.substring(0, 10);
		int count = 0;
		for (int i = 0; i < events.size(); i++) {
			Event start = events.get(i);
			boolean clockIn = start.type.equals("TimeClockIn");
			if (!start.deviceId.equals(deviceId) || !clockIn && !start.type.equals("ChangeTask") || start.get("TimeStamp").compareTo(day) < 0) {
				continue;
			}
			String end = now;
			for (Event next : events.subList(i + 1, events.size())) {
				if (next.deviceId.equals(deviceId) && (next.type.equals("ChangeTask") || next.type.equals("TimeClockOut"))) {
					end = next.get("TimeStamp");
					break;
				}
			}
			String began = start.get("TimeStamp"), task = start.get("TaskTypeID");
			String description = data.task(task);
			entries.append("<Entry><ID>").append(++count).append("</ID><TaskTypeID>").append(task).append("</TaskTypeID><Task>")
				.append(escape(description == null ? start.get("JobNotes") : description)).append("</Task><ExternalID>")
				.append(start.get(clockIn ? "ExternalID" : "ExternalIDTo")).append("</ExternalID><ExternalArea>").append(escape(deviceId))
				.append("</ExternalArea><Start>").append(began).append("</Start><End>").append(end).append("</End><Minutes>")
				.append(BackendData.minutes(began, end)).append("</Minutes></Entry>");
		}
		queue(deviceId, "Session", "Timesheet", "<Timesheet><TimesheetID>" + ++lastId + "</TimesheetID><Status>Pending</Status><WhenStart>"
			+ day + " 00:00:00</WhenStart><WhenEnd>" + day + " 23:59:59</WhenEnd><Entries>" + entries + "</Entries></Timesheet>");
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
		tracking(deviceId);
		if (data.hasFlag(deviceId, "CheckerFeaturesEnabled") && data.user(deviceId, "checkers") != null) {
			checkerUsers(deviceId);
		}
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

	// A kiosk's workers (CheckerUserDownload): name, and PIN and password for those set up with a PIN;
	// the workers the kiosk had and the data no longer lists are deleted.
	private void checkerUsers(String kiosk) {
		StringBuilder users = new StringBuilder(), deletes = new StringBuilder();
		List<String> workers = list(data.user(kiosk, "checkers"));
		for (String worker : workers) {
			String name = data.user(worker, "name"), pin = data.user(worker, "pin");
			users.append("<User><DeviceID>").append(escape(worker)).append("</DeviceID><UserName>").append(escape(name == null ? worker : name)).append("</UserName>");
			if (pin != null) {
				users.append("<PIN>").append(escape(pin)).append("</PIN><password>").append(data.user(worker, "password")).append("</password>");
			}
			users.append("</User>");
		}
		for (String gone : kioskWorkers.containsKey(kiosk) ? kioskWorkers.get(kiosk) : new HashSet<String>()) {
			if (!workers.contains(gone)) {
				deletes.append("<User><DeviceID>").append(escape(gone)).append("</DeviceID></User>");
			}
		}
		kioskWorkers.put(kiosk, new HashSet<String>(workers));
		queue(kiosk, "System", "CheckerUserDownload", "<CheckerUserDownload><Users>" + users + "</Users><DeleteUsers>" + deletes + "</DeleteUsers></CheckerUserDownload>");
	}

	// The kiosk's own list of its workers (CheckerUserListUpdate) becomes its list, with their PINs.
	private void checkerList(String kiosk, String xml) {
		StringBuilder workers = new StringBuilder();
		for (String user : all(xml, "User")) {
			workers.append(workers.length() > 0 ? "," : "").append(first(user, "deviceID"));
			if (!first(user, "PIN").isEmpty()) {
				data.set("user." + first(user, "deviceID") + ".pin", first(user, "PIN"));
			}
		}
		data.set("user." + kiosk + ".checkers", workers.toString());
		kioskWorkers.put(kiosk, new HashSet<String>(list(workers.toString())));
	}

	private static List<String> list(String ids) {
		return ids == null || ids.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(ids.replace(" ", "").split(","));
	}

	// The account's tracking setting (WhenToTrack), when its data gives one.
	private void tracking(String deviceId) {
		if (data.user(deviceId, "tracking") != null) {
			queue(deviceId, "System", "TrackingSettings", "<TrackingSettings><WhenToTrack>" + data.user(deviceId, "tracking") + "</WhenToTrack></TrackingSettings>");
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
