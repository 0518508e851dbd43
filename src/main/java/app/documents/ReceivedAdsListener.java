package app.documents;

/**
 * Receives the callback from the call in ReceivedDocumentsFragment.onCreateView.
 */
public class ReceivedAdsListener implements g.d.b.b.a.u.c {
    public ReceivedAdsListener(ReceivedDocumentsFragment receivedDocumentsFragment) {
    }

    @Override
    public void a(g.d.b.b.a.u.b bVar) {
        // Nothing to do once initialization has completed.
    }
}
