package si.evlarix.filemanager.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import si.evlarix.filemanager.StringResourceIds;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();


    public static String getLanguage3(){
        // Returns only the language part of the default locale, such as "en", with no country.
        return Locale.getDefault().getLanguage();
    }

    public static void sendMultipleFiles(Context context, String subject, String message, String[] files) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // One MIME type covers the whole batch, so receiving apps see every attachment as
        // text/plain whatever the files actually hold.
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's
        for (String file : files)
        {
            File fileIn = new File(file);
            Uri u = Uri.fromFile(fileIn);
            uris.add(u);
        }
        // For ACTION_SEND_MULTIPLE, EXTRA_STREAM takes an ArrayList of Parcelable URIs rather than
        // a single Uri.
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // createChooser lets the user pick the receiving app each time instead of using a default
        // handler.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(StringResourceIds.Mail)));

    }

    public static void sendZipArchive(Context context, String subject, String message, File zipFile) {
        // SEND_MULTIPLE with a one-element list keeps the same EXTRA_STREAM shape as
        // sendMultipleFiles.
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("application/zip");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Uri u = Uri.fromFile(zipFile);
        uris.add(u);


        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(StringResourceIds.Mail)));

    }

}
