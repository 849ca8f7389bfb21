package com.FensaLio.WebServices.timecard1;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.FensaLio.WebServices.timecard1.stub.Timecard1Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client against the stand-in service: one test an operation group, then the error paths. */
@RunWith(RobolectricTestRunner.class)
public class timecard1Test {

    private Timecard1Service service;
    private timecard1 client;
    /**
     * Synchronized because the events may be added from a thread other than the test's.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The same login the service is started with in start().
     */
    private final UserIDBean admin = id("admin", "secret");

    @Before
    public void start() throws Exception {
        // A new service for each test, so no state carries over. It is stopped in stop().
        service = new Timecard1Service(0, "admin", "secret");
        client = new timecard1(new IFensaLioEvents() {
            public void FensaLioFinished(String methodName, Object data) { calls.add("finished " + methodName); }
            public void FensaLioFinishedWithException(Exception ex) { calls.add("exception " + ex.getMessage()); }
            public void FensaLioEndedRequest() { calls.add("ended"); }
            public void FensaLioStartedRequest() { calls.add("started"); }
        }, service.url());
    }

    @After
    public void stop() {
        service.stop();
    }

    private static UserIDBean id(String login, String password) {
        UserIDBean id = new UserIDBean();
        id.userName = login;
        id.password = password;
        id.version = WS_Enums.NADSWebserviceVersion.TIMECARD_VERSION_1;
        return id;
    }

    private String createUser(String login, String name) {
        UserBean user = new UserBean();
        user.loginID = login;
        user.name = name;
        user.userTypePK = "FIELD_WORKER";
        // The password is "pw-" plus the login, which the tests use later to sign in as that user.
        return client.createUser(admin, user, "pw-" + login).primaryKeyUpdateIndex.primaryKey;
    }

    private static VectorString strings(String... items) {
        VectorString v = new VectorString();
        v.addAll(Arrays.asList(items));
        return v;
    }

    private String createDevice(String deviceID, String userPK) {
        FieldDeviceBean device = new FieldDeviceBean();
        device.deviceID = deviceID;
        device.name = "phone " + deviceID;
        device.userPK = userPK;
        return client.createFieldDevice(admin, device).primaryKeyUpdateIndex.primaryKey;
    }

    @Test
    public void usersAreCreatedReadAndGetNewPasswords() {
        String pk = createUser("ann", "Ann Lee");
        GetUserDetailResult detail = client.getUserDetail(admin, pk);
        assertEquals("ann", detail.userDetails.loginID);
        assertEquals("Ann Lee", detail.userDetails.name);
        // A new user starts at update index 1, and a password change raises it to 2.
        assertEquals(1, detail.userDetails.updateIndex);

        // A wrong old password gives validationFailure and changes nothing.
        assertNotNull(client.updateUserPassword(admin, pk, "wrong", "new").validationFailure);
        assertEquals(2, client.updateUserPassword(admin, pk, "pw-ann", "new").updateIndex);
        // After the change, the old password is refused.
        assertNotNull(client.getUserDetails(id("ann", "pw-ann")).accessDeniedFailure);
        // Two users exist at this point: the admin and the one just created.
        assertEquals(2, client.getUserDetails(id("ann", "new")).userDetails.size());
    }

    @Test
    public void teamsTakeEachUserOnceAndKeepTheirLeader() {
        String pk = createUser("bob", "Bob");
        String leader = client.getUserDetailByLoginID(admin, "admin").userDetails.primaryKey;
        assertNull(client.createNewTeam(admin, "Night", leader).validationFailure);
        assertNull(client.addUserToTeam(admin, "Night", pk).userAlreadyInTeamFailure);

        AddUserToTeamResult again = client.addUserToTeam(admin, "Night", pk);
        assertEquals(pk, again.userAlreadyInTeamFailure.userPK);
        assertEquals("Night", again.userAlreadyInTeamFailure.teamName);
        // The team leader cannot be removed.
        assertNotNull(client.removeUserFromTeam(admin, "Night", leader).cannotRemoveTeamLeaderFailure);
        // A failure for an unknown team names the missing team.
        assertEquals("Day", client.addUserToTeam(admin, "Day", pk).teamNotFoundFailure.teamName);
        assertEquals(Arrays.asList("Night"), client.getTeamList(admin).teamList);
    }

    @Test
    public void tasksHoldTheirSubtasks() {
        assertNull(client.addNewTask(admin, "Paint").validationFailure);
        // A task name that already exists is refused.
        assertNotNull(client.addNewTask(admin, "Paint").validationFailure);
        assertNull(client.addSubTasksToTask(admin, "Paint", strings("Sand", "Prime")).taskNotFoundFailure);
        client.deleteSubtask(admin, "Paint", "Sand");

        // Only the undeleted subtask is left. Subtasks do not show in the top-level list.
        assertEquals(Arrays.asList("Prime"), client.getSubtaskList(admin, "Paint").taskList);
        assertEquals("Tile", client.getSubtaskList(admin, "Tile").taskNotFoundFailure.task);
        assertEquals(Arrays.asList("Paint"), client.getTaskList(admin).taskList);
    }

    @Test
    public void fieldDevicesRefuseAStaleUpdateIndex() {
        String device = createDevice("IMEI-1", null);
        assertEquals(device, client.getFieldDevicePKForDeviceID(admin, "IMEI-1").fieldDevicePK);

        // A device starts at update index 1. A delete sent with 0 is stale, reports both indexes
        // and leaves the device in place.
        ConcurrentUpdateFailure stale = client.deleteFieldDevice(admin, device, 0).concurrentUpdateFailure;
        assertEquals(1, stale.serverUpdateIndex);
        assertEquals(0, stale.requestUpdateIndex);
        assertNull(client.deleteFieldDevice(admin, device, 1).concurrentUpdateFailure);
        // Deleting marks the device isDeleted; its detail can still be read.
        assertEquals(true, client.getFieldDeviceDetail(admin, device).fieldDeviceDetail.isDeleted);
    }

    @Test
    public void hourSummariesCountBreaksAndOvertime() {
        String pk = createUser("cy", "Cy");
        service.record(pk, "CLOCK_IN", "2024-05-06T07:00:00", "Paint", null, null);
        service.record(pk, "BREAK_START", "2024-05-06T12:00:00", null, null, null);
        service.record(pk, "BREAK_END", "2024-05-06T12:30:00", null, null, null);
        service.record(pk, "CLOCK_OUT", "2024-05-06T17:15:00", null, null, null);

        // 07:00 to 17:15 is 10h15m, less the 30-minute break, 9h45m. That is 8h normal and 1h45m
        // overtime.
        HourBreakdownBean hours = client.getUserHoursSummary(admin, pk, "2024-05-06", "2024-05-06").userHours;
        assertEquals(8, hours.normalHours);
        assertEquals(1, hours.overTimeHours);
        assertEquals(45, hours.overTimeMinutes);
        // A start day after the end day is refused.
        assertNotNull(client.getUserHoursSummary(admin, pk, "2024-05-07", "2024-05-06").validationFailure);
    }

    @Test
    public void eventsAndFixesComeBackUntilSynchronised() {
        String pk = createUser("di", "Di");
        createDevice("IMEI-2", pk);
        // record returns the event ID, used below to acknowledge this event.
        String in = service.record(pk, "CLOCK_IN", "2024-05-06T08:00:00", "Paint", "51.5000", "-0.1200");
        service.record(pk, "CLOCK_OUT", "2024-05-06T09:00:00", "Paint", "51.5900", "-0.1200");

        // The latest event comes first.
        assertEquals(WS_Enums.EventType.CLOCK_OUT, client.getLastUserEvents(admin).events.get(0).eventType);
        VectorDetailedGPSInfoBean fixes = client.getUserGPS(admin, pk, "2024-05-06", "2024-05-06").userGPSInfo;
        assertEquals("IMEI-2", fixes.get(1).deviceID);
        // 51.50 to 51.59 latitude is 0.09°, about 10 km, covered in one hour, so "10.0". Due north
        // gives direction "0".
        assertEquals("10.0", fixes.get(1).speed);
        assertEquals("0", fixes.get(1).direction);

        VectorUserEventSynchronisationBean acks = new VectorUserEventSynchronisationBean();
        UserEventSynchronisationBean ack = new UserEventSynchronisationBean();
        ack.eventID = in;
        ack.synchronisationID = "payroll";
        acks.add(ack);
        assertNull(client.ackUserEventSynchronisation(admin, acks).eventNotFoundFailure);
        // The clock-in is acknowledged under "payroll", so only the clock-out is left
        // unsynchronised.
        assertEquals(1, client.getUnsynchronisedUserEvents(admin, "payroll", "2024-05-06").events.size());
    }

    @Test
    public void customFieldsAreAddedListedAndDeleted() {
        CustomFieldBean field = new CustomFieldBean();
        field.name = "Job number";
        field.deviceProperty = WS_Enums.FieldDeviceProperty.REQUIRED;
        String pk = client.addCustomField(admin, field).customFieldPK;
        // The same field name again is refused.
        assertNotNull(client.addCustomField(admin, field).validationFailure);

        CustomFieldBean listed = client.getCustomFieldList(admin).customFields.get(0);
        assertEquals(pk, listed.primaryKey);
        assertEquals(WS_Enums.FieldDeviceProperty.REQUIRED, listed.deviceProperty);
        client.deleteCustomField(admin, pk);
        assertEquals(0, client.getCustomFieldList(admin).customFields.size());
    }

    @Test
    public void breakTypesAreUnique() {
        assertNull(client.createBreakType(admin, "Lunch").breakTypeExistsFailure);
        // A second create names the existing type. A delete of an unknown type names that type.
        assertEquals("Lunch", client.createBreakType(admin, "Lunch").breakTypeExistsFailure.breakType);
        assertEquals("Tea", client.deleteBreakType(admin, "Tea").breakTypeNotFoundFailure.breakType);
        assertEquals(Arrays.asList("Lunch"), client.getBreakTypes(admin).breakTypes);
    }

    @Test
    public void rateCodesAreDeletedOnceAndUnionCodesMustBeKnown() {
        String pk = createUser("ed", "Ed");
        assertNull(client.addRateCode(admin, pk, "Paint", "R1").userNotFoundFailure);
        // A failure for an unknown user names the key that was sent.
        assertEquals("nobody", client.addRateCode(admin, "nobody", "Paint", "R1").userNotFoundFailure.userPK);
        assertNull(client.deleteRateCode(admin, pk, "Paint").rateCodeNotFoundFailure);
        // A second delete of the same rate code fails and names the task.
        assertEquals("Paint", client.deleteRateCode(admin, pk, "Paint").rateCodeNotFoundFailure.taskName);

        // A union code must be in the service's known set. Adding it makes the same call pass.
        assertEquals("U7", client.setFieldWorkerUnionCode(admin, pk, "U7").unionCodeFailure.unionCode);
        service.unionCodes.add("U7");
        assertNull(client.setFieldWorkerUnionCode(admin, pk, "U7").unionCodeFailure);
    }

    @Test
    public void organisationDetailsAreKept() {
        OrganisationDetailsBean org = new OrganisationDetailsBean();
        // An empty organisation is refused. Name and country are enough to pass.
        assertNotNull(client.updateOrganisationDetail(admin, org).validationFailure);
        org.name = "Acme Painters";
        org.country = "NZ";
        assertNull(client.updateOrganisationDetail(admin, org).validationFailure);
        assertEquals("Acme Painters", client.getOrganisationDetail(admin).organisationDetails.name);
        assertEquals("NZ", client.getOrganisationDetail(admin).organisationDetails.country);
    }

    @Test
    public void messagesAndWakesReachTheUsersDevices() {
        String pk = createUser("flo", "Flo");
        // A message needs a device linked to the user, and none exists before createDevice.
        assertNotNull(client.sendMessageToUser(admin, pk, "Call the office").fieldDeviceNotFoundFailure);
        createDevice("IMEI-3", pk);
        assertNull(client.sendMessageToUser(admin, pk, "Call the office").fieldDeviceNotFoundFailure);
        client.createNewTeam(admin, "Crew", pk);
        assertNull(client.wakeTeamFieldDevices(admin, "Crew").teamNotFoundFailure);
        // Delivery order is the message, then the team wake, both to the user's only device.
        assertEquals(Arrays.asList("IMEI-3: Call the office", "IMEI-3: wake"), service.delivered);
    }

    @Test
    public void aFaultReachesTheEventsAndTheCallReturnsNull() {
        UserIDBean old = id("admin", "secret");
        // VERSION_2 is refused. The fault reaches FensaLioFinishedWithException and the call
        // returns null.
        old.version = WS_Enums.NADSWebserviceVersion.VERSION_2;
        assertNull(client.getTaskList(old));
        // A blocking call raises no started or ended events, only the exception.
        assertEquals(Arrays.asList("exception Unsupported service version: VERSION_2"), calls);
    }

    @Test
    public void theAsyncFormRunsTheEventsInOrder() throws Exception {
        client.addNewTaskAsync(admin, "Paint");
        // Up to 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && !calls.contains("ended"); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The order is started, then ended, then finished: ended comes before finished.
        assertEquals(Arrays.asList("started", "ended", "finished addNewTask"), calls);
        assertEquals(Arrays.asList("Paint"), client.getTaskList(admin).taskList);
    }
}
