/*
 * Stand-in for the app's back-end server (it can't be had here), written from the app's client
 * code (MessageGenerator, ResponseHandler, AlmezoHttp): HTTP on 127.0.0.1, every path but /admin
 * takes the NUL-separated bodies the producer, consumer and acknowledger threads post
 * ("\0deviceID\0md5\0" receive, "\0deviceID\0md5\0serial\0" acknowledge, "\0deviceID\0md5\0serial\0<?xml...>"
 * upload) and answers <OK/>, <InvalidPassword/>, <Duplicate/>, <Exception/>, TIMEOUT or
 * "serial\0<?xml...>" for a queued message. It checks the password and the bound handset,
 * records every upload, answers Logon (reply and outdated table downloads, the rule and geofence
 * tables among them), TimeSync and Timesheet
 * (the device's tasks from its clock uploads), SearchTask (its tasks holding the text), the
 * Job*Update history edits (it moves the recorded event in place) and InsertEventSet (it adds
 * the inserted events among the recorded ones), TrackingSettings (also sent with the Logon reply),
 * sends a kiosk its workers (CheckerUserDownload) with its Logon reply and takes its own list back
 * (CheckerUserListUpdate), tells it when one of them clocks in or out on his own handset
 * (CheckerStatusUpdate), and keeps
 * an outbox per device that acknowledgements empty. Admin: /admin/set?key=&value= (a data-file
 * key), /admin/popup?device=&text=[&sender=], /admin/job?device=&notes=&customer=&coordinate=
 * (a dispatched job), /admin/recall?device=&job= (that job recalled), /admin/redirect?device=&server=,
 * /admin/resellerimage?device=&identifier=&file= (a reseller logo or splash image file sent as a
 * RESELLER_APP Attachment), /admin/events, /admin/rich?device=&form=&fields=Name=Value;...[&sender=]
 * (a RichMessage form), /admin/attachment?device=&file=<path>&description=[&sender=] (a file sent
 * to the device in Attachment segments). It answers SearchResourceGroup from its resource rows,
 * and takes the logon help wizard's contact form (a GET to .../formResponse), recording its fields.
 * A PopUp a device sends <To> another goes to that one's
 * outbox. /timecard1 serves the timecard1 SOAP operations (Timecard1Service) to supervisors from
 * what it recorded, each member's day as MemberEvents works it out.
 * Timesheet: the member's tasks from his and his team leader's clock uploads, one stored sheet a
 * device and day. SearchFieldWorker is answered from the accounts; a team clock entry MemberEvents
 * refuses gets the "can not clock-in|out user" PopUp. A member's signed TIMESHEET attachment
 * accepts his sheet (queued to his team leader as a TimesheetApproval), TimesheetSignoff false
 * rejects it; the leader's TimesheetApproval decides it (a "Timesheet Status:" PopUp to the
 * member, his TimesheetHistoryTableDownload to the leader).
 * The Logon reply carries the stand-in's build number (ServerBuildNumber, the data file's server.BuildNumber),
 * and it also sends the ServerConfigMessage of the data file (serverconfig.* keys) and
 * a kiosk's UserSettingsUpdate (user.<id>.CheckerTaskSelect|CheckerChangeTask|CheckerCustomFields|CheckerPremiumPayForms = 1|0);
 * a JobAttributes upload (Add info's answers) is recorded and answered <OK/>, or <Exception/> when it
 * answers a field the data file no longer has.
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
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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
	private static final int SEGMENT = 8192;
	private static final String OK = "<OK/>", INVALID = "<InvalidPassword/>", DUPLICATE = "<Duplicate/>", EXCEPTION = "<Exception/>";
	// The uploads that mark a worker's time: task, clock and break starts and ends.
	private static final List<String> CLOCK = Arrays.asList("TimeClockIn", "ChangeTask", "TimeClockOut", "StartBreak", "EndBreak");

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

		// The same event with the first element of that name holding the value instead.
		Event with(String element, String value) {
			int start = xml.indexOf("<" + element + ">") + element.length() + 2;
			return new Event(deviceId, domain, type, serial, xml.substring(0, start) + value + xml.substring(xml.indexOf("</" + element + ">", start)));
		}
	}

	private final BackendData data;
	private final Map<String, LinkedList<String[]>> outbox = new HashMap<String, LinkedList<String[]>>();
	private final List<Event> events = new ArrayList<Event>();
	private final Set<String> serials = new HashSet<String>();
	private final Set<String> dispatched = new HashSet<String>();
	// Each kiosk's workers as it last knew them (the download sent, or its own list).
	private final Map<String, Set<String>> kioskWorkers = new HashMap<String, Set<String>>();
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

	// Admin: dispatches a job to a device (a NewJob of the data file's job.Type with its customer, location and contact, and the
	// fences job.Geofences names); returns its job ID.
	public synchronized String dispatchJob(String deviceId, String notes, String customer, String coordinate) {
		if (data.user(deviceId, "password") == null) {
			throw new IllegalArgumentException("Unknown device " + deviceId);
		}
		String jobId = "J" + ++lastId, type = data.get("job.Type");
		queue(deviceId, "Job", "NewJob", "<Job><JobID>" + jobId + "</JobID><JobType>" + escape(type == null ? "" : type) + "</JobType><JobNotes>" + escape(notes) + "</JobNotes><CommitmentStart>"
			+ BackendData.timeStamp(new Date()) + "</CommitmentStart><Customer><PK>C" + lastId + "</PK><Name>" + escape(customer)
			+ "</Name></Customer><Location><Name>" + escape(customer) + "</Name><Coordinate>" + escape(coordinate)
			+ "</Coordinate></Location><Contact><Name>" + escape(customer) + "</Name></Contact>" + data.jobGeofences() + "</Job>");
		dispatched.add(deviceId + "\0" + jobId);
		return jobId;
	}

	// Admin: recalls a job dispatched to the device (a JobRecall; the device answers with its RecallResult).
	public synchronized void recallJob(String deviceId, String jobId) {
		if (!dispatched.remove(deviceId + "\0" + jobId)) {
			throw new IllegalArgumentException("No job " + jobId + " dispatched to " + deviceId);
		}
		queue(deviceId, "Job", "JobRecall", "<Job><JobID>" + escape(jobId) + "</JobID></Job>");
	}

	// Admin: moves the device to another server host (a ServerRedirect; the port stays).
	public synchronized void redirect(String deviceId, String server) {
		queue(deviceId, "Session", "ServerRedirect", "<ServerRedirect><Server>" + escape(server) + "</Server></ServerRedirect>");
	}

	// Admin: sends the device a reseller image (identifier RESELLER_APP_MAIN_PAGE_LOGO or
	// RESELLER_APP_SPLASH_IMAGE) as a RESELLER_APP Attachment.
	public synchronized void sendResellerImage(String deviceId, String identifier, byte[] file) throws NoSuchAlgorithmException {
		attach(deviceId, "RESELLER_APP", identifier, identifier + ".jpg", file, "Office");
	}

	// Admin: sends a device a RichMessage holding a form (field names and values alternate); returns its ID.
	public synchronized int sendRichMessage(String deviceId, String form, String sender, String... fields) {
		StringBuilder xml = new StringBuilder("<Form><Name>" + escape(form) + "</Name><Fields>");
		for (int i = 0; i + 1 < fields.length; i += 2) {
			xml.append("<Field><Name>").append(escape(fields[i])).append("</Name><Value>").append(escape(fields[i + 1])).append("</Value></Field>");
		}
		queue(deviceId, "System", "RichMessage", "<RichMessage><ID>" + ++lastId + "</ID><Sender>" + escape(sender)
			+ "</Sender><SenderID>0</SenderID><Data>" + xml + "</Fields></Form></Data></RichMessage>");
		return lastId;
	}

	// Admin: sends a file to a device (AttachToType FIELD_DEVICE); returns its attachment ID.
	public synchronized int sendAttachment(String deviceId, String description, byte[] file, String sender) throws NoSuchAlgorithmException {
		return attach(deviceId, "FIELD_DEVICE", null, description, file, sender);
	}

	// An Attachment in Base64 segments of at most SEGMENT bytes, with the MD5 of the whole file
	// (identifier "A<ID>" when none is given); returns its attachment ID.
	private int attach(String deviceId, String attachToType, String identifier, String description, byte[] file, String sender) throws NoSuchAlgorithmException {
		if (data.user(deviceId, "password") == null) {
			throw new IllegalArgumentException("Unknown device " + deviceId);
		}
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
		int id = ++lastId, total = Math.max(1, (file.length + SEGMENT - 1) / SEGMENT);
		for (int n = 0; n < total; n++) {
			byte[] segment = Arrays.copyOfRange(file, n * SEGMENT, Math.min(file.length, (n + 1) * SEGMENT));
			queue(deviceId, "System", "Attachment", "<Attachment><AttachmentID>" + id + "</AttachmentID><AttachToType>" + attachToType
				+ "</AttachToType><AttachmentType>" + (attachToType.equals("RESELLER_APP") ? "Image" : "File") + "</AttachmentType><Identifier>"
				+ escape(identifier == null ? "A" + id : identifier) + "</Identifier><Description>" + escape(description)
				+ "</Description><Sender>" + escape(sender) + "</Sender><MD5>" + md5 + "</MD5><FileSize>" + file.length
				+ "</FileSize><TotalNumber>" + total + "</TotalNumber><MsgNumber>" + n + "</MsgNumber><SegmentSize>" + segment.length
				+ "</SegmentSize><SegmentOffset>" + n * SEGMENT + "</SegmentOffset><FileData>"
				+ Base64.getEncoder().encodeToString(segment) + "</FileData></Attachment>");
		}
		return id;
	}

	// The contact form of the logon help wizard, as a form service takes it: its query's fields
	// are recorded (an event of type formResponse, one element per field) and a 200 answers it.
	private synchronized String form(String query) throws UnsupportedEncodingException {
		StringBuilder xml = new StringBuilder("<formResponse>");
		for (String pair : (query == null ? "" : query).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				xml.append("<").append(pair.substring(0, equals)).append(">").append(escape(URLDecoder.decode(pair.substring(equals + 1), "UTF-8")))
					.append("</").append(pair.substring(0, equals)).append(">");
			}
		}
		events.add(new Event("", "Form", "formResponse", "", xml.append("</formResponse>").toString()));
		return OK;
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
			reply = path.startsWith("/admin") ? admin(path, exchange.getRequestURI().getRawQuery() + "&" + body)
				: path.endsWith("/formResponse") ? form(exchange.getRequestURI().getRawQuery()) : answer(body);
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
		// A kiosk's uploads for its workers carry the kiosk's handset (ownerDUID): a worker's own
		// handset is bound and checked by his own uploads only.
		String duid = header.contains("<DUID>") ? first(header, "DUID") : null;
		String handset = data.user(deviceId, "handset");
		if (duid != null && handset != null && !handset.isEmpty() && !handset.equals(duid)) {
			return DUPLICATE;
		}
		boolean active = !"false".equals(data.user(deviceId, "active"));
		if (!active && !type.equals("Logon") && !type.equals("TimeSync")) {
			return INVALID;
		}
		if (type.equals("JobAttributes")) {
			for (String typeId : all(xml, "TypeID")) {
				String fieldType = data.get("attribute." + typeId + ".Type");
				if (fieldType == null || fieldType.isEmpty()) {
					return EXCEPTION;
				}
			}
		}
		// A message sent again after a lost reply is stored once.
		if (!serials.add(deviceId + "\0" + serial)) {
			return OK;
		}
		events.add(new Event(deviceId, domain, type, serial, xml));
		if ((type.equals("TimeClockIn") || type.equals("TimeClockOut")) && header.contains("<DUID>")) {
			// A kiosk's worker clocking on his own handset: each kiosk that lists him is told.
			for (Map.Entry<String, Set<String>> kiosk : kioskWorkers.entrySet()) {
				if (kiosk.getValue().contains(deviceId)) {
					queue(kiosk.getKey(), "Session", "CheckerStatusUpdate", "<CheckerStatusUpdate><CheckerDeviceID>" + escape(deviceId) + "</CheckerDeviceID><StatusUpdateType>"
						+ (type.equals("TimeClockIn") ? "UserClockIn" : "UserClockOut") + "</StatusUpdateType><ExternalID>" + first(xml, "ExternalID") + "</ExternalID><StatusTimestamp>"
						+ BackendData.timeStamp(new Date()) + "</StatusTimestamp><TaskTypeID>" + first(xml, "TaskTypeID") + "</TaskTypeID></CheckerStatusUpdate>");
				}
			}
		}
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
		} else if (type.equals("SearchTask")) {
			queue(deviceId, "System", "SearchTask", "<SearchTask>" + data.searchTasks(first(xml, "SearchText")) + "</SearchTask>");
		} else if (type.equals("JobStartUpdate") || type.equals("JobEndUpdate") || type.equals("JobOnHoldUpdate") || type.equals("JobResumeUpdate")) {
			update(deviceId, type, xml);
		} else if (type.equals("InsertEventSet")) {
			insertEventSet(deviceId, first(xml, "InsertEventSet"));
		} else if (type.equals("SearchResourceGroup")) {
			String group = first(xml, "ResourceGroupID");
			StringBuilder table = new StringBuilder("<ResourceTable><Version>" + data.version("ResourceTable") + "</Version>");
			data.resources(table, first(xml, "SearchStr"), group.isEmpty() ? null : group);
			queue(deviceId, "System", "ResourceTableDownload", table.append("</ResourceTable>").toString());
		} else if (type.equals("TrackingSettings")) {
			tracking(deviceId);
		} else if (type.equals("CheckerUserListUpdate")) {
			checkerList(deviceId, xml);
		}
		return OK;
	}

	// A history edit, the worker's own or a supervisor's: the recorded event that starts or ends
	// the task (ExternalID) or break (ExternalRef), whoever's it is, moves to the new time in
	// place. Failed when there is none or the new time passes a clock event of that worker
	// recorded before or after it. The reply goes to the sender.
	private void update(String deviceId, String type, String xml) {
		boolean isBreak = type.equals("JobOnHoldUpdate") || type.equals("JobResumeUpdate");
		boolean start = type.equals("JobStartUpdate") || type.equals("JobOnHoldUpdate");
		String id = first(xml, isBreak ? "ExternalRef" : "ExternalID");
		String time = first(xml, type.equals("JobStartUpdate") ? "NewStartTime" : type.equals("JobEndUpdate") ? "NewEndTime"
			: start ? "NewOnHoldTime" : "NewResumeTime");
		boolean success = false;
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			if (isBreak ? event.type.equals(start ? "StartBreak" : "EndBreak") && event.get("ExternalRef").equals(id)
				: event.type.equals(start ? "TimeClockIn" : "TimeClockOut") && event.get("ExternalID").equals(id)
				|| event.type.equals("ChangeTask") && event.get(start ? "ExternalIDTo" : "ExternalIDFrom").equals(id)) {
				success = !time.isEmpty() && fits(i, time);
				if (success) {
					events.set(i, event.with("TimeStamp", time));
				}
				break;
			}
		}
		if (!success) {
			success = !time.isEmpty() && updateTeam(first(xml, "ExternalArea"), isBreak, start, id, time);
		}
		queue(deviceId, "Job", type, "<Job><UpdateResult>" + (success ? "Success" : "Failed") + "</UpdateResult><ExternalID>" + first(xml, "ExternalID")
			+ "</ExternalID>" + (isBreak ? "<ExternalRef>" + id + "</ExternalRef>" : "") + "<ExternalArea>" + first(xml, "ExternalArea") + "</ExternalArea></Job>");
	}

	// A supervisor's edit of a member's time that his team leader clocked (TeamClockInOut, TeamBreak):
	// that member's WhenOccurred moves, unless the time passes the member's events before or after it.
	private boolean updateTeam(String member, boolean isBreak, boolean start, String id, String time) {
		List<Map<String, String>> worked = members.of(member);
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			for (String entry : event.type.equals(isBreak ? "TeamBreak" : "TeamClockInOut") ? all(event.xml, "TeamMember") : new ArrayList<String>()) {
				String when = first(entry, "WhenOccurred");
				if (first(entry, "DeviceID").equals(member) && first(entry, isBreak ? "ExternalRef" : "ExternalID").equals(id)
					&& first(entry, isBreak ? "BreakStatus" : "ClockInStatus").equals(String.valueOf(start))) {
					for (Map<String, String> other : worked) {
						String at = other.get("utc");
						if (!other.get("eventType").equals(MemberEvents.FIX) && (at.compareTo(when) < 0 && at.compareTo(time) > 0 || at.compareTo(when) > 0 && at.compareTo(time) < 0)) {
							return false;
						}
					}
					events.set(i, new Event(event.deviceId, event.domain, event.type, event.serial, event.xml.replace(entry,
						entry.replace("<WhenOccurred>" + when + "</WhenOccurred>", "<WhenOccurred>" + time + "</WhenOccurred>"))));
					return true;
				}
			}
		}
		return false;
	}

	// True when the event at the index, moved to the time, keeps its place among its worker's clock events.
	private boolean fits(int index, String time) {
		for (int i = 0; i < events.size(); i++) {
			Event other = events.get(i);
			if (i != index && other.deviceId.equals(events.get(index).deviceId) && CLOCK.contains(other.type)
				&& (i < index ? other.get("TimeStamp").compareTo(time) > 0 : other.get("TimeStamp").compareTo(time) < 0)) {
				return false;
			}
		}
		return true;
	}

	// A history insert: the break (StartBreak, EndBreak), clock period (TimeClockIn, TimeClockOut) or
	// task (a ChangeTask to it, and one back to the task it interrupts while that goes on after it)
	// is recorded among the worker's events at its times; refused when a clock event of the worker
	// falls inside it. With ExternalID2 the interrupted task's first part takes that ID.
	private void insertEventSet(String deviceId, String set) {
		String id = first(set, "InsertEventSetID"), type = first(set, "InsertType"), area = first(set, "ExternalArea");
		String start = first(set, "Start"), end = first(set, "End"), task = first(set, "TaskTypeID");
		boolean free = start.compareTo(end) < 0;
		int base = -1, next = -1;
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			String time = event.get("TimeStamp");
			if (event.deviceId.equals(area) && CLOCK.contains(event.type)) {
				free &= time.compareTo(start) <= 0 || time.compareTo(end) >= 0;
				if (time.compareTo(start) <= 0 && (event.type.equals("TimeClockIn") || event.type.equals("ChangeTask"))) {
					base = i;
				} else if (time.compareTo(start) > 0 && next < 0) {
					next = i;
				}
			}
		}
		String job = (task.isEmpty() ? "" : "<TaskTypeID>" + task + "</TaskTypeID>") + "<JobNotes>" + first(set, "JobNotes") + "</JobNotes>";
		String place = "<ExternalArea>" + area + "</ExternalArea>";
		if (free && type.equals("break")) {
			String body = "<BreakID>" + first(set, "BreakID") + "</BreakID><ExternalRef>" + id + "</ExternalRef><ExternalID>" + first(set, "ExternalID") + "</ExternalID>" + place;
			record(area, "StartBreak", start, id, body);
			record(area, "EndBreak", end, id, body);
		} else if (free && type.equals("clock")) {
			record(area, "TimeClockIn", start, id, place + "<ExternalID>" + id + "</ExternalID>" + job);
			record(area, "TimeClockOut", end, id, place + "<ExternalID>" + id + "</ExternalID>");
		} else if (free && base >= 0) {
			Event interrupted = events.get(base);
			String idTag = interrupted.type.equals("ChangeTask") ? "ExternalIDTo" : "ExternalID", from = interrupted.get(idTag);
			String firstPart = first(set, "ExternalID2").isEmpty() ? from : first(set, "ExternalID2");
			boolean resumes = next < 0 || events.get(next).get("TimeStamp").compareTo(end) > 0;
			events.set(base, interrupted.with(idTag, firstPart));
			record(area, "ChangeTask", start, id, "<ExternalIDTo>" + id + "</ExternalIDTo>" + job + "<ExternalIDFrom>" + firstPart + "</ExternalIDFrom>");
			if (resumes) {
				String back = interrupted.get("TaskTypeID").isEmpty() ? "<JobNotes>" + interrupted.get("JobNotes") + "</JobNotes>" : "<TaskTypeID>" + interrupted.get("TaskTypeID") + "</TaskTypeID>";
				record(area, "ChangeTask", end, id, "<ExternalIDTo>" + from + "</ExternalIDTo>" + back + "<ExternalIDFrom>" + id + "</ExternalIDFrom>");
			}
		} else {
			free = false;
		}
		queue(deviceId, "Session", "InsertEventSet", "<InsertEventSet><InsertEventSetID>" + id + "</InsertEventSetID><Status>" + (free ? "success" : "failed")
			+ "</Status><Message>" + (free ? "" : "it overlaps the recorded times") + "</Message></InsertEventSet>");
	}

	// Records an event the server makes (an inserted one) before the first clock event of the worker that is later.
	private void record(String deviceId, String type, String time, String serial, String body) {
		int at = 0;
		while (at < events.size() && !(events.get(at).deviceId.equals(deviceId) && CLOCK.contains(events.get(at).type) && events.get(at).get("TimeStamp").compareTo(time) > 0)) {
			at++;
		}
		events.add(at, new Event(deviceId, "Timeclock", type, serial, "<?xml version=\"1.0\"?><Message><MessageHeader><MessageType>" + type
			+ "</MessageType><MessageDomain>Timeclock</MessageDomain><SourceID>" + deviceId + "</SourceID><TimeStamp>" + time
			+ "</TimeStamp></MessageHeader><MessageBody>" + body + "</MessageBody></Message>"));
	}

	// The Timesheet reply, today's sheet (UTC): one entry per task the member was clocked in to or
	// changed to today, on his own handset or by his team leader (MemberEvents), from its start to
	// the next task's start or the clock out (or now while it runs), with the minutes of the breaks
	// in it; edited and inserted events count at their new times. A device's sheet for the day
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
			String end = now, onBreak = null;
			long breakMinutes = 0;
			for (Map<String, String> next : worked.subList(i + 1, worked.size())) {
				if (next.get("eventType").equals("TASK_START") || next.get("eventType").equals("CLOCK_OUT")) {
					end = next.get("utc");
					break;
				} else if (next.get("eventType").equals("BREAK_START")) {
					onBreak = next.get("utc");
				} else if (next.get("eventType").equals("BREAK_END") && onBreak != null) {
					breakMinutes += BackendData.minutes(onBreak, next.get("utc"));
					onBreak = null;
				}
			}
			String began = start.get("utc"), task = start.get("taskName");
			entries.append("<Entry><ID>").append(++count).append("</ID><TaskTypeID>").append(start.get("taskTypeID")).append("</TaskTypeID><Task>")
				.append(escape(task == null ? "" : task)).append("</Task><ExternalID>").append(start.get("externalID"))
				.append("</ExternalID><ExternalArea>").append(escape(deviceId)).append("</ExternalArea><Start>").append(began).append("</Start><End>")
				.append(end).append("</End><Minutes>").append(BackendData.minutes(began, end)).append("</Minutes><BreakMinutes>").append(breakMinutes)
				.append("</BreakMinutes></Entry>");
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
		if (duid != null && (handset == null || handset.isEmpty())) {
			data.set("user." + deviceId + ".handset", duid);
		}
		String name = data.user(deviceId, "name"), disclaimer = data.user(deviceId, "disclaimer");
		StringBuilder body = new StringBuilder("<Authentication><UserName>" + escape(name == null ? deviceId : name) + "</UserName>");
		body.append("<ServerBuildNumber>").append(escape(data.get("server.BuildNumber"))).append("</ServerBuildNumber>");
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
		if (data.serverConfig() != null) {
			queue(deviceId, "System", "ServerConfigMessage", data.serverConfig());
		}
		StringBuilder settings = new StringBuilder();
		for (String setting : new String[] { "CheckerTaskSelect", "CheckerChangeTask", "CheckerCustomFields", "CheckerPremiumPayForms" }) {
			if (data.user(deviceId, setting) != null) {
				settings.append("<").append(setting).append("><update>").append(escape(data.user(deviceId, setting))).append("</update></").append(setting).append(">");
			}
		}
		if (settings.length() > 0) {
			queue(deviceId, "System", "UserSettingsUpdate", "<UserSettingsUpdate>" + settings + "</UserSettingsUpdate>");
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
		} else if (path.equals("/admin/recall")) {
			recallJob(params.get("device"), params.get("job"));
			return OK;
		} else if (path.equals("/admin/redirect")) {
			redirect(params.get("device"), params.get("server"));
			return OK;
		} else if (path.equals("/admin/resellerimage")) {
			try {
				sendResellerImage(params.get("device"), params.get("identifier"), Files.readAllBytes(Paths.get(params.get("file"))));
			} catch (IOException | NoSuchAlgorithmException e) {
				return EXCEPTION;
			}
			return OK;
		} else if (path.equals("/admin/rich")) {
			String sender = params.get("sender");
			return "<ID>" + sendRichMessage(params.get("device"), params.get("form"), sender == null ? "Office" : sender, params.get("fields").split("[;=]")) + "</ID>";
		} else if (path.equals("/admin/attachment")) {
			String sender = params.get("sender");
			try {
				return "<ID>" + sendAttachment(params.get("device"), params.get("description"), Files.readAllBytes(Paths.get(params.get("file"))), sender == null ? "Office" : sender) + "</ID>";
			} catch (IOException | NoSuchAlgorithmException e) {
				return EXCEPTION;
			}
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
