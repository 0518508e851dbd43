package app.documents;

/**
 * The constructor keeps no reference to the fragment it is given.
 */
public class FragmentAdsListener implements g.d.b.b.a.u.c {
    public FragmentAdsListener(DocumentsFragment documentsFragment) {
    }

    @Override
    public void a(g.d.b.b.a.u.b bVar) {
        // Nothing to do once initialization has completed.
    }
}
