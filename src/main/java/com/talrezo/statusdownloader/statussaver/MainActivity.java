/*
 * Populates a cleaner list of WhatsApp storage categories. onCreate sets the theme, wires the
 * delete button and asks Dexter for write-storage permission, handing the result to
 * StoragePermissionListener. LoadFilesTask walks each folder recursively through collectFiles with
 * that row's filter, totals counts and sizes off the main thread, then stores the per-row lists in
 * categoryFiles and shows StatusCategoryAdapter rows. Deleting uses
 * StatusCategoryAdapter.selectedPositions as indexes into categoryFiles, then clears them and runs
 * a new load.
 */
package com.talrezo.statusdownloader.statussaver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;

import app.savedimages.CryptFileFilter;
import app.savedimages.DocumentFilter;
import app.savedimages.FileItem;
import app.savedimages.GifFileFilter;
import app.savedimages.ImageFilter;
import app.savedimages.ProfilePhotoFileFilter;
import app.savedimages.StatusCategoryAdapter;
import app.savedimages.StatusMediaFileFilter;
import app.savedimages.StickerFileFilter;
import app.savedimages.StoragePermissionListener;
import app.savedimages.VideoFileFilter;
import app.savedimages.WallpaperFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * WhatsApp cleaner: one row per WhatsApp media category with its file count and size. Ticked
 * categories' files are deleted from the floating button.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, because StatusCategoryAdapter shows and hides it through its own unattached
     * MainActivity instance.
     */
    public static FloatingActionButton fabButton;
    public ListView listView;

    // Cleared by StoragePermissionListener once a grant has started the load.
    public boolean loaded = true;

    // One folder, filter and icon per row, in the order StatusCategoryAdapter opens the category
    // screens. A null filter takes every file.
    public String[] folders = {"WhatsApp/Media/WhatsApp Video", "WhatsApp/Media/WhatsApp Images",
            "WhatsApp/Databases", "WhatsApp/Media/WhatsApp Audio", "WhatsApp/Media/WhatsApp Voice Notes",
            "WhatsApp/Media/WhatsApp Documents", "WhatsApp/Media/WallPaper", "WhatsApp/Media/WhatsApp Profile Photos",
            "WhatsApp/Media/.Statuses", "WhatsApp/Media/WhatsApp Animated GIFs", "WhatsApp/Media/WhatsApp Stickers"};
    /**
     * The fourth and fifth entries, audio and voice notes, are null.
     */
    public FileFilter[] filters = {new VideoFileFilter(this), new ImageFilter(this), new CryptFileFilter(this),
            null, null, new DocumentFilter(this), new WallpaperFileFilter(this), new ProfilePhotoFileFilter(this),
            new StatusMediaFileFilter(this), new GifFileFilter(this), new StickerFileFilter(this)};
    /**
     * Passed to each new StatusCategoryAdapter with the rows, icons[i] for row i.
     */
    public int[] icons = {R.drawable.cleaner_videos, R.drawable.cleaner_images, R.drawable.cleaner_databases,
            R.drawable.cleaner_audios, R.drawable.cleaner_voices, R.drawable.cleaner_documents,
            R.drawable.cleaner_wallpapers, R.drawable.cleaner_profile_photos, R.drawable.cleaner_statuses,
            R.drawable.cleaner_gifs, R.drawable.cleaner_stickers};

    // The matching files of each row, as last counted
    public ArrayList<ArrayList<File>> categoryFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so it styles the inflated
        // views; it follows the app-wide night mode only when that is exactly MODE_NIGHT_YES.
        setTheme(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.style.DarkTheme : R.style.LightTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.cleaner_title);

        listView = findViewById(R.id.list_categories);
        // The static button is overwritten by each new MainActivity, so it always refers to the
        // latest one's view.
        fabButton = findViewById(R.id.fabButton);

        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog customAlert = new AlertDialog.Builder(MainActivity.this).create();
                customAlert.setTitle("Delete");
                customAlert.setMessage("Are you sure you want to proceed ?");
                customAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Positions index categoryFiles, the lists from the last completed
                                // load; delete results are ignored, so a file that fails to delete
                                // reappears in the recount.
                                for (int position : StatusCategoryAdapter.selectedPositions) {
                                    for (File file : categoryFiles.get(position)) {
                                        file.delete();
                                    }
                                }
                                // Cleared before reloading so no ticked position carries over to
                                // the rebuilt rows.
                                StatusCategoryAdapter.selectedPositions.clear();
                                // A fresh task each time, since an AsyncTask instance can execute
                                // only once.
                                new LoadFilesTask().execute();
                            }
                        });

                customAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                customAlert.show();
            }
        });

        // Result handling lives in StoragePermissionListener, which is given this activity.
        Dexter.withContext(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new StoragePermissionListener(this))
                .check();
    }

    // Adds the files under folder, subfolders included, that the filter takes
    public void collectFiles(File folder, FileFilter filter, ArrayList<File> files) {
        // listFiles returns null for a missing or unreadable folder, so such a folder adds nothing
        // instead of throwing.
        File[] list = folder.listFiles();
        if (list == null) return;
        for (File file : list) {
            // Subfolders are always descended into; the filter judges only files, and directories
            // themselves are never added.
            if (file.isDirectory()) {
                collectFiles(file, filter, files);
            } else if (filter == null || filter.accept(file)) {
                files.add(file);
            }
        }
    }

    /**
     * Counts each row's files and their total size, then shows the rows.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {

        /**
         * Per-run lists, index i for folders[i]; they replace categoryFiles only in onPostExecute
         * on the main thread, so deletion never sees a half-filled set.
         */
        public ArrayList<ArrayList<File>> found = new ArrayList<>();

        protected ArrayList<FileItem> doInBackground(Void... voids) {
            // The string array needs at least one name per folder, or names[i] throws inside the
            // background work.
            String[] names = getResources().getStringArray(R.array.cleaner_categories);
            ArrayList<FileItem> items = new ArrayList<>();
            for (int i = 0; i < folders.length; i++) {
                ArrayList<File> files = new ArrayList<>();
                collectFiles(new File(Environment.getExternalStorageDirectory(), folders[i]), filters[i], files);
                // Summed as long so totals past 2 GiB don't wrap, then shown in readable units by
                // Formatter.formatFileSize.
                long size = 0;
                for (File file : files) {
                    size += file.length();
                }
                FileItem item = new FileItem();
                item.title = names[i];
                // The row's size text formats the file count and the readable total through the
                // cleaner_row_size string.
                item.size = getString(R.string.cleaner_row_size, files.size(), Formatter.formatFileSize(MainActivity.this, size));
                items.add(item);
                found.add(files);
            }
            return items;
        }

        protected void onPostExecute(ArrayList<FileItem> items) {
            // Replaced wholesale, so deletion always uses the lists behind the rows now shown.
            categoryFiles = found;
            listView.setAdapter(new StatusCategoryAdapter(MainActivity.this, items, icons));
        }
    }
}
