package app.statussaver.video;

/**
 * The callback body is empty, and the constructor keeps no reference to the fragment.
 */
public class TertiaryAdListener implements g.d.b.b.a.u.c
{
    public TertiaryAdListener(VideoGalleryFragment videoGalleryFragment) {
    }

    @Override
    public void a(g.d.b.b.a.u.b status) {

    }
}
