package app.gallery2;

/**
 * a() has an empty body, so calling it has no effect. The constructor argument is not kept.
 */
class NoOpListener implements g.d.b.b.a.u.c {
    public NoOpListener(VoiceGalleryFragment ignored) { }

    @Override
    public void a(g.d.b.b.a.u.b rewardItem) {
    }
}
