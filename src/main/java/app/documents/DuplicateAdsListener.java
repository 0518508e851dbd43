package app.documents;

/**
 * Receives the callback from the call in DuplicateDocumentsFragment.onCreateView.
 */
public class DuplicateAdsListener implements g.d.b.b.a.u.c {
    public DuplicateAdsListener(DuplicateDocumentsFragment duplicateDocumentsFragment) {
    }

    @Override
    public void a(g.d.b.b.a.u.b bVar) {
        // Nothing to do once initialization has completed.
    }
}
