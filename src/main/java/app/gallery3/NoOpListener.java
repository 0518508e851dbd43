package app.gallery3;

import g.d.b.b.a.u.b;
import g.d.b.b.a.u.c;

/**
 * Its a() ignores the status, and the GalleryFragment argument is not kept.
 */
public class NoOpListener implements c {
    public NoOpListener(GalleryFragment galleryFragment) {
    }

    @Override
    public void a(b status) {
        // Intentionally empty.
    }
}
