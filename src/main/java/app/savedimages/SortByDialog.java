/*
 * Shows a dialog for picking one of four sort orders (large, small, oldest, newest) for the list
 * screen named by a category string. Building the view reads the last choice from a private app
 * file and pre-checks its radio button, falling back to newest. Clicking an option's row or
 * changing its radio button both write the order to that file, pass it to the matching screen's
 * static sort method, and dismiss the dialog. A category that matches no screen instead sets a
 * label on General_Settings_Panel.subheadingView. One file serves every category, so the last
 * choice made for any screen is pre-checked next time.
 */
package app.savedimages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.talrezo.statusdownloader.statussaver.General_Settings_Panel;
import com.talrezo.statusdownloader.statussaver.R;

import app.audio.AudioGalleryFragment;
import app.audio.DuplicateAudioFragment;
import app.audio.ReceivedAudioFragment;
import app.documents.DocumentsFragment;
import app.documents.DuplicateDocumentsFragment;
import app.documents.ReceivedDocumentsFragment;
import app.gallery4.DownloadedGalleryFragment;
import app.gallery6.DuplicateFragment;
import app.gallery6.GalleryFragment;
import app.gallery6.ReceivedFragment;
import app.statussaver.video.DuplicateGalleryFragment;
import app.statussaver.video.VideoGalleryFragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * As a DialogFragment, its dialog is shown and re-created by the fragment manager, and its content
 * comes from onCreateView; the click handlers reach the dialog through getDialog() to close it.
 */
public class SortByDialog extends DialogFragment{

    /**
     * Whole rows of the layout, one per option; clicking anywhere on a row applies that option the
     * same way a change to its radio button does.
     */
    public LinearLayout largeLayout, smallLayout, oldestLayout, newestLayout;
    /**
     * Static, so every instance of this dialog shares these four references, and each onCreateView
     * overwrites them with the views of the dialog inflated last. Within this class they are
     * assigned and restored in onCreateView before any listener is attached.
     */
    public static RadioButton largeButton, smallButton, oldestButton, newestButton;
    /**
     * Closes the dialog without saving anything or applying an order.
     */
    public Button cancelButton;
    /**
     * Key that picks which screen receives the chosen order; every handler compares it with equals
     * against twenty fixed names such as "Image_Sent", so it must hold a non-null value by the
     * time a click arrives.
     */
    public String category = "";
    /**
     * Collects the text of the saved sort file while onCreateView reads it; a fresh buffer is
     * created on each read, so earlier contents never carry over.
     */
    public StringBuffer sortingTypeBuffer;

    /**
     * The category is fixed for the life of this dialog instance. Each click handler reads it at
     * click time. It is also kept in the arguments, so a dialog that the system re-creates through
     * the no-argument constructor gets it back in onCreateView.
     */
    public SortByDialog(String category){
        this.category = category;
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        setArguments(arguments);
    }

    /**
     * Leaves category as the empty string; onCreateView replaces it with the value kept in the
     * arguments bundle.
     */
    public SortByDialog(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reloads category from the arguments, so a dialog built by either constructor ends with
        // the same value before any listener reads it.
        category = getArguments().getString("category");

        // Only MODE_NIGHT_YES selects the dark style; every other default night mode,
        // follow-system included, gets the light style. The theme is set before the layout is
        // inflated below, since a theme change does not restyle views that already exist.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            getContext().setTheme(R.style.DarkTheme);
        }else{
            getContext().setTheme(R.style.LightTheme);
        }

        // attachToRoot is false because the DialogFragment puts the returned view into its dialog
        // itself.
        View view = inflater.inflate(R.layout.sortby_dialog_fragment, container, false);
        // Clears the window's default background so only what the layout itself draws is visible
        // around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Views are looked up once here; the anonymous listeners below capture this instance and
        // reach the views and category through its fields.
        cancelButton = (Button) view.findViewById(R.id.cancel);

        largeLayout = (LinearLayout) view.findViewById(R.id.linear_large);
        smallLayout = (LinearLayout) view.findViewById(R.id.linear_small);
        oldestLayout = (LinearLayout) view.findViewById(R.id.linear_older);
        newestLayout = (LinearLayout) view.findViewById(R.id.linear_newest);

        // These assignments overwrite the static fields shared by all instances of this dialog.
        largeButton = (RadioButton) view.findViewById(R.id.large);
        smallButton = (RadioButton) view.findViewById(R.id.small);
        oldestButton = (RadioButton) view.findViewById(R.id.oldest);
        newestButton = (RadioButton) view.findViewById(R.id.newest);

        // Ends up holding "large", "small", "oldest" or "newest" from the file, another word or an
        // empty string if the file holds one, or "false" when the file cannot be read.
        String savedOrder = "";

        // read the last saved sort order; "false" when none could be read
        try {
            // The file "sorting_type" lives in the app's private storage and is written only by
            // saveSortingType; before the first save it does not exist, openFileInput throws, and
            // the catch below sets "false".
            FileInputStream fis = getActivity().openFileInput("sorting_type");
            sortingTypeBuffer = new StringBuffer("");
            // Reads in 1024-byte chunks and decodes each with the default charset; the words
            // written by saveSortingType are short ASCII strings, so the whole value arrives in
            // the first chunk.
            byte[] buffer = new byte[1024];
            int n;

            // read returns -1 at end of file; an empty file skips the loop entirely and leaves the
            // buffer empty.
            while ((n = fis.read(buffer)) != -1)

            {
                sortingTypeBuffer.append(new String(buffer, 0, n));
            }

            fis.close();

            // An empty file yields "", which is not "false" but matches no known order, so it
            // reaches the inner else below and checks newestButton.
            savedOrder = sortingTypeBuffer.toString() != null ? sortingTypeBuffer.toString() : "false";

        } catch (Exception e) {
            e.printStackTrace();
            savedOrder = "false";
        }

        // Each branch calls setChecked before the listeners below are attached, so restoring the
        // saved state neither rewrites the file nor triggers a sort or a dismiss. Example: a file
        // holding "oldest" checks oldestButton; a file holding "" or an unknown word checks
        // newestButton, the same as a missing file.
        if(!savedOrder.equals("false")) {
            if (savedOrder.equals("large")) {
                Log.e("Id", "large");
                largeButton.setChecked(true);
            } else if (savedOrder.equals("small")) {
                Log.e("Id", "small");
                smallButton.setChecked(true);
            } else if (savedOrder.equals("oldest")) {
                Log.e("Id", "oldest");
                oldestButton.setChecked(true);
            } else if (savedOrder.equals("newest")) {
                Log.e("Id", "newst");
                newestButton.setChecked(true);
            } else {
                Log.e("Id", "else");
                newestButton.setChecked(true);
            }
        }else{
            Log.e("Id", "final else");
            // With nothing saved, newest is the option shown as current.
            newestButton.setChecked(true);
        }

        // Dismisses without touching the file or any screen, so the previously saved order stays
        // in effect for the next dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });

        // Runs on any change of largeButton's checked state; the new state b is not read, so the
        // save, the dispatch and the dismiss run whichever way the button changed.
        largeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Written before the dispatch, so the next dialog pre-checks this option even if
                // the sort call below throws.
                saveSortingType("large");

                // Compares category with each screen name in turn; the first match wins and the
                // rest are skipped. Each target is a static method on a fragment class, called
                // without any fragment instance, and the method names differ between targets
                // (applySortOrder, applySort, applySorting, sortImages).
                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("large");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("large");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("large");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("large");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("large");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("large");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("large");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("large");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("large");
                }else if(category.equals("GIF_Sent")){
                    // Fully qualified names tell apart the several classes called GalleryFragment
                    // or ReceivedGalleryFragment that live in different packages.
                    app.gallery4.GalleryFragment.applySort("large");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("large");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("large");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("large");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("large");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("large");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("large");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("large");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("large");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("large");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("large");
                }else{
                    General_Settings_Panel.subheadingView.setText("Largest to Smallest");
                }

                // getDialog() returns the dialog owned by this fragment; dismissing it right away
                // means one pick applies exactly one order.
                getDialog().dismiss();

            }
        });

        // Row click for the large option; it repeats the radio button handler above step for step,
        // so both must be updated together when a category is added or renamed.
        largeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the row does not call setChecked on largeButton, so this path does not
                // also fire the button's listener and the steps run once.
                saveSortingType("large");

                // Example: category "Document_Receive" fails seven comparisons, matches on the
                // eighth and calls ReceivedDocumentsFragment.applySorting("large").
                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("large");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("large");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("large");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("large");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("large");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("large");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("large");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("large");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("large");
                }else if(category.equals("GIF_Sent")){
                    app.gallery4.GalleryFragment.applySort("large");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("large");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("large");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("large");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("large");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("large");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("large");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("large");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("large");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("large");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("large");
                }else{
                    General_Settings_Panel.subheadingView.setText("Largest to Smallest");
                }

                getDialog().dismiss();
            }
        });

        // Row click for the small option; "small" is both the word saveSortingType writes and the
        // word onCreateView compares to re-check smallButton, so the two spellings must stay
        // identical.
        smallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingType("small");

                // Example: category "GIF_Duplicate" is the twelfth name in the chain and ends in
                // DownloadedGalleryFragment.applySorting("small").
                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("small");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("small");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("small");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("small");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("small");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("small");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("small");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("small");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("small");
                }else if(category.equals("GIF_Sent")){
                    app.gallery4.GalleryFragment.applySort("small");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("small");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("small");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("small");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("small");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("small");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("small");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("small");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("small");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("small");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("small");
                }else{
                    // The label differs from the stored key: "small" goes to the file while
                    // "Smallest to Largest" goes to the view.
                    General_Settings_Panel.subheadingView.setText("Smallest to Largest");
                }

                getDialog().dismiss();
            }
        });

        // Checked-change path for the small option, with the same effect as the row click above.
        smallButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                saveSortingType("small");

                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("small");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("small");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("small");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("small");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("small");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("small");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("small");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("small");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("small");
                }else if(category.equals("GIF_Sent")){
                    app.gallery4.GalleryFragment.applySort("small");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("small");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("small");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("small");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("small");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("small");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("small");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("small");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("small");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("small");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("small");
                }else{
                    General_Settings_Panel.subheadingView.setText("Smallest to Largest");
                }

                // Dismissing from inside the listener ends this dialog; the static button fields
                // keep referring to its views until another instance inflates its own.
                getDialog().dismiss();
            }
        });

        // Oldest option reached through its radio button; any change of its checked state runs the
        // steps below.
        oldestButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Example: picking oldest for category "Video_Receive" writes "oldest", then calls
                // app.statussaver.video.ReceivedGalleryFragment.applySort("oldest").
                saveSortingType("oldest");

                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("oldest");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("oldest");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("oldest");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("oldest");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("oldest");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("oldest");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("oldest");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("oldest");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("oldest");
                }else if(category.equals("GIF_Sent")){
                    // The GIF screens are in app.gallery4, so GIF_Sent goes to that package's
                    // GalleryFragment and not to the imported app.gallery6 GalleryFragment used
                    // for Image_Sent.
                    app.gallery4.GalleryFragment.applySort("oldest");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("oldest");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("oldest");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("oldest");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("oldest");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("oldest");
                }else if(category.equals("Profile_Sent")){
                    // Profile_Sent's target is the only one whose method is named sortImages.
                    app.gallery5.GalleryFragment.sortImages("oldest");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("oldest");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("oldest");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("oldest");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("oldest");
                }else{
                    // Label written when the category matches no screen; the stored key stays
                    // "oldest".
                    General_Settings_Panel.subheadingView.setText("Oldest to Newest");
                }

                getDialog().dismiss();

            }
        });

        // Row click for the oldest option, repeating the button handler above.
        oldestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingType("oldest");

                // Example: category "Status_Sent" matches after seventeen failed comparisons and
                // calls app.gallery.GalleryFragment.applySorting("oldest").
                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("oldest");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("oldest");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("oldest");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("oldest");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("oldest");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("oldest");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("oldest");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("oldest");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("oldest");
                }else if(category.equals("GIF_Sent")){
                    app.gallery4.GalleryFragment.applySort("oldest");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("oldest");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("oldest");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("oldest");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("oldest");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("oldest");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("oldest");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("oldest");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("oldest");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("oldest");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("oldest");
                }else{
                    General_Settings_Panel.subheadingView.setText("Oldest to Newest");
                }

                getDialog().dismiss();

            }
        });

        // Newest option reached through its radio button; newest is also the option pre-checked
        // when no usable order is saved.
        newestButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Overwrites whatever order was saved before, for whichever category opened the
                // dialog.
                saveSortingType("newest");

                if(category.equals("Image_Sent")){
                    GalleryFragment.applySortOrder("newest");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("newest");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("newest");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("newest");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("newest");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("newest");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("newest");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("newest");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("newest");
                }else if(category.equals("GIF_Sent")){
                    app.gallery4.GalleryFragment.applySort("newest");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("newest");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("newest");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("newest");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("newest");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("newest");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("newest");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("newest");
                }else if(category.equals("Sticker_Sent")){
                    // Sticker_Sent targets the GalleryFragment in app.gallery.adapter, a different
                    // class from the app.gallery one used for Status_Sent just above.
                    app.gallery.adapter.GalleryFragment.applySort("newest");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("newest");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("newest");
                }else{
                    // Label written when the category matches no screen; the stored key stays
                    // "newest".
                    General_Settings_Panel.subheadingView.setText("Newest to Oldest");
                }

                getDialog().dismiss();

            }
        });

        // Row click for the newest option, repeating the button handler above.
        newestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingType("newest");

                if(category.equals("Image_Sent")){
                    // Example: category "Image_Sent" matches on the first comparison and calls the
                    // imported app.gallery6 GalleryFragment.applySortOrder("newest").
                    GalleryFragment.applySortOrder("newest");
                }else if(category.equals("Image_Receive")){
                    ReceivedFragment.applySort("newest");
                }else if(category.equals("Image_Duplicate")){
                    DuplicateFragment.applySort("newest");
                }else if(category.equals("Audio_Sent")){
                    AudioGalleryFragment.applySortOrder("newest");
                }else if(category.equals("Audio_Receive")){
                    ReceivedAudioFragment.applySorting("newest");
                }else if(category.equals("Audio_Duplicate")){
                    DuplicateAudioFragment.applySorting("newest");
                }else if(category.equals("Document_Sent")){
                    DocumentsFragment.applySorting("newest");
                }else if(category.equals("Document_Receive")){
                    ReceivedDocumentsFragment.applySorting("newest");
                }else if(category.equals("Document_Duplicate")){
                    DuplicateDocumentsFragment.applySorting("newest");
                }else if(category.equals("GIF_Sent")){
                    app.gallery4.GalleryFragment.applySort("newest");
                }else if(category.equals("GIF_Receive")){
                    app.gallery4.ReceivedGalleryFragment.applySorting("newest");
                }else if(category.equals("GIF_Duplicate")){
                    DownloadedGalleryFragment.applySorting("newest");
                }else if(category.equals("Video_Sent")){
                    VideoGalleryFragment.applySorting("newest");
                }else if(category.equals("Video_Receive")){
                    app.statussaver.video.ReceivedGalleryFragment.applySort("newest");
                }else if(category.equals("Video_Duplicate")){
                    DuplicateGalleryFragment.applySort("newest");
                }else if(category.equals("Profile_Sent")){
                    app.gallery5.GalleryFragment.sortImages("newest");
                }else if(category.equals("Status_Sent")){
                    app.gallery.GalleryFragment.applySorting("newest");
                }else if(category.equals("Sticker_Sent")){
                    app.gallery.adapter.GalleryFragment.applySort("newest");
                }else if(category.equals("Voice_Sent")){
                    app.gallery2.VoiceGalleryFragment.applySortOrder("newest");
                }else if(category.equals("Wallpaper_Sent")){
                    app.gallery3.GalleryFragment.applySorting("newest");
                }else{
                    General_Settings_Panel.subheadingView.setText("Newest to Oldest");
                }

                getDialog().dismiss();

            }
        });

        // The returned view becomes the dialog's content, with every listener already attached.
        return view;
    }

    /**
     * Writes the order word to the private file "sorting_type", which onCreateView reads back when
     * the next dialog is built. MODE_PRIVATE replaces the previous content instead of appending,
     * so the file holds a single word; getBytes uses the default charset, the same one used to
     * decode it.
     */
    public void saveSortingType(String sortingType) {
        try  {
            FileOutputStream fos = getActivity().openFileOutput("sorting_type", Context.MODE_PRIVATE);
            fos.write(sortingType.getBytes());
            fos.close();
            Log.e("FILE", "W" + sortingType);

        } catch (Exception e) {
            // A write failure is only printed; the caller still dispatches the order and
            // dismisses, so the screen is sorted while the next dialog may pre-check an earlier
            // choice.
            e.printStackTrace();
        }
    }

}
