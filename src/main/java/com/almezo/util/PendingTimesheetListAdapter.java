/*
 * Backs a list view of timesheets taken from the shared timesheet list, showing each one as its
 * start date and a button. A timesheet whose status is null or "Pending" gets an enabled button
 * that stores it as the current timesheet and opens TimesheetView. Any other status shows a
 * disabled Completed label. The adapter keeps its own list, filled at construction and on
 * refreshDataView, so changes to the shared list's membership appear only after a refresh.
 */
package com.almezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.almezo.app.R;
import com.almezo.app.TimesheetView;
import com.almezo.objects.Timesheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PendingTimesheetListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Filled by the field initializer, which runs before the constructor body, so the list exists
     * even before the inflater is resolved.
     */
    List<Timesheet> pendingList = getDataForListView();
    private Activity mActivity;


    /**
     * A null inflater is replaced by the system LayoutInflater from the shared current context,
     * which must already be set.
     */
    public PendingTimesheetListAdapter(LayoutInflater inflater, Activity a) {
        mActivity = a;
        this.inflater = inflater;
        if(inflater == null) {
            this.inflater = (LayoutInflater) SharedInstance.currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    }

    /**
     * Replaces the list only and doesn't notify the view, so the caller follows up with
     * notifyDataSetChanged for the rows to redraw.
     */
    public void refreshDataView() {
        pendingList = getDataForListView();
    }

    @Override
    public int getCount() {
        return pendingList.size();
    }

    @Override
    public Timesheet getItem(int position) {
        return pendingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't follow a timesheet if a refresh changes its
        // place in the list.
        return position;
    }

    public List<Timesheet> getList() {
        return pendingList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Reuses a recycled row when given one; attachToRoot false leaves attaching the row to the
        // list.
        if (vi == null) vi = inflater.inflate(R.layout.pending_timesheetlistitem, parent, false);


        final Timesheet timesheet = pendingList.get(position);

        // Uses the default locale, so month abbreviations follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String date = sdf.format(timesheet.getStart());

        TextView themeName = (TextView) vi.findViewById(R.id.dateTimeText);
        themeName.setText(date);

        Button viewButton = (Button) vi.findViewById(R.id.viewButton);
        // The button's first text is stored in a view tag the first time this view is seen, so a
        // row recycled from a completed timesheet can get its text back in the pending branch
        // below.
        if (viewButton.getTag(R.id.viewButton) == null) viewButton.setTag(R.id.viewButton, viewButton.getText());

        // Only "Pending" timesheets get a click handler. A null status counts as pending.
        if(timesheet.getStatus() == null || timesheet.getStatus().equals("Pending")) {
            viewButton.setText((CharSequence) viewButton.getTag(R.id.viewButton));
            viewButton.setEnabled(true);
            viewButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedInstance.setCurrentTimesheet(timesheet);

                    Intent intent = new Intent(mActivity, TimesheetView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            // Recycled views keep their earlier listener; the pending branch resets the text
            // and enabled state.
            viewButton.setText(mActivity.getString(R.string.Completed));

            viewButton.setEnabled(false);
        }

        return vi;
    }

    /**
     * Copies into a new list, so later adds or removes on the shared list don't reach the adapter
     * until a refresh; the elements are the same Timesheet objects. A null shared list gives an
     * empty list.
     */
    public List<Timesheet> getDataForListView() {

        List<Timesheet> data = new ArrayList<Timesheet>();

        ArrayList<Timesheet> timesheetList = SharedInstance.getTimesheetList();
        if (timesheetList == null) {
            return data;
        }

        for(Timesheet o : timesheetList) {
            data.add(o);
        }

        return data;
    }

    /**
     * Reads the shared list directly, not the adapter's copy. Returns true for a null or empty
     * list and false as soon as one timesheet has a null or "Pending" status.
     */
    public boolean areAllComplete() {

        ArrayList<Timesheet> timesheetList = SharedInstance.getTimesheetList();
        if (timesheetList == null || timesheetList.size() == 0) {
            return true;
        }

        for(Timesheet timesheet : timesheetList) {
            if(timesheet.getStatus() == null || timesheet.getStatus().equals("Pending"))
                return false;
        }

        return true;
    }

}
