package app.gallery4;

import g.d.b.b.a.u.b;
import g.d.b.b.a.u.c;

/**
 * Listener whose callback body is empty; the GalleryFragment argument is not stored.
 */
public class DuplicateAdListener implements c {
    public DuplicateAdListener(GalleryFragment fragment) {
    }

    @Override
    public void a(b status) {
    }
}
