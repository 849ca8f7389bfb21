/*
 * Lets the user choose a break, either from the entries BreakListAdapter supplies or by typing a
 * custom reason, and hands the choice back to the calling activity with RESULT_OK. Both paths put
 * systemJobOnHold as true and the reason under breakMessage; only a list pick adds breakID.
 * Whether custom entry is offered follows the config flag isAllowCustomBreak, which both hides the
 * input container and hides the menu save item. The header and connection bar fragments are
 * attached as on other screens, and lifecycle changes are reported to SharedInstance.
 */
package com.almezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.util.BreakListAdapter;
import com.almezo.util.SharedInstance;

public class TakeBreakActivity extends AppCompatActivity {

    static final int PAGETITLE_RESOURCE = R.string.STARTBREAK;
    HeaderBarFragment hFrag;
    ConnectionBarFragment cFrag;

    FragmentManager manager = getSupportFragmentManager();
    EditText customBreak = null;

    protected void onCreate(Bundle savedInstanceState) {
        // The large-font theme is applied before super.onCreate and setContentView, so the
        // inflated views use it.
        String font=SharedInstance.getFont();
        if (font != null && font.equals("Large")){
            this.setTheme(R.style.Theme_Light_BigFont);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_select);

        customBreak = (EditText) findViewById(R.id.break_CustomReason);

        // Fragments are created only when neither tag exists yet; after recreation the registered
        // instances are reused so hFrag is non-null for onResume.
        if (manager.findFragmentByTag("headerBar") == null && manager.findFragmentByTag("connectionBar") == null){
            hFrag = new HeaderBarFragment();
            addHeaderBarFrag();
            cFrag = new ConnectionBarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("viewid", R.id.mainlayout);
            cFrag.setArguments(bundle);
            addConnectionBarFrag();
        }
        else{
            hFrag = (HeaderBarFragment) manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment) manager.findFragmentByTag("connectionBar");
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.customBreakContainer);
        // Read once here to size the layout, and read again in onPrepareOptionsMenu for the menu
        // item.
        boolean allowCustom = SharedInstance.getConfig().isAllowCustomBreak();
        if (allowCustom){
            container.setVisibility(View.VISIBLE);
        }
        else{
            container.setVisibility(View.GONE);
        }

        final BreakListAdapter breakListAdapter = new BreakListAdapter(getLayoutInflater());
        ListView itemList = (ListView) findViewById(R.id.break_itemList);
        itemList.setAdapter(breakListAdapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row returns its description and id so the caller can place the job on
                // hold with that break, then finish closes this screen.
                BreakListAdapter.breakListItem item = breakListAdapter.getItem(position);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                intent.putExtra("systemJobOnHold", true);
                intent.putExtra("breakMessage", item.breakDesc);
                intent.putExtra("breakID", item.breakID);
                finish();
            }
        });

        // Both views start hidden and at most one is shown: with entries the list appears; with no
        // entries and custom breaks disallowed the no-item view appears; with no entries but
        // custom allowed both stay hidden, leaving only the custom reason input.
        LinearLayout noItem = null;
        noItem = (LinearLayout) findViewById(R.id.break_noitem);
        noItem.setVisibility(View.GONE);
        itemList.setVisibility(View.GONE);
        if (breakListAdapter.getCount() > 0) {
            itemList.setVisibility(View.VISIBLE);
        }
        else{
            if (!allowCustom){
                noItem.setVisibility(View.VISIBLE);
            }
        }

        // This button and the menu save item both go through save, so validation is the same
        // either way.
        Button button = (Button) findViewById(R.id.saveBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    protected void onResume(){
        super.onResume();
        SharedInstance.setCurrentActivity(this);
        hFrag.setPageTitle(PAGETITLE_RESOURCE, false);
        SharedInstance.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedInstance.activityPaused();
    }

    // add the headerBar fragment to this activity's layout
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

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu runs each time the menu is prepared, so visibility tracks the
        // current config value and the listener is set again each time.
        boolean allow = SharedInstance.getConfig().isAllowCustomBreak();
        menu.findItem(R.id.menu_save).setVisible(allow).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                save();
                return true;
            }
        });
        return true;
    }



    /**
     * Rejects a reason that is empty after trimming, so input of only spaces, which trims to
     * length 0, shows a toast and keeps the screen open.
     */
    private void save(){
        String value = customBreak.getText().toString().trim();
        if (value.length() < 1){
            Toast.makeText(TakeBreakActivity.this, getString(R.string.customBreakInvalid), Toast.LENGTH_LONG).show();
            return;
        }

        // The keyboard is hidden before finishing, and only when some view holds focus, since
        // getCurrentFocus can return null.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        intent.putExtra("systemJobOnHold", true);
        intent.putExtra("breakMessage", value);
        finish();
    }
}
