/*
 * Shows one timesheet and lets either its worker sign it off or a supervisor approve, reject or
 * edit it, depending on the isSupervisor and isHistoric launch extras. onCreate reads those extras
 * and the local database to decide which blocks, buttons and fragments are active, and later
 * handlers rely on the flags it sets there. Each action ends by queuing a message through
 * MessageGenerator, sending a signature image through SignatureFragment, or both, and then
 * finishing the activity. A local broadcast reloads the supervisor copy of the timesheet after an
 * edit succeeds or fails. Touches that land on the signature block are routed straight to it.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.app.fragments.SignatureFragment;
import com.almezo.app.fragments.TimesheetFragment;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.interfaces.SignatureReceiver;
import com.almezo.objects.Timesheet;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.Log;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;
import com.almezo.util.XmlTree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * As a SignatureReceiver it gets drawn signatures in receiveSignature and picks what to submit
 * from the supervisor and admin-signing flags.
 */
public class TimesheetView extends AppCompatActivity implements SignatureReceiver
{
	/**
	 * Title used on resume for a live timesheet; historic views use R.string.view_timesheet
	 * instead.
	 */
	final static int PAGETITLE_RESOURCE = R.string.headings_multiuserlogon;
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	UserContext currentUser;
    Timesheet currentTimesheet;
    Activity mActivity;
    /**
     * Set once the user draws on the signature pad and cleared after a worker's signature is
     * received; while true, leaving through Back or the menu asks for confirmation first.
     */
    boolean pendingChanges = false;
    RelativeLayout signatureBlock 			= null;
    RelativeLayout supervisorBlock 			= null;
    TimesheetFragment timesheetFragment 	= null;
    SignatureFragment signatureFragment 	= null;
    Button supervisorReject 				= null;
    Button supervisorApprove 				= null;
    Button supervisorEdit 					= null;
    /**
     * Comes from the launch extra; for a supervisor it shows the owner label instead of binding
     * the approve, reject and edit buttons.
     */
    private boolean isHistoric				= false;
    private boolean isSupervisor			= false;
    /**
     * Device whose timesheet is shown, used as the key for the PTO and supervisorTimesheet queries
     * and in approval messages; it falls back to the logged-in device in onCreate.
     */
    private String  ownerDeviceID			= null;
    /**
     * True when this device's supervisorTimesheet row is marked edited or after the supervisor
     * confirms Edit; it turns the edit button into Done, whose press then opens the reject prompt.
     */
    private boolean isEditing				= false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be applied before super.onCreate and setContentView so the inflated
		// views use the larger font; only the exact value "Large" switches it.
		String font = SharedInstance.getFont();
		if (font != null)
		{
			if (font.equals("Large")) {
				this.setTheme(R.style.Theme_Light_BigFont);
			}
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_user_timesheet);

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, not only while it is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));

        Intent launchIntent = getIntent();
        if (launchIntent != null)
		{
			// Missing extras default to a worker viewing a live timesheet.
			isSupervisor = launchIntent.getBooleanExtra("isSupervisor", false);
			isHistoric   = launchIntent.getBooleanExtra("isHistoric", false);
			ownerDeviceID = launchIntent.getStringExtra("ownerDeviceID");
		}

		// If ownerDeviceID is not set, use currently logged in deviceID
		if (ownerDeviceID == null || ownerDeviceID.equals(""))
		{
			ownerDeviceID = SharedInstance.getDeviceID();
		}

		// Show the PTO link if there is PTO info for this device
		Button ptoLink = (Button) findViewById(R.id.pto_link);
		// Only the existence of a row matters: one or more rows for this device make the PTO link
		// visible, and with none it keeps its layout visibility.
		Cursor ptoCursor = new Cursor(SharedInstance.getDb()
				.rawQuery("SELECT 1 FROM ptoInfoTable WHERE deviceID = ?", new String[] { String.valueOf(ownerDeviceID) }));

		ptoCursor.moveToFirst();

		int num2 = ptoCursor.getCount();
		boolean hasPTO = false;
		if ( num2 > 0 )
		{
			hasPTO = true;
		}
		ptoCursor.close();

		if ( hasPTO )
		{
			ptoLink.setVisibility(View.VISIBLE);
			ptoLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(TimesheetView.this, PTOView.class);
					intent.putExtra("ownerDeviceID", ownerDeviceID);
					startActivity(intent);
				}
			});
		}

        signatureBlock = (RelativeLayout) findViewById(R.id.signatureblock);
		supervisorBlock = (RelativeLayout) findViewById(R.id.supervisorblock);

		// Create fragments
        if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null)
        {
            //First instantiation of fragments
            hFrag = new HeaderBarFragment();
            // After recreation the manager already holds both tagged fragments, so they are looked
            // up rather than added again; new bars are added only when both tags are missing.
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle data = new Bundle();
            // The connection bar gets the id of this screen's root view as its "viewid" argument.
            data.putInt("viewid", R.id.dashscreen);
            cFrag.setArguments(data);
            addConnectionBarFrag();
        }
        else
        {
            //Re-find Fragments on recreate
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }

		currentUser = SharedInstance.getSecondaryUser();

		currentTimesheet = SharedInstance.getCurrentTimesheet();

		ConfigTableObject config = SharedInstance.getConfig();
		if (!isSupervisor || config.isEnabledAdminSignTimesheetApproval())
		{
			// Fetched, with a draw listener that marks pendingChanges, for a worker or for a
			// supervisor when admin signing is enabled; in any other case signatureFragment stays
			// null.
			signatureFragment = (SignatureFragment) manager.findFragmentById(R.id.signatureFragmentContainer);
			signatureFragment.setOnDrawListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pendingChanges = true;
				}
			});
		}

		if (isSupervisor)
		{
			// A row marked hasBeenEdited = 1 for this device means an earlier edit is still open,
			// so the view reopens in edit mode.
			String query = "SELECT 1 FROM supervisorTimesheet WHERE hasBeenEdited = 1 AND deviceID = ?";

			Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[] { String.valueOf(ownerDeviceID) }));

			if ( cursor.getCount() > 0 )
			{
				isEditing = true;
			}

			cursor.close();

			if (config.isEnabledAdminSignTimesheetApproval())
			{
				signatureBlock.setVisibility(View.VISIBLE);
				// The supervisor signs here, but submission is driven by Approve or Reject, which
				// call signatureFragment.submitSignature(true), so the fragment's own submit and
				// cancel controls are hidden.
				signatureFragment.setSubmitHidden(true);
				signatureFragment.setCancelHidden(true);
			}
			else
			{
				signatureBlock.setVisibility(View.GONE);
			}

			if (isHistoric)
			{
				// Historic supervisor views show the owner id and bind no action buttons, so the
				// three supervisor button fields stay null in that case.
				TextView ownerLabel = (TextView) findViewById(R.id.ownerLabel);
				ownerLabel.setText(currentTimesheet.getOwnerID());
				ownerLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				supervisorBlock.setVisibility(View.VISIBLE);
				supervisorReject = (Button) findViewById(R.id.supervisor_reject);
				supervisorApprove = (Button) findViewById(R.id.supervisor_approve);
				supervisorEdit = (Button) findViewById(R.id.supervisor_edit);

				supervisorReject.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						promptRejectTimesheet();
					}
				});

				supervisorApprove.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						promptApproveTimesheet();
					}
				});

				supervisorEdit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (isEditing)
						{
							promptRejectTimesheet();
						}
						else
						{
							promptEditTimesheet();
						}
					}
				});
			}
		}

		timesheetFragment = (TimesheetFragment)manager.findFragmentById(R.id.timesheetFragmentContainer);

		if (currentTimesheet != null)
		{
			// isEditing can only become true for a supervisor, and with !isHistoric the three
			// buttons were bound above, so they are non-null here.
			if (isEditing && !isHistoric)
			{
				supervisorApprove.setVisibility(View.GONE);
				supervisorReject.setVisibility(View.GONE);
				supervisorEdit.setText(getString(R.string.DONE));

				timesheetFragment.setEditing(true);
			}

			timesheetFragment.setTimesheet(currentTimesheet);
		}

		// Hides the fragment's own heading because this screen shows the date in dashtimesheetdate
		// instead.
		View tsHeadLayout = timesheetFragment.getView().findViewById(R.id.timesheetheadingcontainer);
		tsHeadLayout.setVisibility(View.GONE);

		TextView dateView = (TextView)findViewById(R.id.dashtimesheetdate);

		if (currentTimesheet != null)
		{
			// Falls back to today when the timesheet has no start date.
			Date displayDate = new Date();
			Date tsDate = currentTimesheet.getStart();
			if ( tsDate != null )
			{
				displayDate = tsDate;
			}

			dateView.setText(AlmezoDateTime.formatDateForUserDisplay(displayDate, true));
		}
		else
		{
			dateView.setText(AlmezoDateTime.formatDateForUserDisplay(new Date(), true));
		}

		// Timesheet Changes Text
		if ( currentTimesheet != null && currentTimesheet.getEditReasonText() != null && ! currentTimesheet.getEditReasonText().equals("") )
		{
			// Shown only when the timesheet carries a non-empty edit reason; tapping it opens
			// TimesheetReason.
			TextView changesLabel = (TextView) findViewById(R.id.changestext);
			changesLabel.setVisibility(View.VISIBLE);
			changesLabel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(TimesheetView.this, TimesheetReason.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume()
	{
		if ( isHistoric )
		{
			hFrag.setPageTitle(R.string.view_timesheet, false);
		}
		else
		{
			hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		}

		// Registers this activity as the current one and marks it resumed; onPause clears the
		// resumed mark.
		SharedInstance.setCurrentActivity(this);
		SharedInstance.activityResumed();

		super.onResume();

		mActivity = this;

		if(cFrag != null)
		{
			// The bars are added through committed transactions, which run asynchronously, so the
			// connection bar's view may not exist yet on the first resume; the message count is
			// shown only once it does.
			View cFragView = cFrag.getView();
			if(cFragView != null)
			{
				View connectionMsgCount = cFragView.findViewById(R.id.connectionMsgCount);
				connectionMsgCount.setVisibility(View.VISIBLE);
			}
		}

		// The listener is set again on each resume. A supervisor signing for approval saves
		// straight away; any other user goes through TimesheetFragment.checkRestricted, which is
		// given sigSave as the action to run.
		Button signatureSave = (Button) findViewById (R.id.signature_save);
        signatureSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                ConfigTableObject config = SharedInstance.getConfig();
                if (isSupervisor && config.isEnabledAdminSignTimesheetApproval())
                {
                    signatureFragment.sigSave();
                }
                else
                {
                    TimesheetFragment.checkRestricted(currentTimesheet, new AlmezoRunnable()
                    {
                        @Override
                        public void run()
                        {
                            signatureFragment.sigSave();
                        }
                    });
                }
			}
		});
	}

	@Override
    protected void onPause()
    {
        super.onPause();
        SharedInstance.activityPaused();
    }

	/**
	 * Consumes any touch that no view handled, so it goes no further.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event)
	{
		// prevent passthrough
	    return true;
	}

	/**
	 * Both bars go into R.id.container under the tags that onCreate uses to find them again after
	 * recreation.
	 */
	public void addHeaderBarFrag()
    {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, hFrag, "headerBar");
        transaction.commit();
    }

    public void addConnectionBarFrag()
    {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, cFrag, "connectionBar");
        transaction.commit();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

	@Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
		super.onPrepareOptionsMenu(menu);

        // Set up the menu
		boolean showrjt = true;

		// The reject menu item is hidden when no timesheet is loaded or its status is not Pending.
		if ( currentTimesheet == null || currentTimesheet.getStatus().equals("Pending") == false )
		{
			showrjt = false;
		}

		// Routes the menu item to the same prompt as the supervisor Reject button.
		MenuItem mi_rjt = menu.findItem(R.id.rejectTimesheet);
		mi_rjt.setEnabled(showrjt);
		mi_rjt.setVisible(showrjt);
		mi_rjt.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				promptRejectTimesheet();
				return true;
			}
		});

        // The multiLogout item is relabelled Back and goes through promptLogout, so unsaved
        // signature strokes are confirmed before leaving.
        MenuItem mi_logout = menu.findItem(R.id.multiLogout);
        mi_logout.setEnabled(true);
        mi_logout.setVisible(true);
        mi_logout.setTitle(getString(R.string.BACK));
        mi_logout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				promptLogout();
	            return true;
	        }
        });

        return true;
    }

    private void promptLogout()
	{
		// Without a drawn signature the activity closes at once; otherwise a Yes/Cancel alert
		// appears and only Yes finishes.
		if (pendingChanges)
		{
			SharedInstance.showAlert(
				TimesheetView.this,
				getResources().getString(R.string.multilogout_title),
				getResources().getString(R.string.timesheetlogout_message),
				getResources().getString(R.string.YES),
				getResources().getString(R.string.CANCEL),
				new AlmezoRunnable()
				{
					@Override
					public void run()
					{
						finish();
					}
				},
				null
			);
		}
		else
		{
			finish();
		}
	}

	private void promptRejectTimesheet()
	{
		final ConfigTableObject config = SharedInstance.getConfig();
		// A supervisor who must sign cannot reject with an empty pad; the alert offers only OK and
		// the prompt stops.
		if (isSupervisor && config.isEnabledAdminSignTimesheetApproval() && signatureFragment.isSignatureEmpty())
		{
			SharedInstance.showAlert(
				this,
				getResources().getString(R.string.signature_required),
				null,
				getResources().getString(R.string.OK),
				null,
				null,
				null
			);
			return;
		}

		LinkedHashMap<String, Pair<String, Integer>> reasonContentMap = new LinkedHashMap<String, Pair<String, Integer>>();
		// One text field, keyed by its label, with view id rejectreason; rejectAction reads it
		// back from the alert's "alertview" object, so this id and the one passed to findViewById
		// must match.
		reasonContentMap.put(getResources().getString(R.string.REASON), new Pair<>("textinput", R.id.rejectreason));

		AlmezoRunnable rejectAction = new AlmezoRunnable()
		{
			@Override
			public void run()
			{
				View reasonView = (View) getObject("alertview");
				EditText editText = (EditText) reasonView.findViewById(R.id.rejectreason);
				String reason = editText.getText().toString();

				// Supervisor: queues an approve message with false and the reason for
				// ownerDeviceID, removes the local supervisorTimesheet row and sends the
				// supervisor's signature if required. Worker: queues a sign-off rejection for the
				// current user, may request a location and marks the timesheet Rejected locally.
				if (isSupervisor)
				{
					// Add supervisorSignoff message to queue
					MessageGenerator.addToMessageQueue(MessageGenerator.generateTimesheetApprove(
							Integer.toString(currentTimesheet.getId()), false, reason, ownerDeviceID));

					// Remove from supervisorTimesheet
					String sql = "DELETE FROM supervisorTimesheet WHERE id = " + currentTimesheet.getId();
					SharedInstance.getDb().execSQL(sql);

					if (isSupervisor && config.isEnabledAdminSignTimesheetApproval())
					{
						signatureFragment.submitSignature(true);
					}

				}
				else
				{
					// Add timesheetSignoff message to queue
					MessageGenerator.addToMessageQueue(MessageGenerator.generateTimesheetSignoff(Integer.toString(currentTimesheet.getId()), false, reason, currentUser), currentUser);

					// Automatically request a GPS ping to determine location
					if(SharedInstance.getLBSControl().updateSignoff())
					{
						// The GPS thread gets the reject type, the timesheet id as trigger and the
						// user as JSON, and only when LBS control asks for sign-off updates.
						Bundle b = new Bundle();
						b.putString("LBSType", "SignoffReject");
						b.putString("TriggerID", Integer.toString(currentTimesheet.getId()));
						b.putSerializable("UserContext", Tools.toJSON(currentUser));
						SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), b);
					}

					// Set status to Rejected
					currentTimesheet.setStatus("Rejected");
				}


				Toast.makeText(TimesheetView.this, R.string.REJECTING, Toast.LENGTH_SHORT).show();
				finish();
			}
		};

		String rejectTitle = getResources().getString(R.string.reject_title );
		String rejectMessage = getResources().getString(R.string.reject_message);

		// In edit mode only the title changes to the re-approval text; the message and the reject
		// action stay the same. The Done button reaches this path.
		if ( isEditing )
		{ //Set reapproval message instead of first approval message
			rejectTitle = getResources().getString(R.string.reject_reapproval_message);
		}

		SharedInstance.showAlert(
				this,
				rejectTitle,
				rejectMessage,
				true,
				getResources().getString(R.string.REJECT),
				getResources().getString(R.string.CANCEL),
				rejectAction,
				null,
				reasonContentMap);
	}

	private void promptApproveTimesheet()
	{
		ConfigTableObject config = SharedInstance.getConfig();
		// Same signature check as in the reject prompt, done before the confirmation alert opens.
		if (isSupervisor && config.isEnabledAdminSignTimesheetApproval() && signatureFragment.isSignatureEmpty())
		{
			SharedInstance.showAlert(
					this,
					getResources().getString(R.string.signature_required),
					null,
					getResources().getString(R.string.OK),
					null,
					null,
					null
			);
			return;
		}


		AlmezoRunnable approveAction = new AlmezoRunnable()
		{
			@Override
			public void run()
			{
				// Add supervisorSignoff message to queue
				MessageGenerator.addToMessageQueue(MessageGenerator.generateTimesheetApprove(
						Integer.toString(currentTimesheet.getId()), true, null, ownerDeviceID));

				// Remove from supervisorTimesheet
				String sql = "DELETE FROM supervisorTimesheet WHERE id = " + currentTimesheet.getId();
				SharedInstance.getDb().execSQL(sql);

				ConfigTableObject config = SharedInstance.getConfig();
				// The signature goes out only when admin signing is on; the pad was checked
				// non-empty before the alert.
				if (isSupervisor && config.isEnabledAdminSignTimesheetApproval())
				{
					signatureFragment.submitSignature(true);
				}

				Toast.makeText(TimesheetView.this, R.string.APPROVING, Toast.LENGTH_SHORT).show();
				finish();
			}
		};

		SharedInstance.showAlert(
			TimesheetView.this,
			getResources().getString(R.string.approve_title),
			getResources().getString(R.string.approve_message),
			getResources().getString(R.string.APPROVE),
			getResources().getString(R.string.CANCEL) ,
			approveAction,
			null
		);
	}

	private void promptEditTimesheet()
	{
		AlmezoRunnable editAction = new AlmezoRunnable()
		{
			@Override
			public void run()
			{
				// Enters edit mode: approve and reject are hidden, the edit button reads Done so
				// its next press opens the reject prompt, and the fragment re-renders as editable.
				isEditing = true;
				supervisorApprove.setVisibility(View.GONE);
				supervisorReject.setVisibility(View.GONE);
				supervisorEdit.setText(getString(R.string.DONE));

				timesheetFragment.setEditing(true);
				timesheetFragment.renderTimesheet();
			}
		};

		SharedInstance.showAlert(
				TimesheetView.this,
				getString(R.string.EDIT),
				getString(R.string.TIMESHEET_EDIT_WARNING),
				getString(R.string.EDIT),
				getString(R.string.CANCEL) ,
				editAction,
				null
		);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down of Back is handled here; repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			promptLogout();
			return true;
    	}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveSignature(Bitmap signature, Bundle sigData)
	{
		if (signature == null)
		{
			return;
		}

        ConfigTableObject config = SharedInstance.getConfig();

		// A supervisor sends the drawn signature bitmap itself; a worker sends a capture of the
		// whole signed page instead.
		if (isSupervisor && config.isEnabledAdminSignTimesheetApproval())
		{
			submitSignature(signature);
			return;
		}

		// Submit a capture of the signed timesheet
		submitSignature(takeScreenshot());

		// Status and pendingChanges change after submission starts; the finish itself is scheduled
		// by the popup in submitSignature.
		currentTimesheet.setStatus("Accepted");
		pendingChanges = false;
	}

	private void submitSignature(Bitmap signature)
	{
		if (signature == null)
		{
			return;
		}

		Toast.makeText(this, R.string.SUBMITTING, Toast.LENGTH_LONG).show();

		// Worker naming: the file and both ids use the timesheet id alone.
		String fileName 	= "Signature_" + currentTimesheet.getId() + ".jpg";
		String attachToId 	= Integer.toString(currentTimesheet.getId());
		String triggerId 	= Integer.toString(currentTimesheet.getId());

        ConfigTableObject config = SharedInstance.getConfig();

		if (isSupervisor && config.isEnabledAdminSignTimesheetApproval())
		{
			fileName 	= "Signature_signoff_" + currentTimesheet.getId() + ".jpg";
			// Example: device D1, owner W7 and timesheet 42 give attachToId "D1,W7,42" and the
			// file Signature_signoff_42.jpg; the trigger id reuses the same string.
			attachToId 	= SharedInstance.getDeviceID() + "," +
						  currentTimesheet.getOwnerID() + "," +
						  Integer.toString(currentTimesheet.getId());
			triggerId 	= attachToId;
		}

		Bundle attachData = new Bundle();
		attachData.putString("attachToId", attachToId);
		attachData.putString("attachToType", "TIMESHEET");
		attachData.putString("descrip", fileName);
		attachData.putString("fileName", fileName);
		attachData.putString("identifier","signature");
		attachData.putString("timestamp", AlmezoDateTime.generateTimeStamp());

		// Location fields are added only when LBS control asks for sign-off updates, and they
		// carry the same trigger id chosen above.
		if(SharedInstance.getLBSControl().updateSignoff())
		{
			attachData.putString("TriggerID", triggerId);
			attachData.putString("LBSType", "Signoff");
			attachData.putSerializable("UserContext", Tools.toJSON(currentUser));
		}

		SignatureFragment.submitSignature(signature, attachData, SharedInstance.getSecondaryUser());

		// Shows a success popup for 2500 ms and then finishes through mActivity, which onResume
		// set to this activity.
		SharedInstance.thumbSuccessPopup(true, 2500L, new AlmezoRunnable()
		{
			@Override
			public void run()
			{
				mActivity.finish();
			}
		});
	}

	/**
	 * Required by SignatureReceiver; here it returns true without using its arguments.
	 */
	@Override
	public boolean submitSignature(Bitmap signature, Bundle sigData)
	{
		return true;
	}

	/**
	 * Captures the whole timesheet, not only the visible part: the fixed top bar and the full
	 * scroll content are drawn into separate bitmaps, stacked with the bar on top, and scaled down
	 * to at most 480 pixels wide.
	 */
	public Bitmap takeScreenshot()
	{
		View dashScreen = findViewById(R.id.dashscreen);

		// Scroll bar
		ScrollView scroller = (ScrollView)dashScreen.findViewById(R.id.dashscroll);
		// Height of the scroll content rather than the ScrollView, so rows off the screen are
		// included; the content width is used for all three bitmaps.
		int nheight_scroll 	= scroller.getChildAt(0).getHeight();

		// Sticky top bar
		RelativeLayout stickyTop = (RelativeLayout)dashScreen.findViewById(R.id.dashnoscrolltop);
		int nheight_stop		= stickyTop.getHeight();

		// Common width
		int nwidth = scroller.getChildAt(0).getWidth();

		// Render sticky top
		Bitmap bmapTop = Bitmap.createBitmap( nwidth,
				nheight_stop,
				Bitmap.Config.ARGB_8888);
		Canvas canvTop = new Canvas(bmapTop);
		// Each view is laid out at its bitmap size before drawing: dashScreen is cut to the
		// top-bar height and the scroller is stretched to its full content height.
		dashScreen.layout( 0, 0, nwidth, nheight_stop);
		dashScreen.draw(canvTop);

		// Render scroll
		Bitmap bmapScr = Bitmap.createBitmap( nwidth,
				nheight_scroll,
				Bitmap.Config.ARGB_8888);
		Canvas canvScr = new Canvas(bmapScr);
		scroller.layout( 0, 0, nwidth, nheight_scroll );
		scroller.draw(canvScr);

		// Stitch bitmaps
		Bitmap bmapFinal = Bitmap.createBitmap( nwidth, nheight_stop+nheight_scroll, Bitmap.Config.ARGB_8888);
		Canvas canvFinal = new Canvas(bmapFinal);
		// The scroll content starts at y equal to the top-bar height, so the two parts meet
		// without overlapping.
		canvFinal.drawBitmap(bmapScr, 0, bmapTop.getHeight(), null);
		canvFinal.drawBitmap(bmapTop, 0, 0, null);

		// Shrink image
		int maxwidth = 480;

		// If image width is bigger than buffer then shrink to standard size
		if (bmapFinal.getWidth() > maxwidth)
		{
			// Example: a 1080 by 3000 image gives fscale 480/1080 ≈ 0.444 and nheight (int)(3000 ×
			// 0.444) = 1333, keeping the aspect ratio.
			float fscale = (float) maxwidth / bmapFinal.getWidth();
			// scale height to maintain aspect ratio
			int nheight = (int)(bmapFinal.getHeight() * fscale);

			// A very flat image can truncate to height 0; the unscaled bitmap is then returned
			// instead of requesting a zero-height bitmap.
			if (nheight > 0)
			{
				bmapFinal = Bitmap.createScaledBitmap( bmapFinal, maxwidth, nheight, false);
			}
		}

		return bmapFinal;
	}

	public void saveBitmap(Bitmap bitmap, String fileName)
	{
		// Writes the bitmap as a quality-100 JPEG in the root of external storage; a failure to
		// open or write is logged under "GREC" and the method returns normally.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
		try
		{
			FileOutputStream ostream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			ostream.flush();
			ostream.close();
		}
		catch (FileNotFoundException e)
		{
			Log.e("GREC", e.getMessage(), e);
		}
		catch (IOException e)
		{
			Log.e("GREC", e.getMessage(), e);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (signatureBlock != null)
		{
			int[] location = {0, 0};
			Rect signatureAreaRect;
			signatureBlock.getLocationOnScreen(location);

			signatureAreaRect = new Rect(location[0], location[1],
										 location[0]+signatureBlock.getWidth(),
										 location[1]+signatureBlock.getHeight());

			// getGlobalVisibleRect replaces the bounds built from getLocationOnScreen with the
			// block's visible area in screen coordinates, which is then compared with the raw
			// screen position of the touch.
			signatureBlock.getGlobalVisibleRect(signatureAreaRect);
			int rawX = (int)event.getRawX();
			int rawY = (int)event.getRawY();
			if(signatureAreaRect.contains(rawX, rawY))
			{
				// Touches inside the block are shifted by its top-left corner, handed to it
				// directly and reported as consumed; touches elsewhere follow normal dispatch.
				event.offsetLocation(-signatureAreaRect.left, -signatureAreaRect.top);
				signatureBlock.dispatchTouchEvent(event);
				return true;
			}
			else
			{
				return super.dispatchTouchEvent(event);
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

	}

	/**
	 * Listens for "AlmezoActivityCall" broadcasts; only the calls updateTimesheetSuccess and
	 * updateTimesheetFail act, each showing its own toast and then reloading the timesheet. Other
	 * calls and intents without extras are ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle data = intent.getExtras();

			if (data != null && data.get("call") != null)
			{
				String call = (String) data.get("call");
				switch (call)
				{
					case "updateTimesheetSuccess":
					case "updateTimesheetFail":

						if (call.equals("updateTimesheetSuccess"))
						{
							Toast.makeText(TimesheetView.this, getString(R.string.TIMESHEET_EDIT_SUCCESS), Toast.LENGTH_LONG).show();
						}
						else if (call.equals("updateTimesheetFail"))
						{
							Toast.makeText(TimesheetView.this, getString(R.string.TIMESHEET_EDIT_FAILURE), Toast.LENGTH_LONG).show();
						}

						refreshTimesheet();
					break;
				}
			}
		}
	};

	/**
	 * Only a supervisor view reloads: the first supervisorTimesheet row for ownerDeviceID is
	 * decoded from xmldata, parsed into a new Timesheet and passed to the fragment. With no row
	 * the current timesheet stays as it is.
	 */
	private void refreshTimesheet()
	{
		if (isSupervisor)
		{
			String query = "SELECT * FROM supervisorTimesheet WHERE deviceID = ?";
			Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[] { String.valueOf(ownerDeviceID) }));
			if ( cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				String xmlData = SharedInstance.decodeString( cursor.getString(cursor.getColumnIndex("xmldata")) );
				XmlTree tree = new XmlTree(xmlData);
				currentTimesheet = new Timesheet(tree);
				timesheetFragment.setTimesheet(currentTimesheet);
			}

			cursor.close();
		}
	}
}
