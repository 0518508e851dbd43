/*
 * Serves as a File.listFiles filter. Each call takes the text after the path's last dot and looks
 * it up in a two-entry list built once per filter.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Accepts a file when the text after its last dot is exactly "webp" or "jpg", case-sensitive.
 */
public class StickerFileFilter implements FileFilter {

    /**
     * A fixed-size list from Arrays.asList. contains does a linear equals scan over both entries.
     */
    public final List<String> extensions;

    public StickerFileFilter(MainActivity mainActivity) {
        extensions = Arrays.asList("webp", "jpg");
    }

    @Override
    public boolean accept(File pathname) {

        String path = pathname.getPath();
        // "a/b.jpg" gives "jpg". With no dot, lastIndexOf returns -1, so the whole path is
        // compared.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
