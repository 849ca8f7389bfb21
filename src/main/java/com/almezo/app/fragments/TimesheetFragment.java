package com.almezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almezo.app.R;
import com.almezo.enumerations.TimesheetDisplayOption;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.Timesheet;
import com.almezo.objects.TimesheetTaskItem;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.TimesheetRestrictedTaskTableObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows a timesheet's entries: task, start, end and duration, with a total. In editing mode the
 * original times of an edited entry are shown beside the new ones.
 */
public class TimesheetFragment extends Fragment {

    private Timesheet timesheet;
    private boolean editing = false;

    public TimesheetFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timesheet_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderTimesheet();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setTimesheet(Timesheet timesheet) {
        this.timesheet = timesheet;
        renderTimesheet();
    }

    /** Rebuilds the rows from the timesheet. */
    public void renderTimesheet() {
        View view = getView();
        if (view == null || timesheet == null) {
            return;
        }
        boolean hoursMinutes = SharedInstance.getTimesheetDisplayOption() == TimesheetDisplayOption.HOURS_MINUTES;
        ((TextView) view.findViewById(R.id.timesheetdurationheading)).setText(hoursMinutes ? R.string.HOURS_MINUTES : R.string.MINUTES);
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.timesheetrows);
        rows.removeAllViews();

        int totalMinutes = 0;
        ArrayList<TimesheetTaskItem> items = timesheet.getTaskList();
        if (items != null) {
            for (TimesheetTaskItem item : items) {
                String start = formatTime(item.startDate);
                String end = formatTime(item.endDate);
                if (editing && item.origStartDate != null && !item.origStartDate.equals(item.startDate)) {
                    start += " (" + formatTime(item.origStartDate) + ")";
                }
                if (editing && item.origEndDate != null && !item.origEndDate.equals(item.endDate)) {
                    end += " (" + formatTime(item.origEndDate) + ")";
                }
                rows.addView(row(item.desc, start, end, formatDuration(item.durationMinutes, hoursMinutes)));
                totalMinutes += item.durationMinutes;
            }
        }
        rows.addView(row("", "", "", formatDuration(totalMinutes, hoursMinutes)));
    }

    private LinearLayout row(String task, String start, String end, String duration) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        String[] texts = { task, start, end, duration };
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(getActivity());
            text.setText(texts[i]);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
        }
        return row;
    }

    private static String formatTime(Date date) {
        return date == null ? "" : AlmezoDateTime.formatDateForUserDisplay(date, false, true, true);
    }

    private static String formatDuration(int minutes, boolean hoursMinutes) {
        if (!hoursMinutes) {
            return Integer.toString(minutes);
        }
        return (minutes / 60) + ":" + String.format("%02d", minutes % 60);
    }

    /**
     * Runs onOk unless the timesheet holds a task of TimesheetRestrictedTaskTable and the settings
     * disable submitting such a timesheet; then only a notice is shown.
     */
    public static void checkRestricted(Timesheet timesheet, AlmezoRunnable onOk) {
        boolean disableSubmit = false;
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT disableSubmitOnRestrictedTask FROM settings", null));
        if (cursor.moveToFirst()) {
            disableSubmit = cursor.getInt(cursor.getColumnIndex("disableSubmitOnRestrictedTask")) == 1;
        }
        cursor.close();

        if (disableSubmit && timesheet != null && timesheet.getTaskList() != null) {
            TimesheetRestrictedTaskTableObject restricted = new TimesheetRestrictedTaskTableObject();
            restricted.loadFromDB();
            for (TimesheetTaskItem item : timesheet.getTaskList()) {
                if (item.taskTypeID != null && restricted.getRestrictedTasks().contains(item.taskTypeID)) {
                    SharedInstance.ShowAlert(SharedInstance.getCurrentContext().getString(R.string.NOTICE),
                            SharedInstance.getCurrentContext().getString(R.string.timesheet_restrictedtask), false);
                    return;
                }
            }
        }
        onOk.run();
    }
}
