package app.audio;

public class AdInitListener implements g.d.b.b.a.u.c {
    public AdInitListener(AudioGalleryFragment downloaderFragment) {

    }

    /**
     * The constructor argument is not kept, and the status passed here is ignored.
     */
    @Override
    public void a(g.d.b.b.a.u.b initializationStatus) {
    }
}
