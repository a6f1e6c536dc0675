/*
 * Applies both StateFields checks to ai over fresh ac states, then checks that one call with two
 * empty byte arrays leaves bj, aL and cb equal to the shown combinations of ab, T and D.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.StateFields;

import org.junit.Test;

public class AiTest {
    final StateFields fields = new StateFields(ac.class);

    /**
     * Each Runnable wraps its own ai on the given state and calls a with two null arguments.
     */
    static Runnable mixer(Object state) {
        ai mixer = new ai((ac) state, (byte) 0);
        return () -> mixer.a(null, null);
    }

    @Test
    public void eachBitOfTheResultDependsOnlyOnThatBitBefore() throws Exception {
        fields.assertBitwise(new ac(), AiTest::mixer);
    }

    @Test
    public void twoMixersOverOneStateActOnOneState() throws Exception {
        fields.assertOneState(new ac(), new ac(), AiTest::mixer);
    }

    @Test
    public void lastStepsLeaveTheirRelations() throws Exception {
        ac state = new ac();
        // Seed 3 gives a start that differs from the seeds the StateFields checks use.
        fields.set(state, fields.random(3));
        new ai(state, (byte) 0).a(new byte[0], new byte[0]);
        assertEquals((state.ab | state.T) & ~state.D, state.bj);
        assertEquals(state.ab & ~state.T, state.aL);
        assertEquals(state.T & ~state.ab, state.cb);
    }
}
