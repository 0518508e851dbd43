/*
 * Accepts a file when the text after the last dot in its full path is in a fixed list of image
 * extensions, compared exactly.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class ProfilePhotoFileFilter implements FileFilter {
    public final List<String> extensions;

    public final MainActivity activity;

    public ProfilePhotoFileFilter(MainActivity activity) {
        this.activity = activity;
        // Matching is case-sensitive, so every accepted spelling must be listed, e.g. both "jpg"
        // and "JPG"; "a.PNG" does not match.
        extensions = Arrays.asList(new String[]{"jpeg", "jpg", "png", "bmp", "gif", "JPG", "JPEG", "BMP", "GIF"});
    }

    @Override
    public boolean accept(File pathname) {
        String path = pathname.getPath();
        // For "/x/pic.gif" this gives "gif" and the file passes; with no dot, lastIndexOf is -1
        // and the whole path is compared, so the file fails.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
