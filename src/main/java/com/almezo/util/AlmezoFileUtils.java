package com.almezo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.almezo.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility class for files and images
 */
public class AlmezoFileUtils {

    // opens an app that can interact with the passed internal attachment name (assumes files dir)
    public static void openInternalAttachment(String fileName) {

        // Strip a / off the start of the file name
        if (fileName.startsWith("/")) {
            // A leading slash would produce a double slash when joined to the files dir path.
            fileName = fileName.substring(1);
        }

        // Build a content uri for the file in the files dir and an intent to view it
        File fileDir = SharedInstance.getCurrentActivity().getFilesDir();
        File file = new File(fileDir.getPath() + "/" + fileName);
        // The provider authority is the package name, so the manifest FileProvider must be
        // declared with exactly that authority and cover the files dir.
        Uri uriLocation = FileProvider.getUriForFile(SharedInstance.getCurrentActivity(),
                SharedInstance.getCurrentActivity().getApplicationContext().getPackageName(),
                file);

        String mimeType = getMimeType(fileName);
        Intent fileIntent = new Intent(Intent.ACTION_VIEW);
        // Without the read grant the viewing app cannot open the content uri.
        fileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fileIntent.setDataAndType(uriLocation, mimeType);

        // Check that there is an app to handle the given mime type and open it (otherwise log a warning)
        if (fileIntent.resolveActivity(SharedInstance.getCurrentActivity().getPackageManager()) != null) {
            SharedInstance.getCurrentActivity().startActivity(fileIntent);
        } else {
            // There is no intent that can open files of this type as far as the device is concerned
            Log.v("ECONZFILEUTIL", "No Intent available to handle " + fileName);

            // Display an alert box to the user
            SharedInstance.ShowAlert(
                    SharedInstance.currentContext.getResources().getString(R.string.ERROR_TITLE),
                    SharedInstance.currentContext.getResources().getString(R.string.INTENT_NOAPPFOUND),
                    false
            );
        }
    }

    // get the mime type of a file name
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            // The extension comes from URL parsing, so names with characters that function rejects
            // yield an empty extension and a null type.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // save a bitmap to the file manager
    public synchronized static void saveBitmap(Bitmap bitmap, String imageUrl) {

        FileOutputStream fileOutputStream = null;
        try {
            // fix up the url in case any special chars weren't treated properly...
            String fileName = imageUrl.replaceAll("[^\\w.-]", "_");
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = SharedInstance.currentContext.openFileInput(fileName);
            } catch (FileNotFoundException e) {
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }

            // prefix a counter until the file name is not taken yet
            int count = 1;
            // A non-null stream means the name already exists; the loop tries "1_name", "2_name"
            // and so on until an open fails.
            while (fileInputStream != null) {
                fileName = count + "_" + imageUrl.replaceAll("[^\\w.-]", "_");
                fileInputStream = null;
                try {
                    fileInputStream = SharedInstance.currentContext.openFileInput(fileName);
                } catch (FileNotFoundException e) {
                } finally {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                }
                count++;
            }

            fileOutputStream = SharedInstance.currentContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Always JPEG at quality 30 regardless of the url's extension, so transparency is
            // lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // delete a file from file manager
    public synchronized static void deleteFile(String imageUrl) {
        try {
            if (imageUrl != null && !imageUrl.equals("")) {
                SharedInstance.currentContext.deleteFile(imageUrl);
            }
        } catch (Exception e) {
        }

    }

    // load bitmap from file cache (match on image url)
    public synchronized static Bitmap loadBitmap(String imageUrl) {
        FileInputStream fins = null;
        try {
            // Looks up the url sanitised as saveBitmap stores it; a counter-prefixed copy, which
            // saveBitmap makes when the name is taken, is not found under it.
            fins = SharedInstance.currentContext.openFileInput(imageUrl.replaceAll("[^\\w.-]", "_"));
            return BitmapFactory.decodeStream(fins);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (fins != null) {
                try {
                    fins.close();
                } catch (IOException e) {
                }
            }
        }

    }

    // load a file from file manager - returns in bytes
    public synchronized static byte[] loadFileData(String fileName) {
        FileInputStream fins = null;
        byte[] output = null;
        try {
            fins = SharedInstance.currentContext.openFileInput(fileName);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int l;
            while ((l = fins.read(buffer)) != -1) {
                bos.write(buffer, 0, l);
            }
            output = bos.toByteArray();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fins != null) {
                try {
                    fins.close();
                } catch (IOException e) {
                }
            }
        }

        // Null when the file is missing or reading fails; an empty file gives an empty array.
        return output;
    }
}
