package app.gallery4;

import g.d.b.b.a.u.b;
import g.d.b.b.a.u.c;

/**
 * Listener passed to k_2.a; its callback body is empty and the fragment argument is not stored.
 */
public class ReceivedAdListener implements c {
    public ReceivedAdListener(ReceivedGalleryFragment fragment) {
    }

    @Override
    public void a(b status) {
    }
}
