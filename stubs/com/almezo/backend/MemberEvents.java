/*
 * Part of the back-end stand-in (BackendServer): each member's day as the timecard1 service reports
 * it, worked out at each call from the uploads BackendServer recorded (no copy is kept): the
 * member's own TimeClockIn, ChangeTask, StartBreak, EndBreak and TimeClockOut, those his team
 * leader sends for him (TeamClockInOut, TeamBreak), and his fixes (Position, PositionList). Events
 * have the timecard1 types (CLOCK_IN, TASK_START, BREAK_START...; a fix is "Location") and times in
 * this machine's zone, as the app's supervisor screens read them. of(), last() and fixes() answer
 * for one member; as Timecard1Service.Records it feeds the timecard1 stand-in that BackendServer
 * serves at /timecard1, with the accounts (AdminEnabled: a supervisor) and teams of the data file.
 * A leader's team clock entry for a member whose own handset holds his clock (clocked in by his
 * own upload) is refused and left out; refused() names those of one upload, for the PopUp that
 * BackendServer sends back. Clock and task events also keep their UTC time, task type and
 * segment ID (utc, taskTypeID, externalID), from which BackendServer builds the member's timesheet.
 */
package com.almezo.backend;

import com.FensaLio.WebServices.timecard1.stub.Timecard1Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class MemberEvents implements Timecard1Service.Records {
	static final String FIX = "Location";
	private final List<BackendServer.Event> recorded;
	private final BackendData data;
	private final Object lock;

	MemberEvents(List<BackendServer.Event> recorded, BackendData data, Object lock) {
		this.recorded = recorded;
		this.data = data;
		this.lock = lock;
	}

	// Every member's events and fixes, in the order they were recorded.
	@Override
	public List<Map<String, String>> events() {
		return replay(null, null);
	}

	// The TeamMember entries of that team upload that were refused: a team leader can't clock a
	// member in or out while the member's own handset holds his clock.
	List<String> refused(BackendServer.Event upload) {
		List<String> refused = new ArrayList<String>();
		replay(upload, refused);
		return refused;
	}

	// The events up to and including upTo (all when null); upTo's refused members go to refused.
	private List<Map<String, String>> replay(BackendServer.Event upTo, List<String> refused) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		Map<String, Boolean> own = new HashMap<String, Boolean>();
		synchronized (lock) {
			for (BackendServer.Event e : recorded) {
				String type = e.type, when = e.get("TimeStamp");
				if (type.equals("TimeClockIn") || type.equals("ChangeTask")) {
					String task = data.task(e.get("TaskTypeID"));
					own.put(e.deviceId, true);
					clock(add(found, e.deviceId, type.equals("TimeClockIn") ? "CLOCK_IN" : "TASK_START", when, task == null ? e.get("JobNotes") : task, null, null),
						e.get("TaskTypeID"), e.get(type.equals("TimeClockIn") ? "ExternalID" : "ExternalIDTo"));
				} else if (type.equals("StartBreak") || type.equals("EndBreak")) {
					add(found, e.deviceId, type.equals("StartBreak") ? "BREAK_START" : "BREAK_END", when, data.breakType(e.get("BreakID")), null, null);
				} else if (type.equals("TimeClockOut")) {
					own.remove(e.deviceId);
					add(found, e.deviceId, "CLOCK_OUT", when, null, null, null);
				} else if (type.equals("Position") && !(e.get("Latitude") + e.get("Longitude")).matches("[-0.]*")) {
					// (a Position without a fix says 0.0, 0.0)
					add(found, e.deviceId, FIX, e.get("WhenFix"), null, e.get("Latitude"), e.get("Longitude"));
				} else if (type.equals("PositionList")) {
					// One line a crumb: when,1,Got Fix|No Fix,failed,bad,uncertainty,0,0,lat,lon,speed,direction,91,distance
					for (String line : e.get("List").split("\n")) {
						String[] crumb = line.trim().split(",");
						if (crumb.length > 9 && crumb[2].equals("Got Fix")) {
							add(found, e.deviceId, FIX, crumb[0], null, crumb[8], crumb[9]);
						}
					}
				} else if (type.equals("TeamClockInOut")) {
					for (String member : BackendServer.all(e.xml, "TeamMember")) {
						String who = BackendServer.first(member, "DeviceID"), task = data.task(BackendServer.first(member, "TaskTypeID"));
						if (Boolean.TRUE.equals(own.get(who))) {
							if (e == upTo) {
								refused.add(member);
							}
							continue;
						}
						own.put(who, false);
						String event = !"true".equals(BackendServer.first(member, "ClockInStatus")) ? "CLOCK_OUT" : clockedIn(found, who) ? "TASK_START" : "CLOCK_IN";
						clock(add(found, who, event, BackendServer.first(member, "WhenOccurred"), task == null ? BackendServer.first(member, "Task") : task, null, null),
							BackendServer.first(member, "TaskTypeID"), BackendServer.first(member, "ExternalID"));
					}
				} else if (type.equals("TeamBreak")) {
					for (String member : BackendServer.all(e.xml, "TeamMember")) {
						add(found, BackendServer.first(member, "DeviceID"), "true".equals(BackendServer.first(member, "BreakStatus")) ? "BREAK_START" : "BREAK_END",
							BackendServer.first(member, "WhenOccurred"), data.breakType(BackendServer.first(member, "ExternalRef")), null, null);
					}
				}
				if (e == upTo) {
					break;
				}
			}
		}
		return found;
	}

	// What a member's timesheet reads off a clock or task event beside its time: task type and segment ID.
	private static void clock(Map<String, String> event, String taskTypeID, String externalID) {
		if (event != null) {
			event.put("taskTypeID", taskTypeID);
			event.put("externalID", externalID);
		}
	}

	// One member's events and fixes, oldest first.
	List<Map<String, String>> of(String deviceId) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> event : events()) {
			if (event.get("userPK").equals(deviceId)) {
				found.add(event);
			}
		}
		return found;
	}

	// The member's latest clock, task or break event (null before any).
	Map<String, String> last(String deviceId) {
		return last(of(deviceId), deviceId);
	}

	// The member's fixes, oldest first.
	List<Map<String, String>> fixes(String deviceId) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> event : of(deviceId)) {
			if (event.get("eventType").equals(FIX)) {
				found.add(event);
			}
		}
		return found;
	}

	private static Map<String, String> last(List<Map<String, String>> events, String deviceId) {
		Map<String, String> last = null;
		for (Map<String, String> event : events) {
			if (event.get("userPK").equals(deviceId) && !event.get("eventType").equals(FIX)) {
				last = event;
			}
		}
		return last;
	}

	private static boolean clockedIn(List<Map<String, String>> events, String deviceId) {
		Map<String, String> last = last(events, deviceId);
		return last != null && !last.get("eventType").equals("CLOCK_OUT");
	}

	// An event at a UTC time stamp (yyyy-MM-dd HH:mm:ss, as the app sends them); one without a time is left out.
	private static Map<String, String> add(List<Map<String, String>> events, String deviceId, String type, String utc, String task, String latitude, String longitude) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		Map<String, String> event = new HashMap<String, String>();
		try {
			event.put("whenOccured", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(in.parse(utc)));
		} catch (ParseException e) {
			return null;
		}
		event.put("userPK", deviceId);
		event.put("eventType", type);
		event.put("utc", utc);
		for (String[] field : new String[][] { { "taskName", task }, { "latitude", latitude }, { "longitude", longitude } }) {
			if (field[1] != null && !field[1].isEmpty()) {
				event.put(field[0], field[1]);
			}
		}
		events.add(event);
		return event;
	}

	// Each account: a supervisor (AdminEnabled) is the service's ADMIN; an inactive one is deleted.
	@Override
	public List<Map<String, String>> accounts() {
		List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
		synchronized (lock) {
			for (String id : data.accounts()) {
				Map<String, String> account = new HashMap<String, String>();
				account.put("loginID", id);
				account.put("name", name(id));
				account.put("password", data.user(id, "password"));
				account.put("userTypePK", data.hasFlag(id, "AdminEnabled") ? "ADMIN" : "FIELD_WORKER");
				account.put("deleted", String.valueOf("false".equals(data.user(id, "active"))));
				accounts.add(account);
			}
		}
		return accounts;
	}

	// A team per leader (user.<id>.team), named after him: the leader, then his members.
	@Override
	public Map<String, List<String>> teams() {
		Map<String, List<String>> teams = new LinkedHashMap<String, List<String>>();
		synchronized (lock) {
			for (String id : data.accounts()) {
				String team = data.user(id, "team");
				if (team != null && !team.trim().isEmpty()) {
					List<String> members = new ArrayList<String>(Arrays.asList(id));
					members.addAll(Arrays.asList(team.replace(" ", "").split(",")));
					teams.put(name(id), members);
				}
			}
		}
		return teams;
	}

	private String name(String id) {
		String name = data.user(id, "name");
		return name == null ? id : name;
	}
}
