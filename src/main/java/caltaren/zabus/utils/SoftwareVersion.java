/*
 * Keeps a version as four integer parts, each 0-9999. It is filled either from dotted text or from
 * a packed long. toLong packs the parts as base-10000 digits, and equals, hashCode and compareTo
 * all compare that packed value, so two objects with the same parts are equal and sort together.
 */
package caltaren.zabus.utils;

/**
 * Wersja programu w postaci a.b.c.d (brakujace czesci to 0). Zapisywana w bazie jako liczba
 * long (toLong/fromLong), po cztery cyfry dziesietne na czesc, wiec porzadek liczb jest
 * porzadkiem wersji.
 */
public class SoftwareVersion implements Comparable<SoftwareVersion> {

    private static final int PARTS = 4;
    private static final long PART_RANGE = 10000L;
    private final int[] parts = new int[PARTS];

    private SoftwareVersion() {
    }

    /**
     * @throws NumberFormatException gdy tekst nie jest wersja
     */
    public static SoftwareVersion fromString(String version) {
        if (version == null) {
            throw new NumberFormatException("null");
        }
        // Parts missing from the text stay 0, so "1.2" fills parts 0 and 1 only. An empty part, as
        // in "1..2", or an empty string makes parseInt throw NumberFormatException.
        String[] items = version.trim().split("\\.");
        if (items.length > PARTS) {
            throw new NumberFormatException(version);
        }
        SoftwareVersion result = new SoftwareVersion();
        for (int i = 0; i < items.length; i++) {
            int value = Integer.parseInt(items[i]);
            // Each part must fit in one base-10000 digit. A part of 10000 or more would carry into
            // the next part when packed and break the ordering.
            if (value < 0 || value >= PART_RANGE) {
                throw new NumberFormatException(version);
            }
            result.parts[i] = value;
        }
        return result;
    }

    public static SoftwareVersion fromLong(long version) {
        SoftwareVersion result = new SoftwareVersion();
        // Digits are taken from the lowest part upwards. For example, 1000200000003 gives 3, then
        // 0, then 2, then 1, which is version 1.2.0.3.
        for (int i = PARTS - 1; i >= 0; i--) {
            result.parts[i] = (int) (version % PART_RANGE);
            version /= PART_RANGE;
        }
        return result;
    }

    public long toLong() {
        long result = 0;
        for (int part : parts) {
            result = result * PART_RANGE + part;
        }
        return result;
    }

    @Override
    public int compareTo(SoftwareVersion o) {
        return Long.compare(toLong(), o.toLong());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SoftwareVersion && ((SoftwareVersion) o).toLong() == toLong();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(toLong());
    }

    @Override
    public String toString() {
        int last = PARTS - 1;
        while (last > 1 && parts[last] == 0) {
            last--;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
