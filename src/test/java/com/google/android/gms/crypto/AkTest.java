/*
 * Applies both StateFields checks to ak over fresh ac states, then checks that bA equals bV | af
 * after a call and again after a second call through the same object.
 */
package com.google.android.gms.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.StateFields;

import java.util.Arrays;

import org.junit.Test;

public class AkTest {
    final StateFields fields = new StateFields(ac.class);

    static Runnable mixer(Object state) {
        ak mixer = new ak((ac) state, (byte) 0);
        return () -> mixer.a(null, null);
    }

    @Test
    public void eachBitOfTheResultDependsOnlyOnThatBitBefore() throws Exception {
        fields.assertBitwise(new ac(), AkTest::mixer);
    }

    @Test
    public void twoMixersOverOneStateActOnOneState() throws Exception {
        fields.assertOneState(new ac(), new ac(), AkTest::mixer);
    }

    @Test
    public void lastStepLeavesItsRelationAndASecondCallGoesOn() throws Exception {
        ac state = new ac();
        fields.set(state, fields.random(3));
        ak mixer = new ak(state, (byte) 0);
        mixer.a(null, null);
        assertEquals(state.bV | state.af, state.bA);
        long[] first = fields.get(state);
        // The second call must change at least one field, so a repeated call on the same object
        // still has an effect, while the relation for bA holds again afterwards.
        mixer.a(null, null);
        assertFalse(Arrays.equals(first, fields.get(state)));
        assertEquals(state.bV | state.af, state.bA);
    }
}
