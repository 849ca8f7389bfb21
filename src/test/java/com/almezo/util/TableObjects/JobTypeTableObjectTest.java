package com.almezo.util.TableObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almezo.app.db.TestDatabase;
import com.almezo.app.objects.JobType;
import com.almezo.helpers.Cursor;
import com.almezo.util.SharedInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobTypeTableObjectTest {

	// a job type table download as the server sends it
	private static final String DOWNLOAD = "<JobTypeTable><Version>2024-03-01 10:00:00</Version>"
			+ "<JobTypes><JobType><ID>JT1</ID><Description>Mike's van service</Description>"
			+ "<CommentRequired>true</CommentRequired>"
			+ "<StartDateTime>2024-03-04 08:30:00</StartDateTime><EndDateTime>2024-03-04 17:00:00</EndDateTime>"
			+ "<AllowJobAccept>true</AllowJobAccept><AllowJobReject>false</AllowJobReject><AllowJobComplete>true</AllowJobComplete>"
			+ "<LocLat>-36.5</LocLat><LocLong>174.25</LocLong>"
			+ "<Geofence><Type>Circle</Type><RadiusMetres>150</RadiusMetres><DwellTime>2</DwellTime>"
			+ "<Point><Lat>-36.5</Lat><Long>174.25</Long></Point></Geofence>"
			+ "<Attribute><TypeID>A1</TypeID><Name>Odometer</Name><Value>0</Value><Required>true</Required>"
			+ "<Minimum>0</Minimum><Maximum>999999</Maximum></Attribute>"
			+ "</JobType></JobTypes></JobTypeTable>";

	@Rule
	public TestDatabase database = new TestDatabase();

	@Test
	public void downloadedJobTypeIsStoredAndLoadedBack() {
		new JobTypeTableObject().parseXML(DOWNLOAD);

		JobType jobType = new JobType("JT1");
		// The apostrophe must survive storage. The description comes back encoded and is decoded
		// here.
		assertEquals("Mike's van service", SharedInstance.decodeString(jobType.getDescription()));
		assertTrue(jobType.isCommentRequired());
		assertFalse(jobType.isAllowJobReject());
		// Date.getYear counts from 1900, so 2024 reads as 124.
		assertEquals(2024 - 1900, jobType.getStartDateTime().getYear());
		assertEquals(8, jobType.getStartDateTime().getHours());
		assertEquals(30, jobType.getStartDateTime().getMinutes());

		Cursor geofence = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeGeofenceTable WHERE oID = 'JT1'", null));
		assertEquals(1, geofence.getCount());
		geofence.moveToFirst();
		assertEquals(150f, geofence.getFloat("radiusMetres"), 0.001f);
		// The download's DwellTime of 2 is stored as 120, that is 2 × 60.
		assertEquals(120, geofence.getInt("dwellTime"));
		geofence.close();

		Cursor point = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeGeofencePointsTable WHERE geoID = 'JT1'", null));
		assertEquals(1, point.getCount());
		point.moveToFirst();
		assertEquals(-36.5, point.getDouble("lat"), 0.0001);
		assertEquals(174.25, point.getDouble("long"), 0.0001);
		point.close();

		Cursor attribute = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeAttributeTable WHERE jobID = 'JT1'", null));
		assertEquals(1, attribute.getCount());
		attribute.moveToFirst();
		assertEquals("A1", attribute.getString("typeID"));
		// A value of true in the download is stored as 1.
		assertEquals(1, attribute.getInt("required"));
		assertEquals(999999f, attribute.getFloat("maximum"), 0.5f);
		attribute.close();

		Cursor version = new Cursor(SharedInstance.getDb().rawQuery("SELECT JobTypeTable FROM tableVersions", null));
		version.moveToFirst();
		// The download's Version is kept in tableVersions under the table's name.
		assertEquals("2024-03-01 10:00:00", version.getString("JobTypeTable"));
		version.close();
	}

	@Test
	public void newDownloadReplacesTheOldJobTypes() {
		new JobTypeTableObject().parseXML(DOWNLOAD);
		new JobTypeTableObject().parseXML(DOWNLOAD.replace("<ID>JT1</ID>", "<ID>JT2</ID>"));

		// An internal ID of 0 shows that JT1 is no longer stored.
		assertEquals(0, new JobType("JT1").getInternalID());
		assertEquals("Mike's van service", SharedInstance.decodeString(new JobType("JT2").getDescription()));
		Cursor geofences = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM JobTypeGeofenceTable", null));
		// There is one geofence, not two, because the old job type's rows go with it.
		assertEquals(1, geofences.getCount());
		geofences.close();
	}
}
