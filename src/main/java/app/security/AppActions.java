/*
 * Static helpers that leave the app through Intents or work on files: store pages, share sheets,
 * feedback mail, package checks, single-file sharing, file copying and the status folder listing.
 * Methods that start activities from a Context add FLAG_ACTIVITY_NEW_TASK, so they also work from
 * a non-activity context such as the adapter context passed from the drawer. Store links try the
 * store-app scheme first and fall back to a web page on ActivityNotFoundException.
 */
package app.security;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.talrezo.statusdownloader.statussaver.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.savedimages.StatusMediaFileFilter;

/**
 * App-wide actions of the home grid, the drawers and the settings, and the file helpers of the
 * status saver.
 */
public class AppActions {

    /**
     * NEW_TASK lets a non-activity context start the viewer. An ActivityNotFoundException from
     * startActivity is left for the caller to handle.
     */
    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * If no app handles the store scheme, the same page opens as a web link built by storeLink.
     */
    public static void rateApp(Context context) {
        try {
            open(context, "market://details?id=" + context.getPackageName());
        } catch (ActivityNotFoundException e) {
            open(context, storeLink(context));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(context));
        // The flag goes on the chooser Intent, since that is the one actually started.
        context.startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getString(R.string.app_name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no mail app installed, the exception is swallowed and nothing is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void showMoreApps(Context context) {
        // The publisher name is encoded so spaces and symbols survive as a query value.
        String publisher = Uri.encode(context.getString(R.string.publisher_name));
        try {
            open(context, "market://search?q=pub:" + publisher);
        } catch (ActivityNotFoundException e) {
            open(context, "https://play.google.com/store/apps/developer?id=" + publisher);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     * Flags 0 asks for no extra package details.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends one file to another app, typed by its extension. */
    public static void shareFile(Context context, File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        // The authority string is the same one SentVideosFragment uses for its video share.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talrezo.statusdownloader.statussaver.provider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Copies the file at {@code sourcePath} into the folder {@code destinationDir}, made when missing. */
    public static void copyFile(String sourcePath, String destinationDir) {
        File source = new File(sourcePath);
        File folder = new File(destinationDir);
        // If the folder cannot be made, opening the output stream fails and the IOException is
        // only printed.
        folder.mkdirs();
        // try-with-resources closes both streams even when a copy step throws. A file with the
        // same name already in the folder is overwritten.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, source.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // Loops until read returns -1 at end of file. Each pass writes only the bytes actually
            // read, so a 20000-byte file is copied as 8192 + 8192 + 3616.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The status pictures and videos of WhatsApp's status folder, or null when that folder is missing. */
    public static File[] getStatusFiles(Context context) {
        // listFiles returns null when the folder is missing or unreadable. StatusMediaFileFilter
        // decides which entries are kept.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles(new StatusMediaFileFilter(null));
    }
}
