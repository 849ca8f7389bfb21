/*
 * Shows a job's attributes for viewing and editing, either as a paged, drill-down list backed by
 * TaskInfoAdapter or, when the chosen attribute set has isDisplayAsPages, as one attribute per
 * screen in an embedded TaskInfoEdit fragment. In list mode, taps either open a group in place
 * (updatePageHeader redraws the header from the adapter's page and group state) or launch a
 * capture or edit activity for result. onActivityResult then saves returned values through
 * SharedInstance and refreshes the adapter. In page mode, expandAttributeList flattens groups into
 * displayAsPagesList and attrIndex selects the attribute that updateTaskInfoEdit passes to the
 * fragment. The Done menu item checks required fields, may fire a form-submit trigger for the set,
 * sets the result and finishes.
 */
package com.almezo.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almezo.app.objects.Attribute;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobAttribute;
import com.almezo.enumerations.GPSAction;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.objects.UserContext;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.TableObjects.AttributeTypeSet;
import com.almezo.util.TaskInfoAdapter;
import com.almezo.util.Tools;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TaskInfoSelect extends AppCompatActivity {
	static final int PAGETITLE_RESOURCE = R.string.TASKATTRIB;
	
	/**
	 * Created and added in onCreate on first launch; after recreation the FragmentManager restores
	 * them and they are looked up by tag instead.
	 */
	HeaderBarFragment hFrag;
	ConnectionBarFragment cFrag;
	private TaskInfoAdapter taskInfoAdapter;
	/**
	 * Non-null only when the checker user has a non-empty device id that differs from this device;
	 * it then selects the checker's job and adds the "checkerUser" extra to edit intents.
	 */
	private String mOwnerDeviceID = null;
	
	/**
	 * True only when setId matches a set whose isDisplayAsPages is set; chooses page mode in
	 * onCreate and controls when the Done item appears.
	 */
	private boolean displayAsPages = false;
	/**
	 * Flattened attribute list for page mode: groups are replaced by their children, recursively,
	 * so each entry is one editable attribute.
	 */
	private List<Attribute> displayAsPagesList;
	private com.almezo.app.fragments.TaskInfoEdit taskInfoEdit;
	/**
	 * Position in displayAsPagesList of the attribute shown in the fragment; the prev and next
	 * buttons keep it between 0 and size-1.
	 */
	private int attrIndex;
	private Button nextBtn;
    private Button prevBtn;
	FragmentManager manager = getSupportFragmentManager();
	
	Intent recevingIntent = null;
	
	/**
	 * When either flag is set, a successful Done returns RESULT_OK to the caller.
	 */
	boolean sendResult_changeTask = false;
	boolean sendResult_clockOut = false;
	boolean forcereadonly = false;
	
	/**
	 * Alert text queued by areRequiredFieldsFilled; onResume shows it once and then clears both
	 * strings. The fields string lists the fields to highlight.
	 */
	String alertMessageString = "",alertMessageFieldsString="";
	
	/**
	 * -1 means no attribute set was passed; otherwise it filters the adapter and names the set in
	 * the header.
	 */
	int setId = -1;
	
	/**
	 * Taken from the "currentJob" JSON extra when present, otherwise the checker's current job or
	 * this device's current job; it is reloaded on every onResume.
	 */
	Job jobToEdit=null;
    private String intentSource;
	
	//check for back button press
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key (repeat count 0) is redirected to onBackPressed, so
		// held-key repeats and other keys go to the default handling.
		if(Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);		
	}
	
	@Override
	public void onBackPressed() {
		// Back steps out in layers: inside a group it leaves the group, on a later page it goes
		// back one page, and only on page 0 with no group open does it close the activity.
		if(taskInfoAdapter.getPageIndex() == 0 && taskInfoAdapter.getGroupKey() == null){
			super.onBackPressed();
		}else if(taskInfoAdapter.getGroupKey() != null){
			parentGroup();
		}else{
			prevPage();
		}
	}
	
	private void parentGroup(){
		taskInfoAdapter.parentGroup();
		updatePageHeader();
	}
	
	/**
	 * Rebuilds the header from the adapter's current page, group and parent attribute; it must run
	 * after every adapter navigation call or the header shows stale state.
	 */
	private void updatePageHeader(){
		LinearLayout pageNavbar = (LinearLayout) findViewById(R.id.pageNavbar);
		LinearLayout pageNavGroupHeader = (LinearLayout) findViewById(R.id.pageGroupheader);
		// The group header is hidden first and re-shown below only when a group is open or a set
		// is selected.
		pageNavGroupHeader.setVisibility(View.GONE);
		TextView pageTitle = (TextView) findViewById(R.id.pageoftext);
		if( taskInfoAdapter.getPageCount() > 1 && taskInfoAdapter.getGroupKey() == null ){
			pageNavbar.setVisibility(View.VISIBLE);
			Button pagePrev = (Button) pageNavbar.findViewById(R.id.pageprev);
			Button pageNext = (Button) pageNavbar.findViewById(R.id.pagenext);
			
			// Each arrow shows the required marker when the neighbouring page in that direction
			// holds required attributes.
			int prev_drawable = (taskInfoAdapter.getPageRequired(taskInfoAdapter.getPageIndex() - 1) ? R.drawable.required : 0);
			int next_drawable = (taskInfoAdapter.getPageRequired(taskInfoAdapter.getPageIndex() + 1) ? R.drawable.required : 0);
			
			pagePrev.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pagearrowleft, 0, prev_drawable, 0);
			pageNext.setCompoundDrawablesWithIntrinsicBounds(next_drawable, 0, R.drawable.pagearrowright, 0);
			
			pageNext.setVisibility(View.VISIBLE);
			pagePrev.setVisibility(View.VISIBLE);
			
			// With more than one page, page 0 hides the prev arrow and the last page hides the
			// next arrow; both cannot match at once.
			if( taskInfoAdapter.getPageIndex() == 0 ){
				pagePrev.setVisibility(View.INVISIBLE);
			}else if( taskInfoAdapter.getPageIndex() == (taskInfoAdapter.getPageCount() - 1) ){
				pageNext.setVisibility(View.INVISIBLE);
			}
			
			// For example, on page index 1 of 3 the resource placeholders become cur=2 and
			// total=3.
			pageTitle.setText(getResources().getString(R.string.attributepagetitle)
					.replace("${cur}", String.valueOf(taskInfoAdapter.getPageIndex() + 1))
					.replace("${total}", String.valueOf(taskInfoAdapter.getPageCount())));
		}else{
			pageNavbar.setVisibility(View.GONE);
			if( taskInfoAdapter.getGroupKey() != null ){
				pageNavGroupHeader.setVisibility(View.VISIBLE);
				TextView groupTitleTxt = (TextView) pageNavGroupHeader.findViewById(R.id.grouptitle);
				groupTitleTxt.setText(taskInfoAdapter.getCurrentGroupTitle());
			}
		}

		// Outside a group, a selected set puts its name in the group header; the loop does not
		// stop at a match, so the last set with that id wins.
		if( setId != -1 && taskInfoAdapter.getGroupKey() == null ){
			pageNavGroupHeader.setVisibility(View.VISIBLE);
			TextView groupTitleTxt = (TextView) pageNavGroupHeader.findViewById(R.id.grouptitle);

			List<AttributeTypeSet> sets = SharedInstance.getAttributeTypeTableObject().getAttributeTypeSets();
			for( AttributeTypeSet set : sets ){
				if( set.getId() == setId ){
					groupTitleTxt.setText(set.getName());

				}
			}
		}

		Attribute group = taskInfoAdapter.getParentAttribute();
		Spinner pageListSpinner = (Spinner) findViewById(R.id.formlistselect);
		Button listPageBtn = (Button) findViewById(R.id.formlisteditbtn);
		TextView listTitleView = (TextView) findViewById(R.id.attributeName);
		final RecyclerView taskInfoList = (RecyclerView) findViewById(R.id.taskInfoList);

		// A TriggeredGroup parent swaps the attribute list for the form picker spinner, its edit
		// button and a title.
		if( group != null && group.getTypeType().equals("TriggeredGroup") ){
			//Show the form picker for a triggered group
			pageListSpinner.setVisibility(View.VISIBLE);
			listPageBtn.setVisibility(View.VISIBLE);
			listTitleView.setVisibility(View.VISIBLE);
			taskInfoList.setVisibility(View.GONE);
		}else{
			pageListSpinner.setVisibility(View.GONE);
			listPageBtn.setVisibility(View.GONE);
			listTitleView.setVisibility(View.GONE);
			taskInfoList.setVisibility(View.VISIBLE);
		}

		//update the font size on the list page button
		listPageBtn.setTextSize(SharedInstance.getFontFloat());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Theme should be set before super.onCreate
		String textSize = SharedInstance.getFont();
		// Only the value "Large" switches to the big-font theme; null or any other value keeps the
		// default.
		if( textSize != null && textSize.equals("Large") ){
			setTheme(R.style.Theme_Light_BigFont);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskinfo_select);
        TextView taskInfoTitle = (TextView) findViewById(R.id.taskInfoTitle);

        taskInfoTitle.setVisibility(View.GONE);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.taskInfoContainerLayout);
		// Pads the container 20dp on top and 5dp at the bottom, converted to pixels for the
		// current screen density.
		mainLayout.setPadding(0, Tools.convertDPToInt(TaskInfoSelect.this, 20), 0, Tools.convertDPToInt(TaskInfoSelect.this, 5));
		
		UserContext uc = SharedInstance.getCheckerUser();
		// An empty device id, or one equal to this device's id, is treated as editing on this
		// device.
		if( uc != null && uc.getDeviceId() != null && !uc.getDeviceId().equals("") && !uc.getDeviceId().equals(SharedInstance.getDeviceID()) ){
			mOwnerDeviceID = uc.getDeviceId();
		}
		
		recevingIntent = getIntent();
		
		sendResult_changeTask = recevingIntent.getBooleanExtra("changeTaskCheck", false);
		sendResult_clockOut = recevingIntent.getBooleanExtra("clockOutCheck", false);
		
		forcereadonly = recevingIntent.getBooleanExtra("readonly", false);

		this.intentSource = recevingIntent.getStringExtra("from");
		setId = recevingIntent.getIntExtra("setId", -1);
		
		if( recevingIntent.hasExtra("currentJob")){
			jobToEdit = Tools.fromJson(recevingIntent.getStringExtra("currentJob"), Job.class);
		}else{
			if( mOwnerDeviceID != null && !mOwnerDeviceID.equals(SharedInstance.getDeviceID())){
				jobToEdit = SharedInstance.getCurrentCheckerJob(mOwnerDeviceID);
			}else{
				jobToEdit = SharedInstance.getCurrentJob();
			}
		}
		
		// Both fragments are added only when neither tag exists, which avoids duplicate bars when
		// the activity is recreated with saved fragments.
		if(manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null ) {
			hFrag = new HeaderBarFragment();
			addHeaderBarFrag();
			cFrag = new ConnectionBarFragment();

			Bundle bundle = new Bundle();
			// Tells the connection bar which layout it belongs to.
			bundle.putInt("viewid", R.id.taskInfoContainerLayout);
			cFrag.setArguments(bundle);

			addConnectionBarFrag();
		} else {
			hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
			cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
		}
		final RecyclerView taskInfoList = (RecyclerView) findViewById(R.id.taskInfoList);

        // Launches from "job" use the constructor that also takes the read-only flag; other
        // sources use the shorter constructor without it.
        if (this.intentSource != null && this.intentSource.equals("job")) {
            this.taskInfoAdapter = new TaskInfoAdapter(this.getLayoutInflater(), forcereadonly, setId, jobToEdit, true, taskInfoList);
        } else {
            this.taskInfoAdapter = new TaskInfoAdapter(this.getLayoutInflater(), setId, jobToEdit, taskInfoList);
        }
		AttributeTypeSet set=null;
		
		// The set is looked up only to read its page-mode flag and, later, its name for the
		// page-mode title.
		if( setId != -1 ){
			List<AttributeTypeSet> sets = SharedInstance.getAttributeTypeTableObject().getAttributeTypeSets();
			for( AttributeTypeSet attrSet : sets ){
				if( attrSet.getId() == setId ){
					set = attrSet;
					break;
				}
			}

			if( set != null ){
				displayAsPages = set.isDisplayAsPages();
			}
		}
		// In page mode the list layout is replaced by a set title, a prev/next button bar and a
		// new horizontal container that hosts the TaskInfoEdit fragment. set is non-null here,
		// because displayAsPages becomes true only after a matching set is found.
		if(displayAsPages){
			displayAsPagesList = expandAttributeList(taskInfoAdapter.getTaskInfoList());
			this.attrIndex = 0;
			this.taskInfoEdit = new com.almezo.app.fragments.TaskInfoEdit();
			LinearLayout linLayout;
			linLayout = new LinearLayout(this);
			linLayout.setOrientation(LinearLayout.HORIZONTAL);
			linLayout.setId(12345);
			// Arguments are set before the fragment is added; later calls merge into the same
			// bundle instead.
			this.updateTaskInfoEdit(true);
			getSupportFragmentManager().beginTransaction().add(linLayout.getId(), taskInfoEdit, "").commit();
			// commit only schedules the transaction, so the container added to mainLayout below is
			// in place when it executes.
			mainLayout.removeAllViews();
			
			View.inflate(this, R.layout.taskinfo_set_title, mainLayout);
			
			View.inflate(this, R.layout.navbtnbar, mainLayout);
			mainLayout.addView(linLayout);
			
			TextView title = (TextView) findViewById(R.id.setTitle);
			title.setText(set.getName());
			
			prevBtn= (Button) findViewById(R.id.prevBtn);
			nextBtn = (Button) findViewById(R.id.nextBtn);

			prevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prevBtn();
                }
			});

			nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextBtn();
                }
            });

		}else{
			//Set up the list
			taskInfoList.setAdapter(this.taskInfoAdapter);
			taskInfoList.setLayoutManager(new LinearLayoutManager(this));
			taskInfoList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

			//Set the listener to call TaskInfoEdit Activity when user taps on the listfield
			this.taskInfoAdapter.setItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The clicked view's tag holds its ViewHolder, which gives the adapter
					// position of the item.
					int itemPosition = ((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition();

					// Clicked item value
					final Attribute taskItem = taskInfoAdapter.getItem(itemPosition);
					// Group types open in place inside the adapter instead of launching an editor.
					if( taskItem.getTypeType() != null && (
							taskItem.getTypeType().equals("Group") || taskItem.getTypeType().equals("TriggeredGroup") ||
									taskItem.getTypeType().equals("Group-DynamicTable") ) ){

						final Spinner formListSelect = (Spinner) findViewById(R.id.formlistselect);
						Button formListEdit = (Button) findViewById(R.id.formlisteditbtn);
						TextView listTitle = (TextView) findViewById(R.id.attributeName);

						// After selectGroupKey the adapter lists the group's children, which the
						// spinner below reads through getTaskInfoList.
						taskInfoAdapter.selectGroupKey(taskItem.getTypeID());

						updatePageHeader();

						if( taskItem.getTypeType().equals("TriggeredGroup") ) {

							formListSelect.setVisibility(View.VISIBLE);
							formListEdit.setVisibility(View.VISIBLE);
							listTitle.setVisibility(View.VISIBLE);
							taskInfoList.setVisibility(View.GONE);

							// The photo and signature entries get localized titles; other names
							// lose the "NADS::Edit=" prefix.
							if( taskItem.getName().equals("NADS::Edit=Photo Capture") ){
								listTitle.setText(getString(R.string.photocapture));
							}else if(taskItem.getName().equals("NADS::Edit=Signature Capture")){
								listTitle.setText(getString(R.string.signaturecapture));
							}else {
								listTitle.setText(taskItem.getName().replace("NADS::Edit=", ""));
							}
                            //SimpleArrayAdapter for the formSelect dropdown
							ArrayList<HashMap<String, String>> adapterList = new ArrayList<HashMap<String, String>>();
							List<Attribute> triggerAttributes = taskInfoAdapter.getTaskInfoList();
							int selectedIndex = 0;
							Attribute attr;

							//default for no selection
							HashMap<String, String> noSelection = new HashMap<String, String>();
							noSelection.put("display", "");
							noSelection.put("typeId", "");

							adapterList.add(noSelection);

							for (int idx = 0; idx < triggerAttributes.size(); idx++) {
								attr = triggerAttributes.get(idx);
								HashMap<String, String> typeDisplay = new HashMap<String, String>();
								if( attr.getName().equals("NADS::Edit=Photo Capture") ){
									typeDisplay.put("display", getString(R.string.photocapture));
								}else if(attr.getName().equals("NADS::Edit=Signature Capture")){
									typeDisplay.put("display", getString(R.string.signaturecapture));
								}else {
									typeDisplay.put("display", attr.getName().replace("NADS::Edit=", ""));
								}
								typeDisplay.put("typeId", attr.getTypeID());
								adapterList.add(typeDisplay);

								if (attr.getTypeID().equals(taskItem.getValue())) {
									selectedIndex = idx + 1;
								}
							}
							formListSelect.setAdapter(new SimpleArrayAdapter(TaskInfoSelect.this, 0, adapterList));
							formListSelect.setSelection(selectedIndex);

							formListEdit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The chosen typeId (empty for the blank entry) is saved as
									// the triggered group's value, and onBackPressed then leaves
									// the group because a group key is set.
									HashMap<String, String> selectedAttr = (HashMap) formListSelect.getSelectedItem();
									SharedInstance.saveAttributeInfo("TriggeredGroup", selectedAttr.get("typeId"), taskItem.getTypeID(), jobToEdit, false);
									onBackPressed();
								}
							});
						}else{
							formListSelect.setVisibility(View.GONE);
							formListEdit.setVisibility(View.GONE);
							listTitle.setVisibility(View.GONE);
							taskInfoList.setVisibility(View.VISIBLE);
						}
					}else if(!forcereadonly && taskItem.isClickable()){
                        //call the method for the task field selected
						if( taskItem instanceof JobAttribute ){
							onJobAttributeSelect((JobAttribute) taskItem);
						}else {
							selectedTaskInfoItem(taskItem.getTypeID(), taskItem.getValue(), taskItem.getTypeType());
						}
					}
				}
			});

			// Page arrows are wired only when there is more than one page; prevPage is also called
			// once so the adapter's page state and the header are refreshed before display.
			if( this.taskInfoAdapter.getPageCount() > 1 ){
				Button pagePrev = (Button) findViewById(R.id.pageprev);
				pagePrev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						prevPage();
					}
				});

				Button pageNext = (Button) findViewById(R.id.pagenext);
				pageNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nextPage();
					}
				});

				prevPage();
			}
			
			updatePageHeader();
		}
	}
	
	/**
	 * Moving back from the last attribute to the second-to-last rebuilds the menu (hiding Done)
	 * and shows next again. For example, with 5 attributes, going from index 4 to 3 matches
	 * size-2.
	 */
	public void prevBtn(){
		if(this.attrIndex > 0){
			attrIndex--;
			this.updateTaskInfoEdit(false);
			if(attrIndex == displayAsPagesList.size()-2){
				invalidateOptionsMenu();
				nextBtn.setVisibility(View.VISIBLE);
			}
			if(this.attrIndex == 0){
				prevBtn.setVisibility(View.GONE);
			}
		}
	}
	
	public void nextBtn(){
		Attribute tmp = displayAsPagesList.get(attrIndex);
		
		// The flattened list is rebuilt before validating because earlier answers can change which
		// attributes appear; attrIndex is re-found by the current attribute, and if that attribute
		// is gone the one now in its place is shown without advancing.
		refreshInfoList();
		// Hides the soft keyboard before validating and moving.
		View view = this.getCurrentFocus();
        if (view != null) {
        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
		if(displayAsPagesList.indexOf(tmp) < 0){
			return;
		}
		// An empty value passes only for a non-required attribute; a non-empty value passes only
		// when the fragment's saveInfo succeeds. A failed check leaves attrIndex where it is.
		boolean requiredFlag = tmp.isRequired();
		boolean continueFlag = false;
		String value = taskInfoEdit.getNewAttributeValue();
		if(value==null||value.equals("")){
			if(!requiredFlag){
				continueFlag = true;
			}
		}else{
			if(taskInfoEdit.saveInfo()){
				continueFlag = true;
			}
		}
		
		if(this.attrIndex < displayAsPagesList.size()-1){
			if(taskInfoEdit!=null && continueFlag){
				this.attrIndex ++;
				this.updateTaskInfoEdit(false);
			}
			// Reaching the last attribute hides next and rebuilds the menu so that Done appears;
			// reaching index 1 shows prev again.
			if(attrIndex == displayAsPagesList.size()-1){
				invalidateOptionsMenu();
				nextBtn.setVisibility(View.GONE);
			}
			if(this.attrIndex == 1){
				prevBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Requires attrIndex to be valid for the current list. It reloads the adapter data,
	 * re-flattens it and re-syncs attrIndex, the menu and both buttons.
	 */
	public void refreshInfoList(){
		Attribute tmp = displayAsPagesList.get(attrIndex);
		taskInfoAdapter.populateDataList();
		displayAsPagesList = expandAttributeList(taskInfoAdapter.getTaskInfoList());
		// indexOf returns -1 if the current attribute is no longer in the rebuilt list; the
		// attribute now at its position is shown instead.
		int newIndex = displayAsPagesList.indexOf(tmp);
		if(newIndex < 0){
			// Clamps into the new range. For example, index 4 in a list that shrank to 3 entries
			// becomes min(4, 2) = 2, and that attribute is loaded into the fragment.
			this.attrIndex = Math.max(0, Math.min(attrIndex, displayAsPagesList.size()-1));
			this.updateTaskInfoEdit(false);
		}else{
			this.attrIndex = newIndex;
		}
		invalidateOptionsMenu();
		// Next is hidden at the last attribute and shown otherwise when there is more than one;
		// prev follows whether the index is 0.
		if(attrIndex == displayAsPagesList.size()-1){
			nextBtn.setVisibility(View.GONE);
		}else if(displayAsPagesList.size() > 1){
			nextBtn.setVisibility(View.VISIBLE);
		}
		if(attrIndex == 0){
			prevBtn.setVisibility(View.GONE);
		}else{
			prevBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Recursively replaces each "group" or "group-dynamictable" attribute (case-insensitive) with
	 * its children from getAttributeData, and drops groups that have no children. Other types,
	 * including TriggeredGroup, are kept as single entries.
	 */
	private ArrayList<Attribute> expandAttributeList(List<Attribute> attrs){
		ArrayList<Attribute> rw = new ArrayList<Attribute>();
		List<Attribute> sub;
		Attribute attr;
		for(int i=0;i < attrs.size();i++){
			attr = attrs.get(i);
			if(attr.getTypeType().toLowerCase().equals("group") || attr.getTypeType().toLowerCase().equals("group-dynamictable")){
				sub = taskInfoAdapter.getAttributeData(0, attr.getTypeID(), attr.getTypeID(), null);
				if( sub != null && sub.size() > 0 ){
					sub = expandAttributeList( sub );
					for( Attribute attrSub : sub ){
						// Renames the child objects in place. For example, a group "Site" with a
						// child "NADS::Edit=Photo Capture" yields "<h1>Site</h1><br/>Photo
						// Capture". In nested groups the outer group's header is prepended to the
						// inner one's.
						attrSub.setName("<h1>" + attr.getName() + "</h1><br/>" + attrSub.getName().replace("NADS::Edit=", ""));
					}
					rw.addAll(sub);
				}
			}else{
				rw.add(attr);
			}
		}
		return rw;
	}
	
	/**
	 * Passes the attribute at attrIndex to the fragment through its arguments. The expanded name
	 * becomes the title override, and the flags ask the fragment to save without finishing the
	 * activity.
	 */
	private void updateTaskInfoEdit(boolean initialize){
		final Attribute attr= displayAsPagesList.get(attrIndex);
		
		String attributeType = attr.getTypeID();
		String attributeTypeType = attr.getTypeType();
	
		Bundle bundle = new Bundle();
		bundle.putString("attributeType", attributeType);
		bundle.putString("typeType", attributeTypeType);
		bundle.putString("saveInfo_finishActivity", "false");
		bundle.putString("saveInfo_save", "true");
		bundle.putString("launchTaskInfoEdit", "true");
		bundle.putString("attributeTitleOverride", attr.getName());
		bundle.putSerializable("currentJob", Tools.toJSON(jobToEdit));
    	if(initialize){
    		taskInfoEdit.setArguments(bundle);
    	}else{
    		// Detaching and re-attaching rebuilds the fragment's view, so it reads the merged
    		// arguments and shows the new attribute.
    		taskInfoEdit.getArguments().putAll(bundle);
    		getSupportFragmentManager().beginTransaction().detach(taskInfoEdit).attach(taskInfoEdit).commit();
    	}
	}
	
	private void prevPage(){
		this.taskInfoAdapter.prevPage();
		
		updatePageHeader();
	}
	
	private void nextPage(){
		this.taskInfoAdapter.nextPage();
		
		updatePageHeader();
	}
	
	@Override
	protected void onResume() {
		// Registers this activity with SharedInstance before the default resume, then reports the
		// resume once it completes.
		SharedInstance.setCurrentActivity(this);
		hFrag.setPageTitle(R.string.TASKATTRIB, false);
		super.onResume();
		SharedInstance.activityResumed();
		
		setId = recevingIntent.getIntExtra("setId", -1);
		
		// Shows an alert queued by areRequiredFieldsFilled. When field names are present they are
		// highlighted in a centered text view in the alert.
		if( alertMessageString != "" ){
			//Display the Alert Message String
			if( !alertMessageFieldsString.equals("") ){
				//Highlight the fields which are in conflict (required fields and attribute sets conflict)
				LinkedHashMap<String, Pair<String, Integer>> attrReplacements = new LinkedHashMap<String,Pair<String,Integer>>();
				
				attrReplacements.put(alertMessageFieldsString, new Pair<String, Integer>("centeredtextview", R.id.reqfieldcentered));
				SharedInstance.showAlert(this, getString(R.string.NOTICE), alertMessageString, false, getString(R.string.OK), null, null, null, attrReplacements);
			}else{
				SharedInstance.ShowAlert(getResources().getString(R.string.NOTICE), alertMessageString, false);
			}
			alertMessageString = "";
			alertMessageFieldsString = "";
		}
		
		// setId is read again from the intent and pushed to the adapter so its filtering matches
		// the launch extras.
		taskInfoAdapter.setSetId(setId);
		
		if( recevingIntent.hasExtra("currentJob")){
			jobToEdit = Tools.fromJson(recevingIntent.getStringExtra("currentJob"), Job.class);
		}else{
			if( mOwnerDeviceID != null && !mOwnerDeviceID.equals(SharedInstance.getDeviceID())){
				jobToEdit = SharedInstance.getCurrentCheckerJob(mOwnerDeviceID);
			}else{
				jobToEdit = SharedInstance.getCurrentJob();
			}
		}
		
		// Restores the prev button's visibility from attrIndex in page mode.
		if(displayAsPages){//hide the prev button on the first page
			if(this.attrIndex == 0){
				prevBtn.setVisibility(View.GONE);
			}else{
				prevBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedInstance.activityPaused();
	}
	
	/**
	 * Both bars go into R.id.container under the tags onCreate looks for after recreation.
	 */
	public void addHeaderBarFrag() {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.add(R.id.container, hFrag, "headerBar");
		fragmentTransaction.commit();
	}
	
	public void addConnectionBarFrag() {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.add(R.id.container, cFrag, "connectionBar");
		fragmentTransaction.commit();
	}
	
	/**
	 * Refreshes the attribute's values before choosing a screen. A signature whose value is
	 * "Complete" or "1" (any case) only shows a toast; other signatures open SignatureCapture,
	 * photos open PhotoCapture, and everything else opens TaskInfoEdit with the job JSON.
	 */
	public void onJobAttributeSelect(final JobAttribute attribute){
		attribute.getLatestValues();

		Intent intent;

		if( attribute.getName().equals("NADS::Edit=Signature Capture") ){
			if( attribute.getValue() == null || !(attribute.getValue().equalsIgnoreCase("Complete") || attribute.getValue().equalsIgnoreCase("1") )){
				intent = new Intent(getApplicationContext(), SignatureCapture.class);
			}else{
				Toast.makeText(this, R.string.signature_complete, Toast.LENGTH_LONG).show();
				return;
			}
		}else if( attribute.getName().equals("NADS::Edit=Photo Capture") ){
			intent = new Intent(getApplicationContext(), PhotoCapture.class);
		}else{
			intent = new Intent(getApplicationContext(), TaskInfoEdit.class);
			intent.putExtra("currentJob", Tools.toJSON(jobToEdit));

			if( mOwnerDeviceID != null && !mOwnerDeviceID.equals(SharedInstance.getDeviceID()) ){
				intent.putExtra("checkerUser", Tools.toJSON(SharedInstance.getCheckerUser()));
			}
		}

		// Every launched screen gets the attribute's InternalID and the "job" source. Request code
		// 1 makes onActivityResult refresh the adapter.
		Bundle b = new Bundle();
		b.putLong("InternalID", attribute.getInternalID());
		b.putString("from", "job");
		b.putBoolean("forceReadOnly", false);

		intent.putExtras(b);

		intent.putExtra("launchTaskInfoEdit","true");
		startActivityForResult(intent, 1);
	}

	/**
	 * Routes by typeType, or by the attribute type id when typeType is null, in this order:
	 * signature, photo, video, then the generic editor. The request code tells onActivityResult
	 * how to handle the result: 999 and 1000 refresh, 0 saves the returned value.
	 */
	public void selectedTaskInfoItem(String passedValue, String passedValue2, String typeType){
		String attributeType = passedValue;
		
		Intent intent = new Intent();
		
		intent.putExtra("attributeType", attributeType);
		intent.putExtra("typeType", typeType);
		intent.putExtra("currentJob", Tools.toJSON(jobToEdit));
		intent.putExtra("launchTaskInfoEdit","true");

		if( mOwnerDeviceID != null && !mOwnerDeviceID.equals(SharedInstance.getDeviceID()) ){
			intent.putExtra("checkerUser", Tools.toJSON(SharedInstance.getCheckerUser()));
		}
		
		// With a null typeType the id itself names the capture type, and "defaultField" marks the
		// intent as coming from such a built-in field.
		if( (typeType == null && attributeType.toLowerCase().equals("signature")) || (typeType != null && typeType.toLowerCase().equals("signature")) ){
			intent.setClass(this, SignatureCaptureList.class);
			if( typeType == null ){
				intent.putExtra("defaultField", true);
			}
			startActivityForResult(intent, 999);
			return;
		}else if( (typeType == null && attributeType.toLowerCase().equals("photo")) || (typeType != null && typeType.toLowerCase().equals("photo")) ){
			intent.setClass(this, PhotoCaptureList.class);
			intent.putExtra("InternalID", jobToEdit.getInternalID());
			if( typeType == null ){
				intent.putExtra("defaultField", true);
			}
			startActivityForResult(intent, 1000);
			return;
		}else if((typeType != null && typeType.toLowerCase().equals("video"))){
			// Without storage read permission the request is made and nothing opens; the item must
			// be tapped again after it is granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
				return;
			}else{
				intent.setClass(this, VideoCaptureList.class);
				intent.putExtra("InternalID", jobToEdit.getInternalID());
				if( typeType == null ){
					intent.putExtra("defaultField", true);
				}
				startActivityForResult(intent, 1000);
				return;
			}
		}else if( !SharedInstance.isEnhancedFieldEntryViewEnabled() || typeType == null || (
		!typeType.toLowerCase().equals("text") 			&&
				!typeType.toLowerCase().equals("currency") 			&&
				!typeType.toLowerCase().equals("decimal") 			&&
				!typeType.toLowerCase().equals("integer") 			&&
				!typeType.toLowerCase().equals("list") 				&&
				!typeType.toLowerCase().equals("list-dynamictable") &&
				!typeType.toLowerCase().equals("boolean")) ){

			// The generic editor opens when the enhanced entry view is off, typeType is null, or
			// the type is not one of the listed simple types; for those listed types nothing is
			// launched here while the enhanced view is on.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setClass(this, TaskInfoEdit.class);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Capture and JobAttribute screens (codes 1, 999, 1000) only need the list refreshed. Code
		// 0 carries a value that is saved here.
		if( resultCode == RESULT_OK && (requestCode == 1 || requestCode == 999 || requestCode == 1000)){
			if( taskInfoAdapter != null ){
				this.taskInfoAdapter.refreshItems();
			}
		}else if(resultCode == RESULT_OK && requestCode == 0){
			final String attributeTypeID = data.getStringExtra("attributeTypeId");
			final String attributeType = data.getStringExtra("attributeType");
			final String newValue = data.getStringExtra("newValue");
			// Parses min and max with the default locale's number format. If a parse fails, the
			// value not yet parsed stays 0, so a bad minValue leaves both at 0.
			NumberFormat nf = NumberFormat.getInstance(); // get instance
			float fMinVal = 0, fMaxVal = 0;
			try {
			    fMinVal = nf.parse(data.getStringExtra("minValue")).floatValue();
				fMaxVal = nf.parse(data.getStringExtra("maxValue")).floatValue();
			} catch (ParseException e) {
			    e.printStackTrace();
			}
			
			this.didGetInfoDetails(attributeType, newValue, attributeTypeID, fMinVal, fMaxVal, jobToEdit, mOwnerDeviceID);
			
			final boolean sendResultClockOut = this.sendResult_clockOut;
			// Reloads the data and redraws the list so the saved value and any dependent
			// attributes show.
			this.taskInfoAdapter.populateDataList();
			this.taskInfoAdapter.notifyDataSetChanged();
			
			
			if(this.alertMessageString.equals("")) {
				final boolean clockOutPending = this.sendResult_clockOut;
			}

		}
	}
	
	/**
	 * Asks SharedInstance which required fields are missing. When an alert is needed, the messages
	 * are queued for the next onResume; the result is the "returnValue" entry compared with
	 * "true".
	 */
	public boolean areRequiredFieldsFilled(boolean checkCompletedJobsOnly){
		HashMap<String,String> fillHash = SharedInstance.requiredFieldsFilledHash(checkCompletedJobsOnly, jobToEdit, setId, mOwnerDeviceID);
		if( fillHash.containsKey("alertMessageString") ){
			//This job cannot be completed, see alert
			this.alertMessageString = getResources().getString(R.string.fieldsrequired);
			this.alertMessageFieldsString = fillHash.get("alertMessageString");
		}
		return( fillHash.get("returnValue").equals("true") );
	}
	
	/**
	 * Dynamic table cells are updated in memory, saved with the extra flag and followed by a table
	 * recalculation. Plain attributes are only saved.
	 */
	protected void didGetInfoDetails(String attributeType, String newValue, String attributeTypeID,
            float minValue, float maxValue, Job jobModel, String checkerDeviceID) {
		//dynamic table cell ids contain the table id before the "-"
		if(attributeTypeID.contains("-")){
			Attribute item = taskInfoAdapter.getTaskInfoAttribute(attributeTypeID);
			if( item != null ){
				item.setValue(newValue);
			}

			SharedInstance.saveAttributeInfo(attributeType, newValue, attributeTypeID, jobModel, checkerDeviceID, false, false);

			// For example, a cell id "42-3" yields table id "42"; only the text before the first
			// dash is used.
			String internalID = attributeTypeID.substring(0, attributeTypeID.indexOf("-"));

			this.taskInfoAdapter.recalculateDynamicTableValues(internalID);
		}else{
			SharedInstance.saveAttributeInfo(attributeType, newValue, attributeTypeID, jobModel, checkerDeviceID, false);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning true keeps the menu shown after each invalidateOptionsMenu.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		// Done appears in list mode, and in page mode only once attrIndex reaches the last
		// attribute; the prev and next handlers call invalidateOptionsMenu to rebuild this.
		if( !displayAsPages || attrIndex >= (displayAsPagesList.size() - 1) ){
			//show the done form button
			MenuItem mi = menu.findItem(R.id.menu_done).setEnabled(true).setVisible(true);
			
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem menuItem) {
					// Checks required fields for completion; when fields are missing, it shows the
					// form alert with those fields highlighted and keeps the activity open.
					HashMap<String,String> hash = SharedInstance.requiredFieldsFilledHash(true, jobToEdit, setId, mOwnerDeviceID);
					if( hash.containsKey("alertMessageString") ){
						//This job cannot be completed, see alert
						String formAlertMessage = getResources().getString(R.string.fieldsrequiredforform);
						alertMessageString = formAlertMessage;
					}		
					if(!(hash.get("returnValue").equals("true"))){
						if( alertMessageString != "" ){
							LinkedHashMap<String, Pair<String, Integer>> attrReplacements = new LinkedHashMap<String,Pair<String,Integer>>();
							//Display the Alert Message String (Highlight the fields that are in conflict) for required fields and select set conflicts
							attrReplacements.put(hash.get("alertMessageString"), new Pair<String,Integer>("centeredtextview", R.id.reqfieldcentered));
							
							SharedInstance.showAlert(TaskInfoSelect.this, 
									getString(R.string.NOTICE),
									alertMessageString, 
									false,
									getString(R.string.OK), 
									null, null, null,
									attrReplacements);
							alertMessageString = "";
							alertMessageFieldsString = "";
						}
					}else{
						final boolean clockedIn = SharedInstance.isClockedIn();
						// For a checker's job the checker's clock status decides; otherwise this
						// device's. Pending attribute edits are flushed only while clocked in.
						final boolean currentJobCheck = (mOwnerDeviceID != null && !mOwnerDeviceID.equals(SharedInstance.getDeviceID())) ? Tools.isCheckerUserClockedIn(mOwnerDeviceID) : clockedIn;
						
						if( currentJobCheck ){
							SharedInstance.processPendingJobAttributeEdits();
							SharedInstance.cancelPendingJobAttributeEditTimer();
						}
						
						if( setId != -1 ){
							//The Set was completed, process any triggers marked as disabled
							Job currentJob = SharedInstance.getCurrentJob();

							String externalID = "";
							// The external id comes from the edited job, then the current job; if
							// neither has one, the middle field of the trigger id is empty.
							if( jobToEdit != null && jobToEdit.getExternalID() != null && ! jobToEdit.getExternalID().equals("") ){
								externalID = jobToEdit.getExternalID();
							}else if( currentJob != null && currentJob.getExternalID() != null && ! currentJob.getExternalID().equals("") ){
								externalID = currentJob.getExternalID();
							}

							Bundle b = new Bundle();
							b.putString("LBSType", "FormSubmit");
							// The trigger id joins device id, external id and set id with commas,
							// and is sent with a location request on the GPS thread before the
							// trigger set is processed.
							b.putString("TriggerID", SharedInstance.getDeviceID() + "," + externalID + "," + setId);
							b.putBoolean("ForceComplete", true);

							SharedInstance.fireThread(ThreadIdentifier.GPSThread, GPSAction.REQUEST_LOCATION.intValue(), b);
							SharedInstance.processTriggerSet();
							
							Intent i = new Intent();
							setResult(RESULT_OK, i);
						}else if( sendResult_clockOut || sendResult_changeTask ){
							Intent i = new Intent();
							setResult(RESULT_OK, i);
						}
						
						// The activity finishes after a successful Done whether or not a result
						// was set.
						finish();
					}
					return true;
				}
			});

			// Done is kept in the action bar instead of the overflow menu.
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}
}
