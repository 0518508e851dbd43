package app.gallery5;

/**
 * The callback does nothing, and the fragment argument is ignored.
 */
public class NoOpAdListener implements g.d.b.b.a.u.c {
    public NoOpAdListener(GalleryFragment fragment) {
    }

    @Override
    public void a(g.d.b.b.a.u.b status) {

    }
}
