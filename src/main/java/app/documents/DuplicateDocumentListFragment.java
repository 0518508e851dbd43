/*
 * Shows the files from a fixed Documents folder under external storage, and from its sent
 * subfolder, that have the same byte size as a file seen earlier. A tapped file opens in another
 * app, and after a long press several rows can be marked. onCreateView calls loadFiles, which
 * sorts the folder listing, runs collectFiles to fill the parallel lists and copies paths and
 * names; buildItems then turns the lists into DocumentItems for a new DocumentAdapter. Taps and
 * long presses go through enterFolder and updateNavigation, which keep pathStack, history and
 * navDepth in step with the adapter's marks and switch the DuplicateDocumentsFragment menu items.
 * The static fields outlive any one instance, so resetNavigation and the menu updates rely on
 * onCreateView and that menu having run.
 */
package app.documents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

/**
 * Lists files from the WhatsApp Documents folder and its sent subfolder that share a byte size
 * with an earlier file. Selection works as in SentDocumentsFragment, with this class's own static
 * fields shared by all of its instances.
 */
public class DuplicateDocumentListFragment extends Fragment implements DocumentAdapter.DocumentViewHolder.ItemClickListener {
    /**
     * Static, so resetNavigation can reach it without an instance. onCreateView and refresh each
     * replace it, so it points at the list built last.
     */
    public static DocumentAdapter adapter;
    public View rootView;
    /**
     * 1 when the last tap added a mark and 0 when it removed one. It is passed to updateNavigation
     * as its mode.
     */
    public int navMode;
    /**
     * Row of the last tap or long press. updateNavigation toggles the adapter mark at this row.
     */
    public int position;
    /**
     * Each entry ties a marked item's path to its 1-based slot in pathStack, so a later removal
     * can find the slot. It is created in onCreateView.
     */
    public static ArrayList<PathEntry> history;
    /**
     * Number of marked items. It can be less than pathStack.size(), since freed slots stay in the
     * list as "null" until they are reused or the count reaches zero.
     */
    public static int navDepth;
    /**
     * Slot list of marked paths, shared by all instances. A freed slot holds the string "null" so
     * that later entries keep their index and their history entries stay valid.
     */
    public static ArrayList<String> pathStack = new ArrayList<>();
    /**
     * Slot found by the last removal in updateNavigation. It keeps its old value when no history
     * entry matches.
     */
    public int historyIndex;
    /**
     * Fallback path for a removal. updateNavigation replaces it once it finds the history entry
     * for selectedPath.
     */
    public String currentPath;
    /**
     * Path of the row being toggled, the key under which history entries are stored and looked up.
     */
    public String selectedPath;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    /**
     * Keeps the folder from an earlier load, or stays null, when storage is not mounted.
     */
    public File directory;
    /**
     * Sorted listing of the main folder only, handed to DocumentAdapter. The rows shown come from
     * the filtered lists instead.
     */
    public File[] files;
    /**
     * paths, names, dates and sizes are parallel: index i of each describes one file, and
     * buildItems walks them by the length of names.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    /**
     * Filled by collectFiles and copied into paths and names by loadFiles. sizes and dates are
     * filled by collectFiles directly.
     */
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Byte lengths, narrowed to int in collectFiles.
     */
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * True while marks are being made, so a plain tap toggles a mark instead of opening the file.
     */
    public Boolean inDirectory = false;

    /**
     * Makes one DocumentItem per entry of names, taking the same index from paths, sizes and
     * dates.
     */
    public final ArrayList<DocumentItem> buildItems() {
        ArrayList<DocumentItem> mItems = new ArrayList<DocumentItem>();
        // Any exception ends the loop and returns the items built so far.
        try {
            for (int i = 0; i < names.size(); i++) {
                DocumentItem item = new DocumentItem();
                item.uri = paths.get(i);
                item.fileName = names.get(i);
                item.sizeBytes = sizes.get(i).intValue();
                item.createdTime = dates.get(i);

                mItems.add(item);
            }
        } catch (Exception e) {
        }
        return mItems;
    }

    /**
     * In mark mode, a tap on a marked row removes it through updateNavigation with mode 0, and a
     * tap on any other row adds it through enterFolder. Outside mark mode the file is opened in
     * another app.
     */
    @Override
    public void onItemClick(int i) {
        if (this.inDirectory.booleanValue()) {
            this.position = i;
            if (adapter.isSelected(i)) {
                this.navMode = 0;
                // Taken from the last counted slot. updateNavigation swaps in the slot recorded
                // for selectedPath.
                this.currentPath = pathStack.get(navDepth - 1);
                // Parsing and then calling getPath turns the stored absolute path back into a
                // plain path, the form that history keys use.
                this.selectedPath = Uri.parse(adapter.items.get(i).uri).getPath();
                updateNavigation(this.currentPath, this.navMode);
            } else {
                enterFolder(i);
            }
        } else {
            String type = "";
            String path = adapter.items.get(i).uri;
            // These are substring tests taken in order: ".doc" also catches ".docx" and ".ppt"
            // catches ".pptx". No match leaves type empty.
            if (path.toString().contains(".doc") || path.contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (path.contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (path.contains(".ppt") || path.contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (path.contains(".xls") || path.contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (path.contains(".zip") || path.contains(".rar")) {
                type = path.contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (path.contains(".jpg")) {
                type = "image/jpg";
            } else if (path.contains(".png")) {
                type = "image/png";
            }


            // The item's uri field holds the absolute path collected by collectFiles, so it names
            // the file directly.
            File myFile = new File(path);

            Uri uri;
            // From API 23 up the viewer gets a content URI with a read grant; below that a plain
            // file URI is passed.
            if (Build.VERSION.SDK_INT >= 23) {
                uri = FileProvider.getUriForFile(getActivity(),
                        "com.talrezo.statusdownloader.statussaver.provider", myFile);
            } else {
                uri = Uri.fromFile(myFile);
            }

            Intent intent = null;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setDataAndType(uri, type);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // If no installed app handles this URI and type, a toast is shown instead.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds the row at i. It stores the row's path in selectedPath and sets navMode, then lets
     * updateNavigation place the path in a pathStack slot and record it in history.
     */
    public final void enterFolder(int i) {
        this.selectedPath = Uri.parse(adapter.items.get(i).uri).getPath();
        this.navMode = 1;
        int index = 0;
        while (index < pathStack.size() && !pathStack.get(index).equalsIgnoreCase("null")) {
            index++;
        }
        updateNavigation(this.selectedPath, 1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.documents_download, viewGroup, false);
        // If any step throws, the inflated view is returned as it stands, possibly without an
        // adapter.
        try {
            getResources().getString(R.string.app_name);
            this.recyclerView = this.rootView.findViewById(R.id.my_recycler_view_allimage);
            this.emptyView = this.rootView.findViewById(R.id.lyout_noimage);
            // history is created only here, and loadFiles clears it, so this line must come before
            // loadFiles. resetNavigation also depends on it.
            history = new ArrayList<>();
            this.recyclerView.setHasFixedSize(true);
            // The listener gives the list a one-column grid after the first layout pass, so the
            // adapter can be attached before any layout manager exists.
            this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new DuplicateListLayoutListener(this));
            // Fills files and the parallel lists that the next line reads.
            loadFiles("0");
            adapter = new DocumentAdapter(getActivity(), buildItems(), this, files);
            this.recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
        return this.rootView;
    }

    /**
     * A long press toggles the row the same way a tap in mark mode does, then turns mark mode on
     * while anything stays marked.
     */
    @Override
    public boolean onItemLongClick(int i) {
        // Exceptions are swallowed, and inDirectory is only set when the toggle completes.
        try {
            this.position = i;
            if (adapter.isSelected(i)) {
                this.navMode = 0;
                this.currentPath = pathStack.get(navDepth - 1);
                this.selectedPath = Uri.parse(adapter.items.get(i).uri).getPath();
                updateNavigation(this.currentPath, this.navMode);
            } else {
                enterFolder(i);
            }
            // Set after the toggle, so a press that clears the last mark also leaves mark mode.
            this.inDirectory = navDepth > 0;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Needs onCreateView to have run first, since history and adapter are only assigned there.
     */
    public static void resetNavigation() {
        // These are cleared together, since history entries point at pathStack slots and would be
        // stale on their own.
        pathStack.clear();
        history.clear();
        navDepth = 0;
        adapter.clearSelection();
    }

    /**
     * The sort keys are "large", "small" and "oldest"; anything else sorts newest first. All lists
     * and the navigation state are cleared first, so repeated loads don't append duplicates.
     */
    public final void loadFiles(String sort) {
        paths.clear();
        names.clear();
        fileNames.clear();
        filePaths.clear();
        sizes.clear();
        dates.clear();
        pathStack.clear();
        history.clear();
        navDepth = 0;
        // On unmounted storage only a toast is shown, and directory keeps its previous value.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            directory = new File(
                    Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/");
            // Creates the folder chain when it is missing. The result is not checked, and
            // listFiles below gives null if the folder still doesn't exist.
            directory.mkdirs();
        }
        // Any exception from here on is swallowed. The lists stay as far as they were filled and
        // the view visibility is left unchanged.
        try {

            // listFiles returns null for a missing or unreadable folder. The check below then
            // skips the listing, and the empty view is shown.
            files = directory != null ? directory.listFiles() : null;
            if (files != null && directory.isDirectory()) {
                // SIZE_REVERSE puts the largest file first, SIZE_COMPARATOR the smallest,
                // LASTMODIFIED_COMPARATOR the oldest and LASTMODIFIED_REVERSE the newest.
                if (sort.equals("large")) {
                    Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
                } else if (sort.equals("small")) {
                    Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
                } else if (sort.equals("oldest")) {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
                } else {
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                }
                // Runs after sorting, so the sort order decides which file of a same-size group
                // counts as the first and is left out.
                collectFiles(files);
                // Copies in the order collectFiles added them, so duplicates from the sent folder
                // follow those from the main folder.
                for (int i = 0; i < fileNames.size(); i++) {

                    // Logs every listed path at error level under the tag "TAG".
                    Log.e("TAG", filePaths.get(i));

                    paths.add(filePaths.get(i));
                    names.add(fileNames.get(i));
                }
            }
            // onCreateView sets emptyView and recyclerView before its first call here.
            if (paths.size() != 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Mode 1 puts path in a pathStack slot and records it in history. Mode 0 finds the history
     * entry for selectedPath and frees its slot. The adapter mark at position is toggled first in
     * both modes, and the menu then follows navDepth.
     */
    public final void updateNavigation(String path, int mode) {
        int replace = 0;
        int emptyPosition = 0;
        adapter.toggleSelection(this.position);
        if (mode == 1) {
            // Reuse the first free ("null") slot of the stack, if there is one
            while (emptyPosition < pathStack.size()) {
                if (pathStack.get(emptyPosition).equalsIgnoreCase("null")) {
                    replace = 1;
                    break;
                }
                emptyPosition++;
            }
            if (replace == 1) {
                // remove(Object) drops the first "null", the one found at emptyPosition, and path takes its
                // slot. Example: [A, "null", C] becomes [A, path, C] with history index 2.
                pathStack.remove("null");
                pathStack.add(emptyPosition, path);
                navDepth++;
                emptyPosition++;
            } else {
                // With no free slot, pathStack holds exactly navDepth entries, so after the append
                // the new path sits at 1-based position navDepth.
                pathStack.add(path);
                navDepth++;
                emptyPosition = navDepth;
            }

            // Keyed by selectedPath rather than path, so the removal branch finds the entry by the
            // tapped row's path.
            history.add(new PathEntry(this.selectedPath, emptyPosition));

        } else if (mode == 0) {
            // If nothing matches selectedPath, historyIndex keeps its previous value and path
            // stays the argument.
            for (int i = 0; i < history.size(); i++) {
                if (this.selectedPath.equalsIgnoreCase(history.get(i).path)) {
                    this.historyIndex = history.get(i).index;
                    path = pathStack.get(historyIndex - 1);  /*Set path according to the history index*/
                    history.remove(i);
                    break;
                }
            }
            // The count drops even when no history entry matched.
            navDepth--;
            // The "null" placeholder keeps later entries in place, e.g. [A, B, C] with B at index
            // 2 becomes [A, "null", C].
            pathStack.remove(path);
            pathStack.add(historyIndex - 1, "null");

        }
        // At depth zero the leftover "null" slots are dropped; the DuplicateDocumentsFragment
        // items must already be set.
        if (navDepth == 0) {
            // With nothing marked, sorting and select-all show, and move, delete and share are
            // hidden.
            DuplicateDocumentsFragment.sortingItem.setVisible(true);
            DuplicateDocumentsFragment.deleteItem.setVisible(false);
            DuplicateDocumentsFragment.selectAllItem.setVisible(true);
            DuplicateDocumentsFragment.moveItem.setVisible(false);
            DuplicateDocumentsFragment.shareItem.setVisible(false);
            pathStack.clear();
            this.inDirectory = false;
        } else {
            // While something is marked, sorting is hidden and the actions on marked items show.
            DuplicateDocumentsFragment.sortingItem.setVisible(false);
            DuplicateDocumentsFragment.selectAllItem.setVisible(true);
            DuplicateDocumentsFragment.moveItem.setVisible(true);
            DuplicateDocumentsFragment.deleteItem.setVisible(true);
            DuplicateDocumentsFragment.shareItem.setVisible(true);
        }
    }

    // Keeps only files whose size was already seen before (likely duplicates),
    // from the given files and then from the "sent" subfolder
    public void collectFiles(File[] files) {
        // Sizes seen so far, across both folders. contains scans the whole list, so each check
        // takes time in proportion to the number of files already seen.
        ArrayList<String> pathnames = new ArrayList<>();

        // Sizes are compared as decimal strings of the byte length. The first file of each size is
        // skipped and later ones are kept, e.g. sizes 10, 20, 10, 10 keep the third and fourth
        // files.
        for (int last = 0; last < files.length; last++) {
            if (files[last].isFile()) {
                if (pathnames.contains(String.valueOf(files[last].length()))) {
                    // Formats with the default locale and time zone as a two-digit month, a
                    // two-digit day and a four-digit year, joined by dashes.
                    SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy");
                    String formatted = date.format(files[last].lastModified());
                    filePaths.add(files[last].getAbsolutePath());
                    fileNames.add(files[last].getName());
                    // The int cast keeps only the low 32 bits, so lengths above 2,147,483,647
                    // bytes come out wrong.
                    sizes.add((int) files[last].length());
                    dates.add(formatted);
                }
                // Added after the check, so a file is never compared with its own size.
                pathnames.add(String.valueOf(files[last].length()));
            }
        }


        // Uses the same list of seen sizes, so a sent file is kept when any earlier file, in
        // either folder, had its size.
        File sentDirectory = new File(
                Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/sent");
        sentDirectory.mkdirs();

        // listFiles can still return null if the folder was not created, and that becomes an empty
        // array here.
        File[] files2 = sentDirectory.listFiles();
        if (files2 == null) {
            files2 = new File[0];
        }

        // These files are taken in listFiles order. The sort in loadFiles covers only the main
        // folder.
        for (int last2 = 0; last2 < files2.length; last2++) {
            if (files2[last2].isFile()) {
                if (pathnames.contains(String.valueOf(files2[last2].length()))) {
                    filePaths.add(files2[last2].getAbsolutePath());
                    fileNames.add(files2[last2].getName());
                    sizes.add((int) files2[last2].length());
                    dates.add(new SimpleDateFormat("MM-dd-yyyy").format(files2[last2].lastModified()));
                }
                pathnames.add(String.valueOf(files2[last2].length()));
            }
        }

    }

    /**
     * Reloads in newest-first order and replaces the adapter, dropping any selection. Exceptions
     * are swallowed.
     */
    public void refresh() {
        try {
            loadFiles("0");
            adapter = new DocumentAdapter(getActivity(), buildItems(), this, files);
            this.recyclerView.setAdapter(adapter);
            DuplicateDocumentsFragment.sortingItem.setVisible(true);
            DuplicateDocumentsFragment.selectAllItem.setVisible(true);
            DuplicateDocumentsFragment.moveItem.setVisible(false);
            DuplicateDocumentsFragment.deleteItem.setVisible(false);
            DuplicateDocumentsFragment.shareItem.setVisible(false);
            // loadFiles has already reset the stack and the count. Leaving mark mode makes the
            // next tap open a file again.
            pathStack.clear();
            this.inDirectory = false;
        } catch (Exception e) {

        }
    }

    /**
     * Append-only variant: the history index is always the new navDepth, and a mode other than 1
     * only updates the menu.
     */
    public final void recordNavigation(String path, int mode) {
        adapter.toggleSelection(this.position);
        if (mode == 1) {
            pathStack.add(path);
            navDepth++;
            // The stored index is navDepth, which equals the path's 1-based place in pathStack
            // only while no "null" slots remain.
            history.add(new PathEntry(this.selectedPath, navDepth));
        }
        // Same menu rules as in updateNavigation. Returning here skips the block that shows the
        // actions on marked items.
        if (navDepth == 0) {
            DuplicateDocumentsFragment.sortingItem.setVisible(true);
            DuplicateDocumentsFragment.moveItem.setVisible(false);
            DuplicateDocumentsFragment.deleteItem.setVisible(false);
            DuplicateDocumentsFragment.shareItem.setVisible(false);
            DuplicateDocumentsFragment.selectAllItem.setVisible(true);
            pathStack.clear();
            this.inDirectory = false;
            return;
        }
        DuplicateDocumentsFragment.selectAllItem.setVisible(true);
        DuplicateDocumentsFragment.sortingItem.setVisible(false);
        DuplicateDocumentsFragment.deleteItem.setVisible(true);
        DuplicateDocumentsFragment.shareItem.setVisible(true);
        DuplicateDocumentsFragment.moveItem.setVisible(true);
    }

    /**
     * Links a selected item's path to its 1-based position in pathStack.
     */
    public class PathEntry {
        public String path;
        /**
         * 1-based: updateNavigation reads pathStack at index - 1.
         */
        public int index;

        public PathEntry(String pathName, int navIndex) {
            this.path = pathName;
            this.index = navIndex;
        }
    }
}
