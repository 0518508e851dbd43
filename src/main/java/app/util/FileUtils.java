/*
 * Stateless static helpers: the builder functions append to a caller-supplied StringBuilder and
 * return or log its whole contents, the inflate overloads use the parent's context, and
 * placeholderOptions makes Glide RequestOptions with just a placeholder.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;

/**
 * Small string, path, inflate and Glide helpers shared by the lists and their host fragments.
 */
public class FileUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }

    /**
     * Returns the builder's whole contents, not just what this call appended, and the builder
     * keeps growing, so each new string needs a fresh builder from newBuilder.
     */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static void appendAndLog(StringBuilder builder, int count, String separator, Uri uri, String tag) {
        Log.e(tag, builder.append(count).append(separator).append(uri).toString());
    }

    public static void appendAndPutExtra(StringBuilder builder, String first, String second, Intent intent, String key) {
        intent.putExtra(key, builder.append(first).append(second).toString());
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root) {
        // With a non-null root, this two-argument inflate attaches the view to root and returns
        // root, not the inflated view.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static RequestOptions placeholderOptions(int placeholder) {
        return new RequestOptions().placeholder(placeholder);
    }

    /** The external storage path followed by {@code relativePath}, appended to {@code builder}. */
    public static String buildPath(StringBuilder builder, String relativePath) {
        // getAbsolutePath has no trailing slash, so relativePath needs a leading one, as in
        // "/WhatsApp/Media".
        return builder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(relativePath).toString();
    }
}
