/*
 * A dialog fragment that inflates the about layout with a theme chosen from the app's default
 * night mode. It shows the installed version name and closes when OK is tapped. All the work
 * happens in onCreateView, where getDialog() already returns the dialog whose window is made
 * transparent.
 */
package app.savedimages.ui.dialogs;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.talrezo.statusdownloader.statussaver.R;

/**
 * Shows the app's name and version.
 */
public class AboutDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The theme is set on the context before inflation so the layout's theme attributes
        // resolve against it. Setting it later would not restyle views already created.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            getContext().setTheme(R.style.DarkTheme);
        else
            getContext().setTheme(R.style.LightTheme);

        View view = inflater.inflate(R.layout.about_dialog_fragment, container, false);
        // The transparent window background means only the layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView versionView = view.findViewById(R.id.about_version);
        // versionName is read for this app's own package. On NameNotFoundException the text is
        // left as the layout set it.
        try {
            versionView.setText("Version " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }
}
