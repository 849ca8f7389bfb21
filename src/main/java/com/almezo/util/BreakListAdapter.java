/*
 * Feeds a list view with break or hold reasons read from OnHoldReasonTable in orderIndex order.
 * The list is loaded once while the field initializers run, before the constructor body. getCount,
 * getItem and getView then serve that snapshot until a new adapter is built. A row whose ID is
 * breakCustomReason shows an editable text field and no arrow, and every other row hides the field
 * and shows the arrow.
 */
package com.almezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.almezo.app.R;
import com.almezo.helpers.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BreakListAdapter extends BaseAdapter {
    // class to hold the xml control information
    public class breakListItem {
        public String breakDesc;
        public String breakReason;
        public String breakID;
    }

    private LayoutInflater inflater;

    // list with all the breaks
    List<breakListItem> breakList = getDataForListView();

    /**
     * A null inflater falls back to the system inflater from SharedInstance.currentContext, so
     * that context must already be set.
     */
    public BreakListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;

        if (inflater == null) {
            this.inflater = (LayoutInflater) SharedInstance.currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public int getCount() {
        return breakList.size();
    }

    public breakListItem getItem(int position) {
        return breakList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // build the view for this item
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.break_listitem, parent, false);
        }

        //bind data to the views
        TextView breakItemDesc = (TextView) convertView.findViewById(R.id.breakItemDesc);
        EditText customReason = (EditText) convertView.findViewById(R.id.breakItemCustom);

        breakListItem breakItem = breakList.get(position);
        breakItemDesc.setText(breakItem.breakDesc);

        // Calling equals on the literal keeps a null reasonID from throwing. Because rows are
        // recycled, both branches must set the field visibility and the arrow. Otherwise a reused
        // row keeps the previous row's state.
        if("breakCustomReason".equals(breakItem.breakID)){
            customReason.setVisibility(View.VISIBLE);
            breakItemDesc.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);
        } else {
            customReason.setVisibility(View.GONE);
            breakItemDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listarrow, 0);
        }



        return convertView;
    }

    /**
     * Returns one item per table row. An empty table gives an empty list, so getCount is 0.
     */
    public List<breakListItem> getDataForListView() {
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM OnHoldReasonTable ORDER BY orderIndex ASC", null));

        List<historyListItem> historyList = new ArrayList<>();

        if (cursor.getCount() == 0) {
            historyListItem nohistory = new historyListItem();
            nohistory.actionDesc = "";
            nohistory.dateTime = SharedInstance.getCurrentActivity().getResources().getString(R.string.NOHISTORY);
            nohistory.iconResource = -1;
            historyList.add(nohistory);
        }
        cursor.moveToFirst();

        List<breakListItem> breakList = new ArrayList<>();

        if (cursor.getCount() > 0) {

            // The loop reads from the first row until the cursor is past the last, copying
            // description and reasonID.
            while (!cursor.isAfterLast()) {

                breakListItem bitem = new breakListItem();
                bitem.breakDesc = cursor.getString(cursor.getColumnIndex("description"));
                bitem.breakID = cursor.getString(cursor.getColumnIndex("reasonID"));
                breakList.add(bitem);

                cursor.moveToNext();
            }
        }
        // The cursor is closed before returning because each item holds copied strings, not cursor
        // data.
        cursor.close();

        return breakList;
    }
}
