/*
 * Wraps one value of six kinds, with the public int g as the tag saying which is held: an
 * arbitrary object, a long, a double, a pk, a list of ll, or a dl. Each factory calls r() on a
 * fresh instance, sets g and stores its payload. g(Object) picks a factory from a Java object's
 * runtime type, recursing into ArrayList elements. The accessors l() to q() return their field
 * only after s() has matched g, throwing il otherwise. h(), i(Class), j and k switch on an index
 * derived from g to convert, copy or serialize the payload, calling those accessors and recursing
 * into lists.
 */
package com.google.android.gms.internal.ads;

import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public final class ll {
    /**
     * Each factory writes one of these payload fields after r(); the tag g decides which accessor
     * s() lets through.
     */
    private pk d;
    private double c;
    private long b;
    private List e;
    private dl f;
    private Object a;
    /**
     * Starts at 1, which r() restores; a tag of 0 makes h(), i(Class), j and k throw
     * NullPointerException through throw null.
     */
    public int g = 1;

    /**
     * Private; instances come from the factories, or from j(), whose index-0 case returns one
     * carrying only the default tag 1.
     */
    private ll() {
    }

    /**
     * Creates a new variant containing {@code value}.
     */
    public static ll a(Object value) {
        ll variant = new ll();
        // the kind value is computed from the key parts
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7] % 1937477084;
        // After r() clears the instance, the tag is set and the object goes in field a, which l()
        // returns.
        variant.r();
        variant.g = k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        variant.a = value;
        return variant;
    }

    /**
     * Creates a new variant containing {@code value}.
     */
    public static ll b(long value) {
        ll variant = new ll();
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7] % 327254586;
        // The long goes in field b, read back through m(); g(Object) also routes booleans, ints,
        // shorts and bytes here as longs.
        variant.r();
        variant.g = k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        variant.b = value;
        return variant;
    }

    /**
     * Creates a new variant containing {@code value}.
     */
    public static ll c(double value) {
        ll variant = new ll();
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7] % 1605908235;
        // The double goes in field c, read back through q(); g(Object) routes floats here after
        // widening.
        variant.r();
        variant.g = k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        variant.c = value;
        return variant;
    }

    /**
     * Creates a new variant containing {@code value}.
     */
    public static ll d(pk value) {
        ll variant = new ll();
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7] % 1402586708;
        // Stored in field d and read back through n(); strings reach this factory through pk.f in
        // g(Object).
        variant.r();
        variant.g = k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        variant.d = value;
        return variant;
    }

    /**
     * Creates a new variant containing {@code value}.
     */
    public static ll e(List value) {
        ll variant = new ll();
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7] % 324763920;
        // The list reference is stored as given, not copied, and read back through o(); h(),
        // i(Class), j and k cast its elements to ll.
        variant.r();
        variant.g = k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        variant.e = value;
        return variant;
    }

    /**
     * Creates a new variant containing {@code value}.
     */
    public static ll f(dl value) {
        ll variant = new ll();
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7] % 474613996;
        // Stored in field f and read back through p().
        variant.r();
        variant.g = k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        variant.f = value;
        return variant;
    }

    /**
     * Attempts to create a variant from object, by considering its java specific
     * type.
     *
     * <p>For the following object types, the method above will be used accordingly:
     *
     * <ul>
     *   <li>{@link Boolean}: {@link #b}
     *   <li>{@link Integer}: {@link #b}
     *   <li>{@link Float}: {@link #c}
     *   <li>{@link Short}: {@link #b}
     *   <li>{@link Byte}: {@link #b}
     *   <li>{@link pk}: {@link #d}
     *   <li>{@link String}: {@link #d}
     *   <li>{@link ArrayList}: {@link #e} where every variant containing the
     * corresponding constructed variant of the elements.
     * </ul>
     *
     * Any other object is wrapped with {@link #a}.
     */
    public static ll g(Object obj) {
        // Long is tested first, and null matches no instanceof test, so null ends in a(null).
        if (obj instanceof Long) {
            return b((Long) obj);
        } else if (obj instanceof Boolean) {
            // True becomes 1L and false 0L; i(Class) maps them back with val != 0.
            return b((Boolean) obj ? 1L : 0L);
        } else if (obj instanceof Integer) {
            return b((Integer) obj);
        } else if (obj instanceof Double) {
            return c((Double) obj);
        } else if (obj instanceof Float) {
            // Float widens to double exactly before storing.
            return c((Float) obj);
        } else if (obj instanceof Short) {
            return b((Short) obj);
        } else if (obj instanceof Byte) {
            return b((Byte) obj);
        } else if (obj instanceof pk) {
            return d((pk) obj);
        } else if (obj instanceof String) {
            // A String is wrapped by pk.f and then stored like any pk.
            return d(pk.f((String) obj));
        } else if (obj instanceof java.util.ArrayList) {
            ArrayList<Object> javaList = (ArrayList<Object>) obj;
            ArrayList<ll> variantList = new ArrayList<ll>();
            int listSize = javaList.size();
            for (int i = 0; i < listSize; ++i) {
                // Each element converts recursively, so nested ArrayLists become nested list
                // variants.
                variantList.add(g(javaList.get(i)));
            }
            return e(variantList);
        } else {
            return a(obj);
        }
    }

    /**
     * Returns a copy of {@code original}; lists are copied element by element.
     */
    public static ll j(ll original) {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        int k7 = key[7];
        int mixed = k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5);
        int mask = k7 % 552812661;
        try {
            // lets the catch below compile; the accessors throw il unchecked
            if (false) {
                throw (il) null;
            }
            // A tag of 0 throws NullPointerException before dispatch, and the il catch below does
            // not intercept it.
            int kind = original.g;
            int index = (mask ^ mixed) + kind;
            if (kind == 0) {
                throw null;
            }
            // Each case rebuilds a variant from the matching accessor, so object, pk and dl
            // payloads are shared with the original and only lists are duplicated.
            switch (index) {
                case 0:
                    return new ll();
                case 1:
                    return a(original.l());
                case 2:
                    return b(original.m());
                case 3:
                    return d(original.n());
                case 4:
                    {
                        ArrayList<ll> list = new ArrayList<ll>();
                        for (ll element : (List<ll>) original.o()) {
                            // Elements are copied with j itself, so lists are duplicated at every
                            // nesting depth.
                            list.add(j(element));
                        }
                        return e(list);
                    }
                case 5:
                    return f(original.p());
                case 6:
                    return c(original.q());
                default:
                    break;
            }
        } catch (il ex) {
            // An il from an accessor, raised when g and the chosen case disagree, becomes an
            // AssertionError carrying it as cause.
            throw new AssertionError(mk.a(""), ex);
        }
        // Reached only through default, so an index outside the cases also ends in AssertionError.
        throw new AssertionError(mk.a(""));
    }

    private final void r() {
        // Restores the default tag 1 and clears b and the reference fields; c is left as it is,
        // and each caller here passes a fresh instance where it is already 0.0.
        g = 1;
        b = 0L;
        a = null;
        d = null;
        e = null;
        f = null;
    }

    private final void s(int expectedKind) {
        // Throws il when the tag differs from expectedKind; the catch sends it through rethrow$ so
        // it leaves without a throws clause.
        try {
            if (expectedKind != g) {
                throw new il();
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is rethrown
     * unchanged; the RuntimeException return type only lets callers write throw rethrow$(t).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns the value held by the variant as a plain java object; lists are
     * converted element by element.
     */
    public final Object h() {
        try {
            int[] key = {};
            int k0 = key[0];
            int k1 = key[1];
            int k2 = key[2];
            int k3 = key[3];
            int k4 = key[4];
            int k5 = key[5];
            int k6 = key[6];
            int k7 = key[7] % 473891334;
            int kind = this.g;
            int index = (k7 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5)) + kind;
            if (kind == 0) {
                throw null;
            }
            // Index 1 gives the raw object, 2 the long, 3 pk's a() result, 4 a recursively built
            // list and 6 the double; 0 and 5 throw il, and anything else is an AssertionError.
            switch (index) {
                case 0:
                case 5:
                    throw new il();
                case 1:
                    return l();
                case 2:
                    return m();
                case 3:
                    return n().a();
                case 4:
                    {
                        ArrayList<Object> list = new ArrayList<Object>();
                        for (ll element : (List<ll>) o()) {
                            // Each element converts with h() again, so nested lists come back as
                            // nested ArrayLists of plain values.
                            list.add(element.h());
                        }
                        return list;
                    }
                case 6:
                    return q();
                default:
                    throw new AssertionError(mk.a(""));
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Returns the current value represented by the variant as an object of
     * {@code type}, or throws {@link il} if it cannot be converted.
     */
    public final Object i(Class type) {
        try {
            // These constant expressions feed the byte and short shift counts and the offset added
            // to the tag below; none depends on the instance.
            int shortPartA = (~849876229 & 0xa821b1e | 0x35c02860) + (0x32a81505 & 0x4a02333e | 0x44002060) - 1963068318;
            int shortPartB = 1297046355 % 1049561859;
            int bytePartA = (~1123716509 & 0x696509a2 | 0x6550450) + (0x42fa8d9d & 0x6d201da2 | 0x141d5410) - -2089431944;
            int bytePartB = 878786386 % 19063328;
            int kindMask = 1862140492 % 1134040403;
            int kind = this.g;
            int index = ((~104451352 & 0x620cd66d | 0x5b89d28a) + (0x639cd18 & 0xb0140465 | 0xd93b7b8a) - -2144387213
                    ^ kindMask) + kind;
            if (kind == 0) {
                throw null;
            }
            int byteShift = bytePartA ^ bytePartB;
            Class<Double> doubleType = double.class;
            Class<Short> shortType = short.class;
            Class<Byte> byteType = byte.class;
            Class<Long> longType = long.class;
            Class<Integer> intType = int.class;
            Class<Float> floatType = float.class;
            int shortShift = shortPartA ^ shortPartB;
            // Cases 1 and 5 return their payload whatever type is asked, while the others convert
            // only to the listed targets and break to the il thrown after the switch.
            switch (index) {
                case 0:
                    break;
                case 1:
                    return l();
                case 2:
                    {
                        long val = m();
                        if (type.equals(Byte.class) || type.equals(byteType)) {
                            // Casts to int, then shifts left and arithmetic-right by byteShift,
                            // which sign-extends the kept low bits before the byte cast.
                            return (byte) ((int) val << byteShift >> byteShift);
                        } else if (type.equals(Short.class) || type.equals(shortType)) {
                            return (short) ((int) val << shortShift >> shortShift);
                        } else if (type.equals(Integer.class) || type.equals(intType)) {
                            return gk.a(val);
                        } else if (type.equals(Long.class) || type.equals(longType)) {
                            return val;
                        } else if (type.equals(Float.class) || type.equals(floatType)) {
                            return (float) val;
                        } else if (type.equals(Double.class) || type.equals(doubleType)) {
                            return (double) val;
                        } else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                            // Any nonzero long is true, matching g(Object), which stores true as
                            // 1.
                            return val != 0L;
                        } else if (type.equals(Character.class) || type.equals(char.class)) {
                            // The cast keeps the low 16 bits of the long.
                            return (char) val;
                        } else if (type.equals(Object.class)) {
                            return val;
                        } else {
                            break;
                        }
                    }
                case 3:
                    {
                        pk val = n();
                        if (type.equals(pk.class)) {
                            return val;
                        } else if (type.equals(Object.class) || type.equals(String.class)) {
                            // Object and String both get val.c(), byte[] gets val.a(), and pk
                            // itself is returned as stored.
                            return val.c();
                        } else if (type.equals(byte[].class)) {
                            return val.a();
                        } else {
                            break;
                        }
                    }
                case 4:
                    // Object, ArrayList and its listed supertypes all get the fully converted list
                    // from h(), so element types follow h() rather than type.
                    if (type.equals(ArrayList.class) || type.equals(Object.class) || type.equals(AbstractList.class)
                            || type.equals(AbstractCollection.class) || type.equals(Serializable.class)
                            || type.equals(Cloneable.class) || type.equals(Iterable.class) || type.equals(Collection.class)
                            || type.equals(List.class) || type.equals(RandomAccess.class)) {
                        return h();
                    } else if (type.isArray()) {
                        List list = o();
                        Class componentType = type.getComponentType();
                        Object valueArray = Array.newInstance(componentType, list.size());
                        for (int i = 0; i < list.size(); ++i) {
                            Array.set(
                                    valueArray, i,
                                    ((ll) list.get(i)).i(componentType));
                        }
                        return valueArray;
                    } else {
                        break;
                    }
                case 5:
                    return p();
                case 6:
                    {
                        double val = q();
                        if (type.equals(Float.class) || type.equals(floatType)) {
                            return (float) val;
                        } else if (type.equals(Integer.class) || type.equals(intType)) {
                            // Double casts follow Java narrowing: NaN gives 0 and out-of-range
                            // values clamp, so 1e20 as int is Integer.MAX_VALUE.
                            return (int) val;
                        } else if (type.equals(Long.class) || type.equals(longType)) {
                            return (long) val;
                        } else if (type.equals(Byte.class) || type.equals(byteType)) {
                            // Byte and short pass through int first, then the same shift narrowing
                            // as the long case.
                            return (byte) ((int) val << byteShift >> byteShift);
                        } else if (type.equals(Short.class) || type.equals(shortType)) {
                            return (short) ((int) val << shortShift >> shortShift);
                        } else if (type.equals(Double.class) || type.equals(doubleType)
                                || type.equals(Object.class)) {
                            return val;
                        } else {
                            break;
                        }
                    }
                default:
                    // An index outside 0 to 6 is an AssertionError, not il.
                    throw new AssertionError(mk.a(""));
            }
            // Reached by case 0 and by every target type a case does not accept.
            throw new il();
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Writes the value held by the variant to {@code output}.
     */
    public final void k(OutputStream output) {
        try {
            long[] key = {};
            long k0 = key[0];
            long k1 = key[1];
            long k2 = key[2];
            long k3 = key[3];
            long k4 = key[4];
            long k5 = key[5];
            long k6 = key[6];
            long k7 = key[7];
            long mixed = k6 + ((~k0 & k1 | k2) + (k0 & k3 | k4) - k5);
            long mask = k7 % 297598514L;
            // Besides the tag offset, these constants give the kl arguments for lists and doubles
            // and the byte buffer size; none depends on the value written.
            int kindMask = 1544048623 % 665228399;
            int doublePartA = (~136416008 & 0x4e6b4238 | 0x21e56489) + (0x8218b08 & 0x4e1e0a30 | 0x31f5a90a) - -1654427070;
            int doublePartB = 1414460396 % 78756298;
            int listPartA = (~1202640845 & 0x1c22e103 | 0x43b51bf2) + (0x47aed7cd & 0x3c02e451 | 0x22e40750) - 1952913860;
            int listPartB = 1225708428 % 987359759;
            int kind = this.g;
            int index = ((~1959970879 & 0x58cd0614 | 0x77261397) + (0x74d2c83f & 0xa9c95448 | 0xf526526f) - -2117037800
                    ^ kindMask) + kind;
            if (kind == 0) {
                throw null;
            }
            // Indexes 0, 1 and 5 cannot be written and throw il; 2, 3, 4 and 6 write through kl
            // wrappers around output.
            switch (index) {
                case 0:
                case 1:
                case 5:
                    throw new il();
                case 2:
                    // The long goes to kk.b with a kl over output, and kk.b decides its encoding.
                    kk.b(m(), new kl(output, 1), true);
                    return;
                case 3:
                    {
                        byte[] bytes = n().a;
                        // A value derived from the byte count passes through kk.b first, then pk's
                        // field a is written unchanged to output.
                        kk.b(bytes.length * (mixed ^ mask), new kl(output, 0), true);
                        output.write(bytes);
                        return;
                    }
                case 4:
                    {
                        List value = o();
                        // The element count is written first, then each element writes itself
                        // recursively, so nested lists come out depth-first.
                        kk.b(value.size(), new kl(output, listPartA ^ listPartB), true);
                        for (ll entry : (List<ll>) value) {
                            entry.k(output);
                        }
                        break;
                    }
                case 6:
                    {
                        double val = q();
                        kl out = new kl(output, doublePartA ^ doublePartB);
                        int sizeMask = 1043353969 % 656635246;
                        // The raw bit pattern, NaN payloads included, goes into a little-endian
                        // buffer, so kl.a receives the lowest byte first.
                        long longValue = Double.doubleToRawLongBits(val);
                        ByteBuffer bb = ByteBuffer.allocate((~1470558289 & 0x66a04c4e | 0x796bb769)
                                + (0x57a6f051 & 0x6815817 | 0x21653619) - -1975232131 ^ sizeMask);
                        bb.order(ByteOrder.LITTLE_ENDIAN);
                        bb.putLong(longValue);
                        for (byte b : bb.array()) {
                            out.a(b);
                        }
                        int arrayLength = bb.array().length;
                        return;
                    }
                default:
                    break;
            }
        } catch (Throwable t) {
            // Every Throwable, including il and IOException from output, leaves unchanged through
            // rethrow$.
            throw rethrow$(t);
        }
    }

    public final Object l() {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        // s() throws il unless g equals the tag computed here, so field a is returned only to a
        // matching variant.
        s(key[7] % 235745791 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5));
        return a;
    }

    public final long m() {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        // Same check for the long in b; h(), i(Class), j and k read b only through this.
        s(key[7] % 733327814 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5));
        return b;
    }

    public final pk n() {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        // Same check for the pk in d; k then reads that pk's field a directly.
        s(key[7] % 1140384172 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5));
        return d;
    }

    public final List o() {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        // Same check for the list in e, returned as the stored reference.
        s(key[7] % 1250801052 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5));
        return e;
    }

    public final dl p() {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        // Same check for the dl in f, which i(Class) and j return unchanged.
        s(key[7] % 395191309 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5));
        return f;
    }

    public final double q() {
        int[] key = {};
        int k0 = key[0];
        int k1 = key[1];
        int k2 = key[2];
        int k3 = key[3];
        int k4 = key[4];
        int k5 = key[5];
        int k6 = key[6];
        // Same check for the double in c, read by h(), i(Class), j and k.
        s(key[7] % 846930886 ^ k6 + ((k1 & ~k0 | k2) + (k0 & k3 | k4) - k5));
        return c;
    }
}
