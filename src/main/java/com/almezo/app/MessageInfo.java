/*
 * Shows one stored message passed in through Intent extras, together with its attachments and its
 * reply thread, and lets the user reply to it or delete it. onCreate copies the extras into the
 * m-prefixed fields and fills the views. It then adds or finds the header and connection bar
 * fragments and calls initiateListData, whose attachment count decides whether a plain message may
 * be replied to. reply stores a row in MessageReplyHistory, reads back the newest replyPK for this
 * message, queues an outgoing reply through MessageGenerator and redraws the thread with
 * updateReplyText. deleteMessage, reached from the attachment delete button or the options menu,
 * asks first and then clears attachment files and removes the message and its replies.
 */
package com.almezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.db.DatabaseManager;
import com.almezo.app.objects.Attachment;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.AlmezoFileUtils;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.XmlTree;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageInfo extends AppCompatActivity
{

	/**
	 * Title resource handed to the header bar on every onResume.
	 */
	static final int PAGETITLE_RESOURCE = R.string.MESSAGES;


	/**
	 * Shared by the fragment lookup in onCreate and by addHeaderBarFrag and addConnectionBarFrag.
	 */
	FragmentManager manager = getSupportFragmentManager();
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;

	
	ListView attachmentList;

	TextView attachmentHeading;
	
	Button attachmentDelete;

	// Rich message 
	String richDetail, richDataType;
	
	/**
	 * Taken from the "isRichMessage" extra; onCreate calls equals on that extra directly, so
	 * callers must always supply it, as MessageSelectActivity does for every listed row.
	 */
	boolean isRichMessage;
	
	
	
	/**
	 * Stays -1 when the "messageSender" extra is absent; it is sent as text in the reply message.
	 */
	int mSenderID;
	
	String mTime, mDetail, mPK, mSender;
	String mID;
	
	/**
	 * Set by initiateListData; a value above zero hides the reply area for non-rich messages.
	 */
	private int attachmentCount;
	
	Button replyBtn;
	
	EditText replyMsg;
	
	LinearLayout replyContainer;
	
	TextView messageDetail, messageSender, messageTime, replyText;
	
	SimpleAdapter messageAdapter;

	/**
	 * Rows in query order; a list position is also an index here, which the item click listener
	 * and deleteMessage rely on.
	 */
	ArrayList<HashMap<String,Object>> attachments;
	
	Context mCtx;

	
	/**
	 * Set true by initiateListData; onCreate loads the attachments only while it is false.
	 */
	boolean hasDataLoaded;

	
	public MessageInfo()
	{
		attachments = new ArrayList<HashMap<String, Object>>();
		hasDataLoaded = false;
	}

	protected void initiateListData()
	{
		// Lists only attachments linked to this message with linkType 'Message' and a non-empty
		// internal file path; mPK is placed in the text as a quoted literal.
		String query = "SELECT Attachment.* FROM Attachment JOIN AttachmentLink ON Attachment.attachmentPK = AttachmentLink.attachmentPK " +
				"WHERE AttachmentLink.linkType = 'Message' AND AttachmentLink.linkID = '" + mPK + "'" +
				" AND Attachment.internalFilePath IS NOT NULL AND Attachment.internalFilePath != ''";

		
		Cursor cur = new Cursor(SharedInstance.getDb().rawQuery(query, null));
		// This count drives both the attachment views and the reply rule in onCreate.
		attachmentCount = cur.getCount();


		if (attachmentCount > 0) 
		{

			cur.moveToFirst();
			attachmentList.setVisibility(View.VISIBLE);
			attachmentHeading.setVisibility(View.VISIBLE);
			attachmentDelete.setVisibility(View.VISIBLE);


			// Each row becomes one map; documentDate and receivedDate are stored under the keys
			// docDate and receivedDate.
			while (!cur.isAfterLast())
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				int pk = cur.getInt(cur.getColumnIndex("attachmentPK"));
				String id = cur.getString(cur.getColumnIndex("attachmentID"));
				String name = cur.getString(cur.getColumnIndex("name"));
				String path = cur.getString(cur.getColumnIndex("internalFilePath"));
				String docDate = cur.getString(cur.getColumnIndex("documentDate"));
				String rcvDate = cur.getString(cur.getColumnIndex("receivedDate"));

				map.put("attachmentPK", pk);
				map.put("attachmentID", id);
				map.put("name", name);
				map.put("internalFilePath", path);
				map.put("docDate", docDate);
				map.put("receivedDate", rcvDate);
				attachments.add(map);
				cur.moveToNext();
			}

			// Only the "name" key is bound to a view, the other keys serve the click handler and
			// deleteMessage.
			messageAdapter = new SimpleAdapter (this, attachments, R.layout.attachment_item,
					new String[]{"name"}, new int[]{R.id.attachmentName});

			
			attachmentList.setAdapter(messageAdapter);
			
			attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> a, View v, int index, long id) 
				{
					// The adapter is backed by attachments itself, so index selects the row that
					// was tapped.
					String attachmentPath = (String)attachments.get(index).get("internalFilePath");
					
					if (attachmentPath != null && !attachmentPath.equals(""))
					{
						AlmezoFileUtils.openInternalAttachment(attachmentPath);
					}
				}				
			});
			
			// The attachment delete button removes the whole message, the same action as the
			// menu's delete item.
			attachmentDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteMessage();
				}
			});
			
			
		} 
		else 
		{
			// With no attachments the list, heading and delete button are hidden and no listeners
			// are set.
			attachmentList.setVisibility(View.GONE);
			attachmentHeading.setVisibility(View.GONE);
			attachmentDelete.setVisibility(View.GONE);
		}

		cur.close();

		hasDataLoaded = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// The theme is chosen before super.onCreate and setContentView so the inflated views use
		// it.
		String fontSize = SharedInstance.getFont();
		
		if (fontSize != null && fontSize.equals("Large") )
		{
			setTheme(R.style.Theme_Light_BigFont);
		}

		super.onCreate(savedInstanceState);

		// Get the data from the previous page onwards
		Intent previousPage = getIntent();
		mPK = previousPage.getStringExtra("messagePK");
		mID = previousPage.getStringExtra("messageID");
		
		mTime = previousPage.getStringExtra("messageTime");
		mDetail = previousPage.getStringExtra("messageDetail");

		isRichMessage = previousPage.getStringExtra("isRichMessage").equals("true");

		richDataType = previousPage.getStringExtra("richDataType");
		richDetail = previousPage.getStringExtra("richDetail");

		setContentView(R.layout.message_view); 

		mCtx = this;
		
		messageTime = (TextView) findViewById(R.id.messageTime);
		messageSender = (TextView) findViewById(R.id.messageSender);
		
		messageDetail =  (TextView) findViewById(R.id.messageDetail);
		
		attachmentList = (ListView) findViewById(R.id.attachmentlist);
		attachmentHeading = (TextView) findViewById(R.id.attachmentheading);
		
		
		attachmentDelete = (Button)findViewById(R.id.attachmentdelete);
		
		
		mSenderID = -1;
		
		// When a sender is given, the "senderID" extra must be a number string, since parseInt
		// throws otherwise; MessageSelectActivity always passes one, defaulting to "-1".
		if (previousPage.hasExtra("messageSender"))
		{
			mSender = previousPage.getStringExtra("messageSender");
			messageSender.setText(mSender);
			mSenderID = Integer.parseInt(previousPage.getStringExtra("senderID"));
			
		}
		else 
		{
			messageSender.setVisibility(View.GONE);
			// The sender's label view is hidden together with the sender text.
			findViewById(R.id.textView3).setVisibility(View.GONE);
		}
		

		
		messageTime.setText(mTime);

		
		if (isRichMessage)
		{
			// Only a Form root yields text: its name, a blank line, then one "name: value" line
			// per field, for example a form "Survey" with field Age = 30 gives "Survey\n\nAge:
			// 30\n"; any other root leaves the detail empty.
			XmlTree root = new XmlTree(richDetail);

			String messageDetailString = "";
			
			if (root.getRootNodeName().equals("Form")) 
			{
				
				String formName = root.getNodeValue("/Form/Name");

				ArrayList<XmlTree> fields = root.getXmlNodes("/Form/Fields/Field");

				messageDetailString += formName + "\n\n";
				
				for (XmlTree field : fields) 
				{
					messageDetailString += field.getNodeValue("/Field/Name") + ": " + field.getNodeValue("/Field/Value") + "\n";
				}
			}
			
			messageDetail.setText(messageDetailString);
		}
		else 
		{
			messageDetail.setText(mDetail);
		}
		

		// Fragments kept across a recreate are found by tag instead of added twice; both branches
		// leave hFrag set, which onResume needs.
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
		else
		{
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}

		if (!hasDataLoaded) {
			initiateListData();
		}
		
		replyContainer = (LinearLayout) findViewById(R.id.replyContainer);
		replyText = (TextView) findViewById(R.id.replyText);
		replyBtn = (Button) findViewById(R.id.replybtn);
		replyMsg = (EditText) findViewById(R.id.replymsg);
		
		ConfigTableObject mCfg = SharedInstance.getConfig();
		
		// Rich messages skip both checks and always get the reply area.
		if (!isRichMessage) { // rich messages can always be replied to
			// Either rule hides the reply area and returns before updateReplyText runs or any
			// reply listener is attached.
			if (!mCfg.isEnableReplyToMessages() || attachmentCount > 0) // e.g. when attachment is present, cannot reply to message!
			{
				replyContainer.setVisibility(View.GONE);
				return;
			}
			
			
			// An ID of null, empty, "-1" or "0" counts as having no remote message to reply to,
			// since the reply message carries mID.
			if (mID == null || mID.equals("") || mID.equals("-1") || mID.equals("0"))
			{
				replyContainer.setVisibility(View.GONE);
				return;
			}
		}
		
		// The reply thread is drawn only when replying is allowed.
		updateReplyText();
		
		replyBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				reply();
			}
		});
				
		
		replyMsg.setRawInputType(InputType.TYPE_CLASS_TEXT);
		// The keyboard's action key is labelled Reply and reports IME_ACTION_SEND, which the
		// listener below handles.
		replyMsg.setImeActionLabel(getString(R.string.REPLY), EditorInfo.IME_ACTION_SEND);

		
		replyMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				if (actionId == EditorInfo.IME_ACTION_SEND ) 
				{
					reply();
				}
				
				// Returning false leaves the editor's default action handling in place even after
				// a send.
				return false;
				
			}
		});
		
	}
	
	
	private void updateReplyText() 
	{
		// Replies come out in insertion order of replyPK, oldest first.
		String query = "SELECT * FROM MessageReplyHistory " +
				"WHERE messageFK = " + mPK + " " +
				"ORDER BY replyPK ASC";
		
		Cursor c = new Cursor(SharedInstance.getDb().rawQuery(query, null));
		
		String replyString = "";

		c.moveToFirst();
		
		while (!c.isAfterLast()) {
			
			// Each reply becomes a bold timestamp line, then its text and a blank line; the whole
			// string is parsed as HTML, so markup inside a reply is rendered.
			replyString += "<b>" + c.getString(c.getColumnIndex("timestamp")) + "</b><br/>";
			replyString += c.getString(c.getColumnIndex("message")) + "<br/><br/>";
			
			c.moveToNext();
		}
		
		c.close();
		
		replyText.setText(Html.fromHtml(replyString), TextView.BufferType.SPANNABLE);
	}

	private void reply() 
	{
		String replyString = replyMsg.getText().toString();
		
		// The field is emptied before the check, whether or not the text is sent.
		replyMsg.setText("");
		
		if (replyString.length() == 0) {
			
			// Empty input only raises an alert; nothing is stored or queued.
			SharedInstance.ShowAlert(getString(R.string.ERROR_TITLE), getString(R.string.REPLY_INVALID_MSG), false); 
			return;
		}
		
		String userName = SharedInstance.getUserName();
		
		// Quotes are doubled so the values stay SQL string literals
		SharedInstance.execSQL(
				"INSERT INTO MessageReplyHistory (messageFK, message, timestamp, sender, senderID) " +
				"SELECT " + mPK + ", '" + replyString.replace("'", "''") + "', '" + AlmezoDateTime.generateTimeStamp(false) + "', '" + (userName == null ? null : userName.replace("'", "''")) + "', '" + SharedInstance.getDeviceID() + "'");
		
		// The sending notice is shown and then replaced by the sent notice right away, before the
		// message is queued.
		SharedInstance.displayStatusMessage(getString(R.string.SENDINGMSG), 0);
		SharedInstance.displayStatusMessage(getString(R.string.MESSAGESENT));
		
		// Now add the plain text reply to the message queue.
		
		// But first, grab primary key of item we just added:
		String replyID = "";
		
		// Takes the highest replyPK for this message, which the code treats as the ID of the row
		// just inserted.
		String query = "SELECT replyPK " +
				"FROM MessageReplyHistory " +
				"WHERE messageFK = " + mPK + " " +
				"ORDER BY replyPK DESC " +
				"LIMIT 1";
		
		Cursor c = new Cursor(SharedInstance.getDb().rawQuery(query, null));
		
		c.moveToFirst();
		replyID = c.getString(c.getColumnIndex("replyPK"));
		c.close();
		
		// The queued reply carries the sender ID as text ("-1" when none), the device ID, the
		// message ID, the local reply ID and the reply text.
		MessageGenerator.addToMessageQueue(MessageGenerator.generateReplyMessage(Integer.toString(mSenderID), SharedInstance.getDeviceID(), mID, replyID, replyString));
		
		// Redraws the thread so the new reply appears at the end.
		updateReplyText();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menufile)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menufile);
		return true;
	}
	
	private void deleteMessage()
	{
		
		// Built here but only run through showAlert, which gets the Delete and Cancel labels.
		AlmezoRunnable deleteMessage = new AlmezoRunnable() {

			@Override
			public void run() 
			{
				
				for (int i = 0; i < attachments.size(); i++)
				{
					// Each attachment's file data is removed and its path cleared and saved, so
					// the record stays but no longer passes initiateListData's non-empty path
					// filter.
					Attachment att = new Attachment( (int) attachments.get(i).get("attachmentPK") );
					
					att.deleteDataFromDisk();
					
					att.internalPath = null;
					
					att.save();
				}
				
				// And delete message as well
				
				String deleteMessage = "DELETE FROM MessageHistory WHERE messagePK = '" + mPK + "'";
				
				// The message row and all its replies are removed in one processTransactions call
				// before the screen closes.
				ArrayList<String> stuffToDelete = new ArrayList<String>();
				stuffToDelete.add(deleteMessage);
				stuffToDelete.add("DELETE FROM MessageReplyHistory WHERE messageFK = '" + mPK + "'");
				new DatabaseManager().processTransactions(stuffToDelete);
				
				finish();
			}
			
		}; 
		
		
		SharedInstance.showAlert(
				mCtx, 
				getResources().getString(R.string.areyousure), 
				getResources().getString(R.string.messagedeletewarning),
				getResources().getString(R.string.DELETE), 
				getResources().getString(R.string.CANCEL), 
				deleteMessage, 
				null);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menufile) 
	{

		super.onPrepareOptionsMenu(menufile);


		// The delete item is made visible and wired only for an authenticated user.
		if (SharedInstance.isAuthenticated()) 
		{
			menufile.findItem(R.id.menu_delete).setVisible(true)
			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
			{
				public boolean onMenuItemClick(MenuItem item) 
				{
					deleteMessage();
					return true;
				}
			});

		}
		return true;
	}

	@Override
	protected void onResume()
	{
		// Relies on onCreate having set hFrag, either new or found by tag.
		hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
		SharedInstance.activityResumed();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SharedInstance.activityPaused();
	}

	/**
	 * Adds under the tag that onCreate looks up after a recreate.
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

}
