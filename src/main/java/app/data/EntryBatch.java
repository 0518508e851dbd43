package app.data;

import g.d.h.l_2;
import g.d.h.m_2;
import g.d.h.n;
import g.d.h.v;
import g.d.h.w;

import java.io.IOException;

/**
 * Protobuf-lite message holding a list of {@link Payload} entries, a title,
 * a start and an end time and a priority.
 */
public final class EntryBatch extends
        l_2<EntryBatch, EntryBatch.Builder> implements EntryBatchOrBuilder {
    /**
     * Shared empty message. GET_DEFAULT_INSTANCE, IS_INITIALIZED and every Builder start from it.
     */
    public static final EntryBatch DEFAULT_INSTANCE = new EntryBatch();
    /**
     * volatile, so a thread that reads PARSER outside the lock sees a fully built parser.
     */
    public static volatile v<EntryBatch> PARSER;

    /**
     * Presence bits: 0x1 title, 0x2 startTime, 0x4 endTime, 0x8 priority. Only set fields are
     * sized and written. payloads has no bit; an empty list writes nothing.
     */
    public int bitField;
    /**
     * Starts as the shared list w.c. Case 10 swaps it through l_2.a whenever its flag a is false,
     * before adding, so a frozen list is not changed.
     */
    public m_2.b<Payload> payloads = (m_2.b<Payload>) (m_2.b) w.c;
    public String title ;
    public long startTime;
    public long endTime;
    public int priority;

    static {
        DEFAULT_INSTANCE.g();
    }

    public EntryBatch() {
        // An unset title reads as "", not null, but stays off the wire until bit 0x1 is set.
        title = "";
    }

    @Override
    public final Object a(l_2.j_2 method,
                          Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                l_2.k_2 visitor = (l_2.k_2) arg0;
                EntryBatch other = (EntryBatch) arg1;
                payloads = visitor.a(payloads, other.payloads);
                // The visitor picks each value from both sides' presence flags.
                title = visitor.a(
                        ((bitField & 0x00000001) == 0x00000001),
                        title,
                        ((other.bitField & 0x00000001) == 0x00000001),
                        other.title);
                startTime = visitor.a(
                        ((bitField & 0x00000002) == 0x00000002),
                        startTime,
                        ((other.bitField & 0x00000002) == 0x00000002),
                        other.startTime);
                endTime = visitor.a(
                        ((bitField & 0x00000004) == 0x00000004),
                        endTime,
                        ((other.bitField & 0x00000004) == 0x00000004),
                        other.endTime);
                priority = visitor.a(
                        ((bitField & 0x00000008) == 0x00000008),
                        priority,
                        ((other.bitField & 0x00000008) == 0x00000008),
                        other.priority);
                // Presence bits are combined only for l_2.i_2.a. Other visitors leave this
                // message's bits unchanged.
                if (visitor == l_2.i_2.a) {
                    bitField |= other.bitField;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                g.d.h.g_2 input = (g.d.h.g_2) arg0;
                g.d.h.j_2 extensionRegistry = (g.d.h.j_2) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is (field << 3) | wire type. For example, 10 = 1<<3|2 for a
                        // payload, 18 = 2<<3|2 for title, and 24, 32, 40 are varint fields 3 to 5.
                        // 0 ends the input.
                        int tag = input.j();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                if (!((g.d.h.c) payloads).a) {
                                    payloads = l_2.a(payloads);
                                }
                                payloads.add(
                                        input.a(Payload.DEFAULT_INSTANCE.f(), extensionRegistry));
                                break;
                            }
                            case 18: {
                                String s = input.h();
                                bitField |= 0x00000001;
                                title = s;
                                break;
                            }
                            case 24: {
                                bitField |= 0x00000002;
                                startTime = input.f();
                                break;
                            }
                            case 32: {
                                bitField |= 0x00000004;
                                endTime = input.f();
                                break;
                            }
                            case 40: {
                                bitField |= 0x00000008;
                                priority = input.e();
                                break;
                            }
                            default: {
                                // Unknown tags go to a(tag, input). A false result stops parsing
                                // and keeps the fields read so far.
                                if (!a(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (n e) {
                    // Both error paths surface as RuntimeException. An IOException is first
                    // wrapped in n with its message.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(
                            new n(e.getMessage()));
                } finally {
                }
            }
            // MERGE_FROM_STREAM has no return, so after its loop it falls through here and returns
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The unlocked test skips the lock once PARSER is set. The locked test stops two
                // threads each creating one.
                if (PARSER == null) {
                    synchronized (EntryBatch.class) {
                        if (PARSER == null) {
                            PARSER = new l_2.c<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            // Sets the list's flag a to false, so a later stream merge replaces the list before
            // adding rather than altering this one.
            case MAKE_IMMUTABLE: {
                ((g.d.h.c) payloads).a = false;
                return null;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new EntryBatch();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
        // Reached only for a method constant not handled above.
        throw new UnsupportedOperationException();
    }


    @Override
    public int c() {
        // -1 means not yet computed. Any other cached value is returned as is, so fields must not
        // change after the first call. For example, one 5-byte payload plus title "ab" gives
        // (1+1+5) + (1+1+2) = 11.
        int size = this.c_3;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < payloads.size(); i++) {
            size += g.d.h.h_2
                    .b(1, payloads.get(i));
        }
        if ((bitField & 0x00000001) == 0x00000001) {
            size += g.d.h.h_2.b(2, title);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            size += g.d.h.h_2.c(3, startTime);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            size += g.d.h.h_2.c(4, endTime);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            size += g.d.h.h_2.e(5, priority);
        }
        // The total including b_3.a() is cached in c_3.
        this.c_3 = size += b_3.a();
        return size;
    }

    @Override
    public void a(g.d.h.h_2 output) {
        for (int i = 0; i < payloads.size(); i++) {
            output.a(1, payloads.get(i));
        }
        if ((bitField & 0x00000001) == 0x00000001) {
            output.a(2, title);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            output.b(3, startTime);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            output.b(4, endTime);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            output.b(5, priority);
        }
        b_3.a(output);
    }

    /**
     * Every builder starts from the shared DEFAULT_INSTANCE.
     */
    public static final class Builder extends
            l_2.b<EntryBatch, Builder> implements EntryBatchOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
