package app.audio;

public class AudioAdInitListener implements g.d.b.b.a.u.c {
    public AudioAdInitListener(DuplicateAudioFragment myGalleryAudio) {

    }

    /**
     * The constructor argument is not kept, and the status passed here is ignored.
     */
    @Override
    public void a(g.d.b.b.a.u.b initializationStatus) {
    }
}
