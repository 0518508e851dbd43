/*
 * Shows the .docx, .pdf, .jpg, .rtf and .pptx files of a fixed Documents folder under external
 * storage. A tapped file opens in a viewer app, and after a long press several rows can be marked.
 * onCreateView and refresh call loadFiles to sort and filter the listing into four parallel lists,
 * and buildItems turns those lists into DocumentItems for a new DocumentAdapter. Taps and long
 * presses go through selectItem and updateSelection, which keep selectedPaths, selections and
 * selectionCount in step with the adapter's marks and switch the ReceivedDocumentsFragment menu
 * items. The selection state is static and shared by all instances, so resetSelection and the menu
 * updates rely on onCreateView and that menu having run.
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

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists document files from one fixed folder and keeps a multi-select in selectedPaths. Freed
 * slots hold the string "null" until a later selection reuses them.
 */
public class ReceivedDocumentListFragment extends Fragment implements DocumentAdapter.DocumentViewHolder.ItemClickListener {

    public View rootView;
    public RecyclerView recyclerView;
    public File[] files;
    /**
     * Number of marked rows. It is less than selectedPaths.size() whenever freed slots remain.
     */
    public static int selectionCount;
    /**
     * Keeps the folder from an earlier load, or stays null, when storage is not mounted.
     */
    public File directory;
    public Uri currentUri;
    /**
     * filePath is the tapped row's path and the key under which selections are stored. currentPath
     * is the fallback that a removal passes to updateSelection.
     */
    public String currentPath, filePath;
    public RelativeLayout emptyView;
    public ArrayList<String> fullPaths = new ArrayList<>();
    public ArrayList<String> fileNames = new ArrayList<>();
    public ArrayList<Integer> fileSizes = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    /**
     * actionType is 1 to add a mark and 0 to remove one. clickedPosition is the row whose adapter
     * mark updateSelection toggles.
     */
    public int actionType, clickedPosition;
    /**
     * Static so the static resetSelection can reach it. Each onCreateView or refresh replaces it.
     */
    public static DocumentAdapter adapter;
    /**
     * Ties each marked path to its 1-based slot in selectedPaths. It is created in onCreateView,
     * which loadFiles and resetSelection depend on.
     */
    public static ArrayList<DocumentEntry> selections;
    /**
     * True while marks are being made. Plain taps then toggle marks instead of opening files.
     */
    public Boolean inSelectionMode = false;
    /**
     * Slot list for selections. An entry's position in selections is its slot index + 1, so slots
     * must not shift while entries point into them.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Slot found by the last removal. It keeps its old value when no entry matches filePath.
     */
    public int lastIndex;

    /**
     * Fragments need a public no-argument constructor so that the system can recreate them.
     */
    public ReceivedDocumentListFragment() {
    }

    /**
     * The order matters here. selections must exist before loadFiles clears it, and loadFiles must
     * fill files and the lists before the adapter is built from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.documents_download, container, false);
        String folderName = getResources().getString(R.string.app_name);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view_allimage);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.lyout_noimage);
        // Rebuilt per view, dropping entries left over from an earlier view.
        selections = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ReceivedListLayoutListener(this));

        // "0" matches none of the named criteria, so the default comparator is used.
        loadFiles("0");

        adapter = new DocumentAdapter(getActivity(), buildItems(), this, files);

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * The four lists are parallel: index i of each describes the same file, so loadFiles must add
     * to all of them together.
     */
    public final ArrayList<DocumentItem> buildItems() {
        ArrayList<DocumentItem> items = new ArrayList<DocumentItem>();
        for (int i = 0; i < fileNames.size(); i++) {
            DocumentItem item = new DocumentItem();
            item.uri = fullPaths.get(i);
            item.fileName = fileNames.get(i);
            item.sizeBytes = fileSizes.get(i);
            item.createdTime = dates.get(i);
            items.add(item);
        }
        return items;
    }

    /**
     * A reload clears the selection state too, since stored slot positions would not match a new
     * listing.
     */
    public final void loadFiles(String criteria) {
        fullPaths.clear();
        fileNames.clear();
        fileSizes.clear();
        dates.clear();
        selectedPaths.clear();
        selections.clear();
        selectionCount = 0;

        // On unmounted storage only a toast is shown, and directory keeps its previous value.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            directory = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/");
            // Creates the folder chain if it is missing. The result is not checked.
            directory.mkdirs();
        }

        // listFiles returns null for a missing or unreadable folder, and the lists then stay
        // empty.
        files = directory != null ? directory.listFiles() : null;

        if (files != null && directory.isDirectory()) {
            // Each criteria string picks one comparator, and any unknown value falls to the last
            // one.
            if (criteria.equals("large")) {
                Arrays.sort(files, SizeFileComparator.SIZE_REVERSE);
            } else if (criteria.equals("small")) {
                Arrays.sort(files, SizeFileComparator.SIZE_COMPARATOR);
            } else if (criteria.equals("oldest")) {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            } else {
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }

            for (int i = 0; i < files.length; i++) {
                // Uses contains, not endsWith, and is case-sensitive: "a.pdf.bak" is listed,
                // "A.PDF" is not.
                if (files[i].getName().contains(".docx") || files[i].getName().contains(".pdf") || files[i].getName().contains(".jpg") || files[i].getName().contains(".rtf") || files[i].getName().contains(".pptx")) {
                    // Uses the default locale and time zone. The text is a two-digit month, a
                    // two-digit day and a four-digit year, joined by dashes.
                    String curdate = new SimpleDateFormat("MM-dd-yyyy").format(files[i].lastModified());
                    fullPaths.add(files[i].getAbsolutePath());
                    fileNames.add(files[i].getName());
                    // Narrowed to int, so lengths beyond Integer.MAX_VALUE don't come out as the
                    // real size.
                    fileSizes.add((int) files[i].length());
                    dates.add(curdate);
                }
            }
        }

        // Shows the placeholder instead of the list when no file passed the filter.
        if (fullPaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so the selection can be dropped without a fragment instance.
     */
    public static void resetSelection() {
        selectedPaths.clear();
        selections.clear();
        selectionCount = 0;
        // adapter is static and set only in onCreateView or refresh, so some instance must have
        // built its view first.
        adapter.clearSelection();
    }

    /**
     * Appends without reusing freed slots. Only position == 1 adds, and the stored position is the
     * new count, e.g. a third selection stores 3.
     */
    public final void recordSelection(String path, int position) {
        adapter.toggleSelection(clickedPosition);

        if (position == 1) {
            selectedPaths.add(path);
            selectionCount++;
            // Keyed by filePath, not path, so the caller must set filePath for the same row first.
            selections.add(new DocumentEntry(filePath, selectionCount));
        }

        // With nothing selected, sorting comes back and the selection actions are hidden.
        if (selectionCount == 0) {
            ReceivedDocumentsFragment.sortingItem.setVisible(true);
            ReceivedDocumentsFragment.moveItem.setVisible(false);
            ReceivedDocumentsFragment.deleteItem.setVisible(false);
            ReceivedDocumentsFragment.shareItem.setVisible(false);
            ReceivedDocumentsFragment.selectAllItem.setVisible(true);
            // Drops any leftover placeholders, so the next mark starts at slot 1.
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            ReceivedDocumentsFragment.selectAllItem.setVisible(true);
            ReceivedDocumentsFragment.sortingItem.setVisible(false);
            ReceivedDocumentsFragment.deleteItem.setVisible(true);
            ReceivedDocumentsFragment.shareItem.setVisible(true);
            ReceivedDocumentsFragment.moveItem.setVisible(true);
        }
    }

    /**
     * Needs a new adapter because loadFiles rebuilt the lists, while the old adapter still holds
     * the previous items and marks.
     */
    public void refresh() {
        loadFiles("0");

        adapter = new DocumentAdapter(getActivity(), buildItems(), this, files);

        recyclerView.setAdapter(adapter);

        ReceivedDocumentsFragment.sortingItem.setVisible(true);
        ReceivedDocumentsFragment.selectAllItem.setVisible(true);
        ReceivedDocumentsFragment.moveItem.setVisible(false);
        ReceivedDocumentsFragment.deleteItem.setVisible(false);
        ReceivedDocumentsFragment.shareItem.setVisible(false);
        // loadFiles has already cleared the slots and the count. Leaving selection mode makes the
        // next tap open a file.
        selectedPaths.clear();
        inSelectionMode = false;
    }

    /**
     * In selection mode a tap toggles the row's mark. Otherwise it opens the file in another app.
     */
    @Override
    public void onItemClick(int position) {
        if (inSelectionMode) {
            clickedPosition = position;

            // Tapping an already selected row deselects it, and any other tap adds it.
            if (adapter.isSelected(position)) {

                actionType = 0;
                // Only a fallback: updateSelection replaces it with the path found for filePath.
                currentPath = selectedPaths.get(selectionCount - 1);
                // Parsing and then calling getPath gives back the plain path for a stored absolute
                // path. This is the same form selectItem stores, so the lookup by filePath
                // matches.
                currentUri = Uri.parse(adapter.items.get(position).uri);
                filePath = currentUri.getPath();
                updateSelection(currentPath, actionType);
            } else {
                selectItem(position);
            }

        } else {
            File file;
            Uri uri;
            final String docPath =
                    adapter.items.get(position).uri;

            String mimeType = "";
            // Checks run in order, and ".doc" also matches ".docx" (".ppt" and ".pptx" likewise),
            // so the first branch wins. No match leaves the type empty.
            if (docPath.toString().contains(".doc") || docPath.contains(".docx")) {
                // Word document

                mimeType = "application/msword";
            } else if (docPath.contains(".pdf")) {
                // PDF file
                mimeType = "application/pdf";
            } else if (docPath.contains(".ppt") || docPath.contains(".pptx")) {
                // Powerpoint file
                mimeType = "application/vnd.ms-powerpoint";
            } else if (docPath.contains(".xls") || docPath.contains(".xlsx")) {
                // Excel file
                mimeType = "application/vnd.ms-excel";
            } else if (docPath.contains(".zip") || docPath.contains(".rar")) {
                // ZIP or RAR file
                mimeType = docPath.contains(".zip") ? "application/zip" : "application/x-rar-compressed";
            } else if (docPath.contains(".jpg")) {
                // jpg file
                mimeType = "image/jpg";
            } else if (docPath.contains(".png")) {
                // png file
                mimeType = "image/png";
            }

            // The item's uri field holds the absolute path added by loadFiles, so it names the
            // file directly.
            file = new File(docPath);
            // From M on, the file goes out as a content URI, and the authority string must match
            // the provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(getActivity(), "com.talrezo.statusdownloader.statussaver.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(uri, mimeType);
            // Lets the receiving viewer read the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Reports a missing handler for the type instead of crashing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Application not found", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        // A long press toggles this row and turns selection mode on, so later plain taps also
        // toggle.
        clickedPosition = position;

        if (adapter.isSelected(position)) {
            actionType = 0;
            // Fallback only, as in onItemClick. The path actually removed comes from the entry
            // matched by filePath.
            currentPath = selectedPaths.get(selectionCount - 1);
            filePath = Uri.parse(adapter.items.get(position).uri).getPath();
            updateSelection(currentPath, actionType);
        } else {
            selectItem(position);
        }

        // Recomputed after the toggle, so a long press that removes the last mark also ends
        // selection mode.
        inSelectionMode = selectionCount > 0;
        return true;
    }

    /**
     * Adds the row at position. It sets filePath and sets actionType to 1, then lets
     * updateSelection put the path in a slot.
     */
    public final void selectItem(int position) {
        filePath = Uri.parse(adapter.items.get(position).uri).getPath();
        actionType = 1;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                break;
            }
        }
        updateSelection(filePath, actionType);
    }

    /**
     * id 1 adds the row at clickedPosition and id 0 removes it. The adapter mark is toggled first
     * in both cases.
     */
    public final void updateSelection(String path, int id) {
        adapter.toggleSelection(clickedPosition);

        if (id == 1) {

            // reuse the first freed ("null") slot if there is one
            int emptyPosition = 0;
            boolean replace = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i).equalsIgnoreCase("null")) {
                    emptyPosition = i;
                    replace = true;
                    break;
                }
            }
            // remove("null") drops the first placeholder, which is the one found at emptyPosition,
            // so the insert fills that same slot. emptyPosition then becomes the 1-based slot.
            if (replace == true) {
                selectedPaths.remove("null");
                selectedPaths.add(emptyPosition, path);
                emptyPosition++;
                selectionCount++;
            } else {
                // With no free slot the path is appended, and the 1-based position equals the new
                // count.
                selectedPaths.add(path);
                selectionCount++;
                emptyPosition = selectionCount;
            }

            // Keyed by filePath, which selectItem sets just before, so a later removal can find
            // this entry and its slot.
            selections.add(new DocumentEntry(filePath, emptyPosition));
        } else if (id == 0) {
            // Matches by filePath, and the entry's position gives the slot, e.g. position 2 →
            // index 1.
            for (int i = 0; i < selections.size(); i++) {
                if (filePath.equalsIgnoreCase(selections.get(i).path)) {
                    lastIndex = selections.get(i).position;
                    path = selectedPaths.get(lastIndex - 1);
                    selections.remove(i);
                    break;
                }
            }
            // The count drops even if no entry matched. path then stays the argument, and
            // lastIndex keeps its old value.
            selectionCount--;
            selectedPaths.remove(path);
            // The placeholder keeps later slots at their index. Example: [A, B, C] minus B gives
            // [A, "null", C], and C's entry keeps position 3.
            selectedPaths.add(lastIndex - 1, "null");
        }

        // At zero all placeholders are dropped, so the next selection starts at slot 1.
        if (selectionCount == 0) {
            // With nothing marked, sorting shows, and move, delete and share are hidden.
            ReceivedDocumentsFragment.sortingItem.setVisible(true);
            ReceivedDocumentsFragment.selectAllItem.setVisible(true);
            ReceivedDocumentsFragment.moveItem.setVisible(false);
            ReceivedDocumentsFragment.deleteItem.setVisible(false);
            ReceivedDocumentsFragment.shareItem.setVisible(false);
            selectedPaths.clear();
            inSelectionMode = false;
        } else {
            // While something is marked, sorting is hidden and the actions on marked items show.
            ReceivedDocumentsFragment.sortingItem.setVisible(false);
            ReceivedDocumentsFragment.selectAllItem.setVisible(true);
            ReceivedDocumentsFragment.deleteItem.setVisible(true);
            ReceivedDocumentsFragment.shareItem.setVisible(true);
            ReceivedDocumentsFragment.moveItem.setVisible(true);
        }
    }

    /**
     * One selected file and its 1-based slot in selectedPaths.
     */
    public class DocumentEntry {
        public String path;
        /**
         * 1-based: updateSelection reads selectedPaths at position - 1.
         */
        public int position;

        public DocumentEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

}
