package com.almezo.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almezo.app.LeaveForm;
import com.almezo.app.R;
import com.almezo.helpers.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of LeaveHistory: the leave requests saved in the LeaveForm table, newest first. Tapping a
 * row opens the saved request read-only in LeaveForm.
 */
public class LeaveHistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<leaveHistoryListItem> leaveList = new ArrayList<>();

    /**
     * A null inflater falls back to one from SharedInstance.currentContext, so that context must
     * already be set when the adapter is built this way.
     */
    public LeaveHistoryListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        if (inflater == null) {
            this.inflater = (LayoutInflater) SharedInstance.currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public int getCount() {
        return leaveList.size();
    }

    public leaveHistoryListItem getItem(int position) {
        return leaveList.get(position);
    }

    /**
     * The row id is only the position. The click listener carries formPK itself, so ids do not
     * need to match database keys.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every path below sets both texts and the click listener, so nothing
        // from the row this view showed before stays on screen.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_listitem, parent, false);
        }
        final leaveHistoryListItem item = leaveList.get(position);
        final Context ctx = inflater.getContext();
        TextView dateTimeText = (TextView) convertView.findViewById(R.id.dateTimeText);
        TextView actionDescText = (TextView) convertView.findViewById(R.id.actionDescText);
        // The icon and edit button belong to the shared history_listitem layout and are always
        // hidden for leave rows.
        convertView.findViewById(R.id.iconImage).setVisibility(View.GONE);
        convertView.findViewById(R.id.editButton).setVisibility(View.GONE);

        // formPK -1 marks the placeholder row that refreshDataView adds for an empty table. It
        // shows NOHISTORY and opens nothing.
        if (item.formPK == -1) {
            dateTimeText.setText(ctx.getString(R.string.NOHISTORY));
            actionDescText.setText("");
            // Cleared because a recycled view may still hold the listener of a real row.
            convertView.setOnClickListener(null);
            return convertView;
        }
        dateTimeText.setText(AlmezoDateTime.formatDateForUserDisplay(item.start, true, true) + " - " + AlmezoDateTime.formatDateForUserDisplay(item.end, true, true));
        // A null or empty note adds nothing. Otherwise the text reads, e.g., "Sick: flu".
        String note = (item.note == null || item.note.equals("")) ? "" : ": " + item.note;
        actionDescText.setText(typeTitle(ctx, item.type) + note);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, LeaveForm.class);
                intent.putExtra("formPK", item.formPK);
                intent.putExtra("formtype", item.type);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    /** The leave type's title, as LeaveForm shows it. */
    private static String typeTitle(Context ctx, String type) {
        if ("sick".equals(type)) {
            return ctx.getString(R.string.sick);
        } else if ("holiday".equals(type)) {
            return ctx.getString(R.string.holiday);
        } else if ("vacation".equals(type)) {
            return ctx.getString(R.string.vacation);
        }
        // Any other type, null included, is shown as annual leave.
        return ctx.getString(R.string.annual);
    }

    /** Reloads the rows from the LeaveForm table. */
    public void refreshDataView() {
        List<leaveHistoryListItem> list = new ArrayList<>();
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM LeaveForm ORDER BY formPK DESC", null));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            leaveHistoryListItem item = new leaveHistoryListItem();
            item.formPK = cursor.getInt(cursor.getColumnIndex("formPK"));
            item.created = new Date(cursor.getLong(cursor.getColumnIndex("created")));
            item.start = new Date(cursor.getLong(cursor.getColumnIndex("start")));
            item.end = new Date(cursor.getLong(cursor.getColumnIndex("end")));
            item.deviceid = cursor.getString(cursor.getColumnIndex("deviceid"));
            item.type = cursor.getString(cursor.getColumnIndex("type"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            // LeaveForm stores each apostrophe as "%27".
            item.note = note == null ? null : note.replace("%27", "'");
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        // An empty table still yields one row, so getCount is 1 and the NOHISTORY line shows
        // instead of a blank list.
        if (list.size() == 0) {
            leaveHistoryListItem empty = new leaveHistoryListItem();
            empty.formPK = -1;
            list.add(empty);
        }
        // The whole list is swapped and then the view is told. notifyDataSetChanged has to be
        // called on the UI thread.
        leaveList = list;
        notifyDataSetChanged();
    }
}
