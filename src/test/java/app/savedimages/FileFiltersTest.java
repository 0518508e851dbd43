/*
 * Gives each file filter a fixed list of names and compares the names it accepts, in input order,
 * with the expected list, so a wrong accept and a wrong reject both fail. None of the files are
 * created, and every filter gets a MainActivity made with new that is never started.
 */
package app.savedimages;

import static org.junit.Assert.assertEquals;

import com.talrezo.statusdownloader.statussaver.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each filter takes a file by the exact, case-sensitive text after the last dot of its path.
 */
@RunWith(RobolectricTestRunner.class)
public class FileFiltersTest {

    private final MainActivity activity = new MainActivity();

    /**
     * Input order is kept, so comparing whole lists also catches a name that is dropped or taken
     * twice.
     */
    private static List<String> taken(FileFilter filter, String... names) {
        List<String> taken = new ArrayList<>();
        for (String name : names) {
            if (filter.accept(new File("/sdcard/WhatsApp/x", name))) taken.add(name);
        }
        return taken;
    }

    @Test
    public void cryptFilterTakesCrypt12BackupsOnly() {
        // crypt14, upper-case CRYPT12 and a bare msgstore.db are all rejected.
        assertEquals(Arrays.asList("msgstore.db.crypt12"),
                taken(new CryptFileFilter(activity), "msgstore.db.crypt12", "msgstore.db.crypt14", "a.CRYPT12", "msgstore.db"));
    }

    @Test
    public void documentFilterTakesDocumentsAndThreeImageTypes() {
        // The expected list is the first seven inputs; pptx, upper-case PDF and txt are the ones
        // rejected.
        assertEquals(Arrays.asList("a.docx", "a.pdf", "a.doc", "a.png", "a.jpg", "a.jpeg", "a.rtf"),
                taken(new DocumentFilter(activity), "a.docx", "a.pdf", "a.doc", "a.png", "a.jpg", "a.jpeg", "a.rtf",
                        "a.pptx", "a.PDF", "a.txt"));
    }

    @Test
    public void imageFilterTakesLowerCaseJpgJpegGifPng() {
        assertEquals(Arrays.asList("a.jpg", "a.jpeg", "a.gif", "a.png"),
                taken(new ImageFilter(activity), "a.jpg", "a.jpeg", "a.gif", "a.png", "a.JPG", "a.bmp", "a.webp"));
    }

    @Test
    public void pictureFiltersTakeJpegJpgPngBmpGifAndUpperCaseJpgJpegBmpGif() {
        String[] names = {"a.jpeg", "a.jpg", "a.png", "a.bmp", "a.gif", "a.JPG", "a.JPEG", "a.BMP", "a.GIF", "a.PNG", "a.webp", "a.mp4"};
        // copyOf keeps the first nine names, five lower-case types and four upper-case ones, so
        // upper-case PNG, webp and mp4 must fail all three filters.
        List<String> expected = Arrays.asList(Arrays.copyOf(names, 9));
        assertEquals(expected, taken(new WallpaperFileFilter(activity), names));
        assertEquals(expected, taken(new ProfilePhotoFileFilter(activity), names));
        assertEquals(expected, taken(new GifFileFilter(activity), names));
    }

    @Test
    public void stickerFilterTakesWebpAndJpg() {
        assertEquals(Arrays.asList("a.webp", "a.jpg"),
                taken(new StickerFileFilter(activity), "a.webp", "a.jpg", "a.png", "a.jpeg", "a.WEBP"));
    }

    @Test
    public void statusFilterTakesMp4ThreeGpWebpJpg() {
        // jpeg, upper-case JPG, mkv and the .nomedia file are all rejected.
        assertEquals(Arrays.asList("a.mp4", "a.3gp", "a.webp", "a.jpg"),
                taken(new StatusMediaFileFilter(activity), "a.mp4", "a.3gp", "a.webp", "a.jpg", "a.jpeg", "a.JPG", "a.mkv", ".nomedia"));
    }

    @Test
    public void videoFilterTakesThreeGpMp4Mkv() {
        // a.mp4.txt is rejected because its text after the last dot is txt.
        assertEquals(Arrays.asList("a.3gp", "a.mp4", "a.mkv"),
                taken(new VideoFileFilter(activity), "a.3gp", "a.mp4", "a.mkv", "a.MP4", "a.avi", "a.mp4.txt"));
    }
}
