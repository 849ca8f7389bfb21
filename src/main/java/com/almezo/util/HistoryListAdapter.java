package com.almezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almezo.app.EditHistory;
import com.almezo.app.R;
import com.almezo.helpers.Cursor;
import com.almezo.util.TableObjects.ConfigTableObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Rows of ViewHistory: the device's own clock, break and task history, newest first. A task or
 * break start gets an edit button that opens EditHistory when history editing is enabled.
 */
public class HistoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<historyListItem> historyList = new ArrayList<>();
    private boolean editEnabled;

    public HistoryListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        // With no inflater, the adapter falls back to SharedInstance.currentContext; the edit
        // button then needs that context to be an Activity.
        if (inflater == null) {
            this.inflater = (LayoutInflater) SharedInstance.currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public int getCount() {
        return historyList.size();
    }

    public historyListItem getItem(int position) {
        return historyList.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reloaded.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_listitem, parent, false);
        }
        final historyListItem item = historyList.get(position);
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.iconImage);
        ((TextView) convertView.findViewById(R.id.dateTimeText)).setText(item.dateTime);
        ((TextView) convertView.findViewById(R.id.actionDescText)).setText(item.actionDesc);
        // -1 marks the placeholder row, which has no icon. Both branches set visibility because
        // recycled rows keep the previous row's state.
        if (item.iconResource == -1) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(item.iconResource);
        }

        Button editButton = (Button) convertView.findViewById(R.id.editButton);
        // Only task and break starts carry the externalID that EditHistory loads both ends by.
        if (editEnabled && item.externalID != null && !item.externalID.equals("")) {
            editButton.setVisibility(View.VISIBLE);
            // A new listener on each bind captures this row's item, so a recycled button opens the
            // right entry.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast throws ClassCastException unless the inflater's context is an
                    // Activity.
                    Activity activity = (Activity) inflater.getContext();
                    Intent intent = new Intent(activity, EditHistory.class);
                    intent.putExtra("externalID", item.externalID);
                    activity.startActivityForResult(intent, ActivityCode.EDITHISTORY.getValue());
                }
            });
        } else {
            editButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** Reloads the rows from the history table. */
    public void refreshDataView() {
        ConfigTableObject config = SharedInstance.getConfig();
        // Read on each refresh, so a changed setting applies at the next reload.
        editEnabled = config != null && config.isHistoryEditEnabled();
        historyList = getDataForListView();
        notifyDataSetChanged();
    }

    private List<historyListItem> getDataForListView() {
        Context ctx = inflater.getContext();
        // Stored timestamps are UTC with colons between the date parts; parsing them as UTC gives
        // the right instant.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<historyListItem> list = new ArrayList<>();

        // Types: 0 clock in, 1 clock out, 2 break start, 3 break end, 4 task start, 6 task end;
        // other types are left out. Rows are newest first by insertion order, not by timestamp.
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT historyType, timeStamp, historyMessage, externalID FROM history WHERE historyType IN (0, 1, 2, 3, 4, 6) ORDER BY historyPK DESC", null));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            historyListItem item = new historyListItem();
            int type = cursor.getInt(cursor.getColumnIndex("historyType"));
            String message = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("historyMessage")));
            // A null message becomes empty so the End rows don't show "null".
            if (message == null) {
                message = "";
            }
            try {
                item.dateTime = AlmezoDateTime.formatDateForUserDisplay(dateFmt.parse(cursor.getString(cursor.getColumnIndex("timeStamp"))), false, true, false);
            } catch (Exception ex) {
                item.dateTime = cursor.getString(cursor.getColumnIndex("timeStamp"));
            }
            switch (type) {
                case 0:
                    item.iconResource = R.drawable.icon_clockin_big;
                    item.actionDesc = ctx.getString(R.string.CLOCKIN);
                    break;
                case 1:
                    item.iconResource = R.drawable.icon_clockout_big;
                    item.actionDesc = ctx.getString(R.string.CLOCKOUT);
                    break;
                case 2:
                    item.iconResource = R.drawable.icon_startbreak_big;
                    item.actionDesc = message;
                    item.externalID = cursor.getString(cursor.getColumnIndex("externalID"));
                    break;
                case 3:
                    item.iconResource = R.drawable.icon_endbreak_big;
                    item.actionDesc = ctx.getString(R.string.END) + " " + message;
                    break;
                case 4:
                    item.iconResource = R.drawable.icon_changetask_big;
                    item.actionDesc = message;
                    item.externalID = cursor.getString(cursor.getColumnIndex("externalID"));
                    break;
                // Given the query's filter, only type 6 reaches here.
                default:
                    item.iconResource = R.drawable.icon_map_changetask_end_big;
                    item.actionDesc = ctx.getString(R.string.END) + " " + message;
                    break;
            }
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();

        // With no history, one placeholder row shows NOHISTORY in the date field, with no icon and
        // no edit button.
        if (list.size() == 0) {
            historyListItem nohistory = new historyListItem();
            nohistory.actionDesc = "";
            nohistory.dateTime = ctx.getString(R.string.NOHISTORY);
            nohistory.iconResource = -1;
            list.add(nohistory);
        }
        return list;
    }
}
