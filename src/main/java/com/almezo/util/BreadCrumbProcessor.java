package com.almezo.util;

import android.location.Location;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreadCrumbProcessor implements Runnable {
	public static final Object CrumbLock = new Object();
	private boolean forceCollection = false;

	public BreadCrumbProcessor(){
	}	

	public void setForceCollection(boolean value){
		this.forceCollection = value;
	}

	public void run(){
		synchronized (CrumbLock) {
			long sendTime = SharedInstance.getLBSControl().trackMinSendTimeSec() * 1000;

			// The send interval is never shorter than 10 seconds, even when the configured minimum
			// is lower. For example, a setting of 3 s gives a 3000 ms interval that is raised to
			// 10000 ms.
			if(sendTime < 10000)
				sendTime = 10000;
			// A forced collection ignores the interval. Otherwise a run within sendTime of the
			// last collection does nothing.
			if (!forceCollection && SharedInstance.getLastBreadCrumbCollection() != null && SharedInstance.getLastBreadCrumbCollection().getTime() > (new Date().getTime() - sendTime)) {
				return;
			}

			if(SharedInstance.getConfig().isGoogleMileageEnabled()){
				boolean calculationPerformed = this.calculateGoogleDistances();
				// A forced run still submits crumbs when the road distances could not be
				// recomputed. The stored distances are then sent unchanged.
				if(!calculationPerformed){
					// workup not complete, do not submit breadcrumbs
					if(!forceCollection) {
						return;
					}
				}
			}

			int maxSend = 50;
			int outerCounter = 0;
			Log.v("BreadCrumbProcessor", "Try #" + outerCounter);

			DatabaseAssistant db = new DatabaseAssistant();
			Cursor c = db.query("BreadCrumbs", null);

			Log.v("BreadCrumbProcessor", "Crumbs to send: " + c.getCount());

			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				if (c.getCount() > maxSend) {

					// send crumbs in chunks of 50
					int iterations = (int) Math.ceil((double) c.getCount() / (double) maxSend);

					for (int i = 0; i < iterations; i++) {
						String message;
						int start = i * maxSend;
						int size = (start + maxSend > c.getCount()) ? (c.getCount() - start) : maxSend;
						message = MessageGenerator.generatePositionList(size, start);

						if (message != null && !message.equals("")) {
							MessageGenerator.addToMessageQueue(message);
						}
					}

				} else {
					String message = MessageGenerator.generatePositionList(c.getCount(), 0);

					if (message != null && !message.equals("")) {
						MessageGenerator.addToMessageQueue(message);
					}
				}

				c.close();

				Log.v("BreadCrumbProcessor", "Deleting crumbs");
				// All crumbs are deleted once they are queued. This happens whether or not each
				// chunk produced a non-empty message.
				db.deleteRow("BreadCrumbs", null);
			} else {
				c.close();
			}

			// distanceCrumbs and the collection time are reset on every run that gets this far,
			// even when there were no crumbs to send.
			SharedInstance.execSQL("DELETE FROM distanceCrumbs");
			SharedInstance.setLastBreadCrumbCollection(new Date());
		}

	}

	/**
	 * Returns false when there are no breadCrumbs or fewer than 10 uncalculated distanceCrumbs. It
	 * returns true once snapping has been attempted, even when fewer than two snapped points came
	 * back and nothing was updated.
	 */
	private boolean calculateGoogleDistances(){

		// get all breadcrumbs

		android.database.Cursor c = SharedInstance.getDb().rawQuery("SELECT * FROM breadCrumbs", null);

		// crumbs collection

		int totalCrumbs = c.getCount();

		c.close();

		if(totalCrumbs < 1){
			return false; // workup not complete
		}

		// build list of unmodified breadcrumbs

		ArrayList<HashMap<String, String>> unmodifiedCrumbs = new ArrayList<HashMap<String, String>>();

		// build list of modified breadcrumbs

		ArrayList<HashMap<String, String>> modifiedCrumbs = new ArrayList<HashMap<String, String>>();

		android.database.Cursor unmodifiedCursor = SharedInstance.getDb().rawQuery("SELECT * FROM distanceCrumbs WHERE calculated = 0", null);

		unmodifiedCursor.moveToFirst();

		while(!unmodifiedCursor.isAfterLast()){
			HashMap<String, String> unmodifiedCrumb = new HashMap<String, String>();
			unmodifiedCrumb.put("lat", Double.toString(unmodifiedCursor.getDouble(unmodifiedCursor.getColumnIndex("latitude"))));
			unmodifiedCrumb.put("lng", Double.toString(unmodifiedCursor.getDouble(unmodifiedCursor.getColumnIndex("longitude"))));
			unmodifiedCrumb.put("timestamp", unmodifiedCursor.getString(unmodifiedCursor.getColumnIndex("timestamp")));
			unmodifiedCrumb.put("distance", unmodifiedCursor.getString(unmodifiedCursor.getColumnIndex("distance")));
			unmodifiedCrumbs.add(unmodifiedCrumb);
			unmodifiedCursor.moveToNext();
		}

		unmodifiedCursor.close();

		if(unmodifiedCrumbs.size() < 10){
			return false; // workup not complete
		}

	    /* Send the crumbs to Google in groups of up to 100. */

		for(int i = 0; i <= unmodifiedCrumbs.size() / 100; i++){

			String query = "";
			int start = i * 100;
			int end = (i+1) * 100;
			if(end > unmodifiedCrumbs.size()){
				end = unmodifiedCrumbs.size();
			}
			for(int q = start; q < end; q++){
				String lat = unmodifiedCrumbs.get(q).get("lat");
				String lng = unmodifiedCrumbs.get(q).get("lng");
				query += lat + "," + lng + "%7C";
			}
			// Strips the trailing encoded '|' separator left after the last point.
			if(query.endsWith("%7C")){
				query = query.substring(0, query.length() - 3);
			}

			// make a http GET request to the google snap-to-roads service
			String results = AlmezoHttp.get("https://roads.googleapis.com/v1/snapToRoads?interpolate=true&path=" + query + "&key=YOUR_API_KEY");


			// parse results

			try{
				JSONObject json = new JSONObject(results);

				JSONArray snappedPoints = json.getJSONArray("snappedPoints");

				for(int s = 0; s < snappedPoints.length(); s++){
					JSONObject sp = snappedPoints.getJSONObject(s).getJSONObject("location");
					int index = -1;
					if(snappedPoints.getJSONObject(s).has("originalIndex")){
						index = snappedPoints.getJSONObject(s).getInt("originalIndex");
					}
					double lat = sp.getDouble("latitude");
					double lng = sp.getDouble("longitude");
					HashMap<String, String> moddedCrumb = new HashMap<String, String>();
					moddedCrumb.put("lat", Double.toString(lat));
					moddedCrumb.put("lng", Double.toString(lng));
					if(index != -1){
						moddedCrumb.put("index", Integer.toString(index));
					}
					modifiedCrumbs.add(moddedCrumb);
				}
			}catch(Exception ignored){
			}

		}

		if(modifiedCrumbs.size() < 2){
			return true; // workup is complete
		}

		// now calculate distances between crumbs based on new roads-based path

		double accumDistance = 0;
		HashMap<String, String> lastMod = null;
		ArrayList<Double> distances = new ArrayList<>();

	    /* Iterate over all the crumbs returned by Google, calculating the
	       distance between each one. Keep adding up the variable accumDistance until
           we reach one that is flagged with its originalIndex and dump it into
           the distances array at the proper element index. This allows us
           to sequentially merge the times from unmodifiedCrumbs into this
           results list.. */

		for(HashMap<String, String> mod : modifiedCrumbs){

			if(lastMod != null){
				Location locationA = new Location("custom");
				locationA.setLatitude(Double.parseDouble(mod.get("lat")));
				locationA.setLongitude(Double.parseDouble(mod.get("lng")));

				Location locationB = new Location("custom");
				locationB.setLatitude(Double.parseDouble(lastMod.get("lat")));
				locationB.setLongitude(Double.parseDouble(lastMod.get("lng")));

				accumDistance += locationA.distanceTo(locationB);

			}

			if(mod.containsKey("index")){
				int thisIndex = Integer.parseInt(mod.get("index"));
				// originalIndex is the position within the batch, so the slot in distances matches
				// a crumb only for the first batch of 100. Any gap is padded with zeros so each
				// distance lands at its original index.
				while(thisIndex > distances.size()) {
					distances.add((double) 0);
				}
				// Stores the road distance travelled since the previous original point, then
				// restarts the sum.
				distances.add(accumDistance);
				accumDistance = 0;
			}

			lastMod = mod;
		}

		// Index 0 is skipped because it has no preceding point. It keeps its original stored
		// distance instead.
		for(int i = 1; i < distances.size(); i++){
			double newDistance = distances.get(i);
			unmodifiedCrumbs.get(i).put("newdistance", Double.toString(newDistance));
		}

		unmodifiedCrumbs.get(0).put("newdistance", unmodifiedCrumbs.get(0).get("distance"));

		/* At this point we have all of our original breadcrumb coordinates
		   along with our new (snap-to-roads) distance. Reset the distances on
		   all of the breadCrumbs records to 0. */

		SharedInstance.execSQL("UPDATE breadCrumbs SET distance = 0");

		// update all distances with new roads calculated value

		accumDistance = 0.0;

		// A distance is written only to the first breadCrumbs row that matches a crumb's
		// timestamp, latitude and longitude. Distance from unmatched crumbs carries forward to the
		// next row that matches.
		for (HashMap<String, String> crumb: unmodifiedCrumbs){

			accumDistance += ( (crumb.containsKey("newdistance")) ? Double.parseDouble(crumb.get("newdistance")) : 0);

			String query = "SELECT crumbPK, timestamp FROM BreadCrumbs WHERE timestamp = ? AND latitude = ? AND longitude = ? ORDER BY crumbPK ASC LIMIT 1";

			android.database.Cursor crumbCursor = SharedInstance.getDb().rawQuery(query, new String[] {
					String.valueOf(crumb.get("timestamp")), String.valueOf(crumb.get("lat")), String.valueOf(crumb.get("lng")) });

			crumbCursor.moveToFirst();

			if(crumbCursor.getCount() > 0){
				// record found
				int crumbPK = crumbCursor.getInt(crumbCursor.getColumnIndex("crumbPK"));

				SharedInstance.execSQL("UPDATE breadCrumbs SET distance = '" + accumDistance + "' WHERE crumbPK = " + crumbPK);

				Log.v("BREADCRUMB-DEBUG", "Distance set for PK:" + crumbPK + " ts:" + crumbCursor.getString((crumbCursor.getColumnIndex("timestamp"))) + " dist:" + accumDistance);
				accumDistance = 0;
			}

			crumbCursor.close();

		}

		// Distance left over because the last crumbs had no matching row goes to the newest
		// breadCrumbs row.
		if(accumDistance > 0){

			// assign any leftover distance to last breadcrumb

			SharedInstance.execSQL("UPDATE breadCrumbs SET distance = distance + " + accumDistance + " WHERE crumbPK = (SELECT MAX(crumbPK) FROM breadCrumbs)");
		}

		return true;
	}

}
