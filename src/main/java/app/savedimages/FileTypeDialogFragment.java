/*
 * Lets the user choose which media categories to include and keeps that choice in the app-private
 * file "media_type" as newline-separated codes "1" to "9", one code per checked box. onCreateView
 * picks a theme, inflates and binds the views, reads the file, and checks the box for each code it
 * finds. It then wires the listeners. OK rebuilds the code list from the current checkbox states
 * and passes it to saveData, which replaces the file before the dialog closes. Cancel closes
 * without writing, so the file keeps its last saved selection.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.talrezo.statusdownloader.statussaver.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

public class FileTypeDialogFragment extends DialogFragment {

    /**
     * Holds the raw file text read in onCreateView. It is recreated on each read, so text from an
     * earlier view creation never carries over.
     */
    public StringBuffer content;
    /**
     * Rebuilt on every OK click. For example, with sent images and wallpapers checked it becomes
     * "1\n8\n".
     */
    public String selectedTypes;
    //UI variables
    public LinearLayout imagesSentLayout,imagesReceivedLayout,videosSentLayout,videosReceivedLayout,audiosSentLayout,audiosReceivedLayout,voiceLayout,wallpaperLayout,databasesLayout;
    public CheckBox sentImagesBox,receivedImagesBox,videosSentBox,videosReceivedBox,audiosSentBox,audiosReceivedBox,voicesBox,databasesBox,wallpapersBox;
    public Button okButton,cancelButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The theme is set before inflation. The dark theme is used only when the default night
        // mode is exactly MODE_NIGHT_YES, so every other mode, including follow-system, gets the
        // light theme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        {
            getContext().setTheme(R.style.DarkTheme);
        }else
        {
            getContext().setTheme(R.style.LightTheme);
        }

        View view = inflater.inflate(R.layout.files_type_dialog_fragment, container, false);
        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);
        // Makes the dialog window's own background transparent, so only what the inflated layout
        // draws is visible behind the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //layouts
        imagesSentLayout =  view.findViewById(R.id.linear_imagesent);
        imagesReceivedLayout = view.findViewById(R.id.linear_imagereceive);
        videosSentLayout =  view.findViewById(R.id.linear_videosent);
        videosReceivedLayout =  view.findViewById(R.id.linear_videoreceive);
        audiosSentLayout = view.findViewById(R.id.linear_audiosent);
        audiosReceivedLayout = view.findViewById(R.id.linear_audioreceive);
        voiceLayout = view.findViewById(R.id.linear_voice);
        wallpaperLayout = view.findViewById(R.id.linear_wallpaper);
        databasesLayout = view.findViewById(R.id.linear_databases);

        //checkboxes
        sentImagesBox =  view.findViewById(R.id.sent_images);
        receivedImagesBox = view.findViewById(R.id.received_images);
        videosSentBox =  view.findViewById(R.id.videos_sent);
        videosReceivedBox =  view.findViewById(R.id.videos_received);
        audiosSentBox = view.findViewById(R.id.audios_sent);
        audiosReceivedBox = view.findViewById(R.id.audios_received);
        voicesBox = view.findViewById(R.id.voices);
        databasesBox = view.findViewById(R.id.databases);
        wallpapersBox = view.findViewById(R.id.wallpapers);

        // read previously saved data if any and set as checked
        String data;
        // Reads the whole file in 1024-byte chunks and decodes each chunk separately with the
        // default charset; the stored codes are single ASCII digits. If the file is absent, as
        // before the first save, openFileInput throws and the catch below supplies the fallback.
        try {
            FileInputStream fileInputStream = getActivity().openFileInput("media_type");
            content = new StringBuffer("");
            byte[] buff = new byte[1024];
            int readBytes;
            while ((readBytes = fileInputStream.read(buff)) != -1) {
                content.append((new String(buff, 0, readBytes)));
            }
            fileInputStream.close();
            data = content.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // "error" matches none of the codes below, so every box stays unchecked when the read
            // fails.
            data = "error";
        }
        StringReader sr = new StringReader(data);
        BufferedReader reader = new BufferedReader(sr);
        String line;
        try {
            // Each line is compared against all nine codes. Blank or unknown lines check nothing,
            // and a repeated code just checks the same box again. For example, the content
            // "2\n7\n" checks received images and then voices.
            while ((line = reader.readLine()) != null)
            {
                Log.e("STR - ", " - "+line);

                if(line.equals("1"))
                {
                    sentImagesBox.setChecked(true);
                }
                if(line.equals("2"))
                {
                    receivedImagesBox.setChecked(true);
                }
                if(line.equals("3"))
                {
                    videosSentBox.setChecked(true);
                }
                if(line.equals("4"))
                {
                    videosReceivedBox.setChecked(true);
                }
                if(line.equals("5"))
                {
                    audiosSentBox.setChecked(true);
                }
                if(line.equals("6"))
                {
                    audiosReceivedBox.setChecked(true);
                }
                if(line.equals("7"))
                {
                    voicesBox.setChecked(true);
                }
                if(line.equals("8"))
                {
                    wallpapersBox.setChecked(true);
                }
                if(line.equals("9"))
                {
                    databasesBox.setChecked(true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //lisners
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without calling saveData, so unsaved checkbox changes are discarded.
                getDialog().dismiss();
            }
        });
        // Tapping a row only ever checks its box and never unchecks it; clearing a choice requires
        // tapping the checkbox itself. The rows below follow the same pattern.
        imagesSentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sentImagesBox.setChecked(true);
            }
        });
        imagesReceivedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                receivedImagesBox.setChecked(true);
            }
        });
        videosSentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videosSentBox.setChecked(true);
            }
        });
        videosReceivedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videosReceivedBox.setChecked(true);
            }
        });
        audiosSentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                audiosSentBox.setChecked(true);
            }
        });
        audiosReceivedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                audiosReceivedBox.setChecked(true);
            }
        });
        voiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voicesBox.setChecked(true);
            }
        });

        wallpaperLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wallpapersBox.setChecked(true);
            }
        });
        databasesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                databasesBox.setChecked(true);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from empty so that repeated OK clicks don't accumulate codes. The codes
                // are always appended in the fixed order 1 to 9, whatever order the boxes were
                // ticked in. Each code ends with "\n" so that readLine splits them apart on the
                // next open. If nothing is checked, an empty string is saved, and the next open
                // shows every box unchecked.
                selectedTypes="";
                if(sentImagesBox.isChecked())
                    selectedTypes += "1\n";
                if(receivedImagesBox.isChecked())
                    selectedTypes += "2\n";
                if(videosSentBox.isChecked())
                    selectedTypes += "3\n";
                if(videosReceivedBox.isChecked())
                    selectedTypes += "4\n";
                if(audiosSentBox.isChecked())
                    selectedTypes += "5\n";
                if(audiosReceivedBox.isChecked())
                    selectedTypes += "6\n";
                if(voicesBox.isChecked())
                    selectedTypes += "7\n";
                if(wallpapersBox.isChecked())
                    selectedTypes += "8\n";
                if(databasesBox.isChecked())
                    selectedTypes += "9\n";
                // Saving happens before dismissal. A failed write is only printed inside saveData,
                // so the dialog still closes either way.
                saveData(selectedTypes);
                getDialog().dismiss();
            }
        });
        return view;
    }

    /**
     * MODE_PRIVATE replaces rather than appends, so after a successful write the file holds only
     * the latest selection. Exceptions are printed and swallowed, so the caller gets no signal of
     * failure. The string is encoded with the platform default charset, matching how onCreateView
     * decodes it.
     */
    private void saveData(String selected)
    {
        try {
            FileOutputStream fileOutputStream = getActivity().openFileOutput("media_type", Context.MODE_PRIVATE);
            fileOutputStream.write(selected.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
