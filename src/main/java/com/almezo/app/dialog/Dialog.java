/*
 * Shows a notification's message as a dialog activity built from intent extras. On creation it
 * first deletes some cached data files until a flag is saved in private preferences. It then
 * cancels the notification named by the extras, fills in the title and text, and wires the OK
 * button according to the dialog type. When OK is pressed on a POP_UP dialog, it also queues an
 * acknowledgement for its message ID through MessageGenerator.
 */
package com.almezo.app.dialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almezo.app.R;
import com.almezo.util.MessageGenerator;

import java.io.File;

public class Dialog extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Workaround for an Android bug: delete the stale cached data files once
        try {
            SharedPreferences preferences = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            // The flag is saved only after all four deletions are attempted. Any exception is
            // swallowed and leaves the flag unset, so the deletions are retried on the next
            // launch.
            if (!preferences.contains("fixed")) {
                File f;
                f = new File(getFilesDir(), "ZoomTables.data");
                f.delete();
                f = new File(getFilesDir(), "SavedClientParameters.data.cs");
                f.delete();
                f = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                f.delete();
                f = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                f.delete();
                preferences.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
        }
        // End of workaround

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Bundle bundle = this.getIntent().getExtras();

        Context ctx = getApplicationContext();

        int notificationId = bundle.getInt("notification_id");
        String dialogTitle = bundle.getString("dialog_title");

        // A missing title falls back to the localized notice string.
        if (dialogTitle == null)
        {
            dialogTitle = ctx.getString(R.string.NOTICE);
        }

        final String messageID = bundle.getString("messageID");
        String dialogText = bundle.getString("dialog_text");

        // A missing or unknown type value resolves to MESSAGE through typeForInt.
        Dialog_Type dialogType = Dialog_Type.typeForInt(bundle.getInt("dialog_type", 0));

        // Cancels the notification that launched this dialog, using the ID from the extras.
        mNM.cancel(notificationId);

        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog);

        if (dialogTitle != null) {
            TextView titleText = (TextView) this.findViewById(R.id.DialogTitle);
            titleText.setText(dialogTitle);
        }

        TextView messageText = (TextView) this.findViewById(R.id.DialogText);
        messageText.setText(dialogText);

        final Button cancel = (Button) this.findViewById(R.id.DialogButtonCancel);
        final Button ok = (Button) this.findViewById(R.id.DialogButtonOk);

        // Both known types hide Cancel, leaving only the OK button shown.
        switch (dialogType) {
            case MESSAGE:
                cancel.setVisibility(View.GONE);

                ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Dialog.this.finish();
                    }
                });
                break;

            case POP_UP:
                cancel.setVisibility(View.GONE);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a message ID, pressing OK only closes the dialog. With one, an
                        // Acknowledged response is built and queued before closing.
                        if (messageID != null) {
                            String popupResponse = MessageGenerator.generatePopupResponseWithResult(messageID, "Acknowledged");
                            MessageGenerator.addToMessageQueue(popupResponse);
                        }

                        Dialog.this.finish();
                    }
                });
                break;

            default:
                break;
        }

    }

    NotificationManager mNM;

}
