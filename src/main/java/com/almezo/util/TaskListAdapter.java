/*
 * Shows a list of tasks and turns a tap on one into a clock-in, a job change, a subtask drill-down
 * or a hand-off to another screen. SortTheTasklist orders every list the adapter builds: one
 * travel, one custom and one dispatch entry go first, then the rest alphabetically or by distance
 * from the last known position. SearchFilter swaps the displayed list (searchArrayList), and
 * getView, getItem, getCount and onClick all index into that list. A regular task runs through
 * selectedTaskFromTaskLink, then its callback, then, when a geofenced clock-in-lock rule applies,
 * the polling locatePositionForClockInLock. Each path ends in completeJobSelection, which finishes
 * the owning TaskSelectActivity.
 */
package com.almezo.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almezo.app.CustomTask;
import com.almezo.app.R;
import com.almezo.app.TaskInfoSelect;
import com.almezo.app.TaskSelectActivity;
import com.almezo.app.gps.PositionData;
import com.almezo.app.object.TaskObject;
import com.almezo.app.objects.GeofencePoint;
import com.almezo.app.objects.Job;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.TableObjects.GeofenceObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/***
 * Adapter that puts tasks into a ListView
 */
public class TaskListAdapter extends ArrayAdapter<TaskObject> implements View.OnClickListener, Filterable {

	/**
	 * Copy of the sorted list from construction; an empty search constraint restores it.
	 */
	private ArrayList<TaskObject>		subItems;
	/**
	 * The list currently displayed. The filter replaces it with new lists, so it can differ from
	 * the ArrayAdapter's own storage.
	 */
	private ArrayList<TaskObject>		searchArrayList;  
	/**
	 * Full sorted source that every non-empty search scans; filtering never changes it.
	 */
	private ArrayList<TaskObject>		resultArrayList;  
	private LayoutInflater			inflater;
	HashMap<String, Integer>		alphaIndexer;
	/**
	 * First entry of the sorted list, which is the travel, custom or dispatch entry when one
	 * exists.
	 */
	TaskObject						customTask;
	public boolean					containsCustomTask			= false;
	public boolean					isRequestingChangeTask		= false;
	public boolean					areRequiredFieldsFilled		= false;
	private boolean					sortByDistance				= false;
	/**
	 * Static, so it is shared by every adapter instance. The constructor does not set it; onClick
	 * and the selection flow cast it to TaskSelectActivity, so setAdapterContext must be called
	 * with that activity before the first tap.
	 */
	public static Context			adapterContext;
	/**
	 * Optional external ID used by the next clock-in; completeJobSelection clears it afterwards,
	 * so it applies once.
	 */
	private String					captureTS;
	/**
	 * The single dialog shared by the "checking requirements", lock-hours and clock-in-lock flows;
	 * each flow dismisses it before showing its own.
	 */
	AlertDialog						locatingDialog;
	/**
	 * Future for the delayed "checking requirements" dialog scheduled in selectedTaskFromTaskLink.
	 */
	ScheduledFuture					loadingDiag;
	/**
	 * Created lazily by getFilter, so every call returns the same SearchFilter.
	 */
	public Filter					newFilter;


	/**
	 * Store a timestamp to become the external ID of the next clock-in done through
	 * completeJobSelection.
	 */
	public void setCaptureTS(String ts) {
		this.captureTS = ts;
	}


	/***
	 * Constructor
	 * 
	 * @param adapterContext
	 * @param textViewResourceId
	 * @param textViewResourceId1
	 * @param objects
	 * @param distance whether to sort the tasks by distance from the last known position
	 */
	public TaskListAdapter(Context adapterContext, int textViewResourceId, int textViewResourceId1, ArrayList<TaskObject> objects, boolean distance) {
		// The ArrayAdapter receives the unsorted list. Display instead goes through
		// searchArrayList, because getItem and getCount are overridden.
		super(adapterContext, textViewResourceId, textViewResourceId1, objects);
		
		// Must come before the sorts below, because SortTheTasklist reads sortByDistance.
		setSortByDistance(distance);
		// Two separate sorts produce two distinct list objects, so the filter can replace the
		// displayed list while resultArrayList stays intact.
		searchArrayList = SortTheTasklist(objects);
		this.resultArrayList = SortTheTasklist(objects);
		// With an empty input there is no first entry, and customTask stays null.
		if (searchArrayList != null && searchArrayList.size() > 0) {
			customTask = searchArrayList.get(0);
		}
		// collect the task objects for the searchFilter
		subItems = new ArrayList<TaskObject>(searchArrayList);
		//inflater class used to inflate xml files into javaobjects
		inflater = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	public boolean getContainsCustomTask() {
		return containsCustomTask;
	}


	public void setContainsCustomTask(boolean containsCustomTask) {
		this.containsCustomTask = containsCustomTask;
	}


	public boolean getIsRequestingChangeTask() {
		return isRequestingChangeTask;
	}


	public void setIsRequestingChangeTask(boolean isRequestingChangeTask) {
		this.isRequestingChangeTask = isRequestingChangeTask;
	}


	public boolean getAreRequiredFieldsFilled() {
		return areRequiredFieldsFilled;
	}


	public void setAreRequiredFieldsFilled(boolean areRequiredFieldsFilled) {
		this.areRequiredFieldsFilled = areRequiredFieldsFilled;
	}


	/**
	 * Returns the static field shared by all instances, not the context passed to the constructor.
	 */
	public Context getAdapterContext() {
		return adapterContext;
	}


	public void setAdapterContext(Context adapterContext) {
		TaskListAdapter.adapterContext = adapterContext;
	}


	/**
	 * Takes effect on the next SortTheTasklist call, which means the next filter run or a new
	 * adapter.
	 */
	public void setSortByDistance(boolean sortByDistance) {
		this.sortByDistance = sortByDistance;
	}


	// Initiate the layout on first launch
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; only text, colour, tag and listener are reset below.
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.tasklist_cell, parent, false);
		}

		// look up the view layouts
		TextView description = (TextView) v.findViewById(R.id.taskDescrip);
		// Position indexes the filtered list, matching getItem and getCount.
		TaskObject object = searchArrayList.get(position);
		description.setText("" + SharedInstance.decodeString(object.getTaskName()));

		// custom, travel and dispatch tasks are shown in green
		if ((containsCustomTask && object.isCustomTask) || isTravelTask(object)) {
			description.setTextColor(getContext().getResources().getColor(R.color.green));
		} else if (object.getIsDispatchTask()) {
			description.setTextColor(getContext().getResources().getColor(R.color.green));
		} else {
			description.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		// The position stored here is how onClick finds the tapped task. It becomes stale if the
		// list changes before the click.
		v.setTag(position);
		v.setOnClickListener(this);

		return v;
	}


	/**
	 * A single task object was clicked on in the list:
	 */
	public void onClick(View view) {
		// The tag was stored as an Integer, so toString then parseInt recovers the position.
		TaskObject object = searchArrayList.get(Integer.parseInt(view.getTag().toString()));

		// no tasks selected
		if (object.getTaskName().equals("No tasks found.")) {
			return;
		}

		boolean fromPopup = false;
		// Changing a team task counts as coming from a popup. It skips the travel branch and marks
		// required fields as filled, so the later selection clocks in directly instead of opening
		// TaskInfoSelect.
		if (SharedInstance.isChangingTeamTask() || SharedInstance.isChangingAllTeamTask()) {
			fromPopup = true;
			areRequiredFieldsFilled = true;
		}

		// request to travel?
		if (isTravelTask(object) && !fromPopup) {
			((TaskSelectActivity) getAdapterContext()).travelTaskSelected(object.getTaskLink());
			// request dispatch view?
		} else if (object.getIsDispatchTask()) {
			((TaskSelectActivity) getAdapterContext()).setDispatchView();
		} else if (object.getObjectType().equals("job")) {
			// Jobs bypass the rule checks and are clocked into or changed to directly; a change
			// happens only when the current job is active.
			boolean isActive = false;
			if (SharedInstance.getCurrentJob() != null && SharedInstance.getCurrentJob().isActive()) {
				isActive = true;
			}
			completeJobSelection(new Job(object.taskLink), isActive);
		} else {
			// The custom entry is special only when containsCustomTask is set; otherwise it falls
			// through to the regular selection below.
			if (containsCustomTask && object.isCustomTask) {
				Intent intent = new Intent();
				intent.setClass(adapterContext, CustomTask.class);
				intent.putExtra("changeTaskCheck", this.isRequestingChangeTask);
				intent.putExtra("requiredFieldsFilled", this.areRequiredFieldsFilled);
				// The parent ID is attached only when the activity is inside a parent task.
				String parentTaskId = ((TaskSelectActivity) getAdapterContext()).getParentTaskId();
				if (parentTaskId != null) {
					intent.putExtra("parentID", parentTaskId);
				}
				((TaskSelectActivity) getAdapterContext()).startActivityForResult(intent, ActivityCode.ACTIVITY_CUSTOMTASK.getValue());
			} else {
				TaskSelectActivity act = (TaskSelectActivity) getAdapterContext();
				// Starts the full selection with check and lockCriteriaTest both true.
				selectedTaskFromTaskLink(object, TaskSelectActivity.hasSubtask(object.getTaskLink()));
			}
		}
	}


	/**
	 * One filter per adapter, so successive constraints reuse the same instance.
	 */
	public Filter getFilter() {
		if (newFilter == null) {
			newFilter = new SearchFilter();
		}
		return newFilter;
	}


	private class SearchFilter extends Filter {

		/**
		 * This runs on the Filter's worker thread. It reads resultArrayList, which is never
		 * modified, and returns a new list instead of changing searchArrayList.
		 */
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<TaskObject> filteredArrayList = new ArrayList<TaskObject>();
			filteredArrayList.clear();
			
			// A null or empty constraint restores the list from construction, custom and travel
			// entries included.
			if (constraint == null || constraint.toString().length() <= 0) {
				synchronized (searchArrayList) {
					results.values = subItems;
					results.count = subItems.size();
				}
			} else {
				for (TaskObject object : resultArrayList) {
					// The search method picks substring matching (true) or prefix matching (false)
					// against the lower-cased task name. Custom and travel entries are always
					// excluded from search results.
					if (SharedInstance.getSearchMethod()) {
						if (!object.isCustomTask && !isTravelTask(object) && object.getTaskName().toLowerCase(Locale.getDefault()).contains(constraint.toString())) {
							filteredArrayList.add(object);
						}
					} else {
						if (!object.isCustomTask && !isTravelTask(object) && object.getTaskName().toLowerCase(Locale.getDefault()).startsWith(constraint.toString())) {
							filteredArrayList.add(object);
						}
					}
				}
				// Re-sorting applies the same alphabetical or distance order to the matches.
				filteredArrayList = SortTheTasklist(filteredArrayList);
				results.values = filteredArrayList;
				results.count = filteredArrayList.size();
			}
			return results;
		}


		/**
		 * This runs on the UI thread, so replacing searchArrayList here is what changes the rows
		 * getView shows.
		 */
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// With zero matches, searchArrayList keeps its previous contents and the view is only
			// told its data is invalid.
			if (results.count > 0) {
				searchArrayList = (ArrayList<TaskObject>) results.values;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}


	@Override
	public TaskObject getItem(int position) {
		// Overridden so the ListView reads the filtered list instead of the ArrayAdapter's
		// original one.
		return searchArrayList.get(position);
	}


	@Override
	public int getCount() {
		// Returns 0 while searchArrayList is null.
		if (searchArrayList != null) {
			return searchArrayList.size();
		}
		return 0;
	}


	/**
	 * Builds a new list and leaves the input unchanged. Example with travel mode on: [Travel,
	 * Zeta, alpha, Custom] becomes [Travel, Custom, alpha, Zeta].
	 */
	private ArrayList<TaskObject> SortTheTasklist(ArrayList<TaskObject> objects) {
		ArrayList<TaskObject> res = new ArrayList<TaskObject>();
		ArrayList<TaskObject> finalresult = new ArrayList<TaskObject>();
		TaskObject travelItem = null;
		TaskObject cusItem = null;
		TaskObject dispatch = null;
		// The travel test uses the list passed in rather than searchArrayList, because the
		// constructor calls this before searchArrayList is set.
		for (TaskObject object : objects) {
			
			// Travel is tested first, so an entry that is both travel and custom is filed as
			// travel. If several entries fall into one group, each replaces the previous, and only
			// the last one reaches the result.
			if (object.isCustomTask || object.isDispatchTask || isTravelTask(object, objects)) {
				if (isTravelTask(object, objects)) {
					travelItem = object;
				} else if (object.getIsDispatchTask()) {
					dispatch = object;
				} else {
					cusItem = object;
				}
			} else {
				res.add(object);
			}

		}
		// The first comparator argument is the one named object2, so this sorts names ascending,
		// ignoring case.
		Collections.sort(res, new Comparator<TaskObject>() {

			@Override
			public int compare(TaskObject object2, TaskObject object1) {
				String firstTaskName = object2.getTaskName();
				String secondTaskName = object1.getTaskName();
				return (firstTaskName.compareToIgnoreCase(secondTaskName));
			}
		});
		
		// The distance sort runs only when a position is known, and it happens after the name
		// sort.
		PositionData pd = SharedInstance.getLastKnownPosition();
		if (sortByDistance && pd != null) {
			// Collections.sort is stable, so tasks at equal distance keep the alphabetical order
			// from the first sort.
			Collections.sort(res, new Comparator<TaskObject>() {

				public int compare(TaskObject object2, TaskObject object1) {
					String o1LatLng = object1.getLatLng();
					String o2LatLng = object2.getLatLng();
					// An entry named exactly "Task" is measured from this fixed coordinate string
					// instead of its own latLng.
					if (object1.getTaskName().equals("Task")) {
						o1LatLng = "-37.78557,175.26740";
					}
					if (object2.getTaskName().equals("Task")) {
						o2LatLng = "-37.78557,175.26740";
					}
					// An entry with no coordinates gets the maximum distance and sinks to the end
					// of the list.
					double o1Distance = Double.MAX_VALUE;
					if (o1LatLng != null && !o1LatLng.equals("")) {
						double o1Lat = Double.parseDouble(o1LatLng.substring(0, o1LatLng.indexOf(",")));
						double o1Lng = Double.parseDouble(o1LatLng.substring(o1LatLng.indexOf(",") + 1));
						o1Distance = Tools.distanceBetweenPoints(new GeofencePoint(o1Lat, o1Lng), new GeofencePoint(pd.getLatitute(), pd.getLongitude()));
					}
					double o2Distance = Double.MAX_VALUE;
					if (o2LatLng != null && !o2LatLng.equals("")) {
						double o2Lat = Double.parseDouble(o2LatLng.substring(0, o2LatLng.indexOf(",")));
						double o2Lng = Double.parseDouble(o2LatLng.substring(o2LatLng.indexOf(",") + 1));
						o2Distance = Tools.distanceBetweenPoints(new GeofencePoint(o2Lat, o2Lng), new GeofencePoint(pd.getLatitute(), pd.getLongitude()));
					}
					// Returns a negative value when the first argument is closer, so the nearest
					// task comes first.
					return Double.compare(o2Distance, o1Distance);
				}

			});
		}
		// Example: [Travel, Dispatch]. Dispatch counts as non-special in hasNonSpecialTasks, so
		// Travel is a travel task, but res is empty, and the result becomes [Dispatch, Travel].
		if (res.size() == 0 && travelItem != null) {
			// if no other tasks found put travelItem back in list
			res.add(travelItem);
			travelItem = null;
		}
		// Fixed order of the special entries at the top: travel, then custom, then dispatch.
		if (travelItem != null) {
			finalresult.add(travelItem);
		}
		if (cusItem != null) {
			finalresult.add(cusItem);
		}
		if (dispatch != null) {
			finalresult.add(dispatch);
		}
		for (TaskObject res1 : res) {
			finalresult.add(res1);
		}
		
		return (finalresult);
	}


	/**
	 * Runs one check: is the last known position inside a geofence of a matching clock-in-lock
	 * rule? On success it calls success after a delay or after a button press. Otherwise it
	 * requests a fix and calls itself again after 3 s until the popup is gone or it gives up.
	 * attempt counts these polls, starting at 0.
	 */
	private void locatePositionForClockInLock(final LinearLayout popupLayout, final RuleHandler ruleHandler, final ArrayList<RuleContext> rules,
			final Job job, final int attempt, final Runnable success) {
		
		// see if they are in a geofence right now && apply rule matches job id
		int proceedTime = 500;
		// The job ID restricts which geofences and which rule-context objects apply.
		final String jobID = job.getId();
		final ProgressBar loadingBar = (ProgressBar) popupLayout.findViewById(R.id.clockinlockPopupLoadingBar);
		final ProgressBar loadingSpin = (ProgressBar) popupLayout.findViewById(R.id.clockinlockPopupLoadingSpin);
		final TextView hintText = (TextView) popupLayout.findViewById(R.id.clockinlockPopupHint);
		final TextView hintTextBig = (TextView) popupLayout.findViewById(R.id.clockinlockPopupHintBig);
		
		// Read once per attempt. The delayed poll below judges freshness from this same value, not
		// from any position obtained later.
		final PositionData lastKnownPos = SharedInstance.getLastKnownPosition();
		
		boolean foundGeofence = false;
		boolean grayArea = false;
		if (lastKnownPos != null && lastKnownPos.getTimestamp() != null) {
			// A position older than 65 s is not trusted, so the fence test is skipped and a new
			// fix is requested.
			if (Math.abs(AlmezoDateTime.diffMs(lastKnownPos.getTimestamp(), new Date())) < 65000) {
				
				Log.v("FENCETIMINGTEST", "START2");
				Log.v("CLOCKINLOCKCHECK", "PRE-GEO");
				int numOfProcesses = 0;
				int longestTimeToProcess = 0;
				int avgTimeToProcess = 0;
				for (GeofenceObject geo : ruleHandler.getGeofences()) {
					Date start = new Date();
					Log.v("CLOCKINLOCKCHECK", "FENCECHECK - table:" + (geo.getFromTable() == null ? "NULL" : geo.getFromTable()) + " JOBID: " + jobID + " OID: " + (geo.getoID() == null ? "NULL" : geo.getoID()));
					// Only fences from the general geofence table, or fences whose owner ID equals
					// this job, are considered. The foundGeofence guards stop further matching
					// after the first hit.
					if (!foundGeofence && geo.getFromTable() != null && (geo.getFromTable().equals("GeofenceTable") || geo.getoID().equals(jobID))) {
						
						for (final RuleContext rule : rules) {
							if (!foundGeofence) {
								if (geo.getRules() != null) {
									for (Object obj : geo.getRules()) {
										if (!foundGeofence) {
											Object matchingRule = obj;
											if (obj instanceof RuleContextObject) {
												RuleContextObject rco = (RuleContextObject) obj;
												// A rule-context object applies when it has no job
												// ID or names this job; it is then resolved to its
												// RuleContext. Otherwise it is ignored.
												if (rco.getJobID() == null || rco.getJobID().equals(jobID)) {
													matchingRule = ruleHandler.ruleContextForRuleID(rco.ruleID);
												} else {
													matchingRule = null;
												}
											}
											Log.v("CLOCKINLOCKCHECK", "PRE-RULE: " + (matchingRule instanceof RuleContext ? "" : "NOT ") + "RuleContext -- FRULE: "
													+ (matchingRule instanceof RuleContext ? ((RuleContext) matchingRule).ruleID : "NULL") + " RULE: "
													+ rule.ruleID);
											if ((matchingRule instanceof RuleContext) && ((RuleContext) matchingRule).ruleID.equals(rule.ruleID)) {
												Log.v("CLOCKINLOCKCHECK", "FRULE MATCH");
												RuleContext ruleContext = (RuleContext) matchingRule;
												// The fence is widened by twice the reported
												// accuracy. Example: applyRadius 100 and accuracy 15
												// give 130 m; the 25% buffer below adds 25, giving
												// 155 m.
												int applyDiameter = ruleContext.applyRadius + (int) (lastKnownPos.getHorizontalAccuracy() * 2);
												GeofenceObject geo2 = new GeofenceObject();
												geo2.setType(geo.getType());
												geo2.setInsideFence(geo.isInsideFence());
												geo2.setRadiusMetres(applyDiameter);
												geo2.setPoints(geo.getPoints());
												if (ruleHandler.isWithinGeofenceWithCoordinates(geo2, lastKnownPos)) {
													foundGeofence = true;
												} else {
													// check for 25% buffer
													geo2.setRadiusMetres(applyDiameter + (int) (((double) ruleContext.applyRadius) * 0.25));
													// A hit only inside the buffered radius counts as
													// found but is flagged grayArea, so the user has to
													// confirm.
													if (ruleHandler.isWithinGeofenceWithCoordinates(geo2, lastKnownPos)) {
														foundGeofence = true;
														grayArea = true;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Timing figures for the log only; they have no effect on the result.
					numOfProcesses++;
					int time = (int) (new Date().getTime() - start.getTime());
					if (time > longestTimeToProcess) {
						longestTimeToProcess = time;
					}
					avgTimeToProcess += time;
				}
				Log.v("FENCETIMINGTEST", "numOfProcesses: " + numOfProcesses + " longestTimeToProcess: " + longestTimeToProcess + " avgTimeToProcess: " + ((double) avgTimeToProcess / (double) numOfProcesses) + " origAvg: " + avgTimeToProcess);
				Log.v("FENCETIMINGTEST", "END2");
			}
		}
		
		if (foundGeofence) {
			// The first attempt waits 3000 ms before proceeding, and later attempts wait 500 ms,
			// so the popup is visible briefly even on an immediate hit.
			if (attempt == 0) {
				proceedTime = 3000;
			}
			
			// position is only inside the 25% buffer -- let the user confirm
			if (grayArea) {
				
				hintTextBig.setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqhintgrayarea));
				hintTextBig.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextBig.getTextSize() * 1.1f);
				hintTextBig.setVisibility(View.VISIBLE);
				hintText.setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqhintgrayareasmall));
				hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintText.getTextSize() * 0.9f);
				hintText.setVisibility(View.VISIBLE);
				// In the grey-area case the bar completes and the positive button is shown.
				// success runs only when the user taps it.
				ObjectAnimator animation = ObjectAnimator.ofInt(loadingBar, "progress", 100);
				animation.setDuration(500);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.start();
				loadingSpin.setVisibility(View.GONE);
				((TextView) locatingDialog.findViewById(android.R.id.message)).setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqmsggotlocation));
				Button okButton = locatingDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				okButton.setVisibility(View.VISIBLE);
				okButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						success.run();
					}
				});
			} else {
				// On a clean hit, the bar completes and success runs after proceedTime with no
				// user input.
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						ObjectAnimator animation = ObjectAnimator.ofInt(loadingBar, "progress", 100);
						animation.setDuration(500);
						animation.setInterpolator(new DecelerateInterpolator());
						animation.start();
						
						success.run();
					}
				}, proceedTime);
			}
		} else {
			// Asks the GPS thread for a new location, flagged as a hollow request.
			Bundle data = new Bundle();
			data.putBoolean("HollowRequest", true);
			SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), data);
			
			// check to see if we got location!
			new Handler().postDelayed(new Runnable() {
				
				public void run() {
					
					// are we in the clock in lock loop?
					if (popupLayout.isShown()) {
						// Polling stops once the popup is no longer on screen, for example after
						// the dialog is cancelled.
						boolean noLockRules = true;
						// noLockRules ends up true only when every rule has lockPhone set.
						for (RuleContext aRule : rules) {
							if (!aRule.lockPhone) {
								noLockRules = false;
							}
						}
						
						boolean givenUp = false;
						// Each poll advances the bar by 10, capped at 98 until a result is known.
						// Example: 90 becomes 98, and 98 stays 98.
						int oldProgress = loadingBar.getProgress();
						int progress = oldProgress + 10;
						if (progress > 98) {
							progress = 98;
						}
						// A position under 10 s old that still failed the fence test means the
						// user is elsewhere. The poll gives up, fills the bar and relabels the
						// negative button OK.
						if (lastKnownPos != null && lastKnownPos.getTimestamp() != null && (Math.abs(AlmezoDateTime.diffMs(lastKnownPos.getTimestamp(), new Date())) < 10000)) {
																																							
							// got a decent location -> failed fence test
							// return current location -- and ask if they want to
							// continue or cancel
							hintTextBig.setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqhintwronglocation));
							hintTextBig.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextBig.getTextSize() * 1.1f);
							hintTextBig.setVisibility(View.VISIBLE);
							hintText.setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqhintwronglocationsmall));
							hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintText.getTextSize() * 0.9f);
							hintText.setVisibility(View.VISIBLE);
							locatingDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(SharedInstance.mainActivity.getResources().getString(R.string.OK));
							progress = 100;
							givenUp = true;
							
							loadingSpin.setVisibility(View.GONE);
							((TextView) locatingDialog.findViewById(android.R.id.message)).setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqmsggotlocation));
							
						}
						
						ObjectAnimator animation = ObjectAnimator.ofInt(loadingBar, "progress", progress);
						animation.setDuration(500);
						animation.setInterpolator(new DecelerateInterpolator());
						animation.start();
						
						// After giving up, Continue is offered only when at least one rule lacks
						// lockPhone. Those rules are fired, with their first rule-context object
						// when one exists, before success runs.
						if (givenUp && !noLockRules) {
							Button okButton = locatingDialog.getButton(DialogInterface.BUTTON_POSITIVE);
							okButton.setVisibility(View.VISIBLE);
							okButton.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									for (final RuleContext aRule : rules) {
										if (!aRule.lockPhone) {
											ArrayList<RuleContextObject> rcos = ruleHandler.getRuleContextObjects(aRule);
											if (rcos.size() > 0) {
												ruleHandler.fireRule(aRule, rcos.get(0), null);
											} else {
												// fire rule without a rule context object
												ruleHandler.fireRule(aRule);
											}
										}
									}
									success.run();
								}
							});
						} else if (!givenUp) {
							// wait and check again
							locatePositionForClockInLock(popupLayout, ruleHandler, rules, job, attempt + 1, success);
							// The small hint appears on the tenth poll (about 30 s). On poll 61
							// its text changes to the continue message.
							if (attempt == 9) {
								hintText.setVisibility(View.VISIBLE);
							} else if (attempt == 60) {
								hintText.setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqcontinuemsg));
								hintText.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}, 3000);
		}
	}


	/**
	 * Default entry point: run both the requirement check and the lock-hours test.
	 */
	private void selectedTaskFromTaskLink(TaskObject object, boolean containsSubtask) {
		selectedTaskFromTaskLink(object, containsSubtask, true);
	}


	private void selectedTaskFromTaskLink(TaskObject object, boolean containsSubtask, boolean check) {
		selectedTaskFromTaskLink(object, containsSubtask, check, true);
	}
	
	
	/**
	 * check enables the clock-in-lock rule checks. lockCriteriaTest enables the check that rules
	 * are within today's hours. Re-entry with either set to false skips that stage.
	 */
	private void selectedTaskFromTaskLink(final TaskObject tempobject, boolean containsSubtask, final boolean check, boolean lockCriteriaTest) {
		Job job = SharedInstance.getCurrentJob();
		String taskLink = tempobject.getTaskLink();

		// The job built for this selection uses the task link as both task ID and ID, and gets a
		// new external ID.
		final Job finalJob = new Job();
		finalJob.setTaskID(taskLink);
		finalJob.setId(taskLink);
		finalJob.setExternalID(MessageGenerator.generateExternalID());
		
		// if filter type is travelling... set it travelling etc
		String filterType = ((TaskSelectActivity)getAdapterContext()).getFilterType();
		
		// With the travel filter, the user starts travelling toward the chosen task, and the job
		// is recorded against the source task instead.
		if (filterType != null && filterType.equals("TRAVEL")) {
			SharedInstance.setIsTravelling(true);
			SharedInstance.setTravellingToJobId(taskLink);
			finalJob.setTaskID(((TaskSelectActivity) getAdapterContext()).getSourceTaskLink());
			finalJob.setId(((TaskSelectActivity) getAdapterContext()).getSourceTaskLink());
		}
		((TaskSelectActivity) adapterContext).setSelectedTask(taskLink, null, false);

		Intent intent = new Intent();
		boolean allowTravelToParent = SharedInstance.allowTravelToParent();
		// A task with subtasks is opened as the new parent. This happens unless the travel filter
		// is active and travel to a parent is allowed, in which case the task is selected
		// directly.
		if (containsSubtask && (filterType == null || !filterType.equals("TRAVEL") || !allowTravelToParent)) {
			selectSubTask(taskLink, containsSubtask);
		} else {
			// During a team task change with a task already selected, the activity takes over and
			// no rule checks run.
			if ((SharedInstance.isChangingTeamTask() || SharedInstance.isChangingAllTeamTask()) && ((TaskSelectActivity) adapterContext).getSelectedTask() != null) {
				// if we are Changing Team Task
				((TaskSelectActivity) adapterContext).startNewTaskForTeamChangeTask();
			} else {
				
				final RuleHandler ruleHandler = RuleHandler.getInstance();
				// Scheduled with zero delay so that refreshing geofences and rules happens inside
				// the scheduled task rather than on the calling thread.
				SharedInstance.scheduleTask(new Runnable() {
					
					public void run() {
						SharedInstance.executeRunnable(new Runnable() {
							
							public void run() {
								// show loading -- 'checking requirements'
								// DIALOG
								
								if (locatingDialog != null && locatingDialog.isShowing()) {
									// Any earlier dialog is dismissed first. Failures are ignored,
									// and the field is reset so the delayed popup below can show.
									try {
										locatingDialog.dismiss();
									} catch (Exception e) {}
									locatingDialog = null;
								}
								final Context ctx = getContext();
								// The "checking requirements" popup is scheduled only when checks
								// run. It appears after 600 ms and only if no other dialog has
								// been set by then.
								if (check) {
									// show 'checking requirements' popup if exceeds 600ms
									loadingDiag = SharedInstance.scheduleTask(new Runnable() {
										
										public void run() {
											SharedInstance.executeRunnable(new Runnable() {
												
												public void run() {
													
													// The popup is not shown when the activity is
													// finishing or has lost window focus.
													if (locatingDialog == null && ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing()) && !(ctx instanceof Activity && !((Activity) ctx).hasWindowFocus())) {
														LinkedHashMap<String, Pair<String, Integer>> widgets = new LinkedHashMap<String, Pair<String, Integer>>();
														widgets.put(null, new Pair<String, Integer>("progresswheel", R.id.input));
														locatingDialog = SharedInstance.showAlert(null, null, null, true, null, null, null, null, widgets);
													}
												}
											});
										}
									}, 600, TimeUnit.MILLISECONDS);
								}
							}
						});
						
						// Geofences and rules are refreshed before the callback reads them, so it
						// sees current data.
						ruleHandler.refreshGeofences();
						ruleHandler.refreshRules();
						SharedInstance.executeRunnable(new Runnable() {
							
							public void run() {
								selectedTaskFromTaskLinkCallback(ruleHandler, check, lockCriteriaTest, tempobject, containsSubtask, finalJob, job, intent);
							}
						});
					}
				}, 0, TimeUnit.SECONDS);
			}
		}
	}
	
	
	/**
	 * Decides between proceeding at once, showing the lock-hours dialog, or showing the
	 * clock-in-lock locating popup. The two non-immediate paths end by re-entering
	 * selectedTaskFromTaskLink with checks turned off.
	 */
	private void selectedTaskFromTaskLinkCallback(RuleHandler ruleHandler, boolean check, boolean lockCriteriaTest, final TaskObject tempobject, boolean containsSubtask, final Job finalJob, Job job, Intent intent) {
		final Context ctx = getContext();
		
		// check to see if clock in to job has validRules the match job
		ArrayList<RuleContext> rules = ruleHandler.getValidRulesFromCriteria("clockinlock", null, false, finalJob);
		
		// If checks are off or no clock-in-lock rule matches the job, the selection proceeds
		// without any location test.
		if (!check || rules.size() <= 0) {
			if (!(ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
				// dismiss dialog
				if (locatingDialog != null) {
					try {
						locatingDialog.dismiss();
					} catch (Exception e) {}
				}
				
				// A throwaway TaskObject named after the current job's notes, used only for the
				// travel test below.
				TaskObject object = new TaskObject();
				object.taskName = job.getJobNotesDisplay();
				if (areRequiredFieldsFilled || containsSubtask || isTravelTask(object)) {
					// Formatting and then parsing drops the milliseconds. Example: 12:30:45.678
					// becomes 12:30:45.000 as the start time.
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String strNowClockInTime = dateFormat.format(date);
					try {
						finalJob.setJobStartTime((Date) dateFormat.parseObject(strNowClockInTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					completeJobSelection(finalJob, job.isActive());
				} else {
					// When required fields are missing, TaskInfoSelect is opened to collect them.
					// Its result returns to the activity.
					intent.setClass((TaskSelectActivity) adapterContext, TaskInfoSelect.class);
					intent.putExtra("changeTaskCheck", true);
					((TaskSelectActivity) adapterContext).startActivityForResult(intent, ActivityCode.ACTIVITY_ADDTASKINFO_TASKATTRIBUTES.getValue());
				}
			}
			return;
		}
		
		if (lockCriteriaTest) {
			ArrayList<RuleContext> validRules = new ArrayList<RuleContext>();
			// willAlwaysFire stays true only when every rule locks the phone; it then hides the
			// Continue button below.
			boolean willAlwaysFire = true;
			for (RuleContext aRule : rules) {
				if (!aRule.lockPhone) {
					willAlwaysFire = false;
				}
				Date aDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
				String dayString = sdf.format(aDate);
				// The first three letters of the lower-cased English weekday select the rule's
				// hours for today.
				dayString = dayString.substring(0, 3).toLowerCase();
				// Example: a Wednesday gives "wed", and each rule's start and end for that day are
				// tested against the current time.
				if (Tools.dayTimeWithinFrame(aRule.getStartTime(dayString), aRule.getEndTime(dayString), dayString)) {
					validRules.add(aRule);
				}
			}
			// When no rule is inside its hours today, the user is asked whether to continue
			// without the lock-hours test.
			if (validRules.size() == 0) {
				// (message on popup box)
				String ruleIDs = "ClockInLock: ";
				for (RuleContext aRule : rules) {
					// "ClockInLock: " has 13 characters, so a separator is added only after the
					// first ID. Example: IDs 7 and 9 give "ClockInLock: 7, 9".
					if (ruleIDs.length() > 13) {
						ruleIDs += ", ";
					}
					ruleIDs += aRule.ruleID;
				}
				
				LinkedHashMap<String, Pair<String, Integer>> msgs = new LinkedHashMap<String, Pair<String, Integer>>();
				msgs.put(ruleIDs, new Pair<String, Integer>("centeredtextview", R.id.footnote));
				// show dialog (continue cancel)
				if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
					return;
				}
				if (locatingDialog != null) {
					try {
						locatingDialog.dismiss();
					} catch (Exception e) {}
				}
				
				locatingDialog = (SharedInstance.showAlert(getAdapterContext(), SharedInstance.mainActivity.getResources().getString(R.string.lockhours_title), SharedInstance.mainActivity.getResources().getString(
						R.string.lockhours_msg), false, SharedInstance.mainActivity.getResources().getString(R.string.CONTINUE), SharedInstance.mainActivity.getResources().getString(R.string.CANCEL),
						new AlmezoRunnable() {
							
							@Override
							public void run() {
								// continue without the lock hours test
								selectedTaskFromTaskLink(tempobject, containsSubtask, check, false);
							}
						}, null, msgs, -1, null));
				
				// The footnote view added by the msgs map is shrunk to 70% of its text size.
				TextView footerNote = (TextView) locatingDialog.findViewById(R.id.footnote);
				footerNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerNote.getTextSize() * 0.7f);
				if (willAlwaysFire) {
					// hide continue button
					locatingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
				}
				
				return;
			} else {
				// keep only the rules within their time frame
				rules.clear();
				// From here on, only the rules active at this hour are considered.
				rules = validRules;
			}
		}
		
		Log.v("FENCETIMINGTEST", "START");
		boolean foundGeofence = false;
		// Decides whether a location check is worth doing at all. It needs a fence for one of
		// these rules that is not of type "everywhere", has points, and has an applyRadius below
		// the fixed limit.
		loop: for (GeofenceObject geo : ruleHandler.getGeofences()) {
			if (foundGeofence) {
				break;
			}
			if (!foundGeofence) {
				for (final RuleContext rule : rules) {
					if (!foundGeofence) {
						if (geo.getRules() != null) {
							for (Object obj : geo.getRules()) {
								if (!foundGeofence) {
									Object matchingRule = obj;
									if (obj instanceof RuleContextObject) {
										RuleContextObject rco = (RuleContextObject) obj;
										// Rule-context objects are matched against the new job's
										// ID, using the same rule as locatePositionForClockInLock.
										if (rco.getJobID() == null || rco.getJobID().equals(finalJob.getId())) {
											matchingRule = ruleHandler.ruleContextForRuleID(rco.ruleID);
										} else {
											matchingRule = null;
										}
									}
									if ((matchingRule instanceof RuleContext) && ((RuleContext) matchingRule).ruleID.equals(rule.ruleID)) {
										RuleContext ruleContext = (RuleContext) matchingRule;
										if (!geo.getType().toLowerCase().equals("everywhere") && geo.getPoints() != null && geo.getPoints().size() > 0 && ruleContext.applyRadius < 32186880) {
											foundGeofence = true;
											break loop;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		Log.v("FENCETIMINGTEST", "END");
		
		// With no such fence, the selection re-enters with check off, which takes the immediate
		// path in this callback.
		if (!foundGeofence) {
			// not estimating we will get a decent clock in lock position
			selectedTaskFromTaskLink(tempobject, containsSubtask, false);
			return;
		}
		
		// The views built here carry the IDs that locatePositionForClockInLock looks up, so those
		// IDs must stay in step with it.
		LinearLayout popupLayout = new LinearLayout(getAdapterContext());
		popupLayout.setOrientation(LinearLayout.VERTICAL);
		popupLayout.setPadding(Tools.convertDPToInt(getAdapterContext(), 10), Tools.convertDPToInt(getAdapterContext(), 10), Tools.convertDPToInt(getAdapterContext(), 10), Tools.convertDPToInt(getAdapterContext(), 10));
		
		ProgressBar loadingSpin = new ProgressBar(getAdapterContext());
		loadingSpin.setIndeterminate(true);
		loadingSpin.setId(R.id.clockinlockPopupLoadingSpin);
		popupLayout.addView(loadingSpin);
		
		ProgressBar loadingBar = new ProgressBar(getAdapterContext(), null, android.R.attr.progressBarStyleHorizontal);
		loadingBar.setId(R.id.clockinlockPopupLoadingBar);
		popupLayout.addView(loadingBar);
		
		TextView hintText = new TextView(getAdapterContext());
		// Both hint views start hidden; the locating poll reveals them.
		hintText.setId(R.id.clockinlockPopupHintBig);
		hintText.setVisibility(View.GONE);
		popupLayout.addView(hintText);
		
		TextView hintText2 = new TextView(getAdapterContext());
		hintText2.setId(R.id.clockinlockPopupHint);
		hintText2.setText(SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreqhint));
		hintText2.setVisibility(View.GONE);
		popupLayout.addView(hintText2);
		
		// No dialog is shown over a finishing activity.
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return;
		}
		// dismiss dialog
		if (locatingDialog != null) {
			try {
				locatingDialog.dismiss();
			} catch (Exception e) {}
		}
		
		locatingDialog = (SharedInstance.showAlert(getAdapterContext(), SharedInstance.mainActivity.getResources().getString(R.string.clockinlock_locreq), SharedInstance.mainActivity.getResources().getString(
				R.string.clockinlock_locreqmsg), true, SharedInstance.mainActivity.getResources().getString(R.string.CONTINUE), SharedInstance.mainActivity.getResources().getString(R.string.CANCEL), null, null, null,
				-1, popupLayout));
		
		// Continue stays hidden until the locating poll decides the user may proceed.
		locatingDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
		
		// On success the selection re-enters with check off and proceeds without further rule
		// checks.
		locatePositionForClockInLock(popupLayout, ruleHandler, rules, finalJob, 0, new Runnable() {
			
			public void run() {
				selectedTaskFromTaskLink(tempobject, containsSubtask, false);
			}
		});
		
	}


	/**
	 * When not clocked in and not changing a task, this clocks in to the job. When the current job
	 * is active, it changes to the job; otherwise it changes nothing. In every case it ends
	 * TaskSelectActivity with RESULT_OK.
	 */
	private void completeJobSelection(Job finalJob, boolean hasActive) {
		// if not currently running and not editing a task - then clock in
		// action
		if (!SharedInstance.isClockedIn() && !isRequestingChangeTask) {
			if (!SharedInstance.isClockedIn()) {
				// clock in
				if (captureTS != null && !captureTS.equals("")) {
					// A captured timestamp, when set and not empty, replaces the generated
					// external ID.
					finalJob.setExternalID(captureTS);
				} else {
					finalJob.setExternalID(MessageGenerator.generateExternalID());
				}
				SharedInstance.systemClockInToJob(finalJob);
				// Cleared so the captured timestamp is used for one clock-in only.
				captureTS = null;
			}
		} else {
			// otherwise change to the new job if the current one is active
			if (hasActive) {
				SharedInstance.systemChangeToJob(finalJob);
			}
		}
		((TaskSelectActivity) adapterContext).setResult(Activity.RESULT_OK);
		((TaskSelectActivity) adapterContext).finish();
	}


	/**
	 * Only sets the parent task on the activity; the containsSubtask argument is not used.
	 */
	private void selectSubTask(String taskLink, boolean containsSubtask) {
		((TaskSelectActivity) adapterContext).setParentTask(taskLink);
	}


	/**
	 * True when at least one entry is neither custom nor named "travel" (any case). Dispatch
	 * entries count. Null or empty lists give false.
	 */
	private boolean hasNonSpecialTasks(ArrayList<TaskObject> objects) {
		if (objects == null || objects.size() == 0) {
			return false;
		}
		for (TaskObject object : objects) {
			// A null name counts as a non-special task.
			if (!object.getIsCustomTask() && (object.getTaskName() == null || !object.getTaskName().toLowerCase().equals("travel"))) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Checks against the currently displayed list, which may be a filtered one.
	 */
	private boolean isTravelTask(TaskObject object) {
		return isTravelTask(object, searchArrayList);
	}


	private boolean isTravelTask(TaskObject object, ArrayList<TaskObject> objects) {
		// An entry counts as travel only when travel mode is allowed, its name is "travel" in any
		// case, and the list also holds a non-special task. A list of only travel and custom
		// entries therefore has no travel task.
		if (SharedInstance.allowTravelMode() && object.getTaskName() != null && object.getTaskName().toLowerCase().equals("travel") && hasNonSpecialTasks(objects)) {
			return true;
		}
		return false;
	}

}
