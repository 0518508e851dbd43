/*
 * Accepts files whose text after the last dot in the path is jpg, jpeg, gif or png, lower case
 * only. The activity is stored but not consulted.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class ImageFilter implements FileFilter {
    public final MainActivity activity;
    public final List<String> extensions;

    public ImageFilter(MainActivity activity) {
        this.activity = activity;
        extensions = Arrays.asList("jpg", "jpeg", "gif", "png");
    }

    public boolean accept(File file) {
        // "photo.PNG" yields "PNG", which is not in the list, so it is rejected. A path with no
        // dot is compared whole.
        String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
