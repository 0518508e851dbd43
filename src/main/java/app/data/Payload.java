package app.data;

import g.d.h.l_2;
import g.d.h.n;
import g.d.h.v;

import java.io.IOException;

/**
 * Protobuf-lite message with a label, a content text, a size, a ratio and a weight.
 */
public final class Payload extends
        l_2<Payload, Payload.Builder> implements PayloadOrBuilder {
    /**
     * Shared empty message. GET_DEFAULT_INSTANCE, IS_INITIALIZED and every Builder start from it,
     * and EntryBatch parses nested payloads against it.
     */
    public static final Payload DEFAULT_INSTANCE = new Payload();
    /**
     * volatile, so a thread that reads PARSER outside the lock sees a fully built parser.
     */
    public static volatile v<Payload> PARSER;

    /**
     * Presence bits: 0x1 label, 0x2 content, 0x4 size, 0x8 ratio, 0x10 weight. Only set fields are
     * sized and written.
     */
    public int bitField;
    public String label;
    public String content;
    public long size;
    public float ratio;
    public double weight;

    static {
        DEFAULT_INSTANCE.g();
    }

    public Payload() {
        // label and content read as "", not null, when unset, but are written only once their bit
        // is set.
        label = "";
        content = "";
    }

    public static final class Builder extends
            l_2.b<Payload, Builder> implements PayloadOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    @Override
    public final Object a(l_2.j_2 method,
                          Object arg0, Object arg1) {
        switch (method) {
            case IS_INITIALIZED: {
                return Payload.DEFAULT_INSTANCE;
            }
            case VISIT: {
                l_2.k_2 visitor = (l_2.k_2) arg0;
                Payload other = (Payload) arg1;
                // The visitor picks each value from both sides' presence flags.
                label = visitor.a(
                        ((bitField & 0x00000001) == 0x00000001),
                        label,
                        ((other.bitField & 0x00000001) == 0x00000001),
                        other.label);
                content = visitor.a(
                        ((bitField & 0x00000002) == 0x00000002),
                        content,
                        ((other.bitField & 0x00000002) == 0x00000002),
                        other.content);
                size = visitor.a(
                        ((bitField & 0x00000004) == 0x00000004),
                        size,
                        ((other.bitField & 0x00000004) == 0x00000004),
                        other.size);
                ratio = visitor.a(
                        ((bitField & 0x00000008) == 0x00000008),
                        ratio,
                        ((other.bitField & 0x00000008) == 0x00000008),
                        other.ratio);
                weight = visitor.a(
                        ((bitField & 0x00000010) == 0x00000010),
                        weight,
                        ((other.bitField & 0x00000010) == 0x00000010),
                        other.weight);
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
                        // A tag is (field << 3) | wire type. For example, 10 and 18 are strings,
                        // 24 = 3<<3|0 is a varint, 37 = 4<<3|5 is fixed 32-bit and 41 = 5<<3|1 is
                        // fixed 64-bit. 0 ends the input.
                        int tag = input.j();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.h();
                                bitField |= 0x00000001;
                                label = s;
                                break;
                            }
                            case 18: {
                                String s = input.h();
                                bitField |= 0x00000002;
                                content = s;
                                break;
                            }
                            case 24: {
                                bitField |= 0x00000004;
                                size = input.f();
                                break;
                            }
                            case 37: {
                                bitField |= 0x00000008;
                                // Reinterprets the raw 32 bits as a float, with no numeric
                                // conversion.
                                ratio = Float.intBitsToFloat(input.c());
                                break;
                            }
                            case 41: {
                                bitField |= 0x00000010;
                                // Reinterprets the raw 64 bits as a double, with no numeric
                                // conversion.
                                weight = Double.longBitsToDouble(input.d());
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
                    synchronized (Payload.class) {
                        if (PARSER == null) {
                            PARSER = new l_2.c<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            case MAKE_IMMUTABLE: {
                // There is no repeated field, so there is nothing to freeze.
                return null;
            }
            case NEW_MUTABLE_INSTANCE: {
                return new Payload();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int c() {
        // -1 means not yet computed. Any other cached value is returned as is, so fields must not
        // change after the first call.
        int size = this.c_3;
        if (size != -1) {
            return size;
        }

        size = 0;
        if ((bitField & 0x00000001) == 0x00000001) {
            size += g.d.h.h_2.b(1, label);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            size += g.d.h.h_2.b(2, content);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            // this.size is the field. The local size here is the running byte count.
            size += g.d.h.h_2.c(3, this.size);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            // A float always takes 4 data bytes and a double 8, so only the tag part varies. With
            // 1-byte tags, ratio costs 5 bytes and weight 9.
            size += g.d.h.h_2.g(4) + 4;
        }
        if ((bitField & 0x00000010) == 0x00000010) {
            size += g.d.h.h_2.g(5) + 8;
        }
        // The total including b_3.a() is cached in c_3.
        this.c_3 = size += b_3.a();
        return size;
    }

    @Override
    public void a(g.d.h.h_2 output) {
        if ((bitField & 0x00000001) == 0x00000001) {
            output.a(1, label);
        }
        if ((bitField & 0x00000002) == 0x00000002) {
            output.a(2, content);
        }
        if ((bitField & 0x00000004) == 0x00000004) {
            output.b(3, size);
        }
        if ((bitField & 0x00000008) == 0x00000008) {
            // Raw bits keep NaN payloads, so the value reads back exactly through intBitsToFloat.
            output.a(4, Float.floatToRawIntBits(ratio));
        }
        if ((bitField & 0x00000010) == 0x00000010) {
            output.a(5, Double.doubleToRawLongBits(weight));
        }
        // Written last, after the known fields, matching the order c() counts them.
        b_3.a(output);
    }

}
