package com.almezo.app.objects;

import android.content.ContentValues;
import android.content.Context;

import com.almezo.app.db.DatabaseAssistant;
import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A received or captured file (Attachment row); its bytes live in the app's private files under
 * internalPath. AttachmentLink rows tie it to a message or form by pk.
 */
public class Attachment {
	private static final String tag = "Attachment Object";

	public int pk;
	public String ID;
	public String name;
	public String internalPath;
	public String docDate;
	public String receivedDate;
	public byte[] data;

	// loads the row with this pk
	public Attachment(int attachmentPK) {
		// With no matching row, pk stays 0 and the strings stay null.
		Cursor cursor = new DatabaseAssistant().rawQuery("SELECT * FROM Attachment WHERE attachmentPK = ?", new String[] {String.valueOf(attachmentPK)});
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			this.pk = attachmentPK;
			this.ID = cursor.getString("attachmentID");
			this.name = cursor.getString("name");
			this.internalPath = cursor.getString("internalFilePath");
			this.docDate = cursor.getString("documentDate");
			this.receivedDate = cursor.getString("receivedDate");
		}
		cursor.close();
	}

	// inserts a new row at once, so pk is set before save() is called
	public Attachment(String attachmentID, String name, Date documentDate, Date receivedDate, String internalFilePath) {
		// Locale.US keeps the digits Western whatever the device locale, giving for example
		// "2024-03-05 14:30:00".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		this.ID = attachmentID;
		this.name = name;
		this.docDate = documentDate == null ? null : format.format(documentDate);
		this.receivedDate = receivedDate == null ? null : format.format(receivedDate);
		this.internalPath = internalFilePath;
		// The row is inserted here, so every object built this way already has a row for save() to
		// update.
		this.pk = (int) new DatabaseAssistant().insertNewRow("Attachment", createContentValues());
	}

	private ContentValues createContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("attachmentID", ID);
		cv.put("name", name);
		cv.put("internalFilePath", internalPath);
		cv.put("documentDate", docDate);
		cv.put("receivedDate", receivedDate);
		return cv;
	}

	private File getFile() {
		Context context = SharedInstance.getmContext();
		// A leading slash is stripped so the path resolves under the app's files directory;
		// "/att/a.pdf" becomes filesDir/att/a.pdf.
		String fileName = internalPath.startsWith("/") ? internalPath.substring(1) : internalPath;
		return new File(context.getFilesDir(), fileName);
	}

	// reads the file into data; data stays null when there is no file
	public void loadData() {
		if (internalPath == null)
			return;
		File file = getFile();
		try (FileInputStream in = new FileInputStream(file)) {
			// The buffer is sized to the file length at open. The loop is needed because read may
			// return fewer bytes than asked for.
			data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				// If the file ends early, the rest of the buffer stays zero.
				if (count < 0)
					break;
				read += count;
			}
		} catch (IOException e) {
			Log.v(tag, "loadData failed: " + e);
			// A missing file also lands here, since FileNotFoundException is an IOException.
			data = null;
		}
	}

	// writes data (when loaded) to the file and updates the row
	public void save() {
		// Without loaded data the file is left untouched, but the row is still updated.
		if (data != null && internalPath != null) {
			// FileOutputStream replaces any existing content of the file.
			try (FileOutputStream out = new FileOutputStream(getFile())) {
				out.write(data);
			} catch (IOException e) {
				Log.v(tag, "save failed: " + e);
			}
		}
		// attachmentPK is the table's rowid
		new DatabaseAssistant().updateRow("Attachment", pk, createContentValues());
	}

	public void deleteDataFromDisk() {
		// A missing file or a failed delete is only logged; the row is kept.
		if (internalPath != null && !getFile().delete())
			Log.v(tag, "no file to delete: " + internalPath);
	}
}
