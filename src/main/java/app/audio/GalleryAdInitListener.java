package app.audio;

public class GalleryAdInitListener implements g.d.b.b.a.u.c {
    public GalleryAdInitListener(ReceivedAudioFragment receivedAudioFragment) {

    }

    /**
     * The constructor argument is not kept, and the status passed here is ignored.
     */
    @Override
    public void a(g.d.b.b.a.u.b initializationStatus) {
    }
}
