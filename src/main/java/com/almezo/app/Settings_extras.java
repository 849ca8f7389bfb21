/*
 * Builds and runs a settings screen. onCreate reads each stored value from SharedInstance,
 * UserSettings or the ConfigTableObject and turns it into a spinner position, toggle state,
 * seek-bar step or field text. The listeners it wires only change what is shown. No setting is
 * written until the save button is pressed; its handler reads the controls back, converts labels
 * and units into stored values, and then closes the activity. Settings controlled by the server
 * get disabled controls whose taps show an alert. Spinner positions are found by matching
 * localized label strings, so the load code and the save code must build and parse the same
 * labels.
 */
package com.almezo.app;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.enumerations.TimesheetDisplayOption;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.Tools;
import com.almezo.util.UserSettings;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Settings_extras extends AppCompatActivity {

    /**
     * Title shown in the header bar; onResume passes it to hFrag each time the screen comes to the
     * front.
     */
    static final int       PAGETITLE_RESOURCE = R.string.SETTINGS;
    /**
     * Taken from a field initializer, so the same manager is used both to look up restored
     * fragments and to add new ones.
     */
    FragmentManager        manager            = getSupportFragmentManager();
    HeaderBarFragment      hFrag;
    ConnectionBarFragment  cFrag;
    /**
     * Kept as a Context so the dp conversions in onCreate can use it.
     */
    private Context        myCtx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_extras);

        myCtx = this;

        ScrollView sv = (ScrollView)(findViewById(R.id.extrassettinglayout));
        // Padding values are given in dp and converted to pixels, so the spacing scales with
        // screen density.
        sv.setPadding(Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 25), Tools.convertDPToInt(myCtx, 5), Tools.convertDPToInt(myCtx, 0));
        LinearLayout ll = (LinearLayout)(findViewById(R.id.extrassettinglinearlayout));
        ll.setPadding(Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 0), Tools.convertDPToInt(myCtx, 20), Tools.convertDPToInt(myCtx, 0));


        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);

        // When the activity is recreated, for example on rotation, the FragmentManager restores
        // the tagged fragments itself. Adding them again would stack duplicates, so existing ones
        // are looked up by tag and reused.
        if(this.manager.findFragmentByTag("headerBar") == null && this.manager.findFragmentByTag("connectionBar") == null){
            this.hFrag     = new HeaderBarFragment();
            addHeaderBarFrag();

            this.cFrag      = new ConnectionBarFragment();
            Bundle cBundle  = new Bundle();
            // Tells the connection bar which view it belongs to, here the scroll view that holds
            // the settings.
            cBundle.putInt("viewid", R.id.extrassettinglayout);
            this.cFrag.setArguments(cBundle);
            addConnectionBarFrag();
        }else{
            hFrag = (HeaderBarFragment)manager.findFragmentByTag("headerBar");
            cFrag = (ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
        }




        // BEGIN purge interval
        int months = SharedInstance.getPurgeAttachmentsInterval();
        // The stored interval is in days and is shown in 30-day months, e.g. 90 days gives 3 and
        // the label "3 months". A value of 0 or below falls to the "never" label.
        if(months > 0) months = months / 30;

        String sel = (months)+" "+this.getString(R.string.months);
        if(months < 1) sel = this.getString(R.string.never);

        // The labels must match what sel builds above, because the selection is found by string
        // equality through indexOf.
        ArrayList listItems=new ArrayList();
        listItems.add(this.getString(R.string.never));
        listItems.add("1 "+this.getString(R.string.months));
        listItems.add("3 "+this.getString(R.string.months));
        listItems.add("6 "+this.getString(R.string.months));
        listItems.add("12 "+this.getString(R.string.months));

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // indexOf compares the localized strings, so the number and the " months" suffix must
        // match a list entry exactly.
        int index = listItems.indexOf(sel);

        Spinner expirySelect = findViewById(R.id.extraspinner);

        expirySelect.setAdapter(adapter);
        expirySelect.setSelection(index);
        // END purge interval



        // BEGIN keep job history for
        months = SharedInstance.getKeepJobHistoryFor();
        // Same days-to-months step as the purge interval, but 0 here means keep history forever.
        // One month takes the singular label so that it matches the first list entry.
        if(months > 0) months = months / 30;
        sel = (months)+" "+this.getString(R.string.months);
        if(months < 1) sel = this.getString(R.string.forever);
        else if(months == 1) sel = months+" "+this.getString(R.string.month);

        listItems = new ArrayList();
        listItems.add("1 "+this.getString(R.string.month));
        listItems.add("3 "+this.getString(R.string.months));
        listItems.add("6 "+this.getString(R.string.months));
        listItems.add("12 "+this.getString(R.string.months));
        listItems.add(this.getString(R.string.forever));

        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        index = listItems.indexOf(sel);
        Spinner historySelect = findViewById(R.id.extraspinner_history);

        historySelect.setAdapter(adapter);
        historySelect.setSelection(index);
        // END keep job history for


        listItems = new ArrayList();
        listItems.add(this.getString(R.string.DISABLED));
        listItems.add(this.getString(R.string.CELSIUS));
        listItems.add(this.getString(R.string.FAHRENHEIT));

        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Any unit code other than 2 or 1 leaves DISABLED selected.
        sel = this.getString(R.string.DISABLED);

        // Temperature unit: 2 = Celsius, 1 = Fahrenheit
        if(SharedInstance.getTemperatureUnit() == 2){
            sel = this.getString(R.string.CELSIUS);
        }else if(SharedInstance.getTemperatureUnit() == 1){
            sel = this.getString(R.string.FAHRENHEIT);
        }
        index = listItems.indexOf(sel);

        Spinner weatherListSelect = findViewById(R.id.extraspinner_weather);

        weatherListSelect.setAdapter(adapter);
        weatherListSelect.setSelection(index);


        // The travel-map spinner has three fixed positions: 0 follows the server value, 1 is yes
        // and 2 is no. The save handler maps these back by position, not by label.
        listItems = new ArrayList();
        String serverControlledString = getString(R.string.travelMapServerControlled);

        boolean showTravelMapOverriden = UserSettings.showMapOnTravelOverriden();
        int travelMapSelection = 0;

        // With no override the spinner stays on position 0. With an override, showMapOnTravel()
        // chooses between yes (1) and no (2).
        if(showTravelMapOverriden) {
            travelMapSelection = UserSettings.showMapOnTravel()?1:2;
        }

        // The first entry names the server-controlled choice and shows, as yes or no, the result
        // of showMapOnTravel(false).
        listItems.add(UserSettings.showMapOnTravel(false)?(serverControlledString+": "+this.getString(R.string.YES)):(serverControlledString+": "+this.getString(R.string.NO)));
        listItems.add(this.getString(R.string.YES));
        listItems.add(this.getString(R.string.NO));

        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner travelMapSelect = findViewById(R.id.extraspinner_travelMap);
        travelMapSelect.setAdapter(adapter);
        travelMapSelect.setSelection(travelMapSelection);


        ConfigTableObject config = SharedInstance.getConfig();




        ToggleButton photosettingscheckbox = findViewById(R.id.photosettingstoggle);
        // This toggle only displays the config value; the save handler does not read it.
        photosettingscheckbox.setChecked(config.isClockInPhotoLockEnabled());


        // Tapping the photo-lock row shows the server-controlled alert instead of changing the
        // toggle.
        RelativeLayout r = findViewById(R.id.photosettingstogglelayout);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
            }
        });








        /**
         * START Pocket detection enabled
         */
        final ToggleButton pocketsettingcheckbox = findViewById(R.id.pocketsettingcheckbox);
        // Loaded from SharedInstance and written back by the save handler with
        // setPocketDetectionEnabled.
        pocketsettingcheckbox.setChecked(SharedInstance.pocketDetectionEnabled());


        /**
         * END Pocket detection enabled
         */




        final Spinner onlySeeJobsWithinSelect = findViewById(R.id.extraspinner_onlySeeWithin);
        final LinearLayout onlySeeJobsWithinContainer = findViewById(R.id.onlyseewithin_container);


        final EditText onlySeeJobsWithinNum = findViewById(R.id.extratext_onlySeeWithin);

        final LinearLayout checkContainer = findViewById(R.id.checkcontainer_onlySeeWithin);
        final CheckBox hideCheck          = findViewById(R.id.check_onlySeeWithin);


        int currentOVal = 0;
        // Maps the stored unit label to a spinner position in the order DISABLED, MILES, KMS. A
        // null or unrecognised unit gives 0, which is DISABLED.
        if(SharedInstance.getJobShowRadiusUnit()!=null && SharedInstance.getJobShowRadiusUnit().equals(getString(R.string.MILES)))
            currentOVal = 1;
        else if(SharedInstance.getJobShowRadiusUnit()!=null && SharedInstance.getJobShowRadiusUnit().equals(getString(R.string.KMS)))
            currentOVal = 2;

        listItems = new ArrayList();
        listItems.add(this.getString(R.string.DISABLED));
        listItems.add(this.getString(R.string.MILES));
        listItems.add(this.getString(R.string.KMS));

        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        onlySeeJobsWithinSelect.setAdapter(adapter);
        onlySeeJobsWithinSelect.setSelection(currentOVal);

        // The unit position is copied here because currentOVal is reused below for the
        // stale-minutes spinner.
        int radiusUnitSelection = currentOVal;



        /**
         * START fix stale define in mins
         */

        int jobShowFixStaleMins = SharedInstance.getJobShowFixStaleMins();

        currentOVal = 0;
        // Positions follow the list 1, 5, 15, 30, e.g. 15 minutes gives position 2. Any other
        // stored value, including 1, selects position 0.
        if(jobShowFixStaleMins == 5)
            currentOVal = 1;
        else if(jobShowFixStaleMins == 15)
            currentOVal = 2;
        else if(jobShowFixStaleMins == 30)
            currentOVal = 3;


        ArrayList listItemsObj = new ArrayList();
        // When the server controls this setting, the list holds only the current value, so
        // position 0 shows it whatever the number is.
        if(SharedInstance.isJobShowServerControlled()){
            listItemsObj.add(new Integer(SharedInstance.getJobShowFixStaleMins()));
            currentOVal = 0;
        }else{
            listItemsObj.add(new Integer(1));
            listItemsObj.add(new Integer(5));
            listItemsObj.add(new Integer(15));
            listItemsObj.add(new Integer(30));
        }

        // The adapter holds Integer items, which is why the save handler can cast the selected
        // item straight to Integer.
        final ArrayAdapter<Integer> adapterStale=new ArrayAdapter<Integer>(this,android.R.layout.simple_spinner_item,listItemsObj);
        adapterStale.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner staleMinsSelect = findViewById(R.id.staleMins_onlySeeWithin);

        staleMinsSelect.setAdapter(adapterStale);
        staleMinsSelect.setSelection(currentOVal);

        /**
         * END fix stale define in mins
         */





        if(radiusUnitSelection ==0){
            onlySeeJobsWithinNum.setVisibility(View.GONE);
            checkContainer.setVisibility(View.GONE);
        }else{
            onlySeeJobsWithinNum.setVisibility(View.VISIBLE);
            checkContainer.setVisibility(View.VISIBLE);
        }

        hideCheck.setChecked(SharedInstance.getJobShowRadiusHideOnMissingCoord());

        // The radius is stored in metres and shown in the chosen unit, e.g. 3218.68 m divided by
        // 1609.34 gives 2.00 miles, and 2500 m gives 2.50 km. With no unit the field shows 0.00.
        double metres = SharedInstance.getJobShowRadiusMetres();
        double nVal = 0;

        if(SharedInstance.getJobShowRadiusUnit()!=null && SharedInstance.getJobShowRadiusUnit().equals(getString(R.string.MILES)))
            nVal = metres / 1609.34;
        else if(SharedInstance.getJobShowRadiusUnit()!=null && SharedInstance.getJobShowRadiusUnit().equals(getString(R.string.KMS)))
            nVal = metres / 1000;

        // Formatted with a dot in every locale, as the filter and parseDouble read it.
        onlySeeJobsWithinNum.setText(String.format(Locale.US, "%.2f", nVal));

        onlySeeJobsWithinNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone dot, which the filter allows while the user starts a decimal, is treated
                // like an empty field so that parseDouble is not given ".".
                if(s.toString().equals(".")){
                    s = "";
                }

                double dbl = 0;

                if(s.length()==0){
                    dbl = 0;
                }else{
                    // The filter lets through only digits with at most one dot, which parseDouble
                    // reads.
                    dbl = Double.parseDouble(s.toString());
                }

                // A negative reading resets the field to "0"; otherwise the text is left as typed.
                if(dbl < 0)
                    onlySeeJobsWithinNum.setText("0");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With limits of 10 and 2, DecimalDigitsInputFilter allows 10 integer digits and 2 decimal
        // digits, checked against the text the edit would make.
        onlySeeJobsWithinNum.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(10,2)});





        onlySeeJobsWithinSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is DISABLED, which hides the number field and the
                // hide-on-missing-coordinate checkbox. Any unit shows both.
                if(onlySeeJobsWithinSelect.getSelectedItemPosition() ==0){
                    onlySeeJobsWithinNum.setVisibility(View.GONE);
                    checkContainer.setVisibility(View.GONE);
                }else{
                    onlySeeJobsWithinNum.setVisibility(View.VISIBLE);
                    checkContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });






        // When the server controls the job radius, each of its controls is disabled and given a
        // handler that shows the server-controlled alert. The save handler also skips these
        // values.
        if(SharedInstance.isJobShowServerControlled()){
            onlySeeJobsWithinNum.setEnabled(false);
            onlySeeJobsWithinNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
                }
            });

            onlySeeJobsWithinSelect.setEnabled(false);
            // Returning true consumes every touch, so the dropdown does not open. The alert is
            // shown once per tap, on ACTION_UP.
            onlySeeJobsWithinSelect.setOnTouchListener(new AdapterView.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction()  == MotionEvent.ACTION_UP){
                        SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
                    }
                    return true;
                }
            });

            hideCheck.setEnabled(false);
            hideCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
                }
            });

            staleMinsSelect.setEnabled(false);
            staleMinsSelect.setOnTouchListener(new Spinner.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if( event.getAction()  == MotionEvent.ACTION_UP){
                        SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
                    }
                    return true;
                }
            });

            // A click on the surrounding container also shows the alert.
            onlySeeJobsWithinContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
                }
            });
        }




        /**
         * START Clock-in summary wait seconds
         */
        final TextView clockInSummaryValLabel     = findViewById(R.id.clockin_summary_val_label);
        final SeekBar clockInSummaryVal           = findViewById(R.id.clockin_summary_val);
        // Each seek-bar step is two seconds, e.g. progress 5 shows "10 seconds". Progress 0 shows
        // the OFF label.
        clockInSummaryVal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String off  = getString(R.string.OFF);
                String text = off;

                if(progress > 0){
                  text = ((progress*2)+" "+getString(R.string.SECONDS).toLowerCase());
                }

                clockInSummaryValLabel.setText(text);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Stored seconds are halved into steps with integer division, so an odd value such as 7
        // loads as step 3 and is saved back as 6. The listener is attached first so this call can
        // refresh the label.
        clockInSummaryVal.setProgress(SharedInstance.getClockInSummaryDurationSeconds() / 2);

        /**
         * END Clock-in summary wait seconds
         */

        ToggleButton mileagesettingcheckbox = (ToggleButton)findViewById(R.id.mileagesettingcheckbox);
        // The mileage row is hidden at the end of onCreate, so this toggle keeps the config value
        // and the save handler writes that same value back.
        mileagesettingcheckbox.setChecked(config.isGoogleMileageEnabled());

        ToggleButton field_entry_view_checkbox = (ToggleButton)findViewById(R.id.field_entry_view_checkbox);
        field_entry_view_checkbox.setChecked(SharedInstance.isEnhancedFieldEntryViewEnabled());

        ToggleButton clockinFormLock_checkbox = (ToggleButton)findViewById(R.id.clockinFormLock_checkbox);
        clockinFormLock_checkbox.setChecked(SharedInstance.clockInFormLock());

        ToggleButton allowTravelToParent_checkbox = (ToggleButton)findViewById(R.id.allowTravelToParent_checkbox);
        allowTravelToParent_checkbox.setChecked(SharedInstance.allowTravelToParent());

        ToggleButton autoSubmitPhoto_checkbox = (ToggleButton)findViewById(R.id.autoSubmitPhoto_checkbox);
        autoSubmitPhoto_checkbox.setChecked(SharedInstance.autoSubmitPhoto());

        ToggleButton portraitSigning_checkbox = (ToggleButton)findViewById(R.id.portraitSigning_checkbox);
        portraitSigning_checkbox.setChecked(SharedInstance.forcePortraitSigning());

        ToggleButton default_asset_view_checkbox = (ToggleButton)findViewById(R.id.default_asset_view_checkbox);
        default_asset_view_checkbox.setChecked(config.isEnableDefaultAssetCapture());

        // When the server controls default asset capture, the toggle cannot be changed and a tap
        // on its row shows the server-controlled alert. The save handler still writes the toggle's
        // state.
        if(SharedInstance.isDefaultAssetCaptureServerControlled()){
            default_asset_view_checkbox.setEnabled(false);
            default_asset_view_checkbox.setClickable(false);

            LinearLayout default_asset_view_container = (LinearLayout)findViewById(R.id.default_asset_view_container);

            default_asset_view_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
                }
            });
        }

        /**
         * START Time sheet option
         */
        listItems = new ArrayList();
        listItems.add(this.getString(R.string.MINUTES));
        listItems.add(this.getString(R.string.HOURS_MINUTES));

        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // DISABLED is not in this list, so it is only an initial value and one of the two options
        // normally replaces it before indexOf.
        String timesheetDisplaySel = this.getString(R.string.DISABLED);

        TimesheetDisplayOption timesheetDisplayOption = SharedInstance.getTimesheetDisplayOption();

        if(timesheetDisplayOption == TimesheetDisplayOption.MINUTES){
            timesheetDisplaySel = this.getString(R.string.MINUTES);
        }else if(SharedInstance.getTimesheetDisplayOption()  == TimesheetDisplayOption.HOURS_MINUTES){
            timesheetDisplaySel = this.getString(R.string.HOURS_MINUTES);
        }
        int timesheetIndex = listItems.indexOf(timesheetDisplaySel);

        Spinner timesheetDisplayOptionSelect = findViewById(R.id.extraspinner_timesheetdisplay);

        timesheetDisplayOptionSelect.setAdapter(adapter);
        timesheetDisplayOptionSelect.setSelection(timesheetIndex);

        /**
         * STOP Time sheet option
         */


        ToggleButton boolfield_enhanced_checkbox = (ToggleButton)findViewById(R.id.boolfield_enhanced_checkbox);
        boolfield_enhanced_checkbox.setChecked(SharedInstance.isBoolFieldEnhanced());


        ToggleButton alarmhours_checkbox = (ToggleButton)findViewById(R.id.alarmhours_checkbox);
        alarmhours_checkbox.setChecked(SharedInstance.areAlarmRemindersRestrictedToBusinessDays());

        ToggleButton premiumpayclockout_checkbox = (ToggleButton)findViewById(R.id.premiumpayclockout_checkbox);
        // This toggle only displays the stored value; its container shows the server-controlled
        // alert and the save handler does not read it.
        premiumpayclockout_checkbox.setChecked(SharedInstance.getEnabledPremiumPayClockoutForm());

        LinearLayout premiumpayclockout_container = (LinearLayout)findViewById(R.id.premiumpayclockout_container);

        premiumpayclockout_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedInstance.ShowAlert(Settings_extras.this.getString(R.string.errorsetting), Settings_extras.this.getString(R.string.settingcontrolledonserver), false);
            }
        });


        ToggleButton allowTravel_checkbox = (ToggleButton)findViewById(R.id.allowTravel_checkbox);
        allowTravel_checkbox.setChecked(SharedInstance.allowTravelMode());

        ToggleButton covidFormSort_checkbox = (ToggleButton)findViewById(R.id.covidFormSort_checkbox);
        covidFormSort_checkbox.setChecked(SharedInstance.showCovidFormsFirst());


        Button extrassave = findViewById(R.id.extrassave);
        // Reads the controls back in turn, converts each one into its stored form, writes it, and
        // then closes the screen. The conversions must mirror the ones used when loading.
        extrassave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sel = (String)expirySelect.getSelectedItem();
                int   months = 0;

                if(sel.equals(Settings_extras.this.getString(R.string.never))){
                    months = 0;
                }else{
                    // Strips the localized " months" suffix and parses the number, e.g. "6 months"
                    // gives 6, which is stored as 180 days. "never" is stored as 0.
                    months = Integer.parseInt(sel.replace(" "+Settings_extras.this.getString(R.string.months), ""));
                }

                SharedInstance.setPurgeAttachmentsInterval(months * 30);


                sel = (String)historySelect.getSelectedItem();
                if(sel.equals(Settings_extras.this.getString(R.string.forever))){
                    months = 0;
                }else{
                    // " months" is removed before " month"; in the other order "3 months" would
                    // become "3s" and parseInt would throw. "forever" is stored as 0, matching how
                    // a value below one month loads.
                    months = Integer.parseInt(sel.replace(" "+Settings_extras.this.getString(R.string.months), "").replace(" "+Settings_extras.this.getString(R.string.month), ""));
                }

                SharedInstance.setKeepJobHistoryFor(months * 30);


                // Stores 2 for Celsius, 1 for Fahrenheit and -1 when disabled, the same codes the
                // loader checks.
                sel    = (String)weatherListSelect.getSelectedItem();
                int tU = -1;
                if(sel.equals(Settings_extras.this.getString(R.string.CELSIUS))){
                    tU = 2;
                }else if(sel.equals(Settings_extras.this.getString(R.string.FAHRENHEIT))){
                    tU = 1;
                }

                SharedInstance.setTemperatureUnit(tU);


                String timesheetOptionSel = (String)timesheetDisplayOptionSelect.getSelectedItem();
                // Any label other than HOURS_MINUTES saves as MINUTES.
                TimesheetDisplayOption c = TimesheetDisplayOption.MINUTES;

                if(timesheetOptionSel.equals(Settings_extras.this.getString(R.string.HOURS_MINUTES))){
                    c = TimesheetDisplayOption.HOURS_MINUTES;
                }

                SharedInstance.setTimesheetDisplayOption(c);

                SharedInstance.setPocketDetectionEnabled(pocketsettingcheckbox.isChecked());

                // Position 0 clears the override with -1, position 1 stores 1 for yes, and
                // position 2 stores 0 for no.
                int travelMapSel = travelMapSelect.getSelectedItemPosition();

                int nSel = -1;

                if(travelMapSel == 1) nSel = 1;
                else if (travelMapSel == 2) nSel = 0;

                UserSettings.setShowMapOnTravelOverride(nSel);

                // When the server controls the radius settings they are not written, so the
                // server's values are kept.
                if(!SharedInstance.isJobShowServerControlled()) {
                    String unit = (String) onlySeeJobsWithinSelect.getSelectedItem();
                    double val  = 0;

                    // Parse failures fall back to 0, which the step below turns into a disabled
                    // radius.
                    try {
                        if (onlySeeJobsWithinNum.length() != 0)
                            val = Double.parseDouble(onlySeeJobsWithinNum.getText().toString());
                    } catch (Exception e) {
                        val = 0;
                    }

                    if (val < 0) val = 0;

                    double nVal = 0;
                    // Converts back to metres, the reverse of the load step, e.g. 2 miles gives
                    // 3218.68 and 2.5 km gives 2500.
                    if (unit.equals(Settings_extras.this.getString(R.string.MILES)))
                        nVal = val * 1609.34;
                    else if (unit.equals(Settings_extras.this.getString(R.string.KMS)))
                        nVal = val * 1000;

                    String unitToSave = unit;
                    // A zero distance is saved with the DISABLED unit even when miles or km is
                    // selected, so on the next load the spinner shows DISABLED and the number
                    // field is hidden.
                    if (nVal == 0) unitToSave = Settings_extras.this.getString(R.string.DISABLED);

                    SharedInstance.setJobShowRadiusUnit(unitToSave);
                    SharedInstance.setJobShowRadiusHideOnMissingCoord(hideCheck.isChecked());
                    SharedInstance.setJobShowRadiusMetres(nVal);
                    SharedInstance.setJobShowFixStaleMins((Integer)staleMinsSelect.getSelectedItem());
                }

                // Converts steps back to seconds, e.g. step 5 is stored as 10.
                SharedInstance.setClockInSummaryDurationSeconds(clockInSummaryVal.getProgress() * 2);


                    // The flag is written both to configTable and to the in-memory config object,
                    // so code reading either one sees the new value.
                    boolean mileageEnable = mileagesettingcheckbox.isChecked();

                if(mileageEnable){
                    SharedInstance.execSQL("UPDATE configTable SET googleMileageEnabled = 1");
                }else{
                    SharedInstance.execSQL("UPDATE configTable SET googleMileageEnabled = 0");
                }
                    config.setGoogleMileageEnabled(mileageEnable);



                SharedInstance.setEnhancedFieldEntryViewEnabled(field_entry_view_checkbox.isChecked());
                SharedInstance.setBoolFieldEnhanced(boolfield_enhanced_checkbox.isChecked());


                // Like mileage, this is written to the table and then mirrored into the config
                // object held by SharedInstance.
                boolean defaultAssetCaptureEnabled = default_asset_view_checkbox.isChecked();

                if(defaultAssetCaptureEnabled){
                    SharedInstance.execSQL("UPDATE ConfigTable SET enableDefaultAssetCapture = " + 1);
                }else{
                    SharedInstance.execSQL("UPDATE ConfigTable SET enableDefaultAssetCapture = " + 0);
                }

                config.setDefaultAssetCapture(defaultAssetCaptureEnabled);


                SharedInstance.setAlarmRemindersRestrictedToBusinessDays(alarmhours_checkbox.isChecked());
                SharedInstance.setAllowTravelMode(allowTravel_checkbox.isChecked());
                SharedInstance.setShowCovidFormsFirst(covidFormSort_checkbox.isChecked());
                SharedInstance.setClockInFormLock(clockinFormLock_checkbox.isChecked());
                SharedInstance.setAllowTravelToParent(allowTravelToParent_checkbox.isChecked());
                SharedInstance.setAutoSubmitPhoto(autoSubmitPhoto_checkbox.isChecked());
                SharedInstance.setForcePortraitSigning(portraitSigning_checkbox.isChecked());


                // Closing the activity ends the save, so any change made after this point is not
                // seen on this screen.
                finish();
            }
        });


        LinearLayout mileagecontainer = (LinearLayout)(findViewById(R.id.mileagecontainer));
        // The mileage row is hidden whatever the config says, so the user cannot change that
        // toggle here.
        mileagecontainer.setVisibility(View.GONE);
    }


    /**
     * Registers this activity with SharedInstance again each time it comes to the front, as
     * onCreate does, and sets the header title. hFrag is set in both branches of onCreate, so it
     * is not null here.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedInstance.setmContext(this);
        SharedInstance.setCurrentContext(this);
        SharedInstance.setCurrentActivity(this);
        this.hFrag.setPageTitle(this.PAGETITLE_RESOURCE, false);
    }

    /**
     * Adds the header bar under the "headerBar" tag, which onCreate uses to find it again after
     * recreation.
     */
    public void addHeaderBarFrag(){
        FragmentTransaction transaction = this.manager.beginTransaction();
        transaction.add(R.id.container, this.hFrag, "headerBar");
        transaction.commit();
    }

    /**
     * Adds the connection bar to the same container under the "connectionBar" tag. onCreate adds
     * it after the header.
     */
    public void addConnectionBarFrag(){
        FragmentTransaction transaction = this.manager.beginTransaction();
        transaction.add(R.id.container, this.cFrag, "connectionBar");
        transaction.commit();
    }


    /**
     * Input filter that caps the radius field at a number of integer and fractional digits. It
     * tests the text that would result after the edit. Returning "" drops the typed characters;
     * returning null keeps them.
     */
    private class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Compiled once in the constructor and reused for every keystroke.
         */
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // With (10,2) the pattern allows up to 10 integer digits and an optional dot followed
            // by at most 2 digits, an empty string, or a lone ".".
            mPattern=Pattern.compile("[0-9]{0,"+digitsBeforeZero+"}+((\\.[0-9]{0,"+digitsAfterZero+"})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {

            // dest with the typed source in place of dstart..dend is the text the edit would
            // leave, so a keystroke is accepted only when that text matches.
            Matcher matcher=mPattern.matcher(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            // For example, with dest "12.3" and "4" typed at the end, "12.34" matches and is kept.
            // Typing "5" after that gives "12.345", which fails, so "" drops the character.
            if(!matcher.matches())
                return "";
            return null;
        }
    }
}
