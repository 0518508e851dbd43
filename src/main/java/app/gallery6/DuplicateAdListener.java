package app.gallery6;

/**
 * Keeps no reference to the fragment, and the callback ignores its status.
 */
public class DuplicateAdListener implements g.d.b.b.a.u.c {
    public DuplicateAdListener(DuplicateFragment mygalleryFragment) {
    }

    @Override
    public void a(g.d.b.b.a.u.b status) {
    }
}
