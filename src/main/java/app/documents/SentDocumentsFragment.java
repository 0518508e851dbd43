/*
 * Lists document-like files from a fixed Sent documents folder on external storage and shows them
 * through a DocumentAdapter in a RecyclerView. loadFiles fills four parallel lists (paths, names,
 * sizes, dates) and buildItems turns them into DocumentItem objects for the adapter. A tap opens
 * the file in another app through an ACTION_VIEW intent, unless a selection is active, in which
 * case taps and long presses go through updateNavigation. updateNavigation keeps the static
 * pathStack, navDepth and history in step and switches the static DocumentsFragment menu items
 * between a sorting mode and a move/delete/share mode.
 */
package app.documents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
 * Registered with the adapter as its click listener; both click callbacks end in updateNavigation,
 * which toggles the adapter's selection for this.position.
 */
public class SentDocumentsFragment extends Fragment implements DocumentAdapter.DocumentViewHolder.ItemClickListener {
    /**
     * Static so the static resetNavigation can reach it; refresh replaces it with a new adapter,
     * which drops any old selection.
     */
    public static DocumentAdapter adapter;
    public View rootView;
    /**
     * 1 tells updateNavigation to push a path and 0 to remove one.
     */
    public int navMode;
    public int position;
    /**
     * Each entry pairs a selected path with its 1-based slot in pathStack. Created in
     * onCreateView, so resetNavigation and loadFiles need that to have run first.
     */
    public static ArrayList<HistoryEntry> history;
    /**
     * Count of paths currently pushed; zero means no selection, and the menus return to sorting
     * mode.
     */
    public static int navDepth;
    /**
     * Removed entries are replaced by the string "null" so later entries keep their positions,
     * which history relies on.
     */
    public static ArrayList<String> pathStack = new ArrayList<>();
    /**
     * Slot read from the history entry matched in mode 0.
     */
    public int historyIndex;
    public String currentPath;
    public String selectedPath;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public File directory;
    /**
     * Sorted listing from the last loadFiles, also handed to the adapter; null when the folder
     * could not be listed.
     */
    public File[] files;
    /**
     * paths, names, dates and sizes are parallel: index i of each describes the same file.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    public ArrayList<Integer> sizes = new ArrayList<>();
    /**
     * True while a selection exists; it makes a short tap toggle selection instead of opening the
     * file.
     */
    public Boolean inDirectory = false;

    @Override
    public void onItemClick(int i) {
        if (this.inDirectory.booleanValue()) {
            this.position = i;
            // A selected item is deselected in mode 0; the top of pathStack (navDepth - 1) becomes
            // currentPath, so navDepth must be at least one here.
            if (adapter.isSelected(i)) {
                this.navMode = 0;
                this.currentPath = pathStack.get(navDepth - 1);
                // Items hold plain absolute paths (see buildItems), so getPath returns that same
                // path.
                this.selectedPath = Uri.parse(adapter.items.get(i).uri).getPath();
                updateNavigation(this.currentPath, this.navMode);
            } else {
                enterFolder(i);
            }
        } else {
            String type = "";
            String path = adapter.items.get(i).uri;
            // Substring checks run in order and the first match wins, e.g. "scan.pdf" gives
            // application/pdf; a name matching none leaves type empty.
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


            // The item's uri field is a file system path, so it can build a File directly.
            File myFile = new File(path);

            Uri uri;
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
            // This flag lets the receiving app read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // When no installed app handles the type, a toast is shown instead of a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts or extends a selection: records the item's path as selectedPath and pushes it in mode
     * 1.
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
        // The views are looked up before loadFiles, which shows or hides them, and history is
        // created before it because loadFiles clears it.
        this.rootView = layoutInflater.inflate(R.layout.documents_download, viewGroup, false);
        getResources().getString(R.string.app_name);
        this.recyclerView = this.rootView.findViewById(R.id.my_recycler_view_allimage);
        this.emptyView = this.rootView.findViewById(R.id.lyout_noimage);
        history = new ArrayList<>();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SentListLayoutListener(this));
        // "0" matches no named sort key, so files come newest first.
        loadFiles("0");
        // buildItems reads the lists loadFiles just filled.
        adapter = new DocumentAdapter(getActivity(), buildItems(), this, files);
        this.recyclerView.setAdapter(adapter);
        return this.rootView;
    }

    @Override
    public boolean onItemLongClick(int i) {
        this.position = i;
        if (adapter.isSelected(i)) {
            this.navMode = 0;
            this.currentPath = pathStack.get(navDepth - 1);
            this.selectedPath = Uri.parse(adapter.items.get(i).uri).getPath();
            updateNavigation(this.currentPath, this.navMode);
        } else {
            enterFolder(i);
        }
        this.inDirectory = navDepth > 0;
        return true;
    }

    /**
     * Needs onCreateView to have run, since history and adapter are null before that.
     */
    public static void resetNavigation() {
        pathStack.clear();
        history.clear();
        navDepth = 0;
        adapter.clearSelection();
    }

    /**
     * Sort keys: "large" is size descending, "small" size ascending, "oldest" modification time
     * ascending, and anything else newest first. It also clears all selection state.
     */
    public final void loadFiles(String sort) {
        paths.clear();
        names.clear();
        dates.clear();
        sizes.clear();
        pathStack.clear();
        history.clear();
        navDepth = 0;
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, directory keeps its previous value (null on the first
        // call), so files becomes null and the empty view shows.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            directory = new File(
                    Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/Sent");
            // Creating the folder means a first run lists an empty directory; listFiles returns
            // null for a missing one.
            directory.mkdirs();
        }

        files = directory != null ? directory.listFiles() : null;
        if (files != null && directory.isDirectory()) {
            if (sort.equals("large")) {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            } else if (sort.equals("small")) {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            } else if (sort.equals("oldest")) {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            for (int i = 0; i < files.length; i++) {

                // The filter matches by substring of the name, e.g. "notes.txt" is skipped and
                // "scan.pdf" kept.
                if (files[i].getName().contains(".docx") || files[i].getName().contains(".doc") || files[i].getName().contains(".pdf") || files[i].getName().contains(".jpg") || files[i].getName().contains(".jpeg") || files[i].getName().contains(".png") || files[i].getName().contains(".rtf") || files[i].getName().contains(".pptx")) {
                    // Dates are written as two-digit month and day, then the four-digit year,
                    // joined by dashes.
                    SimpleDateFormat date = new SimpleDateFormat("MM-dd-yyyy");
                    String formatted = date.format(files[i].lastModified());
                    paths.add(files[i].getAbsolutePath());
                    names.add(files[i].getName());
                    sizes.add((int) files[i].length());
                    dates.add(formatted);
                }
            }
        }
        // The empty view replaces the list when no file passed the filter.
        if (paths.size() != 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles this.position first, so callers must set position before calling.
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
            // remove(Object) drops the first "null", which is the one found at emptyPosition, so the insert
            // puts path in its place. Example: [A, "null", C] becomes [A, path, C] with history
            // index 2.
            if (replace == 1) {
                pathStack.remove("null");
                pathStack.add(emptyPosition, path);
                navDepth++;
                emptyPosition++;
            } else {
                pathStack.add(path);
                navDepth++;
                emptyPosition = navDepth;
            }

            // In the append branch the slot equals the new navDepth, e.g. pushing C onto [A, B]
            // gives depth 3 and slot 3.
            history.add(new HistoryEntry(this.selectedPath, emptyPosition));

        } else if (mode == 0) {
            // Finds selectedPath in history and uses its slot to pick the stack entry to remove.
            // Example: entry (X, 2) with stack [A, X, C] removes X, inserts "null" at index 1
            // giving [A, "null", C], and depth drops by one.
            for (int i = 0; i < history.size(); i++) {
                if (this.selectedPath.equalsIgnoreCase(history.get(i).path)) {
                    this.historyIndex = history.get(i).index;
                    path = pathStack.get(historyIndex - 1);  /*Set path according to the history index*/
                    history.remove(i);
                    break;
                }
            }
            navDepth--;
            pathStack.remove(path);
            // The placeholder keeps C at index 2, so its recorded slot 3 stays valid.
            pathStack.add(historyIndex - 1, "null");

        }
        // At depth zero the leftover "null" slots are dropped and only sorting and select-all stay
        // visible. The DocumentsFragment items must already be set.
        if (navDepth == 0) {
            DocumentsFragment.sortingItem.setVisible(true);
            DocumentsFragment.moveItem.setVisible(false);
            DocumentsFragment.deleteItem.setVisible(false);
            DocumentsFragment.shareItem.setVisible(false);
            DocumentsFragment.selectAllItem.setVisible(true);
            pathStack.clear();
            this.inDirectory = false;
        } else {
            // Any remaining selection shows move, delete and share and hides sorting.
            DocumentsFragment.selectAllItem.setVisible(true);
            DocumentsFragment.sortingItem.setVisible(false);
            DocumentsFragment.deleteItem.setVisible(true);
            DocumentsFragment.shareItem.setVisible(true);
            DocumentsFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Builds one DocumentItem per index of the parallel lists; empty lists give an empty result.
     */
    public final ArrayList<DocumentItem> buildItems() {
        ArrayList<DocumentItem> mItems = new ArrayList<DocumentItem>();
        for (int i = 0; i < names.size(); i++) {
            DocumentItem item = new DocumentItem();
            // The absolute path goes into uri, which is why Uri.parse(...).getPath() and new
            // File(...) both accept it.
            item.uri = paths.get(i);
            item.fileName = names.get(i);
            item.sizeBytes = sizes.get(i).intValue();
            item.createdTime = dates.get(i);

            mItems.add(item);
        }

        return mItems;
    }

    /**
     * Reloads in default order with a fresh adapter and resets the menus to the no-selection
     * state; loadFiles has already zeroed navDepth and cleared history.
     */
    public void refresh() {
        loadFiles("0");
        adapter = new DocumentAdapter(getActivity(), buildItems(), this, files);
        this.recyclerView.setAdapter(adapter);
        DocumentsFragment.sortingItem.setVisible(true);
        DocumentsFragment.selectAllItem.setVisible(true);
        DocumentsFragment.moveItem.setVisible(false);
        DocumentsFragment.deleteItem.setVisible(false);
        DocumentsFragment.shareItem.setVisible(false);
        pathStack.clear();
        this.inDirectory = false;
    }

    /**
     * A simpler variant of updateNavigation that always appends and never reuses "null" slots.
     * Only mode 1 changes state; any other mode just toggles the item and refreshes the menus.
     */
    public final void recordNavigation(String path, int mode) {
        adapter.toggleSelection(this.position);
        if (mode == 1) {
            pathStack.add(path);
            navDepth++;
            history.add(new HistoryEntry(this.selectedPath, navDepth));
        }
        if (navDepth == 0) {
            DocumentsFragment.sortingItem.setVisible(true);
            DocumentsFragment.selectAllItem.setVisible(true);
            DocumentsFragment.moveItem.setVisible(false);
            DocumentsFragment.deleteItem.setVisible(false);
            DocumentsFragment.shareItem.setVisible(false);
            pathStack.clear();
            this.inDirectory = false;
            return;
        }
        DocumentsFragment.sortingItem.setVisible(false);
        DocumentsFragment.selectAllItem.setVisible(true);
        DocumentsFragment.moveItem.setVisible(true);
        DocumentsFragment.deleteItem.setVisible(true);
        DocumentsFragment.shareItem.setVisible(true);
    }

    /**
     * Holds a selected path and its 1-based slot in pathStack; mode 0 reads the entry at index -
     * 1.
     */
    public class HistoryEntry {
        public String path;
        public int index;

        public HistoryEntry(String pathName, int navIndex) {
            this.path = pathName;
            this.index = navIndex;
        }
    }
}
