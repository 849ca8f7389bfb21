/*
 * Adapts a list of items to rows whose layout is picked once, at construction, from the layout
 * resource id, and each branch of getView reads the item as a different shape. The ptoinfo,
 * history and default branches read a string map keyed by field name, and the roster dayline reads
 * a pair of a title and a list of maps. The list and the dropdown both inflate the same layout and
 * reuse convertView, so every branch overwrites whatever a recycled row showed before. The checker
 * list branch also reads shared settings from SharedInstance.
 */
package com.almezo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.FensaLio.WebServices.timecard1.WS_Enums;
import com.almezo.app.R;
import com.almezo.enumerations.CheckerAuthState;
import com.almezo.enumerations.CheckerSizeOption;
import com.almezo.enumerations.UserState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The items are held as Object because their shape depends on viewLayout, so each branch casts
 * them on use.
 */
public class SimpleArrayAdapter extends ArrayAdapter<Object> {
    /**
     * Compared against layout ids in getView and getDropDownView to choose how each item is drawn
     * and which view ids are looked up.
     */
    int viewLayout = R.layout.simpleitem;

    public SimpleArrayAdapter(Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
    }


    /**
     * Parses history timestamps written as date, space, time and milliseconds; the same instance
     * is reused for every row.
     */
    private SimpleDateFormat parseFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");


    /**
     * The layout passed here must match the item shape the adapter holds, or the casts in getView
     * fail.
     */
    public SimpleArrayAdapter(Context context, int textViewResourceId, ArrayList objects, int viewLayout) {
        this(context, textViewResourceId, objects);
        this.viewLayout = viewLayout;
        parseFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a row already inflated from viewLayout, so only its contents
        // are replaced.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(viewLayout, parent, false);
        }


        getCount();

        Object obj = getItem(position);

        HashMap<String, String> data;
        // PTO rows copy four map values straight into their text views, and a missing key shows as
        // empty.
        if (viewLayout == R.layout.activity_ptoinfo_item) {
            data = (HashMap<String, String>) obj;


            TextView templateNameTV = (TextView) view.findViewById(R.id.templateName);
            TextView leaveTypeTV = (TextView) view.findViewById(R.id.leaveType);
            TextView accrualSizeTV = (TextView) view.findViewById(R.id.accrualSize);
            TextView resetDateTV = (TextView) view.findViewById(R.id.resetDate);


            String templateName = data.get("templateName");
            String leaveType = data.get("leaveType");
            String accrualSize = data.get("accrualSize");
            String resetDate = data.get("resetDate");

            templateNameTV.setText(templateName);
            leaveTypeTV.setText(leaveType);
            accrualSizeTV.setText(accrualSize);
            resetDateTV.setText(resetDate);
        } else if (viewLayout == R.layout.history_listitem) {
            TextView dateTimeText = (TextView) view.findViewById(R.id.dateTimeText);
            TextView actionDescText = (TextView) view.findViewById(R.id.actionDescText);
            Button editButton = (Button) view.findViewById(R.id.editButton);
            ImageView iconImage = (ImageView) view.findViewById(R.id.iconImage);

            // The edit button is hidden on every history row, including recycled ones.
            data = (HashMap<String, String>) obj;
            editButton.setVisibility(View.GONE);
            String displayDate = data.get("whenOccured");
            // The event type is parsed from its string form and chooses the action text and icon
            // below.
            WS_Enums.EventType ev = WS_Enums.EventType.fromString(data.get("eventType"));

            try {
                // Timestamps arrive with a "T" between date and time; replacing it lets them match
                // the pattern, e.g. "2020-01-02T03:04:05.678" becomes "2020-01-02 03:04:05.678". A
                // parse failure shows the raw text, and a null date shows an empty field.
                Date d = parseFmt.parse(displayDate.replace("T", " "));
                dateTimeText.setText(AlmezoDateTime.formatDateForUserDisplay(d, false, true, false));
            } catch (Exception ex) {
                dateTimeText.setText(displayDate);
            }
            // Clock in and out show fixed strings, while break and task events show the task name,
            // prefixed by the END string for their end events.
            if (ev == WS_Enums.EventType.CLOCK_IN) {
                actionDescText.setText(getContext().getString(R.string.CLOCKIN));

                iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_clockin_big));
            } else if (ev == WS_Enums.EventType.CLOCK_OUT) {
                actionDescText.setText(getContext().getString(R.string.CLOCKOUT));


                iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_clockout_big));
            } else if (ev == WS_Enums.EventType.BREAK_START) {
                actionDescText.setText(data.get("taskName"));

                iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_startbreak_big));
            } else if (ev == WS_Enums.EventType.BREAK_END) {
                actionDescText.setText(getContext().getString(R.string.END) + " " + data.get("taskName"));

                iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_endbreak_big));
            } else if (ev == WS_Enums.EventType.TASK_START) {
                actionDescText.setText(data.get("taskName"));

                iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_changetask_big));
            } else if (ev == WS_Enums.EventType.TASK_END) {
                actionDescText.setText(getContext().getString(R.string.END) + " " + data.get("taskName"));


                iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_map_changetask_end_big));
            }
        } else if (viewLayout == R.layout.activity_roster_dayline) {

            // Each dayline item pairs a title key with the rows listed under it.
            Pair<String, ArrayList<HashMap<String, String>>> bCastObject = (Pair<String, ArrayList<HashMap<String, String>>>) obj;

            TextView lineTitle = (TextView) view.findViewById(R.id.lineTitle);
            // The last six characters of the key are dropped, so "ABCDEFGHIJ" shows "ABCD", and
            // the key must hold at least six characters.
            lineTitle.setText(bCastObject.first.substring(0, bCastObject.first.length() - 6));

            LinearLayout itemLayers = (LinearLayout) view.findViewById(R.id.itemList);
            // Recycled daylines still hold the rows of the item they showed before; clearing them
            // first stops those rows from piling up under the new title.
            itemLayers.removeAllViews();

            for (HashMap<String, String> line : bCastObject.second) {

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Each row is inflated without a parent and then added to itemList, one child per
                // map in the list.
                View lineView = inflater.inflate(R.layout.activity_roster_line, null);
                lineTitle = (TextView) lineView.findViewById(R.id.timeText);
                lineTitle.setText(line.get("timeDisplay"));
                lineTitle = (TextView) lineView.findViewById(R.id.taskText);
                lineTitle.setText(line.get("taskDisplay"));
                itemLayers.addView(lineView);
            }
        } else {
            // The remaining layouts all read a map whose "display" and "label" keys feed its text
            // views.
            data = (HashMap<String, String>) obj;

            String display;
            // Without a "display" key the map's own toString text is shown.
            if (data != null && data.containsKey("display"))
                display = data.get("display");
            else
                display = data.toString();

            String labelDisplay;
            // A missing label becomes an empty string, which blanks any label a recycled row held.
            if (data != null && data.containsKey("label"))
                labelDisplay = data.get("label");
            else
                labelDisplay = "";


            if (viewLayout == R.layout.tasklist_cell) {
                TextView txt = (TextView) view.findViewById(R.id.taskDescrip);
                txt.setText(display);
            } else if (viewLayout == R.layout.checker_list) {
                TextView txt = (TextView) view.findViewById(R.id.display);
                txt.setText(display);

                // State and authStatus are stored as integer strings and mapped to their enums.
                UserState state = UserState.actionForInt(Integer.parseInt(data.get("state")));
                CheckerAuthState authState = CheckerAuthState.actionForInt(Integer.parseInt(data.get("authStatus")));


                TextView userStateText = (TextView) view.findViewById(R.id.userStateText);
                // The icon starts from the state, so clocked in shows the clock-in icon, on break
                // the start-break icon and anything else the clock-out icon.
                int imgId = R.drawable.icon_clockout_big;
                switch (state) {
                    case CLOCKED_IN: {
                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.CLOCKEDIN));
                        break;
                    }

                    case CLOCKED_OUT: {

                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.CLOCKEDOUT));
                        break;
                    }

                    case ONBREAK: {

                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.BREAK));
                        break;
                    }
                }

                switch (state) {
                    case CLOCKED_IN: {
                        imgId = R.drawable.icon_clockin_big;
                        break;
                    }
                    case ONBREAK: {
                        imgId = R.drawable.icon_startbreak_big;
                        break;
                    }
                    default: {
                        imgId = R.drawable.icon_clockout_big;
                        break;
                    }
                }

                // Auth problems override the state text and icon
                switch (authState) {
                    case NEW: {
                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.Checker_needs_setup));
                        imgId = R.drawable.icon_wrench_big;
                        break;
                    }
                    case PREAUTH: {
                        imgId = R.drawable.icon_sync_big;
                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.Checker_needs_sync));
                        break;
                    }
                    // NEW and NOPIN share the setup text and wrench icon, while PREAUTH shows the
                    // sync icon.
                    case NOPIN: {
                        imgId = R.drawable.icon_wrench_big;
                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.Checker_needs_setup));
                        break;
                    }
                    case INVALIDPASSWORD: {
                        imgId = R.drawable.icon_wrench_big;
                        userStateText.setText(SharedInstance.getCurrentContext().getString(R.string.Checker_needs_validation));
                        break;
                    }
                }
                ImageView userIconImage = (ImageView) view.findViewById(R.id.userStateIcon);
                userIconImage.setImageDrawable(ContextCompat.getDrawable(SharedInstance.getCurrentContext(), imgId));


                LinearLayout itemWrapper = (LinearLayout) view.findViewById(R.id.itemWrapper);
                CheckerSizeOption op = SharedInstance.getSelectedCheckerSizeOption();


                // LARGE pads the top and bottom by 16 dp and HUGE by 42 dp, converted with the
                // screen density, so a density of 2.0 gives 32 px or 84 px. Any other option
                // reuses the current left padding. The display text is scaled from the state
                // text's size, which is never changed, so a reused row does not keep growing.
                Resources r = getContext().getResources();
                float scale = r.getDisplayMetrics().density;
                int currSize = itemWrapper.getPaddingLeft();
                if (op == CheckerSizeOption.LARGE) {
                    currSize = (int) (16 * scale);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, userStateText.getTextSize() * 1.15F);
                } else if (op == CheckerSizeOption.HUGE) {
                    currSize = (int) (42 * scale);
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, userStateText.getTextSize() * 1.8F);
                }

                itemWrapper.setPadding(itemWrapper.getPaddingLeft(), currSize, itemWrapper.getPaddingRight(), currSize);
            } else if (viewLayout == R.layout.checkermanage_cell) {
                TextView txt = (TextView) view.findViewById(R.id.display);
                txt.setText(display);
                // Both branches set the text and background colours, so a recycled row never keeps
                // the selection look.
                if (data.get("selected") != null && data.get("selected").equals("true")) {
                    txt.setTextColor(Color.RED);
                    view.setBackgroundColor(Color.GRAY);
                } else {
                    txt.setTextColor(Color.BLACK);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (viewLayout == R.layout.timesheetapprovalhistory_cell) {
                // Approval history rows show the label in the date field, beside the display name.
                TextView txt = (TextView) view.findViewById(R.id.display_name);
                txt.setText(display);
                txt = (TextView) view.findViewById(R.id.display_date);
                txt.setText(labelDisplay);

            } else {
                // The fallback layout must contain both the display and simplelabel views.
                TextView txt = (TextView) view.findViewById(R.id.display);
                txt.setText(display);

                txt = (TextView) view.findViewById(R.id.simplelabel);
                txt.setText(labelDisplay);
            }
        }
        return view;
    }

    /**
     * Dropdown rows always read a map item and fill only the display text, in taskDescrip for task
     * cells and display otherwise.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(viewLayout, parent, false);
        }

        HashMap<String, String> data = (HashMap<String, String>) getItem(position);


        String display;
        if (data != null && data.containsKey("display"))
            display = data.get("display");
        else
            display = data.toString();

        if (viewLayout == R.layout.tasklist_cell) {
            TextView txt = (TextView) view.findViewById(R.id.taskDescrip);
            txt.setText(display);
        } else {
            TextView txt = (TextView) view.findViewById(R.id.display);
            txt.setText(display);
        }

        return view;
    }
}
