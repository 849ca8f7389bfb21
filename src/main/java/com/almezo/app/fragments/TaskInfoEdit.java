package com.almezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.almezo.app.R;
import com.almezo.app.objects.Job;
import com.almezo.helpers.Cursor;
import com.almezo.objects.UserContext;
import com.almezo.util.SharedInstance;
import com.almezo.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One task info field as a page of TaskInfoSelect's paged form (the fragment form of the
 * TaskInfoEdit activity, on the same taskinfo_edit layout). Arguments: attributeType (the type
 * ID), typeType, attributeTitleOverride, currentJob (JSON), saveInfo_save and
 * saveInfo_finishActivity ("true"/"false"). The host reads the value with getNewAttributeValue and
 * stores it with saveInfo; new arguments followed by detach/attach show the next field.
 */
public class TaskInfoEdit extends Fragment {

    private String attributeTypeId;
    private String attributeType = "";
    private String minValue = "";
    private String maxValue = "";
    private String booleanSelectionAnswer = null;
    private Job currentJob;
    private View view;
    /**
     * Time fields are read and written in this pattern, so seconds are dropped. A stored
     * "2024-03-05 14:30" parses, while anything else falls back to now in showDateTime.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TaskInfoEdit() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.taskinfo_edit, container, false);
        // An empty Bundle stands in for missing arguments, so the lookups below return null
        // instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        attributeTypeId = args.getString("attributeType");
        // The JSON argument wins over the shared current job. currentJob can still be null, and
        // showAttribute then binds an empty jobID.
        currentJob = args.getString("currentJob") != null ? Tools.fromJson(args.getString("currentJob"), Job.class) : SharedInstance.getCurrentJob();
        // The fragment is reused through detach/attach with new arguments, so the previous field's
        // boolean answer must not carry over.
        booleanSelectionAnswer = null;
        showAttribute(args.getString("attributeTitleOverride"));

        Button saveButton = (Button) view.findViewById(R.id.TaskInfoSaveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });
        return view;
    }

    /** Reads the field's type, bounds and current value and shows the matching input. */
    private void showAttribute(String titleOverride) {
        // Parameters bind in the order jobID, typeID, typeID. The subquery gives the job's stored
        // value, and defaultValue is the attribute's own value.
        String query = "SELECT attributeName, typeType, minimum, maximum, attributeValue as defaultValue," +
                " (SELECT JobAttributeTable.AttributeValue FROM JobAttributeTable WHERE jobID=? AND typeID = ?) as attributeValue" +
                " FROM AttributeTable LEFT JOIN AttributeTypeTable ON AttributeTable.typeID = AttributeTypeTable.typeID" +
                " WHERE AttributeTable.typeID = ?";
        String jobID = currentJob != null ? String.valueOf(currentJob.getExternalID()) : "";
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery(query, new String[] { jobID, String.valueOf(attributeTypeId), String.valueOf(attributeTypeId) }));
        String value = null;
        // The typeType argument is only a fallback for when no attribute row exists; the row's
        // typeType overrides it.
        String typeType = getArguments() != null ? getArguments().getString("typeType") : null;
        String title = titleOverride;
        if (cursor.moveToFirst()) {
            typeType = cursor.getString(cursor.getColumnIndex("typeType"));
            if (title == null) {
                title = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("attributeName")));
            }
            value = SharedInstance.decodeString(cursor.getString(cursor.getColumnIndex("attributeValue")));
            // A stored "" or "(null)" counts as unanswered and falls back to the attribute's
            // default.
            if (value == null || value.equals("") || value.equals("(null)")) {
                value = cursor.getString(cursor.getColumnIndex("defaultValue"));
            }
            // Bounds keep two decimals, so 5 becomes "5.00". With no row both stay "", which are
            // equal and so count as no range.
            minValue = String.format("%.2f", cursor.getFloat(cursor.getColumnIndex("minimum")));
            maxValue = String.format("%.2f", cursor.getFloat(cursor.getColumnIndex("maximum")));
        }
        cursor.close();
        // The default itself may be "" or "(null)", so it is normalised to null and the inputs
        // show blank.
        if (value != null && (value.equals("") || value.equals("(null)"))) {
            value = null;
        }
        // Lower-cased so the switch matches any case; a null or unknown type shows the error
        // panel.
        attributeType = typeType == null ? "" : typeType.toLowerCase();
        // The paged form passes the name with its group heading as HTML.
        ((TextView) view.findViewById(R.id.attributeName)).setText(title == null ? "" : android.text.Html.fromHtml(title.replace("NADS::Edit=", "")));

        switch (attributeType) {
            case "boolean":
                view.findViewById(R.id.booleanSelection).setVisibility(View.VISIBLE);
                // Only true/yes and false/no are recognised, in any case; any other value leaves
                // neither button selected.
                if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))) {
                    booleanSelectionAnswer = "Yes";
                } else if (value != null && (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no"))) {
                    booleanSelectionAnswer = "No";
                }
                setBooleanButton(R.id.booleanTrue, "Yes");
                setBooleanButton(R.id.booleanFalse, "No");
                break;
            case "integer": case "decimal": case "float": case "monetary": case "currency":
                view.findViewById(R.id.inputNumber).setVisibility(View.VISIBLE);
                TextView help = (TextView) view.findViewById(R.id.textNumberHelp);
                // Equal bounds, such as both "0.00", mean no range, so the help line is hidden.
                if (!minValue.equals(maxValue)) {
                    help.setText(getString(R.string.VALIDVALUES) + " " + minValue + " " + getString(R.string.AND) + " " + maxValue);
                } else {
                    help.setVisibility(View.GONE);
                }
                ((EditText) view.findViewById(R.id.editTextNumber)).setText(value);
                break;
            case "text":
                view.findViewById(R.id.inputTextField).setVisibility(View.VISIBLE);
                ((EditText) view.findViewById(R.id.editTextField)).setText(value);
                break;
            case "list":
                showList(value);
                break;
            case "time":
                showDateTime(value);
                break;
            default:
                view.findViewById(R.id.outputError).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.textOutputError)).setText(R.string.ERRORATRIB);
                break;
        }
    }

    private void setBooleanButton(int id, final String answer) {
        final Button button = (Button) view.findViewById(id);
        // The initial selection comes from the stored answer, which was set before these calls.
        button.setSelected(answer.equals(booleanSelectionAnswer));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booleanSelectionAnswer = answer;
                // Both buttons are updated, so at most one is ever selected.
                view.findViewById(R.id.booleanTrue).setSelected(answer.equals("Yes"));
                view.findViewById(R.id.booleanFalse).setSelected(answer.equals("No"));
            }
        });
    }

    private void showList(String value) {
        view.findViewById(R.id.inputList).setVisibility(View.VISIBLE);
        ArrayList<String> values = new ArrayList<String>();
        Cursor cursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT typeValue FROM AttributeValueTable WHERE typeID = ?", new String[] { String.valueOf(attributeTypeId) }));
        int selected = 0;
        // Every typeValue of the type is listed in query order.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            values.add(cursor.getString(cursor.getColumnIndex("typeValue")));
            // With duplicates the last match is selected; with no match the first entry (index 0)
            // stays selected.
            if (value != null && value.equals(values.get(values.size() - 1))) {
                selected = values.size() - 1;
            }
            cursor.moveToNext();
        }
        cursor.close();
        TextView help = (TextView) view.findViewById(R.id.textSpinnerHelp);
        if (values.size() > 0) {
            help.setVisibility(View.GONE);
        } else {
            // With no values the help line stays visible and shows the attribute error.
            help.setText(R.string.ERRORATRIB);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) view.findViewById(R.id.inputListSpinner);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
    }

    private void showDateTime(String value) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.datetimeattr);
        layout.setVisibility(View.VISIBLE);
        layout.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = (DatePicker) layout.findViewById(R.id.infoeditdatepicker);
        TimePicker timePicker = (TimePicker) layout.findViewById(R.id.infoedittimepicker);
        // The pickers are created only when the layout lacks them. They get the fixed ids so
        // getNewAttributeValue can find them, and a repeated showDateTime reuses them instead of
        // adding more.
        if (datePicker == null) {
            datePicker = new DatePicker(getActivity());
            datePicker.setId(R.id.infoeditdatepicker);
            layout.addView(datePicker);
        }
        if (timePicker == null) {
            timePicker = new TimePicker(getActivity());
            timePicker.setId(R.id.infoedittimepicker);
            layout.addView(timePicker);
        }
        Calendar calendar = Calendar.getInstance();
        // A null or unparsable value throws, and the pickers then start at the current time.
        try {
            calendar.setTime(sdf.parse(value));
        } catch (Exception e) {
            calendar.setTime(new Date());
        }
        // Calendar.MONTH is zero-based, as DatePicker expects, so no adjustment is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /** The value now entered; null for an unanswered boolean, "" for a type with no input. */
    public String getNewAttributeValue() {
        switch (attributeType) {
            case "boolean":
                return booleanSelectionAnswer;
            case "integer": case "decimal": case "float": case "monetary": case "currency":
                return ((EditText) view.findViewById(R.id.editTextNumber)).getText().toString();
            case "text":
                return ((EditText) view.findViewById(R.id.editTextField)).getText().toString();
            case "list":
                Object item = ((Spinner) view.findViewById(R.id.inputListSpinner)).getSelectedItem();
                return item == null ? "" : item.toString();
            case "time":
                DatePicker datePicker = (DatePicker) view.findViewById(R.id.infoeditdatepicker);
                TimePicker timePicker = (TimePicker) view.findViewById(R.id.infoedittimepicker);
                Calendar calendar = Calendar.getInstance();
                // The seconds of the current time are kept here, but the pattern drops them on
                // format.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                return sdf.format(calendar.getTime());
            default:
                return "";
        }
    }

    /**
     * Checks the value as the TaskInfoEdit activity does (numbers within bounds, text not blank)
     * and, with saveInfo_save, stores it for the job. Returns false when the value is refused.
     */
    public boolean saveInfo() {
        String newValue = getNewAttributeValue();
        // These are the same five types that share the number input.
        boolean number = attributeType.equals("decimal") || attributeType.equals("currency") || attributeType.equals("integer")
                || attributeType.equals("float") || attributeType.equals("monetary");
        // Boolean, list and time values are not checked. An unanswered boolean reaches
        // saveAttributeInfo as null.
        if ((number || attributeType.equals("text") || attributeType.equals("string")) && (newValue == null || newValue.equals(""))) {
            Toast.makeText(getActivity(), R.string.blankValueNotAllowed, Toast.LENGTH_LONG).show();
            return false;
        }
        if (number) {
            float value;
            try {
                value = Float.parseFloat(newValue);
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), R.string.INVALIDVALUE, Toast.LENGTH_LONG).show();
                return false;
            }
            float min = SharedInstance.checkFloatValue(minValue);
            float max = SharedInstance.checkFloatValue(maxValue);
            String message = null;
            // A bound applies only when min < max. With min 0.00 and max 10.00, the value 12 is
            // refused with the maximum message; with min equal to max, any number passes.
            if (value < min && min < max) {
                message = getString(R.string.minimumValueAllowed) + " " + String.format("%.02f", min) + ".";
            } else if (value > max && max > min) {
                message = getString(R.string.maximumValueAllowed) + " " + String.format("%.02f", max) + ".";
            }
            if (message != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if ("true".equals(args.getString("saveInfo_save"))) {
            // Another device's job when a checker user other than this device is selected, as in
            // TaskInfoSelect.
            UserContext checker = SharedInstance.getCheckerUser();
            String ownerDeviceID = null;
            // The value is saved for the checker's device only when it has a device id different
            // from this device's; null means this device's own job.
            if (checker != null && checker.getDeviceId() != null && !checker.getDeviceId().equals("") && !checker.getDeviceId().equals(SharedInstance.getDeviceID())) {
                ownerDeviceID = checker.getDeviceId();
            }
            SharedInstance.saveAttributeInfo(attributeType, newValue, attributeTypeId, currentJob, ownerDeviceID, false);
        }
        if ("true".equals(args.getString("saveInfo_finishActivity"))) {
            // The host activity is finished only after a successful check and save.
            getActivity().finish();
        }
        return true;
    }
}
