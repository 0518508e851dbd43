package app.data;

import g.d.h.u;

/**
 * Common type of Payload and its Builder. It adds no members.
 */
public interface PayloadOrBuilder extends
        u {
}
