/*
 * Accepts a file only when the text after the last dot in its full path is exactly crypt12. The
 * stored activity plays no part in the test.
 */
package app.savedimages;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class CryptFileFilter implements FileFilter {
    public final List<String> extensions;
    public final MainActivity activity;

    public CryptFileFilter(MainActivity activity) {
        this.activity = activity;
        extensions = Arrays.asList("crypt12");
    }

    @Override
    public boolean accept(File file) {
        // Without a dot, lastIndexOf gives -1 and the whole path is compared.
        // "/d/msgstore.db.crypt12" passes, while "x.CRYPT12" fails because the match is
        // case-sensitive.
        String extension = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
        return extensions.contains(extension);
    }
}
