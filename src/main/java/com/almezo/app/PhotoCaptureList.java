/*
 * Shows the photos stored for one job attribute, or opens PhotoCapture straight away when there
 * are none. onCreate reads the job, attribute type, default-field flag and optional checker user
 * from the intent extras and attaches the header and connection bar fragments. Each onResume
 * re-reads the stored value, a semicolon-separated list of file paths, from JobAttributeTable, or
 * the Checker-prefixed tables when another device's data is shown. Default fields and
 * multi-attachment attributes get a list with an add button, other attributes a single image.
 * onActivityResult ends the screen when a capture is cancelled and no photos exist yet; otherwise
 * the next onResume shows the new value.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.ActivityCode;
import com.almezo.util.AlmezoFileUtils;
import com.almezo.util.SharedInstance;
import com.almezo.util.SimpleArrayAdapter;
import com.almezo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoCaptureList extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.ADDTASKINFO;
    Intent intent;
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    /**
     * Static, so it is shared by all instances; onResume sets it from the stored value and
     * onActivityResult reads it.
     */
    private static int photoCount;
    private Job jobToEdit;
    /**
     * Non-null only when the intent names a device other than this one; it switches queries to the
     * Checker tables and adds a deviceID filter.
     */
    private UserContext checkerUser;
    /**
     * When true, the attribute is looked up by the fixed name "NADS::Edit=Photo Capture" instead
     * of by typeID, and the list layout is always used.
     */
    private boolean isDefaultField;
    private String attributeType;
    private Bundle intentBundle;

    FragmentManager manager = getSupportFragmentManager();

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photocapturelist);

        Intent intent = getIntent();
        intentBundle = intent.getExtras();
        // The presence check lets the checker user be optional, while "currentJob" is decoded
        // unconditionally and must be present.
        Object object = intentBundle.get("checkerUser");
        if (object != null) {
            checkerUser = Tools.fromJson(intentBundle.getString("checkerUser"), UserContext.class);
            // A checker user equal to this device is cleared so the local tables are queried.
            if (checkerUser.getDeviceId().equals(SharedInstance.getDeviceID()))
                checkerUser = null;
        }
        jobToEdit = Tools.fromJson(intentBundle.getString("currentJob"), Job.class);
        isDefaultField = intentBundle.getBoolean("defaultField");
        attributeType = intentBundle.getString("attributeType");
        Fragment headerFrag = manager.findFragmentByTag("headerBar");
        Fragment connFrag = manager.findFragmentByTag("connectionBar");
        // As in the other screens, fragments are created only when neither tag is found after
        // recreation.
        if (headerFrag == null && connFrag == null) {
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle b = new Bundle();
            b.putInt("viewid", R.id.mainlayout);
            cFrag.setArguments(b);
            addConnectionBarFrag();
        } else {
            hFrag = (HeaderBarFragment) headerFrag;
            cFrag = (ConnectionBarFragment) connFrag;
        }
    }

    @Override
    protected void onResume() {
        // hFrag is assigned in onCreate, so this depends on onCreate having run first.
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        SharedInstance.setCurrentActivity(this);
        super.onResume();
        SharedInstance.activityResumed();

        String jobId;
        // The external ID, when set, is preferred over the local ID as the jobID key in the
        // attribute table.
        if (jobToEdit.getExternalID() != null)
            jobId = jobToEdit.getExternalID();
        else
            jobId = jobToEdit.getId();

        String attribValue = null;
        ArrayList<HashMap<String, String>> photoList = new ArrayList<>();


        boolean isMultiAttachment = false;
        // The multiAttachment flag is read only for non-default fields; if no row matches, the
        // single-image layout is used.
        if(!isDefaultField) {
            // The table name is built by prefixing "Checker"; with a checker user this gives
            // "SELECT multiAttachment FROM CheckerAttributeTypeTable WHERE typeID = ? AND deviceID
            // = ?" with arguments typeID and device ID.
            String multiAttachmentQuery = "SELECT multiAttachment FROM " + ((checkerUser != null)?"Checker":"") +  "AttributeTypeTable WHERE typeID = ?" + ((checkerUser != null)?" AND deviceID = ?" : "");
            String[] multiAttachmentArgs = (checkerUser != null)
                    ? new String[]{String.valueOf(attributeType), String.valueOf(checkerUser.getDeviceId())}
                    : new String[]{String.valueOf(attributeType)};
            Cursor c = new Cursor(SharedInstance.getDb().rawQuery(multiAttachmentQuery, multiAttachmentArgs));
            if (c.getCount() > 0) {
                c.moveToFirst();
                int value = c.getInt(c.getColumnIndex("multiAttachment"));
                // Only the stored value 1 counts as multi-attachment; any other value keeps single
                // mode.
                if (value == 1)
                    isMultiAttachment = true;
            }
            c.close();
        }

        String query = "SELECT * FROM " + ((checkerUser != null)?"Checker" : "") + "JobAttributeTable WHERE typeID == ? AND jobID == ?" + ((checkerUser != null)?" AND deviceID = ?" : "");
        String[] queryArgs = (checkerUser != null)
                ? new String[]{String.valueOf(attributeType), String.valueOf(jobId), String.valueOf(checkerUser.getDeviceId())}
                : new String[]{String.valueOf(attributeType), String.valueOf(jobId)};
        if(isDefaultField) {
            // For default fields this replaces the typeID query; the attribute name is fixed in
            // the SQL text, so only jobID and the optional deviceID are bound.
            query = "SELECT * FROM " + ((checkerUser != null)?"Checker" : "") + "JobAttributeTable WHERE attributeName == '" + "NADS::Edit=Photo Capture" + "' AND jobID == ?" + ((checkerUser != null)?" AND deviceID = ?" : "");
            queryArgs = (checkerUser != null)
                    ? new String[]{String.valueOf(jobId), String.valueOf(checkerUser.getDeviceId())}
                    : new String[]{String.valueOf(jobId)};
        }
        Cursor c= new Cursor(SharedInstance.getDb().rawQuery(query, queryArgs));
        // Only the first matching row's value is used.
        if(c.getCount() > 0){
            c.moveToFirst();
            attribValue = c.getString(c.getColumnIndex("attributeValue"));
        }
        c.close();

        // With no stored value, photoCount becomes 0 and the capture screen opens with the same
        // extras; the layouts are left untouched until a later resume finds a value.
        if(attribValue == null || attribValue.equals("")) {
            photoCount = 0;
            Intent daIntent = new Intent(this, PhotoCapture.class);
            daIntent.putExtras(intentBundle);
            startActivityForResult(daIntent,ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
        }
        else{
            // For example, "p/a_1.jpg;p/b_2.jpg" splits into two paths, so photoCount is 2.
            final String[] holdValue = attribValue.split(";");
            photoCount = holdValue.length;
            LinearLayout listLayout = (LinearLayout) findViewById(R.id.listLayout);
            LinearLayout singleLayout = (LinearLayout) findViewById(R.id.singleLayout);
            if(isDefaultField || isMultiAttachment) {
                listLayout.setVisibility(View.VISIBLE);
                singleLayout.setVisibility(View.GONE);
                HashMap<String, String> item = new HashMap<>();
                for (String curVal: holdValue) {
                    item = new HashMap<>();
                    // The label is the text after the last underscore, so "p/b_2.jpg" shows
                    // "2.jpg"; with no underscore lastIndexOf gives -1 and the whole path is
                    // shown.
                    int lastUnderscore = curVal.lastIndexOf("_");
                    item.put("display", curVal.substring(lastUnderscore + 1));
                    item.put("filepath", curVal);

                    photoList.add(item);
                }
                SimpleArrayAdapter simple = new SimpleArrayAdapter(this, -1, photoList);
                ListView lv = (ListView)findViewById(R.id.listview);
                lv.setAdapter(simple);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        HashMap<String, String> hm = photoList.get(position);
                        String file = hm.get("filepath");
                        // Entries with an empty path are not opened.
                        if (file != null && !file.equals("")) {
                            AlmezoFileUtils.openInternalAttachment(file);
                        }
                    }
                });

                Button addBtn = (Button) findViewById(R.id.addBtn);
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new photo is not added to this list directly; the following onResume
                        // re-reads the stored value and rebuilds the list.
                        Intent daIntent = new Intent(PhotoCaptureList.this, PhotoCapture.class);
                        daIntent.putExtras(intentBundle);
                        startActivityForResult(daIntent, ActivityCode.ACTIVITY_PHOTOCAPTURE.getValue());
                    }
                });
            }
            else{
                listLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
                ImageView photo = (ImageView)findViewById(R.id.imageView);
                // In single mode only the first stored path is shown, even if more are stored.
                String holdValueTrim = holdValue[0];
                photo.setImageBitmap(AlmezoFileUtils.loadBitmap(holdValueTrim));
            }

            Button saveBtn = (Button) findViewById(R.id.saveBtn);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is written here; the button only reports success to the caller and
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedInstance.activityPaused();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture with no stored photos ends this screen with RESULT_OK; other results
        // are ignored here because onResume reloads the stored value.
        if(resultCode == RESULT_CANCELED && photoCount == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Show the done button.
        MenuItem submitItem = menu.findItem(R.id.menu_done).setVisible(true);
        // The done item behaves like the save button, returning RESULT_OK even if no photo exists.
        submitItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                 setResult(RESULT_OK);
                 finish();
                 return true;
            }
        });
        return true;
    }
}
