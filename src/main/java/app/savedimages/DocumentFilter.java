/*
 * Accepts files whose text after the last dot in the path is one of seven document or image
 * extensions, matched case-sensitively.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class DocumentFilter implements FileFilter {
    public final List<String> extensions;
    public final MainActivity activity;

    public DocumentFilter(MainActivity activity) {
        this.activity = activity;
        extensions = Arrays.asList("docx", "pdf", "doc", "png", "jpg", "jpeg", "rtf");
    }

    @Override
    public boolean accept(File file) {
        // The dot is searched for across the whole path, so "/a.b/file" yields "b/file" and is
        // rejected, while "scan.pdf" yields "pdf" and is accepted.
        String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
