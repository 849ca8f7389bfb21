/*
 * Shows a job's form attributes in a RecyclerView, one screen at a time, and lets the user edit
 * many of them in the row itself. The constructor reads the pages, which are filtered by attribute
 * set, and the group title and parent maps. It then calls populateDataList, which builds the
 * visible rows through getDataForListView, queryForItems and getAttributeDataFromQuery.
 * onBindViewHolder picks an inline editor for each row and starts a RequiredIconTask for each
 * container row. Every save goes through SharedInstance and ends in refreshItems, which reloads
 * taskInfoList and redraws. A non-null mOwnerDeviceID sends every query to the Checker-prefixed
 * tables, filtered by that device ID.
 */
package com.almezo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almezo.app.R;
import com.almezo.app.objects.Attribute;
import com.almezo.app.objects.CustomTextWatcher;
import com.almezo.app.objects.CustomerAttribute;
import com.almezo.app.objects.Job;
import com.almezo.app.objects.JobAttribute;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.UserContext;
import com.almezo.util.TableObjects.AttributeTypeSet;
import com.almezo.util.TableObjects.AttributeTypeTableObject;
import com.almezo.util.TableObjects.ConfigTableObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Navigation state (pageIndex, groupKey, parentAttribute) and the row list taskInfoList are shared
 * by every method. Calls that change navigation must be followed by refreshItems before the new
 * rows appear.
 */
public class TaskInfoAdapter extends RecyclerView.Adapter<TaskInfoAdapter.ViewHolder> {


    /**
     * When the constructor receives null, it takes a replacement from the current context.
     * onCreateViewHolder inflates from mView's context instead.
     */
    private LayoutInflater inflater;
    /**
     * The rows now on screen. populateDataList replaces the list, and getItem,
     * getTaskInfoAttribute, recalculateDynamicTableValues and the function evaluator all search
     * it.
     */
    private List<Attribute> taskInfoList;
    /**
     * The list view given to the constructor, or null. onCreateViewHolder, refreshItems with a
     * callback, and saveQuickEdit all dereference it, so those paths need an adapter built with a
     * list view.
     */
    private View mView;

    /**
     * Attached to each row view when its ViewHolder is created, so set it before the first holders
     * exist. Holders made earlier keep the listener they were given.
     */
    private View.OnClickListener onItemClickListener;

    /**
     * Holds the checker user's device ID only when that ID is non-empty and differs from this
     * device's ID. It stays null otherwise.
     */
    private String mOwnerDeviceID = null;

    /**
     * When true, the required icon is suppressed and the arrow is hidden on every row except group
     * rows.
     */
    private boolean forcereadonly;

    /**
     * Its external ID is used to look up stored values, and it is passed to every save call.
     */
    private Job currentJob;

    /**
     * The group that holds the rows now shown, or null at page level. setCurrentParent rebuilds it
     * on every data load.
     */
    private Attribute parentAttribute;


    /**
     * Every watcher in this map is detached from the entry and search fields on each bind.
     */
    private HashMap<String, TextWatcher> quickEditTextWatchers = new HashMap<String, TextWatcher>();

    /**
     * Set to true when an inline save starts and back to false after the next layout pass. While
     * it is true, container rows keep their last status icon instead of hiding it during
     * recomputation.
     */
    private boolean isQuickEditing = false;

    /**
     * When it matches a row's typeID, that row's text entry takes focus on bind, with the cursor
     * placed at the end.
     */
    private String focusId = null;


    /**
     * Non-null only when persistSelectedGroup was passed. It switches queries to JobAttributeTable
     * rows for this job and makes rows JobAttribute instances.
     */
    private String jobID = null;
    /**
     * Index into pageList. setPageIndex keeps it within range.
     */
    private int pageIndex = 0;

    /**
     * The typeID of the group being shown. Null means the current page itself is shown.
     */
    private String groupKey = null;
    /**
     * Filled once in the constructor. Maps a group typeID to its title, with the prefix removed.
     */
    private HashMap<String, String> groupTitleMap;
    /**
     * Maps a group typeID to its parent group's typeID, or to null for a top-level group.
     * getDataForListView uses it to pick parentAttribute.
     */
    private HashMap<String, String> groupParentMap;

    /**
     * Holds one debounce timer per dynamic-table typeID. A new keystroke cancels the earlier timer
     * before scheduling another.
     */
    private HashMap<String, Timer> pendingTimers = new HashMap<String, Timer>();

    /**
     * Holds the latest RequiredIconTask for each container typeID, so a rebind can cancel an
     * earlier task that has not finished.
     */
    private HashMap<String, RequiredIconTask> ritCache = new HashMap<String, RequiredIconTask>();


    private int focusedEditIndex = -1;

    /**
     * -1 means no set filter. Any other value keeps only attributes listed in that set.
     */
    private int setId = -1;


    /**
     * Affects only ViewHolders created after this call.
     */
    public void setItemClickListener(View.OnClickListener listener){
       onItemClickListener= listener;
    }


    /**
     * One entry in the page navigation. An empty typeID stands for the page of attributes that
     * have no page parent. getPageRequired ignores the stored required flag and computes its
     * answer fresh.
     */
    private class Page {
        String typeID;
        boolean required;

        public Page(String typeID, boolean required) {
            this.typeID = typeID;
            this.required = required;
        }
    }

    /**
     * Holds at least one entry once the constructor has run, because both of its branches add a
     * page. This keeps pageIndex 0 valid.
     */
    private ArrayList<Page> pageList;


    /**
     * Sets the setId of the group you want to filter by
     *
     * @param setId
     */
    public void setSetId(int setId) {
        // Takes effect on the next refresh. pageList was built in the constructor and is not
        // rebuilt.
        this.setId = setId;
    }

    /**
     * Removes the setId filter
     */
    public void resetSetId() {
        this.setId = -1;
    }

    /**
     * Returns the live list, so changes made through it show on the next bind.
     */
    public List<Attribute> getTaskInfoList(){
        return this.taskInfoList;
    }

    // start page functions
    public boolean getPageRequired(int pageIndex) {

        // Clamps the index first. With 3 pages, -1 becomes 0 and 5 becomes 2. The result comes
        // from a database walk of the page's descendants, not from Page.required.
        if (pageIndex < 0) {
            pageIndex = 0;
        } else if (pageIndex >= this.pageList.size()) {
            pageIndex = this.pageList.size() - 1;
        }

        return hasRequiredChildren(this.pageList.get(pageIndex).typeID);
    }

    public Attribute getParentAttribute() {
        return this.parentAttribute;
    }

    public String getGroupKey() {
        return this.groupKey;
    }

    // grab the title for the currently selected group
    public String getCurrentGroupTitle() {
        // Returns an empty string when no group is selected or the selected group has no recorded
        // title.
        String retVal = "";
        if (groupKey != null && groupTitleMap != null && groupTitleMap.containsKey(groupKey)) {
            return groupTitleMap.get(groupKey);
        }
        return retVal;
    }

    /*
    *
    * will redraw the table based on parameters
    * */
    public void selectGroupKey(String groupKey) {
        // Passing null returns to the current page. In every case the rows are reloaded and
        // redrawn.
        this.groupKey = groupKey;
        refreshItems();
    }

    /*
     * will navigate up the page or group heirarchy
     * to change what is displayed to the user based on the parent selected
     * */
    public void selectGroupKeyParent() {
        // A top-level group maps to null, so from such a group this goes back to page level.
        selectGroupKey(groupParentMap.get(groupKey));
    }

    /*
     * will navigate up the page or group heirarchy
     * and modifies the current page/group id selected
     * */
    public void parentGroup() {

        // Climbs past triggered groups, since they are not navigation levels of their own. Each
        // pass replaces parentAttribute with its parent's row. The loop stops at a non-triggered
        // ancestor or at null, which means page level.
        while (parentAttribute != null && parentAttribute.getTypeType() != null && parentAttribute.getTypeType().equals("TriggeredGroup")) {
            setCurrentParent(parentAttribute.getParentID());
        }
        // The group that was reached becomes the selection, or null, which selects the page.
        selectGroupKey(parentAttribute == null ? null : parentAttribute.getTypeID());
    }

    public void refreshItems() {
        refreshItems(null);
    }

    public void refreshItems(final Runnable toExecute) {
        if (toExecute != null) {
            // A one-shot listener. It runs the callback on the list view's next layout change and
            // then removes itself. Inline saves use it to clear isQuickEditing once the redraw has
            // happened.
            mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int top1, int i2, int bottom1, int i3, int top2, int i4, int bottom2) {
                    toExecute.run();
                    mView.removeOnLayoutChangeListener(this);
                }
            });
        }
        // The data reloads at once on the calling thread. The notification is posted through
        // runOnUiThread and then a Handler on the main looper, so notifyDataSetChanged runs after
        // the current UI message has finished.
        populateDataList();
        SharedInstance.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });

            }
        });
    }

    public int getPageCount() {
        return this.pageList.size();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Clamps to the valid range. With 4 pages, 7 becomes 3 and -2 becomes 0.
     */
    public void setPageIndex(int pageIndex) {
        if (pageIndex >= this.pageList.size()) {
            pageIndex = this.pageList.size() - 1;
        } else if (pageIndex < 0) {
            pageIndex = 0;
        }
        this.pageIndex = pageIndex;
    }

    /**
     * On the last page the index stays put, but the rows are still reloaded.
     */
    public void nextPage() {
        setPageIndex(this.pageIndex + 1);
        refreshItems();
    }

    public void prevPage() {
        setPageIndex(this.pageIndex - 1);
        refreshItems();
    }


    /**
     * Builds the adapter with no list view, so mView is null.
     */
    public TaskInfoAdapter(LayoutInflater inflater, int setId, Job currentJob) {
        this(inflater, false, setId, currentJob);
    }

    public TaskInfoAdapter(LayoutInflater inflater, int setId, Job currentJob, View listView){
        this(inflater, false, setId, currentJob, false, listView);
    }

    public TaskInfoAdapter(LayoutInflater inflater, boolean forcereadonly, int setId, Job currentJob) {
        this(inflater, forcereadonly, setId, currentJob, false);
    }

    public TaskInfoAdapter(LayoutInflater inflater, boolean forcereadonly, int setId, Job currentJob, boolean persistSelectedGroup) {
        this(inflater,forcereadonly,setId,currentJob,persistSelectedGroup,null);
    }

    public TaskInfoAdapter(LayoutInflater inflater, boolean forcereadonly, int setId, Job currentJob, boolean persistSelectedGroup, View listView) {

        //do they have an owner ID
        UserContext checkerUser = SharedInstance.getCheckerUser();
        // An owner is recorded only when the checker user's device ID is non-empty and differs
        // from this device's ID.
        if(checkerUser != null && checkerUser.getDeviceId() != null && !checkerUser.getDeviceId().equals("") && !checkerUser.getDeviceId().equals(SharedInstance.getDeviceID())){
            this.mOwnerDeviceID = checkerUser.getDeviceId();
        }
        this.mView = listView;
        this.currentJob = currentJob;
        this.setId = setId;
        this.inflater = inflater;
        this.forcereadonly = forcereadonly;
        // With persistSelectedGroup, values come from this job's JobAttributeTable rows instead of
        // AttributeTable.
        if (persistSelectedGroup) { // read the attributes of this job from the job attribute table
            this.jobID = currentJob.getId();
        }

        this.pageList = new ArrayList<Page>();
        this.groupParentMap = new HashMap<String, String>();
        this.groupTitleMap = new HashMap<String, String>();

        if (inflater == null) { // if you cant inflate then rebuild it
            this.inflater = (LayoutInflater)SharedInstance.getCurrentContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        String searchforSet = this.setId == -1 ? "" : Integer.toString(this.setId);

        // Reads every Page type row, or only the owner's rows when an owner device is set.
        String pageQuery = "SELECT typeID, required FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable WHERE typeType = 'Page'" + (this.mOwnerDeviceID != null ? " AND deviceID = " + sqlQuote(this.mOwnerDeviceID) : "");
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(pageQuery, null));
        cursor.moveToFirst();
        //get the list of pages which will have the set removed if they are not allowed or have a result, )order those pages
        ArrayList<HashMap<String, String>> pages = new ArrayList<HashMap<String, String>>();
        if(cursor.getCount() > 0){

            ArrayList<AttributeTypeSet> attributeSets = SharedInstance.getAttributeTypeTableObject().getAttributeTypeSets();
            //loop through pages
            while(!cursor.isAfterLast()){
                String typeID = cursor.getString(cursor.getColumnIndex("typeID"));
                // is the page required or not
                boolean reqCheck = cursor.getInt(cursor.getColumnIndex("required")) == 1;

                //get the current page
                boolean checkThisAttrOnset = false;
                // Marks the page when its typeID appears in any set (when setId is -1) or in the
                // chosen set.
                if(attributeSets != null && attributeSets.size() > 0){
                    for(AttributeTypeSet set : attributeSets){
                        if((this.setId == -1 || set.getId() == this.setId) && set.getAttributeTypeIds() != null){
                            for(String attrTypeID : set.getAttributeTypeIds()){
                                try {
                                    if(attrTypeID.equals(typeID)){
                                        checkThisAttrOnset = true;
                                    }
                                    } catch (Exception ex) {
                                        //just move on
                                    }
                            }
                        }
                    }
                }

                // Keeps a page in two cases: no set is chosen and the page belongs to no set, or a
                // set is chosen and the page belongs to it. With setId 5, a page in set 5 is kept;
                // with setId -1, a page in set 2 is dropped.
                if((!checkThisAttrOnset || this.setId == -1) && (checkThisAttrOnset || this.setId != -1)){
                    HashMap<String, String> page = new HashMap<String, String>();
                    page.put("typeID", typeID);
                    page.put("required", reqCheck == true ? "1" : "0" );
                    pages.add(page);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();

        if(pages.size() > 0){
            // Looks for non-page attributes whose parent is empty when no set is chosen, or equals
            // the set ID as text when one is. If any exist, an empty-typeID page goes first so
            // those attributes get a page at index 0.
            String noPageItemQuery = "SELECT 1 FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable WHERE typeType != 'Page' AND IFNULL(parentID, '') = '" + (this.setId == -1 ? "" : Integer.toString(this.setId)) + "'" + (this.mOwnerDeviceID != null ? " AND deviceID = " + sqlQuote(this.mOwnerDeviceID) : "");
            Cursor noPageCursor = new Cursor(SharedInstance.getDb().rawQuery(noPageItemQuery, null));
            if(noPageCursor.getCount() > 0){
                this.pageList.add(new Page("", false));
            }
            noPageCursor.close();

            for (HashMap<String, String> page : pages) {
                this.pageList.add(new Page(page.get("typeID"), Integer.parseInt(page.get("required")) == 1 ? true : false));
            }

        } else {
            // With no usable pages there is a single empty page, and it shows the top-level
            // attributes.
            this.pageList.add(new Page("", false));
        }

        // get the list of group names
        String query = "SELECT DISTINCT att1.typeID, at.attributeName as attributeName, att2.typeID as parentID FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable att1" + (this.jobID != null ? " JOIN " + (this.mOwnerDeviceID != null ? "Checker" : "") + "JobAttributeTable at ON at.typeID = att1.typeID AND at.jobID = " + sqlQuote(jobID) : " JOIN " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTable at ON at.typeID = att1.typeID") + (this.mOwnerDeviceID != null ? " AND at.deviceID = " + sqlQuote(this.mOwnerDeviceID) : "") + " LEFT JOIN " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable att2 ON att1.parentID = att2.typeID AND (att2.typeType = 'Group' OR att2.typeType = 'TriggeredGroup')" + (this.mOwnerDeviceID != null ? " AND att2.deviceID = " + sqlQuote(this.mOwnerDeviceID) : "") + " WHERE (att1.typeType = 'Group' OR att1.typeType = 'TriggeredGroup')" + (this.mOwnerDeviceID != null ? " AND att1.deviceID = " + sqlQuote(this.mOwnerDeviceID) : "");
        Cursor cursorG = new Cursor(SharedInstance.getDb().rawQuery(query, null));
        cursorG.moveToFirst();
        if (cursorG.getCount() > 0) {
            while (!cursorG.isAfterLast()) {
                String parentID = cursorG.getString(cursorG.getColumnIndex("parentID"));
                // An empty parent is stored as null, so selectGroupKeyParent from a top-level
                // group returns to page level.
                if (parentID != null && parentID.equals("")) {
                    parentID = null;
                }
                String groupID = cursorG.getString(cursorG.getColumnIndex("typeID"));
                if (groupID == null) {
                    cursorG.moveToNext();
                    continue;
                }
                groupParentMap.put(groupID, parentID);
                // Titles are stored with the prefix removed, as rows display them.
                groupTitleMap.put(groupID, cursorG.getString(cursorG.getColumnIndex("attributeName")).replace("NADS::Edit=", ""));

                cursorG.moveToNext();
            }
        }
        cursorG.close();


        populateDataList();
    }

    public void populateDataList() {

        // getDataForListView also writes the two built-in rows to the database when they are
        // missing.
        this.taskInfoList = this.getDataForListView();
    }

    @Override
    public int getItemCount() {
        return taskInfoList.size();
    }

    /**
     * An out-of-range position returns a blank Attribute instead of throwing.
     */
    public Attribute getItem(int pos) {
        if (pos < taskInfoList.size() && pos >= 0) {
            return taskInfoList.get(pos);
        } else {
            return new Attribute();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the same layout. onBindViewHolder shows and hides editors inside it.
        return 0;
    };


    /**
     * Chooses one of three states. The required icon appears when the row is required, the adapter
     * is not read-only, and its display value is an empty string. The complete icon appears for
     * any non-empty value. Otherwise the icon is hidden. A required row whose value is null is
     * hidden, not flagged.
     */
    private void setIconStatus(boolean required, Attribute tInfo, ImageView infoStatusIcon) {
          //set the icon
          if (required && !this.forcereadonly && getDisplayValue(tInfo) != null && getDisplayValue(tInfo).equals("")) {
              infoStatusIcon.setImageResource(R.drawable.required);
              infoStatusIcon.setVisibility(View.VISIBLE);
          } else {
              // if the info status icon is filled in then set to complete
              if (getDisplayValue(tInfo) != null && !getDisplayValue(tInfo).equals("")) {
                  infoStatusIcon.setImageResource(R.drawable.icon_complete);
                  infoStatusIcon.setVisibility(View.VISIBLE);
              } else {
                  infoStatusIcon.setVisibility(View.INVISIBLE);
              }
          }
    }

    /**
     * Holds every widget of the taskinfo_listitem layout. Each bind hides the editors it does not
     * use, because holders are recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        //basic
        LinearLayout container;
        TextView attributeName;
        TextView attributeVal;
        //arrow
        ImageView infoStatusIcon;
        ImageView infoArrow;
        ImageView listDash;
        // toggle
        CheckBox quickEditBtn;
        // text
        LinearLayout quickEditListContainer;
        EditText quickEditEntry;
        TextView quickEditEntryDisplayOnly;
        TextView quickEditEntryTypeLabel;
        //picture
        ImageView quickEditImageBtn;
        TextView quickEditVal;
        EditText quickEditListSearch;
        // list dropdowns
        Spinner quickEditList;
        RadioGroup quickEditRadioGroup;
        RadioButton quickEditRadioNo;
        RadioButton quickEditRadioYes;


        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.taskInfoListItemContainer);
            attributeName = view.findViewById(R.id.taskInfoDesc);
            attributeVal = view.findViewById(R.id.taskInfoVal);
            infoStatusIcon = view.findViewById(R.id.infoStatusIcon);
            infoArrow = view.findViewById(R.id.taskInfoArrow);

            quickEditBtn = view.findViewById(R.id.quickedittoggle);

            quickEditEntry = view.findViewById(R.id.quickEditEntry);
            quickEditEntryDisplayOnly = view.findViewById(R.id.quickEditEntryDisplayOnly);
            quickEditEntryTypeLabel = view.findViewById(R.id.quickEditEntryTypeLabel);

            quickEditImageBtn = view.findViewById(R.id.quickEditImageBtn);

            quickEditList = view.findViewById(R.id.quickEditList);
            quickEditListSearch = view.findViewById(R.id.quickEditListSearch);

            quickEditVal = view.findViewById(R.id.quickEditVal);

            quickEditListContainer = view.findViewById(R.id.quickEditListContainer);
            listDash = view.findViewById(R.id.listdash);

            quickEditRadioGroup = view.findViewById(R.id.quickeditradio);
            quickEditRadioNo = view.findViewById(R.id.quickeditradio_no);
            quickEditRadioYes = view.findViewById(R.id.quickeditradio_yes);

            // The tag lets the shared click listener get the holder back from the clicked view.
            view.setTag(this);
            view.setOnClickListener(onItemClickListener);
        }
    }

    @Override
    public TaskInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the list view's context, so mView must be set.
        View itemView = LayoutInflater.from(mView.getContext())
                .inflate(R.layout.taskinfo_listitem, parent, false);

        return new TaskInfoAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TaskInfoAdapter.ViewHolder viewHolder, final int position) {
        final Attribute taskInfo = getItem(position);
        final String typeType = taskInfo.getTypeType();
        final String typeID = taskInfo.getTypeID();
        boolean editable = taskInfo.getIsEditable();
        viewHolder.quickEditEntry.setFocusableInTouchMode(false);
        viewHolder.quickEditEntry.setFocusable(false);
        viewHolder.quickEditEntry.setFocusableInTouchMode(true);
        viewHolder.quickEditEntry.setFocusable(true);

        // After an edit the type label reads SAVE and works as a save button.
        viewHolder.quickEditEntryTypeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuickEdit(viewHolder, position);
            }
        });

        // The entry's tag is the label, so the focus listener can reach it. The label's tag holds
        // the current watcher, so this rebind can detach the watcher the recycled entry still
        // carries. Without that, watchers from earlier rows would pile up on one field.
        viewHolder.quickEditEntry.setTag(viewHolder.quickEditEntryTypeLabel);
        CustomTextWatcher customTextWatcher = (CustomTextWatcher) viewHolder.quickEditEntryTypeLabel.getTag();
        if (customTextWatcher != null) {
            viewHolder.quickEditEntry.removeTextChangedListener(customTextWatcher);
        }
        //Remove any old noop text watches that may cause issues
        for(String key : quickEditTextWatchers.keySet()){
            viewHolder.quickEditEntry.removeTextChangedListener(quickEditTextWatchers.get(key));
        }

        // The first change turns the label into a SAVE button.
        customTextWatcher = new CustomTextWatcher(viewHolder.quickEditEntry, new AlmezoRunnable() {
            @Override
            public void run() {

                if (!viewHolder.quickEditEntryTypeLabel.getText().toString().equals("SAVE")) {
                    viewHolder.quickEditEntryTypeLabel.setText("SAVE");
                    viewHolder.quickEditEntryTypeLabel.setBackgroundResource(R.drawable.savebtn);
                }
            }
        });
        viewHolder.quickEditEntryTypeLabel.setTag(customTextWatcher);
        viewHolder.quickEditEntry.addTextChangedListener(customTextWatcher);


        // Leaving a changed field restores the type hint on the label and saves. A field whose
        // label does not read SAVE was not edited, so nothing is saved.
        viewHolder.quickEditEntry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView tv = (TextView) v.getTag();
                if (!hasFocus && tv.getText().toString().equals("SAVE")) {

                    tv.setBackgroundResource(0);

                    if (typeType.toLowerCase().equals("currency")) {
                        tv.setText("$");
                    } else if (typeType.toLowerCase().equals("text")) {
                        tv.setText("ABC");
                    } else if (typeType.toLowerCase().equals("decimal")) {
                        tv.setText("12.3");
                    } else if (typeType.toLowerCase().equals("integer")) {
                        tv.setText("123");
                    }

                    saveQuickEdit(viewHolder, position);
                }
            }
        });

        // we are sublevels
        if ((taskInfo.getParentID() != null && this.parentAttribute != null && taskInfo.getParentID().equals(this.parentAttribute.getTypeID())) ||
                /* top level! */
                (taskInfo.getParentID() == null || taskInfo.getParentID().equals("")) && this.parentAttribute == null ||
                (taskInfo.getParentID() != null && this.parentAttribute == null && (this.pageList.size() == 0 || taskInfo.getParentID().equals(this.pageList.get(pageIndex).typeID)))
                ||
                // do not show dashes on dynamic tables
                taskInfo.getTypeType().toLowerCase().equals("list-dynamictable")) {
            // Reached for rows directly under the current group, for top-level rows at page level,
            // for rows whose parent is the current page, and for dynamic-table list rows. Other
            // rows, such as those spliced in from a triggered group's chosen subgroup, show the
            // dash.
            viewHolder.listDash.setVisibility(View.GONE);
        } else {
            viewHolder.listDash.setVisibility(View.VISIBLE);

        }

        //hide the arrow on the item
        if (forcereadonly && (typeType == null || !(typeType.equals("Group") || typeType.equals("TriggeredGroup") || typeType.equals("Group-DynamicTable")))) {
            // In read-only mode only group rows keep the arrow, since they can still be opened.
            viewHolder.infoArrow.setVisibility(View.GONE);
        } else {
            viewHolder.infoArrow.setVisibility(View.VISIBLE);
        }

        //set the display from the unique dev locale for the default ones
        if(taskInfo.getName().equals("NADS::Edit=Photo Capture")){
            // The two built-in capture rows show localized names instead of their stored names.
            viewHolder.attributeName.setText(SharedInstance.getCurrentContext().getString(R.string.photocapture));
        } else if(taskInfo.getName().equals("NADS::Edit=Signature Capture")) {
            viewHolder.attributeName.setText(SharedInstance.getCurrentContext().getString(R.string.signaturecapture));
        } else {
            viewHolder.attributeName.setText(taskInfo.getName().replace("NADS::Edit=", ""));
        }

        viewHolder.attributeVal.setVisibility(View.GONE);

        // determine if the group is complete
        viewHolder.infoStatusIcon.setTag(taskInfo.getTypeID());
        if (typeType != null && (typeType.equals("Page") || typeType.equals("Group") || typeType.equals("Group-DynamicTable") || typeType.equals("TriggeredGroup"))) { // find the required child attributes
            // Container icons stay hidden until the background check finishes, except during an
            // inline save, when the previous icon is kept.
            if (!isQuickEditing) {
                viewHolder.infoStatusIcon.setVisibility(View.INVISIBLE);
            }
            // Cancels the earlier unfinished task for the same typeID, so an old result does not
            // arrive after a newer one.
            if (ritCache.containsKey(taskInfo.getTypeID())) {
                RequiredIconTask ric = ritCache.get(taskInfo.getTypeID());
                ric.cancel(true);
                ritCache.remove(taskInfo.getTypeID());
            }
            RequiredIconTask requiredIconTask = new RequiredIconTask(viewHolder.infoStatusIcon, taskInfo, typeType);
            ritCache.put(taskInfo.getTypeID(), requiredIconTask);

            // The thread pool lets several container rows compute in parallel.
            requiredIconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        } else {
            setIconStatus(taskInfo.isRequired(),taskInfo, viewHolder.infoStatusIcon);
        }


        // Resets every editor widget of the recycled holder. Each branch below then shows only the
        // widgets it needs.
        viewHolder.quickEditBtn.setVisibility(View.GONE);
        viewHolder.quickEditRadioGroup.setVisibility(View.GONE);
        viewHolder.quickEditVal.setVisibility(View.GONE);

        viewHolder.quickEditEntryTypeLabel.setVisibility(View.GONE);
        viewHolder.quickEditEntry.setVisibility(View.GONE);
        viewHolder.quickEditEntryDisplayOnly.setVisibility(View.GONE);

        viewHolder.quickEditImageBtn.setVisibility(View.GONE);

        viewHolder.quickEditList.setVisibility(View.GONE);
        viewHolder.quickEditListSearch.setVisibility(View.GONE);
        viewHolder.quickEditListContainer.setVisibility(View.GONE);

        // if the enhancedfieldentry
        if(SharedInstance.isEnhancedFieldEntryViewEnabled()){
            viewHolder.infoArrow.setVisibility(View.GONE);
        }

        // prevents editing dynamic field attr unless first row has a value
        if (editable && taskInfo.getTypeID().contains("-") && !taskInfo.getTypeID().contains("-0")) {
            Attribute firstAttribute =  taskInfoList.get(0);
            if (firstAttribute.getValue() == null || firstAttribute.getValue().equals("")) {
                editable = false;
            }
        }

        // Read-only rows show the display value as plain text, computed for function rows.
        if (!editable) { // if not editable, just set the text, cannot edit it
            viewHolder.quickEditEntryDisplayOnly.setVisibility(View.VISIBLE);
            if (getDisplayValue(taskInfo) != null) {
                viewHolder.quickEditEntryDisplayOnly.setText(getDisplayValue(taskInfo));
            }
        } else if (SharedInstance.isEnhancedFieldEntryViewEnabled() && typeType != null && (typeType.toLowerCase().equals("text") || typeType.toLowerCase().equals("currency") || typeType.toLowerCase().equals("decimal") || typeType.toLowerCase().equals("integer"))) {
            viewHolder.quickEditEntry.setInputType(InputType.TYPE_CLASS_TEXT);
            viewHolder.quickEditEntry.setSingleLine(false);
            viewHolder.quickEditEntry.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

            if (typeType.toLowerCase().equals("decimal") || typeType.toLowerCase().equals("currency")) {
                viewHolder.quickEditEntry.setSingleLine(true);
                viewHolder.quickEditEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (typeType.toLowerCase().equals("integer")) {
                viewHolder.quickEditEntry.setSingleLine(true);
                viewHolder.quickEditEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            viewHolder.quickEditEntry.setVisibility(View.VISIBLE);

            if (getDisplayValue(taskInfo) != null) {
                viewHolder.quickEditEntry.setText(getDisplayValue(taskInfo));
            }
            // The label shows a type hint until an edit turns it into SAVE.
            viewHolder.quickEditEntryTypeLabel.setVisibility(View.VISIBLE);
            viewHolder.quickEditEntryTypeLabel.setBackgroundResource(0);
            if (typeType.toLowerCase().equals("currency")) {
                viewHolder.quickEditEntryTypeLabel.setText("$");
            } else if (typeType.toLowerCase().equals("text")) {
                viewHolder.quickEditEntryTypeLabel.setText("ABC");
            } else if (typeType.toLowerCase().equals("decimal")) {
                viewHolder.quickEditEntryTypeLabel.setText("12.3");
            } else if (typeType.toLowerCase().equals("integer")) {
                viewHolder.quickEditEntryTypeLabel.setText("123");
            }
            if (focusId != null && taskInfo.getTypeID().equals(this.focusId)) {
                viewHolder.quickEditEntry.setFocusableInTouchMode(true);
                viewHolder.quickEditEntry.requestFocus();
                viewHolder.quickEditEntry.setSelection(viewHolder.quickEditEntry.getText().length());
            }

        } else if (SharedInstance.isEnhancedFieldEntryViewEnabled() && typeType != null && (typeType.toLowerCase().equals("list") || typeType.toLowerCase().equals("list-dynamictable"))) {
            // Lists use a spinner. Dynamic-table lists also get a search box that filters the
            // choices.
            viewHolder.quickEditListContainer.setVisibility(View.VISIBLE);
            viewHolder.quickEditList.setVisibility(View.VISIBLE);
            if (typeType.toLowerCase().equals("list-dynamictable")) {
                viewHolder.quickEditListSearch.setVisibility(View.VISIBLE);
            } else {
                viewHolder.quickEditListSearch.setVisibility(View.GONE);
            }
            // if we are typing let's give ourselves 2 seconds before filtering
            customTextWatcher = (CustomTextWatcher) viewHolder.quickEditListContainer.getTag();
            if (customTextWatcher != null) {
                viewHolder.quickEditListSearch.removeTextChangedListener(customTextWatcher);
            }
            for(String key : quickEditTextWatchers.keySet()){
                viewHolder.quickEditListSearch.removeTextChangedListener(quickEditTextWatchers.get(key));
            }
            // Debounces typing. Each keystroke cancels this row's pending timer and starts a new
            // 2000 ms one, so typing two letters within a second reloads once, 2 s after the
            // second. The timer thread posts to the main looper because only the UI thread may
            // touch the views.
            customTextWatcher = new CustomTextWatcher(viewHolder.quickEditListSearch, new AlmezoRunnable() {
                @Override
                public void run() {
                    if(pendingTimers.get(taskInfo.getTypeID()) != null){
                        pendingTimers.get(taskInfo.getTypeID()).cancel();
                    }

                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // Opens the spinner and returns focus to the search box, then
                                    // reloads the choices matching the typed text.
                                    viewHolder.quickEditList.performClick();
                                    viewHolder.quickEditListSearch.requestFocus();

                                    String text = viewHolder.quickEditListSearch.getText().toString();
                                    setupQuickEditList(taskInfo,viewHolder,typeType,text);
                                }
                            });
                        }
                    }, 2000);
                    pendingTimers.put(taskInfo.getTypeID(), timer);
                }
            });
            viewHolder.quickEditListContainer.setTag(customTextWatcher);
            viewHolder.quickEditListSearch.addTextChangedListener(customTextWatcher);

            // First fill shows every value, unfiltered.
            setupQuickEditList(taskInfo,viewHolder, typeType, null);

        } else if (SharedInstance.isEnhancedFieldEntryViewEnabled() && typeType != null && typeType.toLowerCase().equals("time")) {
            // Time rows show a calendar button and the stored value as text. This method sets no
            // click handler on the button.
            viewHolder.quickEditImageBtn.setVisibility(View.VISIBLE);
            viewHolder.quickEditImageBtn.setImageDrawable(ContextCompat.getDrawable(SharedInstance.getCurrentActivity(), R.drawable.icon_calendar));
            viewHolder.quickEditVal.setVisibility(View.VISIBLE);
            if (getDisplayValue(taskInfo) != null) {
                viewHolder.quickEditVal.setText(getDisplayValue(taskInfo));
            }
        } else if (SharedInstance.isEnhancedFieldEntryViewEnabled() && typeType != null && typeType.toLowerCase().equals("photo")) {
            viewHolder.quickEditImageBtn.setVisibility(View.VISIBLE);
            viewHolder.quickEditImageBtn.setImageDrawable(ContextCompat.getDrawable(SharedInstance.getCurrentActivity(), R.drawable.icon_addcam));
            viewHolder.quickEditVal.setVisibility(View.VISIBLE);
            if (getDisplayValue(taskInfo) != null && !getDisplayValue(taskInfo).equals("")) {
                // Photo, video and signature rows show a completed label instead of the stored
                // value.
                viewHolder.quickEditVal.setText(SharedInstance.getCurrentActivity().getString(R.string.Completed));
            } else {
                viewHolder.quickEditVal.setText("");
            }
        } else if (SharedInstance.isEnhancedFieldEntryViewEnabled() && typeType != null && typeType.toLowerCase().equals("video")) {
            viewHolder.quickEditImageBtn.setVisibility(View.VISIBLE);
            viewHolder.quickEditImageBtn.setImageDrawable(ContextCompat.getDrawable(SharedInstance.getCurrentActivity(), R.drawable.icon_addvid));
            viewHolder.quickEditVal.setVisibility(View.VISIBLE);
            if (getDisplayValue(taskInfo) != null && !getDisplayValue(taskInfo).equals("")) {
                viewHolder.quickEditVal.setText(SharedInstance.getCurrentActivity().getString(R.string.Completed));
            } else {
                viewHolder.quickEditVal.setText("");
            }
        } else if (SharedInstance.isEnhancedFieldEntryViewEnabled() && typeType != null && typeType.toLowerCase().equals("signature")) {
            viewHolder.quickEditImageBtn.setVisibility(View.VISIBLE);
            viewHolder.quickEditImageBtn.setImageDrawable(ContextCompat.getDrawable(SharedInstance.getCurrentActivity(), R.drawable.icon_signature));
            viewHolder.quickEditVal.setVisibility(View.VISIBLE);
            viewHolder.quickEditVal.setText("");
            if (getDisplayValue(taskInfo) != null && !getDisplayValue(taskInfo).equals("")) {
                viewHolder.quickEditVal.setText(SharedInstance.getCurrentActivity().getString(R.string.Completed));
            } else {
                viewHolder.quickEditVal.setText("");
            }
        } else if (typeType != null && typeType.toLowerCase().equals("boolean")) { // check our configuration.
            // Configuration chooses between a Yes/No radio pair and a single checkbox.
            if(SharedInstance.getConfig().renderYesNoAsRadio()) {
                viewHolder.quickEditRadioGroup.setVisibility(View.VISIBLE);
                viewHolder.infoArrow.setVisibility(View.GONE);
                // A value counts as Yes when it is "1", or "yes", "on", "true" or "complete" in
                // any case. Any other non-empty value counts as No.
                boolean checked = false;
                // check whether a value is set and whether it means yes
                boolean isset = (getDisplayValue(taskInfo) != null && !getDisplayValue(taskInfo).equals("")) ? true : false;

                // Only a set value is compared.
                if (isset && (getDisplayValue(taskInfo).equals("1") || getDisplayValue(taskInfo).toLowerCase().equals("yes") ||
                        getDisplayValue(taskInfo).toLowerCase().equals("on") || getDisplayValue(taskInfo).toLowerCase().equals("true")
                        || getDisplayValue(taskInfo).toLowerCase().equals("complete"))) {

                    checked = true;
                }
                // Listeners are detached before the checked state is restored, so rebinding a
                // recycled row does not save.
                viewHolder.quickEditRadioYes.setOnCheckedChangeListener(null);
                viewHolder.quickEditRadioNo.setOnCheckedChangeListener(null);

                if(isset){
                if(checked) {
                    viewHolder.quickEditRadioYes.setChecked(true);
                }
                else{
                    viewHolder.quickEditRadioNo.setChecked(true);
                }
                } else{
                    // With no stored value, neither button is checked.
                    viewHolder.quickEditRadioGroup.clearCheck();
                }
                // save the choice as soon as a radio button is checked
                viewHolder.quickEditRadioNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            if (taskInfo instanceof JobAttribute) {
                                SharedInstance.saveEserviceAttributeInfo("job", "No", taskInfo);
                            } else if (taskInfo instanceof CustomerAttribute) {
                                SharedInstance.saveEserviceAttributeInfo("customer", "No", taskInfo);
                            } else {
                                SharedInstance.saveAttributeInfo(taskInfo.getTypeType(), "No", taskInfo.getTypeID(), TaskInfoAdapter.this.currentJob, TaskInfoAdapter.this.mOwnerDeviceID, true);
                            }

                            viewHolder.infoStatusIcon.setImageResource(R.drawable.icon_complete);
                            viewHolder.infoStatusIcon.setVisibility(View.VISIBLE);
                            TaskInfoAdapter.this.isQuickEditing = true;

                            Tools.clearValidFormAttributesCache();
                            TaskInfoAdapter.this.refreshItems(new Runnable() {
                                @Override
                                public void run() {
                                    TaskInfoAdapter.this.isQuickEditing = false;
                                }
                            });
                        }
                    }
                });
                viewHolder.quickEditRadioYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            if (taskInfo instanceof JobAttribute) {
                                SharedInstance.saveEserviceAttributeInfo("job", "Yes", taskInfo);
                            } else if (taskInfo instanceof CustomerAttribute) {
                                SharedInstance.saveEserviceAttributeInfo("customer", "Yes", taskInfo);
                            } else {
                                SharedInstance.saveAttributeInfo(taskInfo.getTypeType(), "Yes", taskInfo.getTypeID(), TaskInfoAdapter.this.currentJob, TaskInfoAdapter.this.mOwnerDeviceID, true);
                            }

                            viewHolder.infoStatusIcon.setImageResource(R.drawable.icon_complete);
                            viewHolder.infoStatusIcon.setVisibility(View.VISIBLE);
                            TaskInfoAdapter.this.isQuickEditing = true;

                            Tools.clearValidFormAttributesCache();
                            TaskInfoAdapter.this.refreshItems(new Runnable() {
                                @Override
                                public void run() {
                                    TaskInfoAdapter.this.isQuickEditing = false;
                                }
                            });

                        }
                    }
                });
            }
            else{
                // The checkbox saves from its click listener, not from a checked-change listener,
                // so the setChecked call below does not save.
                viewHolder.quickEditBtn.setVisibility(View.VISIBLE);
                viewHolder.infoArrow.setVisibility(View.GONE);

                boolean checked = false;

                // check the toggle button if it's checked
                if (getDisplayValue(taskInfo) != null && (getDisplayValue(taskInfo).equals("1") || getDisplayValue(taskInfo).toLowerCase().equals("yes") || getDisplayValue(taskInfo).toLowerCase().equals("on") || getDisplayValue(taskInfo).toLowerCase().equals("true") || getDisplayValue(taskInfo).toLowerCase().equals("complete"))) {

                    checked = true;

                }
                viewHolder.quickEditBtn.setChecked(checked);
                // save the toggle state on click
                viewHolder.quickEditBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The checkbox's state after the click decides "Yes" or "No". The last
                        // argument here is false, while the radio buttons pass true.
                        if (taskInfo instanceof JobAttribute) {
                            SharedInstance.saveEserviceAttributeInfo("job", viewHolder.quickEditBtn.isChecked() ? "Yes" : "No", taskInfo);
                        } else if (taskInfo instanceof CustomerAttribute) {
                            SharedInstance.saveEserviceAttributeInfo("customer", viewHolder.quickEditBtn.isChecked() ? "Yes" : "No", taskInfo);
                        } else {
                            SharedInstance.saveAttributeInfo(taskInfo.getTypeType(), viewHolder.quickEditBtn.isChecked() ? "Yes" : "No", taskInfo.getTypeID(), TaskInfoAdapter.this.currentJob, TaskInfoAdapter.this.mOwnerDeviceID, false);
                        }

                        viewHolder.infoStatusIcon.setImageResource(R.drawable.icon_complete);
                        viewHolder.infoStatusIcon.setVisibility(View.VISIBLE);
                        TaskInfoAdapter.this.isQuickEditing = true;

                        Tools.clearValidFormAttributesCache();

                        TaskInfoAdapter.this.refreshItems(new Runnable() {
                            @Override
                            public void run() {
                                TaskInfoAdapter.this.isQuickEditing = false;
                            }
                        });

                    }
                });
            }
        } else {

            // The placeholder row shown for an empty screen gets no arrow, since there is nothing
            // to open.
            if (taskInfo.getName() != null && !taskInfo.getName().equals(SharedInstance.getCurrentActivity().getResources().getString(R.string.NOATTRIBUTES))) {
                viewHolder.infoArrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.infoArrow.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Fills the spinner through setDropdownVals and saves the user's choice. finalSpinnerItems is
     * the list behind dataAdapter, so removing from the adapter also changes it and indexes stay
     * aligned.
     */
    private void setupQuickEditList(final Attribute taskInfo, final ViewHolder viewHolder, final String typeType, String filter) {

        HashMap<String, Object> stuff = setDropdownVals(taskInfo, viewHolder, filter);
        final List<String> finalSpinnerItems = (List<String>) stuff.get("finalSpinnerItems");
        final ArrayAdapter<String> dataAdapter = (ArrayAdapter<String>) stuff.get("dataAdapter");
        viewHolder.quickEditList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // In a dynamic table, choosing a row fills sibling cells parentID-0, parentID-1
                // and so on from the matching comma-separated row.
                if (typeType.toLowerCase().equals("list-dynamictable")) {
                    if (!viewHolder.quickEditList.getSelectedItem().equals("")) {
                        int selectedIndex = viewHolder.quickEditList.getSelectedItemPosition();
                        // The first real choice removes the blank entry and reselects the same
                        // item at its shifted index. That triggers another selection callback,
                        // which does the save. Picking "B" from ["", "A", "B"] removes "", selects
                        // index 1, and then saves.
                        if (dataAdapter.getPosition("") > -1) {
                            dataAdapter.remove("");
                            dataAdapter.notifyDataSetChanged();
                            viewHolder.quickEditList.setSelection(selectedIndex - 1);
                            return;
                        }
                        // Saves only when the choice differs from the current display value.
                        if (!viewHolder.quickEditList.getSelectedItem().equals(getDisplayValue(taskInfo))) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            String selectedValue = finalSpinnerItems.get(selectedIndex);
                            String parentID = taskInfo.getTypeID();
                            // The table's ID is the part before the first dash, so "T1-0" gives
                            // "T1".
                            parentID = parentID.substring(0, parentID.indexOf("-"));
                            String query = "SELECT * FROM " + (mOwnerDeviceID != null ? "Checker" : "") + "AttributeValueTable WHERE typeID = " + sqlQuote(parentID) + (mOwnerDeviceID != null ? " AND deviceID = " + sqlQuote(mOwnerDeviceID) : "");
                            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, null));
                            cursor.moveToFirst();
                            //start a loop to match up the string in the array
                            while (!cursor.isAfterLast()) {
                                String val = cursor.getString(cursor.getColumnIndex("typeValue"));
                                //Explode string at every comma
                                String[] vals = val.split(",", -1);
                                // Only the stored row whose first field equals the chosen item is
                                // copied.
                                if (vals[0].equals(selectedValue)) {
                                    //Loop through attributes for this task
                                    for (int i = 0; i < vals.length; i++) {
                                        String dynamicAttributeTypeID = parentID + "-" + i;
                                        String dynamicAttributeVal = vals[i];
                                        // Cells with no matching row on screen are skipped for the
                                        // in-memory update, but are still saved below.
                                        Attribute dynamicAttr = getTaskInfoAttribute(dynamicAttributeTypeID);
                                        if (dynamicAttr != null) {
                                            String newValue = dynamicAttributeVal;
                                            // A time cell is kept only if it has at least 10
                                            // characters and exactly two dashes. A missing time is
                                            // completed to " 00:00", and the result must parse as
                                            // yyyy-MM-dd HH:mm. Otherwise the cell is stored as
                                            // empty, so a yyyy-MM-dd value becomes yyyy-MM-dd
                                            // 00:00.
                                            if (dynamicAttr.getTypeType().toLowerCase().equals("time")) {
                                                if (newValue.length() >= 10 && (newValue.length() - newValue.replace("-", "").length() == 2)) {
                                                    if (newValue.length() - newValue.replace(":", "").length() != 1) {
                                                        newValue += " 00:00";
                                                    }
                                                    if (!(newValue.length() == 16 || newValue.matches("^.*[^0-9 :-].*$"))) {
                                                        newValue = "";
                                                    } else {
                                                        boolean validTime = true;
                                                        try {
                                                            Date date = sdf.parse(newValue);
                                                            if (date == null) {
                                                                validTime = false;
                                                            }
                                                        } catch (Exception e2) {
                                                            validTime = false;
                                                        }
                                                        if (!(validTime)) {
                                                            newValue = "";
                                                        }
                                                    }
                                                } else {
                                                    newValue = "";
                                                }
                                                // The cleaned value goes back into vals, so the
                                                // saves below store it.
                                                vals[i] = newValue;
                                            }
                                            dynamicAttr.setValue(newValue);
                                        }
                                    }

                                    String total = null;
                                    for (int i = 0; i < vals.length; i++) {
                                        String finalAttributeTypeID = parentID + "-" + i;
                                        String finalVal = vals[i];
                                        String finalTypeType = "text";
                                        // Each cell is stored with its raw value, formula text
                                        // included. The joined total holds the computed result of
                                        // formula cells.
                                        if (finalVal != null && (finalVal.startsWith("ADTF_date_fn") || finalVal.startsWith("ADTF_sum_fn"))) {
                                            finalVal = calculateAttributeFunctionVal(finalAttributeTypeID, finalVal);
                                            finalTypeType = "function";
                                        }
                                        total = ((total != null) ? total + "," : "") + finalVal;
                                        SharedInstance.saveAttributeInfo(finalTypeType, vals[i], finalAttributeTypeID, currentJob, mOwnerDeviceID, false, false);
                                    }
                                    // The table's own attribute stores all cells joined by commas.
                                    SharedInstance.saveAttributeInfo("text", total, parentID, currentJob, mOwnerDeviceID, false);
                                    // Moving to the last row makes the following moveToNext end
                                    // the loop after the first match.
                                    cursor.moveToLast();
                                }
                                cursor.moveToNext();
                            }
                            cursor.close();

                            String value = finalSpinnerItems.get(selectedIndex);
                            taskInfo.setValue(value);

                            isQuickEditing = true;

                            Tools.clearValidFormAttributesCache();

                            TaskInfoAdapter.this.refreshItems(new Runnable() {
                                @Override
                                public void run() {
                                    isQuickEditing = false;
                                }
                            });
                        }
                        if (selectedIndex != selectedIndex) {
                            viewHolder.quickEditList.setSelection(selectedIndex);
                        }
                        viewHolder.infoStatusIcon.setImageResource(R.drawable.icon_complete);
                        viewHolder.infoStatusIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A plain list saves the chosen item as the attribute's value, after the same
                    // removal of the blank entry as above.
                    if (!viewHolder.quickEditList.getSelectedItem().equals("")) {
                        int selectedIndex = viewHolder.quickEditList.getSelectedItemPosition();
                        if (dataAdapter.getPosition("") > -1) {
                            dataAdapter.remove("");
                            dataAdapter.notifyDataSetChanged();
                            viewHolder.quickEditList.setSelection(selectedIndex - 1);
                            return;
                        }
                        if (!viewHolder.quickEditList.getSelectedItem().equals(getDisplayValue(taskInfo))) {
                            SharedInstance.saveAttributeInfo(taskInfo.getTypeType(), finalSpinnerItems.get(selectedIndex), taskInfo.getTypeID(), currentJob, mOwnerDeviceID, false);
                            taskInfo.setValue(finalSpinnerItems.get(selectedIndex));

                            isQuickEditing = true;

                            Tools.clearValidFormAttributesCache();

                            TaskInfoAdapter.this.refreshItems(new Runnable() {
                                @Override
                                public void run() {
                                    isQuickEditing = false;
                                }
                            });
                        }
                        if (selectedIndex != selectedIndex) {
                            viewHolder.quickEditList.setSelection(selectedIndex);
                        }
                        viewHolder.infoStatusIcon.setImageResource(R.drawable.icon_complete);
                        viewHolder.infoStatusIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds the spinner choices for a list attribute and selects the current value. With no
     * value, the list starts with a blank entry. While filtering, the current value goes first so
     * it stays selectable. For example, value "B" with no filter and rows A, B, C gives [A, B, C]
     * at position 1, while an empty value gives ["", A, B, C] at position 0.
     */
    private HashMap<String, Object> setDropdownVals(Attribute taskInfo, ViewHolder holder, String filter) {
        String query = "SELECT * FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeValueTable WHERE typeID = " + sqlQuote(taskInfo.getTypeID()) + (this.mOwnerDeviceID != null ? " AND deviceID = " + sqlQuote(this.mOwnerDeviceID) : "");

        if (filter != null && !filter.equals("")) {
            // The filter is escaped as a quoted SQL literal and matched anywhere inside the stored
            // value.
            query += " AND typeValue LIKE " + DatabaseUtils.sqlEscapeString("%" + filter + "%");
        }
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, null));
        List<String> finalSpinnerItems = new ArrayList<String>();

        int position = 0;

        if (getDisplayValue(taskInfo) == null || getDisplayValue(taskInfo).equals("")) {
            finalSpinnerItems.add(""); // add blank entry for spinner
        } else {
            if(filter != null && !filter.equals("")) {
                finalSpinnerItems.add(SharedInstance.decodeString(getDisplayValue(taskInfo))); // add selected entry for spinner
            }
        }

        if (cursor.getCount() > 0) { // add all matching values
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String s = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("typeValue")));
                finalSpinnerItems.add(s);
                if (getDisplayValue(taskInfo) != null && getDisplayValue(taskInfo).equals(s)) {
                    // Records the last matching index. If nothing matches, position stays 0.
                    position = finalSpinnerItems.size() - 1;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SharedInstance.getCurrentActivity(), android.R.layout.simple_spinner_item, finalSpinnerItems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quickEditList.setAdapter(dataAdapter);
        holder.quickEditList.setSelection(position);

        HashMap<String, Object> retVal = new HashMap<String, Object>();
        retVal.put("finalSpinnerItems", finalSpinnerItems);
        retVal.put("dataAdapter", dataAdapter);

        return retVal;
    }




    /**
     * Works out a container row's status icon off the main thread, since hasRequiredChildren may
     * walk several levels of the database.
     */
    private class RequiredIconTask extends AsyncTask<Void, Void, Boolean> {

        private ImageView mInfoStatusIcon;
        private Attribute mTaskInfo;
        private String mTypeType;

        public RequiredIconTask(ImageView infoStatusIcon, Attribute taskInfo, String typeType) {
            super();
            this.mInfoStatusIcon = infoStatusIcon;
            this.mTaskInfo = taskInfo;
            this.mTypeType = typeType;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a pool thread and only reads the database.
            return hasRequiredChildren(mTaskInfo.getTypeID());
        }


        @Override
        protected void onPostExecute(Boolean displayReqIcon) {

            // only update if the icon still belongs to this attribute
            if (mInfoStatusIcon.getTag().equals(mTaskInfo.getTypeID())) {
                setIconStatus(displayReqIcon,mTaskInfo, mInfoStatusIcon);
            }

        }


    }



    // true if any required descendant of the given page or group is still empty
    private boolean hasRequiredChildren(String parentId) {

        // Matches children by exact parent ID, with a null parent treated as empty. The two
        // built-in capture rows are excluded.
        List<Attribute> taskInfoList = new ArrayList<Attribute>();
        // get all of the attributes for an id we are querying
        final String sqlQuery = "SELECT AttributeTable.typeID, attributeName, attributeValue, AttributeTypeTable.required, AttributeTypeTable.isEditable, OrderIndex , typeType , parentID "
                + (jobID != null ? "FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "JobAttributeTable AttributeTable " : "FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTable AttributeTable ")
                + "LEFT JOIN " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable AttributeTypeTable ON AttributeTable.typeID = AttributeTypeTable.typeID " + (this.mOwnerDeviceID != null ? " AND AttributeTypeTable.deviceID = " + sqlQuote(this.mOwnerDeviceID) : "") + "WHERE (IFNULL(parentID, '') = " + sqlQuote(parentId) + ") AND attributeName NOT IN ('" + "NADS::Edit=Signature Capture" + "', '" + "NADS::Edit=Photo Capture" + "') "
                + (this.jobID != null ? "AND AttributeTable.jobID = " + sqlQuote(this.jobID) + " " : "")
                + (this.mOwnerDeviceID != null ? " AND AttributeTable.deviceID = " + sqlQuote(this.mOwnerDeviceID) + " " : "")
                + "ORDER BY OrderIndex ASC";

        // allSets bypasses the set filter, so completeness counts attributes from every set.
        taskInfoList = getAttributeDataFromQuery(sqlQuery, true);

        for(Attribute tInfo: taskInfoList){
            if(tInfo.isRequired()){
                // A required leaf with an empty value is enough to flag the container.
                if (!tInfo.getTypeType().equals("Page") && !tInfo.getTypeType().equals("Group") && !tInfo.getTypeType().equals("TriggeredGroup") && !tInfo.getTypeType().equals("Group-DynamicTable") && (getDisplayValue(tInfo) == null || getDisplayValue(tInfo).equals(""))) {
                    return true;
                }
                else if(tInfo.getTypeType().equals("Page") || tInfo.getTypeType().equals("Group") || tInfo.getTypeType().equals("Group-DynamicTable") || tInfo.getTypeType().equals("TriggeredGroup")){
                    // Only children marked required are examined, so a group that is not itself
                    // required is never searched, even if it holds required fields.
                    if(hasRequiredChildren(tInfo.getTypeID())){
                        return true;
                    }
                }
            }
        }

        return false;
    }



    /**
     * The two-argument form applies the current set filter.
     */
    private List<Attribute> getAttributeDataFromQuery(String sqlQuery){
        return getAttributeDataFromQuery(sqlQuery, false);
    }

    /**
     * Turns query rows into Attribute objects. It keeps only the built-in capture rows or typeIDs
     * that Tools reports as valid, applies the set filter unless allSets is true, and fetches each
     * value from the job's attribute rows.
     */
    private List<Attribute> getAttributeDataFromQuery(String sqlQuery, boolean allSets){

        ConfigTableObject configTableObject = SharedInstance.getConfig();

        List<Attribute> taskInfoList = new ArrayList<Attribute>();

        final Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(sqlQuery, null));

        // The owner's type table is used when an owner device is set.
        AttributeTypeTableObject attributeTypeTableObject = SharedInstance.getAttributeTypeTableObject(this.mOwnerDeviceID);

        ArrayList<AttributeTypeSet> attributeSets = attributeTypeTableObject.getAttributeTypeSets();

        HashMap<String, String> validAttributes = new HashMap<String, String>();
        if (attributeTypeTableObject.getAttributeTypes() != null && attributeTypeTableObject.getAttributeTypes().size() > 0)
            validAttributes = Tools.getValidFormAttributes(attributeTypeTableObject.getAttributeTypes(), currentJob, mOwnerDeviceID);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Attribute taskInfo = new Attribute();
                
                // Rows become JobAttribute objects bound to this job when values are stored per
                // job.
                if(jobID != null) {
                    taskInfo = new JobAttribute();
                    ((JobAttribute)taskInfo).setJobID(jobID);
                }

                taskInfo.setName(SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("attributeName"))));
                taskInfo.setTypeID(cursor.getString(cursor.getColumnIndex("typeID")));

                if(taskInfo.getTypeID().equals("signature") || taskInfo.getTypeID().equals("photo") || validAttributes.containsKey(taskInfo.getTypeID())) {

                    // Only queryForItems selects minimum and maximum. The hasRequiredChildren
                    // query does not, so its rows skip this.
                    if(cursor.getColumnIndex("minimum") > -1){
                        taskInfo.setMinimum(SharedInstance.checkFloatValue(String.format("%.2f",cursor.getFloat(cursor.getColumnIndex("minimum")))));
                    }
                    if(cursor.getColumnIndex("maximum") > -1){
                        taskInfo.setMaximum(SharedInstance.checkFloatValue(String.format("%.2f",cursor.getFloat(cursor.getColumnIndex("maximum")))));
                    }

                    taskInfo.setTypeType(cursor.getString(cursor.getColumnIndex("typeType")));
                    taskInfo.setParentID(cursor.getString(cursor.getColumnIndex("parentID")));
                    taskInfo.setIsEditable(cursor.getInt(cursor.getColumnIndex("isEditable")) == 1);

                    boolean checkThisAttrOnset = false;
                    // The filter rule matches the page selection in the constructor.
                    if(allSets){
                        checkThisAttrOnset = true;
                    } else if(attributeSets != null && attributeSets.size() > 0){
                        for(AttributeTypeSet set : attributeSets){
                            if((this.setId == -1 || set.getId() == this.setId) && set.getAttributeTypeIds() != null){
                                for(String attrTypeID : set.getAttributeTypeIds()){
                                    try {
                                        if(attrTypeID.equals(taskInfo.getTypeID())){
                                            checkThisAttrOnset = true;
                                        }
                                    } catch (Exception ex) {
                                        //just move on
                                    }
                                }
                            }
                        }
                    }

                    // With no set chosen (setId -1), attributes listed in any set are excluded.
                    // With a set chosen, only attributes in that set are kept. allSets keeps
                    // every attribute.
                    if(allSets || ((checkThisAttrOnset && this.setId != -1) || (!checkThisAttrOnset && this.setId == -1))) {

                        //job attribute type

                        if(jobID != null){
                            ((JobAttribute)taskInfo).getLatestValues();
                        }
                        // The value is always read again from this job's JobAttributeTable by
                        // external ID, replacing any attributeValue column of the row query. The
                        // literal text "(null)" becomes empty. With no row, the value is left as
                        // it was.
                        String avQuery = "SELECT JobAttributeTable.attributeValue FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "JobAttributeTable JobAttributeTable WHERE jobID=" + sqlQuote(currentJob.getExternalID()) + " AND typeID = " + sqlQuote(taskInfo.getTypeID()) + (this.mOwnerDeviceID != null ? " AND deviceID = " + sqlQuote(this.mOwnerDeviceID) : "");

                        Cursor c = new Cursor(SharedInstance.getDb().rawQuery(avQuery, null));
                        if(c.getCount() > 0){
                            c.moveToFirst();
                            taskInfo.setValue(SharedInstance.decodeString(c.getString(c.getColumnIndex("attributeValue"))));
                            taskInfo.setValue((taskInfo.getValue() == null || taskInfo.getValue().equals("") || taskInfo.getValue().equals("(null)") ? "" : taskInfo.getValue()));
                        }
                        c.close();

                        if (cursor.getInt(cursor.getColumnIndex("required")) == 1) {
                            taskInfo.setRequired(true);
                        }

                        // The built-in photo and signature rows are added only when default asset
                        // capture is enabled.
                        if(taskInfo.getTypeID() == null || (!taskInfo.getTypeID().toLowerCase().equals("photo") && !taskInfo.getTypeID().toLowerCase().equals("signature")) || configTableObject.isEnableDefaultAssetCapture()){
                            taskInfoList.add(taskInfo);
                        }

                        // A triggered group's value holds the typeID of its chosen subgroup. The
                        // subgroup's children are appended right after the group, set-filtered. If
                        // value "G_b" selects child G_b of group G, G_b's rows follow G.
                        if(taskInfo.getTypeType() != null && taskInfo.getTypeType().equals("TriggeredGroup")) {
                            List<Attribute> triggeredGroupInfo = getAttributeDataFromQuery(queryForItems(0, "", taskInfo.getTypeID(), jobID));
                            for(Attribute tInfo : triggeredGroupInfo) {
                                if(taskInfo.getValue() != null && taskInfo.getValue().equals(tInfo.getTypeID()))
                                {
                                    List<Attribute> newGroupInfo = getAttributeDataFromQuery(queryForItems(0, "", tInfo.getTypeID(), jobID));
                                    for(Attribute nInfo : newGroupInfo) {
                                            taskInfoList.add(nInfo);
                                    }
                                }
                            }

                        }

                    }
                }
                cursor.moveToNext();
            }
        }

        cursor.close();

        return taskInfoList;
    }


    /**
     * List all of the current attributes for the current page or group of the job.
     *
     * @return the attributes to display
     */
    public List<Attribute> getDataForListView() {

        //turn our signature and photo attributes to dynamic entries into the database
        final String signatureAttrRemSql = "UPDATE AttributeTable SET OrderIndex = -2 WHERE attributeName == 'NADS::Edit=Signature Capture' AND IFNULL(OrderIndex, 0) != -2";
        // Pins the built-in rows at OrderIndex -2 (signature) and -1 (photo), so they sort before
        // any row with a higher index. Only rows not already at those values are updated.
        final String photoAttrRemSql = "UPDATE AttributeTable SET OrderIndex = -1 WHERE attributeName == 'NADS::Edit=Photo Capture' AND IFNULL(OrderIndex, 0) != -1";

        SharedInstance.execSQL(signatureAttrRemSql);
        SharedInstance.execSQL(photoAttrRemSql);
        SharedInstance.execSQL("UPDATE JobAttributeTable SET OrderIndex = -2 WHERE attributeName == 'NADS::Edit=Signature Capture' AND IFNULL(OrderIndex, 0) != -2");
        SharedInstance.execSQL("UPDATE JobAttributeTable SET OrderIndex = -1 WHERE attributeName == 'NADS::Edit=Photo Capture' AND IFNULL(OrderIndex, 0) != -1");

        // Creates each built-in row and its value row when missing. This runs on every data load.
        Cursor anCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeTable WHERE attributeName == 'NADS::Edit=Signature Capture'", null));
        if(anCursor.getCount() < 1) {
            ContentValues attributeValues = new ContentValues();
            attributeValues.put("typeID", "signature");
            attributeValues.put("attributeName", "NADS::Edit=Signature Capture");
            attributeValues.put("attributeValue", "0");
            attributeValues.put("orderIndex", -2);
            SharedInstance.getDb().insert("AttributeTable", null, attributeValues);
        }
        anCursor.close();

        Cursor apCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeTable WHERE attributeName == 'NADS::Edit=Photo Capture'", null));
        if(apCursor.getCount() < 1) {
            ContentValues attributeValues = new ContentValues();
            attributeValues.put("typeID", "photo");
            attributeValues.put("attributeName", "NADS::Edit=Photo Capture");
            attributeValues.put("attributeValue", "0");
            attributeValues.put("orderIndex", -1);
            SharedInstance.getDb().insert("AttributeTable", null, attributeValues);
        }
        apCursor.close();

        Cursor pCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeValueTable WHERE typeID == 'signature'", null));
        if(pCursor.getCount() == 0) {
            ContentValues attributeValues = new ContentValues();
            attributeValues.put("typeID", "signature");
            attributeValues.put("typeValue", "0");
            SharedInstance.getDb().insert("AttributeValueTable", null, attributeValues);
        }
        pCursor.close();

        Cursor tCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM AttributeValueTable WHERE typeID == 'photo'", null));
        if(tCursor.getCount() == 0) {
            ContentValues attributeValues = new ContentValues();
            attributeValues.put("typeID", "photo");
            attributeValues.put("typeValue", "0");
            SharedInstance.getDb().insert("AttributeValueTable", null, attributeValues);
        }

        // Per-job rows go under jobID when values are stored per job, and under the job's external
        // ID otherwise.
        String jobIdToConsider = this.currentJob.getExternalID();
        if(this.jobID != null) {
            jobIdToConsider = this.jobID;
        }

        tCursor.close();
        final String jobSignaturePhotoQuerySig = "SELECT * FROM JobAttributeTable WHERE jobID = " + sqlQuote(jobIdToConsider) + " AND attributeName == 'NADS::Edit=Signature Capture'";
        Cursor jsp = new Cursor(SharedInstance.getDb().rawQuery(jobSignaturePhotoQuerySig, null));
        // Per-job built-in rows are created only when a job ID is known.
        if(jsp.getCount() == 0 && jobIdToConsider != null) {
            ContentValues attributeValues = new ContentValues();
            attributeValues.put("jobID", jobIdToConsider);
            attributeValues.put("attributeName", "NADS::Edit=Signature Capture");
            attributeValues.put("attributeValue", "");
            SharedInstance.getDb().insert("JobAttributeTable", null, attributeValues);
        }
        jsp.close();
        final String jobSignaturePhotoQueryPic = "SELECT * FROM JobAttributeTable WHERE jobID = " + sqlQuote(jobIdToConsider) + " AND attributeName == 'NADS::Edit=Photo Capture'";
        Cursor jpp = new Cursor(SharedInstance.getDb().rawQuery(jobSignaturePhotoQueryPic, null));
        if(jpp.getCount() == 0 && jobIdToConsider != null) {
            ContentValues attributeValues = new ContentValues();
            attributeValues.put("jobID", jobIdToConsider);
            attributeValues.put("attributeName", "NADS::Edit=Photo Capture");
            attributeValues.put("attributeValue", "");
            SharedInstance.getDb().insert("JobAttributeTable", null, attributeValues);
        }
        jpp.close();

        // With no group selected, the current page's typeID is the parent to list.
        String gk = this.groupKey;
        if (gk == null) {
            if(this.pageList != null){
                gk = pageList.get(this.pageIndex).typeID;
            }
            else{
                gk = "";
            }
        }
        // A page key has no entry in groupParentMap, so at page level parentAttribute becomes
        // null.
        this.setCurrentParent(this.groupParentMap.get(gk));

        // Passes the raw groupKey, which may be null, because queryForItems widens its filter only
        // on the first page with no group selected.
        List<Attribute> groupData = getAttributeDataFromQuery(queryForItems(this.pageIndex, this.groupKey, gk, this.jobID));

        // An empty screen gets one placeholder row. onBindViewHolder recognises it by name and
        // hides its arrow.
        if (groupData.size() == 0) {

            Attribute taskInfo = new Attribute();

            if(this.jobID != null) {
                taskInfo= new JobAttribute();
                ((JobAttribute)taskInfo).setJobID(this.jobID);
            }
            taskInfo.setName(SharedInstance.getCurrentActivity().getResources().getString(R.string.NOATTRIBUTES));
            taskInfo.setTypeID("");
            taskInfo.setTypeType("");
            taskInfo.setRequired(false);
            taskInfo.setClickable(false);
            groupData.add(taskInfo);
        }

        return groupData;
    }

    /**
     * Loads the rows under any page or group, with the current set filter and owner.
     */
    public List<Attribute> getAttributeData(int groupCount,String groupKey, String parentID, String jobID){
        return getAttributeDataFromQuery(queryForItems(groupCount, groupKey,parentID,jobID));
    }

    private void setCurrentParent(String parentID) {

        // Clears the parent first, so null or empty means page level.
        this.parentAttribute = null;

        // A non-empty ID always yields an Attribute. If no type row matches, only its typeID is
        // set.
        if (parentID != null && !parentID.equals("")) {
            Attribute a = new Attribute();
            a.setTypeID(parentID);
            final String query = "SELECT * FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable WHERE typeID = " + sqlQuote(parentID) + (this.mOwnerDeviceID != null ? " AND deviceID = " + sqlQuote(this.mOwnerDeviceID) : "");
            Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, null));
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                a.setTypeType(cursor.getString(cursor.getColumnIndex("typeType")));
                a.setValue(cursor.getString(cursor.getColumnIndex("typeValue")));
                a.setRequired(cursor.getInt(cursor.getColumnIndex("required")) == 1 ? true : false);
                a.setParentID(cursor.getString(cursor.getColumnIndex("parentID")));

            }
            cursor.close();
            this.parentAttribute = a;
        }
    }


    /**
     * On page 0 with no group selected, the filter also accepts rows whose parent is null or
     * empty, and always admits the two built-in capture rows. Otherwise the parent must match
     * exactly and Page rows are left out. With page typeID "P2" on page 2, only rows with parentID
     * P2 are returned.
     */
    private String queryForItems(int pageIndex, String groupKey, String parentID, String jobID){

        return "SELECT AttributeTable.typeID, attributeName, attributeValue, AttributeTypeTable.isEditable, AttributeTypeTable.required, AttributeTypeTable.minimum, AttributeTypeTable.maximum, OrderIndex , typeType , parentID "
                + (jobID != null ? "FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "JobAttributeTable AttributeTable " : "FROM " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTable AttributeTable ")
                + "LEFT JOIN " + (this.mOwnerDeviceID != null ? "Checker" : "") + "AttributeTypeTable AttributeTypeTable ON AttributeTable.typeID = AttributeTypeTable.typeID " + (this.mOwnerDeviceID != null ? " AND AttributeTypeTable.deviceID = " + sqlQuote(this.mOwnerDeviceID) + " " : "") + "WHERE (IFNULL(parentID, " + sqlQuote(pageIndex == 0 && groupKey == null ? parentID : "") + ") = " + sqlQuote(parentID) + " " + (pageIndex == 0 && groupKey == null ? "OR parentID = ''" : "") + ") AND (typeType != 'Page' " + (pageIndex == 0 && groupKey == null ? "OR attributeName IN ('NADS::Edit=Signature Capture', 'NADS::Edit=Photo Capture')) " : ")")
                + (jobID != null ? "AND AttributeTable.jobID = " + sqlQuote(jobID) + " " : "")
                + (this.mOwnerDeviceID != null ? " AND AttributeTable.deviceID = " + sqlQuote(this.mOwnerDeviceID) + " " : "")
                + "ORDER BY OrderIndex ASC";
    }

    /**
     * Saves the text entry of a row. Numeric types are checked against the row's range, and a min
     * equal to max disables the range check. With min 0 and max 10, "12" gives the maximum message
     * and "abc" gives invalidEntry. A failure rebinds the row, which restores the stored value,
     * shows a toast and returns without refreshing.
     */
    public void saveQuickEdit(final ViewHolder viewHolder, final int position) {
        Attribute tInfo = getItem(position);
        String typeID = tInfo.getTypeID();
        EditText eTNFld = viewHolder.quickEditEntry;

        // Continues only when there is no stored value or the trimmed text differs from it.
        if (getDisplayValue(tInfo) == null || (getDisplayValue(tInfo) != null && !eTNFld.getText().toString().trim().equals(getDisplayValue(tInfo)))) {
            if(tInfo.getTypeType() != null && eTNFld != null && eTNFld.getText() != null && !tInfo.getTypeType().toLowerCase().equals("text") && !eTNFld.getText().toString().trim().equals("")){
                String validationMessage = null;
                float min = tInfo.getMinimum();
                float max = tInfo.getMaximum();
                float currentVal = 0;
                try {
                    currentVal = Float.parseFloat(eTNFld.getText().toString().trim());
                } catch (Exception e) {
                    validationMessage = SharedInstance.getCurrentActivity().getString(R.string.invalidEntry);
                }
                if(validationMessage == null && min != max && !(min <= currentVal && currentVal <= max)){
                    if(currentVal < min){
                        validationMessage = SharedInstance.getCurrentActivity().getString(R.string.minimumValueAllowed)+" "+String.format("%.02f", min);
                    }
                    else{
                        validationMessage = SharedInstance.getCurrentActivity().getString(R.string.maximumValueAllowed)+" "+String.format("%.02f", max);
                    }
                }
                if(validationMessage != null){
                    final String errorToShow = validationMessage;
                    SharedInstance.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    TaskInfoAdapter.this.notifyItemChanged(position);
                                }
                            });
                            Toast.makeText(SharedInstance.getCurrentActivity(), errorToShow,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
            }
            // An empty entry is not saved, so emptying a field does not clear a stored value.
            if(!eTNFld.getText().toString().trim().equals("")){
                tInfo.setValue(eTNFld.getText().toString().trim());
                // Dynamic-table cells are saved through the seven-argument overload, and then the
                // table's joined value is rebuilt.
                if (tInfo.getTypeID().contains("-")) {
                    SharedInstance.saveAttributeInfo(tInfo.getTypeType(),eTNFld.getText().toString().trim(),tInfo.getTypeID(),currentJob, mOwnerDeviceID, false, false);
                    recalculateDynamicTableValues(tInfo.getTypeID().substring(0, tInfo.getTypeID().indexOf("-")));
                } else {
                    SharedInstance.saveAttributeInfo(tInfo.getTypeType(),eTNFld.getText().toString().trim(),typeID,currentJob, mOwnerDeviceID, false);
                }
                SharedInstance.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        viewHolder.infoStatusIcon.setImageResource(R.drawable.icon_complete);
                        viewHolder.infoStatusIcon.setVisibility(View.VISIBLE);
                    }
                });

                Tools.clearValidFormAttributesCache();
            }
        }
        // Refreshes and hides the keyboard after every save attempt that passes validation, even
        // when nothing changed.
        refreshItems();

        ((InputMethodManager) this.mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mView.getWindowToken(), 0);
    }

    /**
     * Linear search of the visible rows. Returns the first match, or null.
     */
    public Attribute getTaskInfoAttribute(String typeID){
        for (Attribute f : taskInfoList) {
            if(f.getTypeID().equals(typeID)){
                return f;
            }
        }
        return null;
    }

    /**
     * Collects the visible rows under parentID and joins their display values in index order
     * parentID-0, parentID-1 and so on. It assumes the cells are numbered from 0 with no gaps.
     * Cells "T-0" = "a" and "T-1" = "5" store "a,5" on T.
     */
    public void recalculateDynamicTableValues(String parentID){
        HashMap<String, Attribute> attributes = new HashMap<String, Attribute>();
        for (Attribute f : taskInfoList) {
            if(f.getParentID().equals(parentID)){
                attributes.put(f.getTypeID(), f);
            }
        }
        
        String total = null;
        for(int i = 0; i < attributes.size(); i++) {
            Attribute f = attributes.get(parentID + "-" + i);
            String finalVal = getDisplayValue(f);
            total = ((total != null) ? total + "," : "") + finalVal;
        }
        SharedInstance.saveAttributeInfo("text", total, parentID, currentJob, mOwnerDeviceID, false);
    }

    /**
     * String.valueOf turns null into the text "null", so a null ID is quoted as 'null'.
     */
    private static String sqlQuote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Function rows whose value starts with a known formula prefix show the computed result. Other
     * rows return the stored value, which may be null.
     */
    private String getDisplayValue(Attribute tInfo){

        String displayVal = tInfo.getValue();
        if(tInfo.getTypeType() != null && tInfo.getTypeType().toLowerCase().equals("function") && (displayVal.startsWith("ADTF_date_fn") || displayVal.startsWith("ADTF_sum_fn"))){
            displayVal = calculateAttributeFunctionVal(tInfo.getTypeID(), displayVal);
        }
        return displayVal;
    }

    /**
     * Evaluates "name(args)", whose arguments are separated by semicolons and are column offsets
     * within the same table. For a sum, on cell "T-3", "ADTF_sum_fn(-2;-1)" adds the numeric
     * values of T-1 and T-2, giving text like "7.0". Cells of type Function and non-numeric values
     * are skipped. Any exception, or an unknown name, yields an empty string.
     */
    private String calculateAttributeFunctionVal(String attributeTypeID, String attributeValue){
        String displayVal = "";
        try {

            String functionName = attributeValue.substring(0, attributeValue.indexOf("("));
            String function = attributeValue.replace(functionName, "");
            // Drops the name and the outer parentheses, so "(-2;-1)" becomes "-2;-1".
            function = function.substring(1, function.length() - 1);
            String[] params = function.split(";");
            if (functionName != null && functionName.equals("ADTF_sum_fn")) {
                double total = 0;
                for (int i = 0; i < params.length; i++) {
                    // A "+" is removed so that offsets such as "+1" parse.
                    int offset = Integer.parseInt(params[i].replace("+", ""));
                    int calculatedIndex = Integer.parseInt(attributeTypeID.substring(attributeTypeID.indexOf("-") + 1)) + offset;
                    String calculatedAttributeTypeID = attributeTypeID.substring(0, attributeTypeID.indexOf("-") + 1) + calculatedIndex;

                    Attribute foundAttribute = null;
                    for (Attribute f : taskInfoList) {
                        if (f.getTypeID().equals(calculatedAttributeTypeID)) {
                            foundAttribute = f;
                            break;
                        }
                    }
                    if (foundAttribute != null && !foundAttribute.getTypeType().equals("Function")) {
                        String currentVal = getDisplayValue(foundAttribute);
                        if (currentVal != null && !currentVal.equals("")) {
                            try {
                                total += Double.parseDouble(currentVal);
                            } catch (Exception ex2) {
                            }
                        }
                    }
                }
                displayVal = total + "";
            }
            else if (functionName != null && functionName.equals("ADTF_date_fn")) {
                // The first argument locates the source cell. The second is an amount followed by
                // a one-character unit, so "+3d" adds three days to the source cell's date.
                int offset = Integer.parseInt(params[0].replace("+", ""));
                int calculatedIndex = Integer.parseInt(attributeTypeID.substring(attributeTypeID.indexOf("-") + 1)) + offset;
                String calculatedAttributeTypeID = attributeTypeID.substring(0, attributeTypeID.indexOf("-") + 1) + calculatedIndex;

                Attribute foundAttribute = null;
                for (Attribute f : taskInfoList) {
                    if (f.getTypeID().equals(calculatedAttributeTypeID)) {
                        foundAttribute = f;
                        break;
                    }
                }
                if (foundAttribute != null && !foundAttribute.getTypeType().equals("Function")) {
                    String currentVal = getDisplayValue(foundAttribute);
                    String dateVal = params[1];
                    String what = dateVal.substring((dateVal.length() - 1));
                    int val = Integer.parseInt(dateVal.replace(what, "").replace("+", ""));
                    if (currentVal != null && !currentVal.equals("")) {
                        // A bare 10-character date is given a midnight time before parsing.
                        if (currentVal.length() == 10) {
                            currentVal += " 00:00";
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = sdf.parse(currentVal);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // "d" and any unknown unit both add days. "H" adds to Calendar.HOUR.
                        int calendarPart = Calendar.DAY_OF_YEAR;
                        if (what.equals("M")) {
                            calendarPart = Calendar.MONTH;
                        } else if (what.equals("y")) {
                            calendarPart = Calendar.YEAR;
                        } else if (what.equals("H")) {
                            calendarPart = Calendar.HOUR;
                        } else if (what.equals("m")) {
                            calendarPart = Calendar.MINUTE;
                        } else if (what.equals("d")) {
                            calendarPart = Calendar.DAY_OF_YEAR;
                        }
                        // Calendar.add carries overflow into larger fields, so adding a month at
                        // year end moves to the next year.
                        cal.add(calendarPart, val);
                        displayVal = sdf.format(cal.getTime());
                    }
                }
            }
        } catch (Exception e) {

        }
        // Stays empty when the source cell is missing or empty, or when parsing fails.
        return displayVal;
    }
}
