/*
 * Lists the stored messages newest first and opens the one tapped in MessageInfo. initiateListData
 * reads each MessageHistory row, turns the placeholder strings "(null)" and "<null>" into missing
 * values, and builds one map per message. messageOnItemListener later copies that map's keys into
 * Intent extras; only "messageDetail" is shown in the list. hasDataLoaded is cleared in onPause,
 * so onResume rebuilds the list after any other screen, which picks up messages deleted in
 * MessageInfo. Authenticated users also get a delete-all action in the options menu.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.SharedInstance;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSelectActivity extends AppCompatActivity
{

	
	static final int PAGETITLE_RESOURCE = R.string.MESSAGES;
	
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;

	ListView messageListView;
	SimpleAdapter messageAdapter;

	TextView messageText;

	/**
	 * Set by initiateListData and cleared in onPause; on first start onCreate loads and the
	 * following onResume skips the reload.
	 */
	boolean hasDataLoaded;

	ArrayList<String> message;
	ArrayList<String> messageSendTime;

	/**
	 * Rows backing the adapter; a list position indexes this list directly in the click listener.
	 */
	List<Map<String, Object>> messageItems;

	public MessageSelectActivity()
	{
		
		 message = new ArrayList<String>();
		 messageSendTime = new ArrayList<String>();

		 messageItems = new ArrayList<Map<String, Object>>();

		hasDataLoaded = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		String fontSize = SharedInstance.getFont();
		if (fontSize != null && fontSize.equals("Large"))
		{
			setTheme(R.style.Theme_Light_BigFont);	
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_select);

		messageListView = (ListView) findViewById(R.id.messageListView);
		messageText = (TextView) findViewById(R.id.messageView);

		if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null)
		{
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();

			cFrag = new ConnectionBarFragment();

			// Make sure ConnectionBar knows what view id it is being added to
			Bundle b = new Bundle();
			b.putInt("viewid", R.id.mainlayout);
			cFrag.setArguments(b);
			addConnectionBarFrag();
		}
		else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		if (!hasDataLoaded)
		{
			initiateListData();
		}
	}


	protected void initiateListData() 
	{
		// On a reload the old rows are dropped and the adapter detached before the list is
		// refilled.
		if (messageItems.size() > 0) 
		{
			messageItems.clear();
			messageAdapter = null;
			messageListView.setAdapter(messageAdapter);
		}

        // Newest messages first, by descending messagePK.
        String query = "SELECT * FROM messageHistory ORDER BY messagePK DESC";
        

		Cursor cur = new Cursor(SharedInstance.getDb().rawQuery(query, null));

		if (cur.getCount() > 0)
		{

			cur.moveToFirst();

			messageListView.setVisibility(View.VISIBLE);
			messageText.setVisibility(View.GONE);

			while (!cur.isAfterLast())
			{

				//Set up the list view by adding messages to listview
				Map<String, Object> map = new HashMap<String, Object>();

				String mPK =  (cur.getString(cur.getColumnIndex("messagePK")));

				// Validate unpacked data:
				mPK = mPK.equals("(null)") || mPK.equals("<null>") ? null : mPK;
				// A placeholder string or a missing value ends up as an empty string.
				mPK = mPK == null ? "" : mPK;

				
				String mID =  (cur.getString(cur.getColumnIndex("messageID")));
				
				mID = mID == null || mID.equals("(null)") || mID.equals("<null>") ? null : mID;
				mID = mID == null ? "" : mID;
				
				
				// The stored text is decoded before the placeholder checks.
				String mMessage = SharedInstance.decodeString(cur.getString(cur.getColumnIndex("message")));

				// Validate unpacked data:
				mMessage = mMessage.equals("(null)") || mMessage.equals("<null>") ? null : mMessage;
				mMessage = mMessage == null ? "" : mMessage;

				String mTime =   (cur.getString(cur.getColumnIndex("timestamp")));

				// Validate unpacked data:
				mTime = mTime.equals("(null)") || mTime.equals("<null>") ? null : mTime;
				mTime = mTime == null ? "" : mTime;

				// The sender, unlike the other fields, stays null when missing.
				String mSender =  (SharedInstance.decodeString(cur.getString(cur.getColumnIndex("sender"))));

				// Validate unpacked data:
				mSender = mSender == null || mSender.equals("(null)") || mSender.equals("<null>") ? null : mSender;

				
				int mRichMessage = cur.getInt(cur.getColumnIndex("isRichMessage"));
				
				// Only the value 1 marks a rich message.
				boolean isRichMessage = mRichMessage == 1;
				
				Integer senderID = -1;
				
				// A senderID that is not a number keeps -1, for example "abc" gives -1.
				try
				{
					senderID = Integer.valueOf(cur.getString(cur.getColumnIndex("senderID")));
				}
				catch (NumberFormatException nfe) { }
				
				map.put("senderID", senderID);
				map.put("messagePK", mPK);
				map.put("messageID",  mID);
				map.put("messageDetail", mMessage);
				map.put("messageTime", mTime);
				// Stored as the text "true" or "false" because MessageInfo compares the extra with
				// "true".
				map.put("isRichMessage", (isRichMessage ? "true" : "false"));
				
				// The sender key is added only when non-empty; its presence tells MessageInfo to
				// show the sender.
				if (mSender != null && !mSender.equals(""))
				{
					map.put("messageSender", mSender);
				}
				
				// A rich message is listed only when its XML parses and its first /Data child is a
				// Form. Other rich messages, including those with an empty /Data, are skipped.
				if (isRichMessage)
				{
					XmlTree root = null;
					
					try
					{
						root = new XmlTree(mMessage);
						
					} 
					catch(Exception ex){ }
					
					if (root != null)
					{
						// The first child under /Data decides the type; with no children list the
						// root name is "".
						ArrayList<XmlTree> dataBranches = root.getXmlNodes("/Data/*");
						
						XmlTree dataBranch = dataBranches == null ? null : dataBranches.get(0);
						String rootNodeName = dataBranch == null ? "" : dataBranch.getRootNodeName();

						if (rootNodeName.equals("Form")) 
						{
							// Update the 'messageDetail': 
							
							String formName = dataBranch.getNodeValue("/Form/Name");
							
							// The list shows "Form: " plus the form name, and richDetail holds the
							// Form branch that MessageInfo parses again and checks for a Form
							// root.
							map.put("messageDetail", "Form: " + formName);
							map.put("richDetail", dataBranch.getInnerHtmlString());
							map.put("richDataType", rootNodeName);
							messageItems.add(map);
						}
					}
				}
				else
				{
					messageItems.add(map);	
				}

				
				cur.moveToNext();

			}

			// The adapter is only built when the table has rows; if every row is a skipped rich
			// message, the list is shown with no items.
			messageAdapter = new SimpleAdapter (this, messageItems, R.layout.message_item,
					new String[]{"messageDetail"}, new int[]{R.id.messageName});

			
			messageListView.setAdapter(messageAdapter);
			messageListView.setOnItemClickListener(new messageOnItemListener());
		}

		else
		{
			// An empty table shows the messageText view instead of the list.
			messageListView.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
		}

		cur.close();
		hasDataLoaded = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menufile)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menufile);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menufile)
	{
		super.onPrepareOptionsMenu(menufile);

		if (SharedInstance.isAuthenticated()) 
		{
			// Delete-all is made visible and wired only for an authenticated user.
			menufile.findItem(R.id.menu_delete_all).setVisible(true).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
			{
				public boolean onMenuItemClick(MenuItem item) 
				{
					SharedInstance.showAlert(MessageSelectActivity.this, getString(R.string.DELETE_ALL), getString(R.string.DELETE_ALL_confirm), false, getString(R.string.DELETE_ALL), getString(R.string.NO), new AlmezoRunnable()
					{
						public void run() 
						{
							// Drop all messages...
							SharedInstance.execSQL("DELETE FROM MessageHistory");
							// Clears the in-memory rows and refreshes the adapter so the screen
							// matches the emptied MessageHistory table.
							messageItems.clear();
							if (messageAdapter != null) {
								messageAdapter.notifyDataSetChanged();
							}
							
							messageListView.setVisibility(View.GONE);
							messageText.setVisibility(View.VISIBLE);
						}
					}, null, null);
					return true;
				}
			});
		}

		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SharedInstance.activityPaused();
		// Forces the list to be rebuilt on the next onResume.
		hasDataLoaded = false;
	}

	@Override
	protected void onResume()
	{
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.activityResumed();
		super.onResume();
		
		// Skipped on the first resume, because onCreate has just loaded the list.
		if (!hasDataLoaded) {
			initiateListData();
		}
	}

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

	class messageOnItemListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			Intent intent = new Intent();

			intent.setClass(MessageSelectActivity.this, MessageInfo.class);


			// These five keys are put in every row map, so toString works on each; senderID goes
			// out as text such as "-1".
			intent.putExtra("messagePK", messageItems.get(position).get("messagePK").toString());
			intent.putExtra("messageDetail", messageItems.get(position).get("messageDetail").toString());
			intent.putExtra("messageTime", messageItems.get(position).get("messageTime").toString());
			intent.putExtra("messageID", messageItems.get(position).get("messageID").toString());
			
			intent.putExtra("senderID", messageItems.get(position).get("senderID").toString());

			// isRichMessage is set on every row, while richDataType and richDetail exist only for
			// Form messages and messageSender only for a non-empty sender.
			if (messageItems.get(position).get("isRichMessage") != null)
			{
				intent.putExtra("isRichMessage", messageItems.get(position).get("isRichMessage").toString());
			}
			if (messageItems.get(position).get("richDataType") != null)
			{
				intent.putExtra("richDataType", messageItems.get(position).get("richDataType").toString());
			}
			if (messageItems.get(position).get("richDetail") != null)
			{
				intent.putExtra("richDetail", messageItems.get(position).get("richDetail").toString());
			}
			if (messageItems.get(position).get("messageSender") != null)
			{
				intent.putExtra("messageSender", messageItems.get(position).get("messageSender").toString());
			}
			//Loads the info page
			startActivity(intent);
		}
	}
}
