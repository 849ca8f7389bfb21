package com.FensaLio.WebServices.timecard1;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.FensaLio.WebServices.timecard1.stub.Timecard1Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not a test (surefire's default names leave it out): starts the stand-in
 * service, calls operations of a few groups, blocking and async, and prints what comes back. Run
 * it with: mvn -B -q test -Dtest=Timecard1Example
 */
@RunWith(RobolectricTestRunner.class)
public class Timecard1Example {

    @Test
    public void run() throws Exception {
        Timecard1Service service = new Timecard1Service(0, "boss", "s3cret");
        // An array so the anonymous listener can count. The loop below waits for two ended events.
        final int[] ended = {0};
        timecard1 client = new timecard1(new IFensaLioEvents() {
            public void FensaLioStartedRequest() { System.out.println("async: started"); }
            public void FensaLioEndedRequest() { System.out.println("async: ended"); ended[0]++; }
            public void FensaLioFinishedWithException(Exception ex) { System.out.println("async: failed, " + ex.getMessage()); }
            // Only the two async calls below reach this. Anything that is not a team list is taken
            // to be a user detail.
            public void FensaLioFinished(String methodName, Object data) {
                if (data instanceof GetTeamListResponse)
                    System.out.println("async: " + methodName + " -> " + ((GetTeamListResponse) data).teamList);
                else
                    System.out.println("async: " + methodName + " -> user " + ((GetUserDetailResult) data).userDetails.name
                            + ", teams " + ((GetUserDetailResult) data).userDetails.teams);
            }
        }, service.url());
        UserIDBean boss = new UserIDBean();
        boss.userName = "boss";
        boss.password = "s3cret";
        boss.version = WS_Enums.NADSWebserviceVersion.TIMECARD_VERSION_1;

        // Users and teams, blocking.
        UserBean kim = new UserBean();
        kim.loginID = "kim";
        kim.name = "Kim Tan";
        String kimPK = client.createUser(boss, kim, "kim-pw").primaryKeyUpdateIndex.primaryKey;
        // The admin's key comes from a lookup by login, because the team below needs a leader.
        String bossPK = client.getUserDetailByLoginID(boss, "boss").userDetails.primaryKey;
        System.out.println("createUser kim -> primary key " + kimPK);
        client.createNewTeam(boss, "Early shift", bossPK);
        client.addUserToTeam(boss, "Early shift", kimPK);
        // A second add of the same user comes back as userAlreadyInTeamFailure, not an exception.
        AddUserToTeamResult again = client.addUserToTeam(boss, "Early shift", kimPK);
        System.out.println("addUserToTeam again -> user " + again.userAlreadyInTeamFailure.userPK
                + " already in " + again.userAlreadyInTeamFailure.teamName);

        // Hours, blocking: Kim's device reports a day's events.
        service.record(kimPK, "CLOCK_IN", "2024-05-06T06:30:00", "Fencing", null, null);
        service.record(kimPK, "BREAK_START", "2024-05-06T11:00:00", null, null, null);
        service.record(kimPK, "BREAK_END", "2024-05-06T11:45:00", null, null, null);
        service.record(kimPK, "CLOCK_OUT", "2024-05-06T16:00:00", null, null, null);
        // The same start and end day cover that one day. 06:30 to 16:00 less the 45-minute break
        // is 8h45m.
        HourBreakdownBean hours = client.getUserHoursSummary(boss, kimPK, "2024-05-06", "2024-05-06").userHours;
        System.out.println("getUserHoursSummary kim -> normal " + hours.normalHours + "h" + hours.normalMinutes
                + "m, overtime " + hours.overTimeHours + "h" + hours.overTimeMinutes + "m");

        // Async: the events run on the main looper.
        client.getTeamListAsync(boss);
        client.getUserDetailAsync(boss, kimPK);
        // Up to 500 rounds of 10 ms, about 5 s. Idling the main looper runs the posted events. The
        // loop stops once both have ended.
        for (int i = 0; i < 500 && ended[0] < 2; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        service.stop();
    }
}
