/*
 * Accepts files whose text after the last dot is exactly mp4, 3gp, webp or jpg, case-sensitive, as
 * a FileFilter.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class StatusMediaFileFilter implements FileFilter {
    public final List<String> extensions;

    public final MainActivity activity;

    public StatusMediaFileFilter(MainActivity activity) {
        this.activity = activity;
        extensions = Arrays.asList(new String[]{"mp4", "3gp", "webp", "jpg"});
    }

    @Override
    public boolean accept(File pathname) {
        String path = pathname.getPath();
        // With no dot, lastIndexOf gives -1 and the whole path is compared; "/s/a.JPG" yields
        // "JPG" and is rejected.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
