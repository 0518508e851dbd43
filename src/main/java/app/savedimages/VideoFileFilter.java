/*
 * Accepts files whose exact, case-sensitive text after the last dot is 3gp, mp4 or mkv, as a
 * FileFilter.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class VideoFileFilter implements FileFilter {

    public final List<String> extensions;

    public final MainActivity activity;

    public VideoFileFilter(MainActivity activity) {
        this.activity = activity;
        extensions = Arrays.asList(new String[]{"3gp", "mp4", "mkv"});
    }

    @Override
    public boolean accept(File pathname) {
        String path = pathname.getPath();
        // "clip.final.mkv" yields "mkv" and passes; a path with no dot is compared whole and
        // fails.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
