package com.almezo.app.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.almezo.app.R;
import com.almezo.enumerations.ThreadIdentifier;
import com.almezo.enumerations.TimesheetDisplayOption;
import com.almezo.helpers.Cursor;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.objects.HistoryUpdateAction;
import com.almezo.objects.Timesheet;
import com.almezo.objects.TimesheetTaskItem;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.MessageGenerator;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.TimesheetRestrictedTaskTableObject;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows a timesheet's entries: task, start, end and duration, with a total. In editing mode (a
 * supervisor's, TimesheetView) a tap on an entry's start or end picks a new time, sent as the
 * member's JobStartUpdate / JobEndUpdate and kept as a supervisorUpdate pending action that
 * ResponseHandler's reply applies to the cached sheet; the sheet is then marked pendingUpdate and
 * hasBeenEdited, takes no other edit until the reply, and shows the original times beside the new.
 */
public class TimesheetFragment extends Fragment {

    private Timesheet timesheet;
    /**
     * setEditing does not re-render, so it must be called before setTimesheet or before the view
     * is created.
     */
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
        // setTimesheet may run before the view exists; renderTimesheet returns early without one,
        // so it is repeated here.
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
        // The rows are cleared first, so re-rendering after an edit does not duplicate them.
        rows.removeAllViews();

        int totalMinutes = 0;
        ArrayList<TimesheetTaskItem> items = timesheet.getTaskList();
        if (items != null) {
            for (TimesheetTaskItem item : items) {
                String start = formatTime(item.startDate);
                String end = formatTime(item.endDate);
                // The original time follows the new one in parentheses, and only in editing mode.
                if (editing && item.origStartDate != null && !item.origStartDate.equals(item.startDate)) {
                    start += " (" + formatTime(item.origStartDate) + ")";
                }
                if (editing && item.origEndDate != null && !item.origEndDate.equals(item.endDate)) {
                    end += " (" + formatTime(item.origEndDate) + ")";
                }
                LinearLayout row = row(item.desc, start, end, formatDuration(item.durationMinutes, hoursMinutes));
                // Taps are enabled only when no update is pending and the entry has an externalID
                // and both times. Children 1 and 2 are the start and end cells built by row().
                if (editing && !timesheet.isPendingUpdate() && item.externalID != null && item.startDate != null && item.endDate != null) {
                    editable(row.getChildAt(1), item, true);
                    editable(row.getChildAt(2), item, false);
                }
                rows.addView(row);
                // The total sums the stored durationMinutes; changing a start or end here does not
                // change it.
                totalMinutes += item.durationMinutes;
            }
        }
        // The total row leaves the task, start and end cells empty.
        rows.addView(row("", "", "", formatDuration(totalMinutes, hoursMinutes)));
    }

    /** A tap on the cell picks a new start (or end) time of the entry, on the same day. */
    private void editable(View cell, final TimesheetTaskItem item, final boolean start) {
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar time = Calendar.getInstance();
                // Both dates are non-null here, because renderTimesheet only makes complete
                // entries editable.
                time.setTime(start ? item.startDate : item.endDate);
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        // Only hour and minute change, so the new time stays on the entry's
                        // original day.
                        time.set(Calendar.SECOND, 0);
                        supervisorUpdate(item, start, time.getTime());
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            }
        });
    }

    /** Sends the entry's new start (or end) for its owner, as EditHistory does for a team member's history. */
    private void supervisorUpdate(TimesheetTaskItem item, boolean start, Date date) {
        Date old = start ? item.startDate : item.endDate;
        // Picking the unchanged time sends nothing and leaves the sheet editable.
        if (date.equals(old)) {
            return;
        }
        String reason = getString(R.string.NOREASON), when = AlmezoDateTime.generateTimeStampIntoUTC(date), was = AlmezoDateTime.generateTimeStampIntoUTC(old);
        HistoryUpdateAction action = new HistoryUpdateAction();
        action.supervisorUpdate = true;
        action.externalID = item.externalID;
        action.reason = reason;
        if (start) {
            action.startType = 4;
            action.startDate = when;
            action.originalStartDate = was;
            // The first original is kept across later edits, so the parenthesised time is always
            // the pre-edit one.
            item.origStartDate = item.origStartDate == null ? old : item.origStartDate;
            item.startDate = date;
        } else {
            action.endType = 6;
            action.endDate = when;
            action.originalEndDate = was;
            item.origEndDate = item.origEndDate == null ? old : item.origEndDate;
            item.endDate = date;
        }
        MessageGenerator.addToMessageQueue(start ? MessageGenerator.generateJobStartUpdate(item.externalArea, item.externalID, date, reason)
                : MessageGenerator.generateJobEndUpdate(item.externalArea, item.externalID, date, reason));
        // The key is "start_" or "end_" plus the externalID, for example "start_123", one per
        // edited edge of an entry.
        SharedInstance.registerPendingAction("TeamHistoryUpdate", "JobUpdateTime", (start ? "start_" : "end_") + item.externalID, new GsonBuilder().create().toJson(action));
        // Both the stored row and the in-memory sheet are flagged, so the re-render below removes
        // the edit taps.
        SharedInstance.getDb().execSQL("UPDATE supervisorTimesheet SET pendingUpdate = 1, hasBeenEdited = 1 WHERE id = ?", new Object[] { timesheet.getId() });
        timesheet.setPendingUpdate(true);
        SharedInstance.fireThread(ThreadIdentifier.ConsumerThread, -1);
        renderTimesheet();
    }

    private LinearLayout row(String task, String start, String end, String duration) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        String[] texts = { task, start, end, duration };
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(getActivity());
            text.setText(texts[i]);
            // The task column gets weight 2 and the other three get 1, so the task takes two
            // fifths of the width.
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
        // For example, 135 minutes shows as "2:15" and 5 minutes as "0:05".
        return (minutes / 60) + ":" + String.format("%02d", minutes % 60);
    }

    /**
     * Runs onOk unless the timesheet holds a task of TimesheetRestrictedTaskTable and the settings
     * disable submitting such a timesheet; then only a notice is shown.
     */
    public static void checkRestricted(Timesheet timesheet, AlmezoRunnable onOk) {
        boolean disableSubmit = false;
        // Only the first settings row is read; with no row, submitting is not disabled.
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT disableSubmitOnRestrictedTask FROM settings", null));
        if (cursor.moveToFirst()) {
            disableSubmit = cursor.getInt(cursor.getColumnIndex("disableSubmitOnRestrictedTask")) == 1;
        }
        cursor.close();

        if (disableSubmit && timesheet != null && timesheet.getTaskList() != null) {
            TimesheetRestrictedTaskTableObject restricted = new TimesheetRestrictedTaskTableObject();
            restricted.loadFromDB();
            for (TimesheetTaskItem item : timesheet.getTaskList()) {
                // The first restricted task stops the check, and onOk is not run.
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
