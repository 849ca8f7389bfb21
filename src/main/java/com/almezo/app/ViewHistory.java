package com.almezo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almezo.util.ActivityCode;
import com.almezo.util.HistoryListAdapter;
import com.almezo.util.SharedInstance;

/**
 * Lists this device's clock, break and task history; a row's edit button opens EditHistory. The
 * rows reload when the server's answer to an edit or insert has updated the history.
 */
public class ViewHistory extends AppCompatActivity {

	static final int PAGETITLE_RESOURCE = R.string.VIEWHISTORY;
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	private HistoryListAdapter mHistoryListAdapter;
	/**
	 * Only the refreshHistory and inserteventdone calls reload the rows; other calls on this
	 * action are ignored.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refreshHistory".equals(intent.getStringExtra("call")) || "inserteventdone".equals(intent.getStringExtra("call"))) {
				mHistoryListAdapter.refreshDataView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervisor_history);

		// After recreation the bars are still attached under their tags. Adding them again would
		// stack duplicate bars.
		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			cFrag = new ConnectionBarFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", R.id.dashscreen);
			cFrag.setArguments(bundle);
			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		mHistoryListAdapter = new HistoryListAdapter(getLayoutInflater());
		ListView listView = (ListView) findViewById(R.id.eventList);
		listView.setAdapter(mHistoryListAdapter);
		mHistoryListAdapter.refreshDataView();
		// The receiver is registered here and removed in onDestroy, so rows also reload while
		// another screen such as EditHistory is in front.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("AlmezoActivityCall"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onResume() {
		// The title is set before super.onResume, as on the other screens.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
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
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, hFrag, "headerBar");
		transaction.commit();
	}

	public void addConnectionBarFrag() {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.container, cFrag, "connectionBar");
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit or insert in EditHistory may have changed the rows.
		if (requestCode == ActivityCode.EDITHISTORY.getValue()) {
			mHistoryListAdapter.refreshDataView();
		}
	}
}
