package app.data;

import g.d.h.u;

/**
 * Common type of EntryBatch and its Builder. It adds no members.
 */
public interface EntryBatchOrBuilder extends u {

}
