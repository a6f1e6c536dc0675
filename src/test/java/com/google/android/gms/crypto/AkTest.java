package com.google.android.gms.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.StateFields;

import java.util.Arrays;

import org.junit.Test;

public class AkTest {
    final StateFields fields = new StateFields(ac.class);

    @Test
    public void eachBitOfTheResultDependsOnlyOnThatBitBefore() throws Exception {
        fields.assertBitwise(new ac(), state -> new ak((ac) state, (byte) 0).a(null, null));
    }

    @Test
    public void twoMixersOverOneStateActOnOneState() throws Exception {
        ac shared = new ac();
        fields.set(shared, fields.random(2));
        new ak(shared, (byte) 0).a(null, null);
        new ak(shared, (byte) 0).a(null, null);

        ac alone = new ac();
        fields.set(alone, fields.random(2));
        ak mixer = new ak(alone, (byte) 0);
        mixer.a(null, null);
        mixer.a(null, null);
        assertArrayEquals(fields.get(alone), fields.get(shared));
    }

    @Test
    public void lastStepLeavesItsRelationAndASecondCallGoesOn() throws Exception {
        ac state = new ac();
        fields.set(state, fields.random(3));
        ak mixer = new ak(state, (byte) 0);
        mixer.a(null, null);
        assertEquals(state.bV | state.af, state.bA);
        long[] first = fields.get(state);
        mixer.a(null, null);
        assertFalse(Arrays.equals(first, fields.get(state)));
        assertEquals(state.bV | state.af, state.bA);
    }
}
