package com.almezo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.object.TaskObject;
import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.util.ActivityCode;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.TableObjects.CustomLabelTableObject;
import com.almezo.util.TaskListAdapter;
import com.almezo.util.Tools;

import java.util.ArrayList;

/**
 * The task picker: lists the job types and job type lists from the task tables one level at a
 * time, plus the custom task and the dispatched jobs. TaskListAdapter clocks in or changes to the
 * chosen task and finishes this screen; a team task change returns the choice to TeamActionSelect.
 */
public class TaskSelectActivity extends AppCompatActivity {
	/** Parent ID of the top level in JobJTLETable. */
	static final String INVALID = "__INVALID";
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	FragmentManager manager = getSupportFragmentManager();
	ListView taskListView;
	private TaskListAdapter mAdapter;
	private String parentTaskId = null;
	private String filterType = null;
	private String sourceTaskLink = null;
	private String selectedTask = null;
	private boolean dispatchView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_select);

		// After recreation the bars are still attached under their tags. Adding them again would
		// stack duplicate bars.
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			cFrag = new ConnectionBarFragment();
			Bundle args = new Bundle();
			args.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(args);
			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// After arriving at a travel destination that has subtasks, Traveldash asks for one of them.
		String travelTarget = SharedInstance.getTravellingToJobId();
		// The destination opens as the parent only when travel to a parent is allowed, travel has
		// ended and the destination has subtasks.
		if (SharedInstance.allowTravelToParent() && !SharedInstance.isTravelling() && travelTarget != null && hasSubtask(travelTarget)) {
			parentTaskId = travelTarget;
		}

		taskListView = (ListView) findViewById(R.id.taskListView);
		// This must run before setUpSearch so mAdapter exists before any text change reaches the
		// watcher.
		populateTaskArrayAndSetListAdapter();
		setUpSearch();
	}

	/**
	 * Typing filters the list through the adapter's filter; the search key, where the server task
	 * search is enabled, opens TaskSearch with the text.
	 */
	private void setUpSearch() {
		final EditText searchInput = (EditText) findViewById(R.id.taskSearchInput);
		searchInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is replaced on each repopulate. Reading the field means the current
				// list is always the one filtered.
				mAdapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				ConfigTableObject config = SharedInstance.getConfig();
				// Returning false leaves any other key to the default editor action.
				if (actionId != EditorInfo.IME_ACTION_SEARCH || config == null || !config.isEnableTaskSearch()) {
					return false;
				}
				Intent intent = new Intent(TaskSelectActivity.this, TaskSearch.class);
				intent.putExtra("textToSearch", v.getText().toString());
				startActivityForResult(intent, ActivityCode.ACTIVITY_TASKSEARCH.getValue());
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// parentTaskId may already be set from the travel target in onCreate, so the title shows
		// the sublist.
		hFrag.setPageTitle(parentTaskId == null ? R.string.SELECTTASK : R.string.SELECTSUB, false);
		SharedInstance.setCurrentActivity(this);
		super.onResume();
		SharedInstance.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
	}

	public void addHeaderBarFrag() {
		FragmentTransaction hTrn = manager.beginTransaction();
		hTrn.add(R.id.container, this.hFrag, "headerBar");
		hTrn.commit();
	}

	public void addConnectionBarFrag() {
		FragmentTransaction cTrn = manager.beginTransaction();
		cTrn.add(R.id.container, this.cFrag, "connectionBar");
		cTrn.commit();
	}

	/** True when the task link is a job type list with entries under it. */
	public static boolean hasSubtask(String taskLink) {
		// INVALID marks the top level and never counts as a list with subtasks.
		if (taskLink == null || taskLink.equals(INVALID)) {
			return false;
		}
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT 1 FROM JobJTLETable WHERE jtlID = ?", new String[] { taskLink }));
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/** Builds the rows of the current level and hands them to a new TaskListAdapter. */
	public void populateTaskArrayAndSetListAdapter() {
		Intent intent = getIntent();
		ConfigTableObject config = SharedInstance.getConfig();
		ArrayList<TaskObject> tasks = new ArrayList<TaskObject>();
		boolean customAllowed = false;

		if (dispatchView) {
			// each job is a row of its own (objectType "job")
			Tools.populateDispatchTaskArray(tasks);
		} else {
			// The top level uses the custom task setting and sublists use the custom subtask
			// setting. The travel destination list never offers a custom row.
			customAllowed = config != null && (parentTaskId == null ? config.isAllowCustomTask() : config.isAllowCustomSubtask());
			if (customAllowed && filterType == null) {
				CustomLabelTableObject clto = SharedInstance.getCustomLabelTable();
				String label = (clto != null && clto.getCustomTaskLabel() != null && !clto.getCustomTaskLabel().equals("")) ? clto.getCustomTaskLabel() : getString(R.string.CUSTOMTASK);
				TaskObject custom = newTask(label, "", "task");
				custom.isCustomTask = true;
				tasks.add(custom);
			}
			// The dispatched jobs row appears only at the unfiltered top level and only when at
			// least one job exists. That list is built just to test that.
			if (parentTaskId == null && filterType == null) {
				ArrayList<TaskObject> dispatched = new ArrayList<TaskObject>();
				Tools.populateDispatchTaskArray(dispatched);
				if (dispatched.size() > 0) {
					TaskObject dispatch = newTask(getString(R.string.DISPATCHEDJOBS), "", "task");
					dispatch.isDispatchTask = true;
					tasks.add(dispatch);
				}
			}
			addTasksFromTables(tasks);
		}
		if (tasks.size() == 0) {
			// A placeholder row with an empty link keeps the list from showing blank.
			tasks.add(newTask("No tasks found.", "", "task"));
		}

		mAdapter = new TaskListAdapter(this, R.layout.tasklist_cell, R.id.taskDescrip, tasks, filterType != null);
		mAdapter.setAdapterContext(this);
		mAdapter.setContainsCustomTask(customAllowed && filterType == null);
		// Either extra marks this as a task change rather than a clock-in.
		mAdapter.setIsRequestingChangeTask(intent.getBooleanExtra("changeTask", false) || intent.getBooleanExtra("requestingTeamChangeTask", false));
		mAdapter.setAreRequiredFieldsFilled(intent.getBooleanExtra("requiredFieldsFilled", false));
		mAdapter.setCaptureTS(intent.getStringExtra("captureTS"));
		taskListView.setAdapter(mAdapter);
		EditText searchInput = (EditText) findViewById(R.id.taskSearchInput);
		// Text is cleared only when present, so the new adapter is not filtered by leftover text.
		if (searchInput.length() > 0) {
			searchInput.setText("");
		}
	}

	/** Job types and job type lists under parentTaskId, or at the top level when it is null. */
	private void addTasksFromTables(ArrayList<TaskObject> tasks) {
		String sql;
		String[] args;
		if (parentTaskId == null) {
			// Top level: job types listed under no list other than INVALID, plus lists that are
			// not an isList entry of another list. UNION also drops duplicate rows.
			sql = "SELECT jobTypeID AS id, description, latLng FROM JobTypeTable WHERE NOT EXISTS (SELECT 1 FROM JobJTLETable WHERE jtleID = jobTypeID AND jtlID != ?)"
					+ " OR EXISTS (SELECT 1 FROM JobJTLETable WHERE jtleID = jobTypeID AND jtlID = ?)"
					+ " UNION SELECT jtlID AS id, description, NULL AS latLng FROM JobJTLTable WHERE jtlID != ? AND jtlID NOT IN (SELECT jtleID FROM JobJTLETable WHERE isList = 1)";
			args = new String[] { INVALID, INVALID, INVALID };
		} else {
			// Children of one list: job type entries where isList is null or 0, and sublists where
			// isList is 1.
			sql = "SELECT jobTypeID AS id, description, latLng FROM JobTypeTable JOIN JobJTLETable ON jtleID = jobTypeID WHERE jtlID = ? AND IFNULL(isList, 0) = 0"
					+ " UNION SELECT JobJTLTable.jtlID AS id, description, NULL AS latLng FROM JobJTLTable JOIN JobJTLETable ON jtleID = JobJTLTable.jtlID WHERE JobJTLETable.jtlID = ? AND isList = 1";
			args = new String[] { parentTaskId, parentTaskId };
		}
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(sql, args));
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			// Rows with a null or blank ID are skipped.
			if (id != null && !id.trim().equals("")) {
				TaskObject task = newTask(SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("description"))), id, "task");
				task.latLng = cursor.getString(cursor.getColumnIndex("latLng"));
				tasks.add(task);
			}
			cursor.moveToNext();
		}
		cursor.close();
	}

	private static TaskObject newTask(String name, String link, String type) {
		TaskObject task = new TaskObject();
		// A null name becomes an empty string.
		task.taskName = name == null ? "" : name;
		task.taskLink = link;
		task.objectType = type;
		return task;
	}

	/** The travel task was picked: the list now asks where to travel to. */
	public void travelTaskSelected(String taskLink) {
		// The destination list starts at the top level. The travel task link is kept for the
		// adapter.
		filterType = "TRAVEL";
		sourceTaskLink = taskLink;
		parentTaskId = null;
		populateTaskArrayAndSetListAdapter();
	}

	public void setDispatchView() {
		dispatchView = true;
		populateTaskArrayAndSetListAdapter();
	}

	/** Opens the subtasks of a job type list. */
	public void setParentTask(String taskLink) {
		parentTaskId = taskLink;
		populateTaskArrayAndSetListAdapter();
		hFrag.setPageTitle(R.string.SELECTSUB, false);
	}

	public String getParentTaskId() {
		return parentTaskId;
	}

	public String getFilterType() {
		return filterType;
	}

	public String getSourceTaskLink() {
		return sourceTaskLink;
	}

	public void setSelectedTask(String taskLink, String taskName, boolean isCustomTask) {
		selectedTask = taskLink;
	}

	public String getSelectedTask() {
		return selectedTask;
	}

	/** Returns the chosen task to TeamActionSelect in the extras its onActivityResult reads. */
	public void startNewTaskForTeamChangeTask() {
		Intent result = new Intent();
		result.putExtra("taskID", selectedTask);
		// For a subtask, jobID is the parent list and taskID is the chosen entry. For a top-level
		// task both are the task, with its description as notes.
		if (parentTaskId != null) {
			result.putExtra("isSubTaskRequest", true);
			result.putExtra("jobID", parentTaskId);
		} else {
			result.putExtra("jobID", selectedTask);
			result.putExtra("jobNotes", taskDescription(selectedTask));
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private static String taskDescription(String taskLink) {
		// Job types come before lists and the first row wins. If neither table has the link, the
		// result is an empty string.
		Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT description FROM JobTypeTable WHERE jobTypeID = ? UNION ALL SELECT description FROM JobJTLTable WHERE jtlID = ?", new String[] { taskLink, taskLink }));
		String description = "";
		if (cursor.moveToFirst()) {
			description = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("description")));
		}
		cursor.close();
		return description;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityCode code = ActivityCode.fromValue(requestCode);
		// Cancelled results and unknown request codes are ignored.
		if (resultCode != Activity.RESULT_OK || code == null) {
			return;
		}
		if (code == ActivityCode.ACTIVITY_TASKSEARCH) {
			// TaskSearch has clocked in to or changed to the task it found.
			setResult(RESULT_OK);
			finish();
		} else if (code == ActivityCode.ACTIVITY_CUSTOMTASK && data != null) {
			customTaskEntered(data.getStringExtra("customTaskName"), data.getStringExtra("parentID"));
		} else if (code == ActivityCode.ACTIVITY_ADDTASKINFO_TASKATTRIBUTES && selectedTask != null) {
			// The task info is filled in now, so the selection of the chosen row goes on.
			mAdapter.setAreRequiredFieldsFilled(true);
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (selectedTask.equals(mAdapter.getItem(i).getTaskLink())) {
					// A throwaway View tagged with the row index stands in for a tap on the
					// matching row.
					View row = new View(this);
					row.setTag(i);
					mAdapter.onClick(row);
					return;
				}
			}
		}
	}

	/** A custom task (or custom subtask of parentID) was named in CustomTask. */
	private void customTaskEntered(String name, String parentID) {
		Intent result = new Intent();
		// A team task change only returns the choice for the caller to send. Nothing is clocked
		// here.
		if (SharedInstance.isChangingTeamTask() || SharedInstance.isChangingAllTeamTask()) {
			if (parentID != null) {
				result.putExtra("isSubTaskRequest", true);
				result.putExtra("isCustomSubTaskRequest", true);
				result.putExtra("taskID", name);
				result.putExtra("jobID", parentID);
			} else {
				result.putExtra("isCustomTaskRequest", true);
				result.putExtra("jobExternalId", MessageGenerator.generateExternalID());
				result.putExtra("jobNotes", name);
			}
		} else {
			Job job = new Job();
			String captureTS = getIntent().getStringExtra("captureTS");
			// captureTS becomes the external ID when it is present; otherwise a new ID is
			// generated.
			job.setExternalID(captureTS != null && !captureTS.equals("") ? captureTS : MessageGenerator.generateExternalID());
			if (parentID != null) {
				// no task ID, so TimeClockIn and ChangeTask carry the typed name (JobNotes)
				job.setTaskID("");
				job.setId(parentID);
				// For example, parent "Site A" and name "Fence repair" give "Site A, Fence
				// repair".
				job.setJobNotes(taskDescription(parentID) + ", " + name);
			} else {
				job.setTaskID("");
				job.setJobNotes(name);
			}
			// Clocks in when not clocked in, and otherwise changes the current task.
			if (!SharedInstance.isClockedIn()) {
				SharedInstance.systemClockInToJob(job);
			} else {
				SharedInstance.systemChangeToJob(job);
			}
		}
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back leaves a sublist, the travel destination list or the dispatch list for the top
		// level first.
		if (parentTaskId == null && filterType == null && !dispatchView) {
			super.onBackPressed();
			return;
		}
		// Every view mode is reset together so the top level rebuilds without a filter, sublist or
		// dispatch list.
		parentTaskId = null;
		filterType = null;
		sourceTaskLink = null;
		dispatchView = false;
		populateTaskArrayAndSetListAdapter();
		hFrag.setPageTitle(R.string.SELECTTASK, false);
	}
}
