/*
 * The constructor collects every declared field of the state class once, and that list fixes the
 * index of each value in the long arrays used by get, set and random. assertBitwise and
 * assertOneState build on these to compare whole states before and after a call, with the call
 * supplied as a function from a state object to a Runnable. Every declared field, static ones
 * included, is read and written with getLong and setLong, so each must accept long values.
 */
package com.google.android.gms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

// Reads and writes the long fields of a mixer's state object, for the mixer tests of both packages.
public final class StateFields {
    private final List<Field> fields = new ArrayList<Field>();

    public StateFields(Class<?> stateClass) {
        for (Field f : stateClass.getDeclaredFields()) {
            f.setAccessible(true);
            fields.add(f);
        }
    }

    public long[] get(Object state) throws Exception {
        long[] values = new long[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = fields.get(i).getLong(state);
        }
        return values;
    }

    /**
     * Writes values.length fields starting at index 0, so a shorter array leaves the remaining
     * fields unchanged and a longer one throws IndexOutOfBoundsException.
     */
    public void set(Object state, long[] values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setLong(state, values[i]);
        }
    }

    /**
     * The same seed always gives the same values, which is why assertOneState uses seed 2 for both
     * of its states.
     */
    public long[] random(long seed) {
        Random random = new Random(seed);
        long[] values = new long[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = random.nextLong();
        }
        return values;
    }

    // flipping bit k of one field before a call changes only bit k, in any field, after it
    public void assertBitwise(Object state, Function<Object, Runnable> mixer) throws Exception {
        // One Runnable is made and reused for every run; set overwrites all fields before each
        // run, so no run starts from another run's result.
        Runnable mix = mixer.apply(state);
        long[] start = random(1);
        set(state, start);
        mix.run();
        long[] after = get(state);
        for (int f = 0; f < start.length; f++) {
            // k takes the values 0, 7, 14 … 63, so ten bit positions are flipped in each field
            // rather than all 64.
            for (int k = 0; k < 64; k += 7) {
                long[] flipped = start.clone();
                flipped[f] ^= 1L << k;
                set(state, flipped);
                mix.run();
                long[] changed = get(state);
                for (int g = 0; g < after.length; g++) {
                    // XOR with the baseline, masked to drop bit k, must be zero: every other bit
                    // of every field has to match, while bit k itself may differ.
                    assertEquals("field " + fields.get(g).getName(), 0, (after[g] ^ changed[g]) & ~(1L << k));
                }
            }
        }
    }

    // two mixers over one state act as one mixer called twice
    public void assertOneState(Object shared, Object alone, Function<Object, Runnable> mixer) throws Exception {
        set(shared, random(2));
        mixer.apply(shared).run();
        mixer.apply(shared).run();
        set(alone, random(2));
        // Two Runnables over one state, each run once, must end equal to a single Runnable run
        // twice from the same start, so creating a second Runnable changes nothing by itself.
        Runnable one = mixer.apply(alone);
        one.run();
        one.run();
        assertArrayEquals(get(alone), get(shared));
    }
}
