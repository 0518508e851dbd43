package app.gallery;

/**
 * Handed to k_2.a in GalleryFragment.onCreateView along with the fragment.
 */
public class AdsInitListener implements g.d.b.b.a.u.c {

    public AdsInitListener(GalleryFragment fragment) {

    }

    @Override
    public void a(g.d.b.b.a.u.b initializationStatus) {

    }
}
