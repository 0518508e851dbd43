/*
 * Shows a dialog for choosing how old saved files must be before cleanup, from one day to one
 * year, and stores the choice as a short keyword in an app-private file named "age". onCreateView
 * picks the theme that matches the night mode, inflates the layout, and reads the stored keyword
 * to pre-check the matching radio button. It then wires every row and every radio button so that a
 * pick calls saveAge, updates the static label on Auto_Cleanup and dismisses the dialog. The
 * keywords written by saveAge must match the strings compared on read, or the stored choice will
 * not be restored next time.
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

import com.talrezo.statusdownloader.statussaver.Auto_Cleanup;
import com.talrezo.statusdownloader.statussaver.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Objects;

/**
 * Views are looked up in onCreateView, so these fields are null until the dialog's view has been
 * created.
 */
public class AutoCleanupDialogFragment extends DialogFragment {
    /**
     * Only closes the dialog and saves nothing, because each period pick has already been saved
     * when it was made.
     */
    public Button okButton;
    /**
     * Each row is a tappable container for one period, and it does the same work as its radio
     * button: the same keyword, the same label text and a dismiss.
     */
    public LinearLayout linearDay,
            linearWeek,
            linearMonth,
            linearThreeMonths,
            linearSixMonths,
            linearYear;
    public RadioButton dayButton,
            weekButton,
            oneMonthButton,
            threeMonthsButton,
            sixMonthsButton,
            yearButton;
    /**
     * Holds the raw file contents while they are read, and is replaced with a new buffer each time
     * onCreateView runs.
     */
    public StringBuffer buffer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The theme is set on the context before inflation so that the inflated views resolve
        // their attributes from it; MODE_NIGHT_YES gives DarkTheme, and every other mode,
        // including follow-system, gives LightTheme.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            getContext().setTheme(R.style.DarkTheme);
        else
            getContext().setTheme(R.style.LightTheme);

        View root = inflater.inflate(R.layout.delete_files_dialog_fragment, container, false);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton = root.findViewById(R.id.ok);
        linearDay = root.findViewById(R.id.linear_day);
        linearWeek = root.findViewById(R.id.linear_week);
        linearMonth = root.findViewById(R.id.linear_month);
        linearThreeMonths = root.findViewById(R.id.linear_threemonth);
        linearSixMonths = root.findViewById(R.id.linear_sixmonth);
        linearYear = root.findViewById(R.id.linear_year);

        dayButton = root.findViewById(R.id.day);
        weekButton = root.findViewById(R.id.week);
        oneMonthButton = root.findViewById(R.id.one_month);
        threeMonthsButton = root.findViewById(R.id.three_months);
        sixMonthsButton = root.findViewById(R.id.six_months);
        yearButton = root.findViewById(R.id.year);

        // Defaults to the empty string, but every path through the try below either replaces it
        // with the file contents or sets it to "error".
        String age = "";
        try {
            // Reads the whole file in chunks of up to 1024 bytes and decodes each chunk with the
            // platform default charset, so a keyword such as "three_month" (11 bytes) arrives in a
            // single read.
            FileInputStream fileInputStream = getActivity().openFileInput("age");
            buffer = new StringBuffer("");
            byte[] buff = new byte[1024];
            int readBytes;

            while ((readBytes = fileInputStream.read(buff)) != -1) {
                String chunk = new String(buff, 0, readBytes);
                buffer.append(chunk);
            }
            fileInputStream.close();
            age = buffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the file not yet existing before the first save, becomes the
            // "error" marker, and that leads to the one-day button being checked.
            age = "error";
        }
        // The match ignores case but not surrounding whitespace, so content that matches no
        // keyword, such as an empty file, leaves every button unchecked.
        if (!age.equals("error")) {
            if (age.equalsIgnoreCase("day")) {
                Log.e("Id", String.valueOf(dayButton.getId()));
                dayButton.setChecked(true);
            } else if (age.equalsIgnoreCase("week")) {
                weekButton.setChecked(true);
            } else if (age.equalsIgnoreCase("one_month")) {
                oneMonthButton.setChecked(true);
            } else if (age.equalsIgnoreCase("three_month")) {
                threeMonthsButton.setChecked(true);
            } else if (age.equalsIgnoreCase("six_month")) {
                sixMonthsButton.setChecked(true);
            } else if (age.equalsIgnoreCase("year")) {
                yearButton.setChecked(true);
            }
        } else
            dayButton.setChecked(true);

        // These listeners are attached only after the initial setChecked above, so restoring the
        // stored choice neither saves again nor dismisses the dialog.
        dayButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Auto_Cleanup.durationLabel.setText("1 Day");
                saveAge(AutoCleanupDialogFragment.this, "day");
                getDialog().dismiss();
            }
        });

        // The row handlers repeat the button handlers so that a tap anywhere on the row selects
        // the period, even without touching the radio button itself.
        linearDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Auto_Cleanup.durationLabel.setText("1 Day");
                saveAge(AutoCleanupDialogFragment.this, "day");
                getDialog().dismiss();
            }
        });

        // The week handlers save before setting the label while the day handlers set the label
        // first; both steps run before dismiss, so the order between them makes no visible
        // difference.
        linearWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAge(AutoCleanupDialogFragment.this, "week");
                Auto_Cleanup.durationLabel.setText("1 Week");
                getDialog().dismiss();
            }
        });

        weekButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveAge(AutoCleanupDialogFragment.this, "week");
                Auto_Cleanup.durationLabel.setText("1 Week");
                getDialog().dismiss();
            }
        });

        oneMonthButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The stored keyword "one_month" is what the read path compares, not the label
                // text shown to the user.
                saveAge(AutoCleanupDialogFragment.this, "one_month");
                Auto_Cleanup.durationLabel.setText("1 Months");
                getDialog().dismiss();
            }
        });

        linearMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAge(AutoCleanupDialogFragment.this, "one_month");
                Auto_Cleanup.durationLabel.setText("1 Months");
                getDialog().dismiss();
            }
        });

        threeMonthsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveAge(AutoCleanupDialogFragment.this, "three_month");
                Auto_Cleanup.durationLabel.setText("3 Months");
                getDialog().dismiss();
            }
        });

        linearThreeMonths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAge(AutoCleanupDialogFragment.this, "three_month");
                Auto_Cleanup.durationLabel.setText("3 Months");
                getDialog().dismiss();
            }
        });

        sixMonthsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveAge(AutoCleanupDialogFragment.this, "six_month");
                Auto_Cleanup.durationLabel.setText("6 Months");
                getDialog().dismiss();
            }
        });

        linearSixMonths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAge(AutoCleanupDialogFragment.this, "six_month");
                Auto_Cleanup.durationLabel.setText("6 Months");
                getDialog().dismiss();
            }
        });

        yearButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveAge(AutoCleanupDialogFragment.this, "year");
                Auto_Cleanup.durationLabel.setText("1 Year");
                getDialog().dismiss();
            }
        });

        linearYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAge(AutoCleanupDialogFragment.this, "year");
                Auto_Cleanup.durationLabel.setText("1 Year");
                getDialog().dismiss();
            }
        });

        // Closing with OK keeps whatever choice was last saved, or the file as it was if nothing
        // was picked.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return root;
    }

    /**
     * Static, and it reaches the file through the given fragment's activity. Opening with
     * MODE_PRIVATE truncates the old contents, so the file always holds only the latest keyword,
     * encoded with the default charset.
     */
    public static void saveAge(AutoCleanupDialogFragment fragment, String age) {
        try {
            FileOutputStream fileOutputStream = fragment.getActivity().openFileOutput("age", Context.MODE_PRIVATE);
            fileOutputStream.write(age.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
