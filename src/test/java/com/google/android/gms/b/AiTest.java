package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.StateFields;

import org.junit.Test;

public class AiTest {
    final StateFields fields = new StateFields(ac.class);

    @Test
    public void eachBitOfTheResultDependsOnlyOnThatBitBefore() throws Exception {
        fields.assertBitwise(new ac(), state -> new ai((ac) state, (byte) 0).a(null, null));
    }

    @Test
    public void twoMixersOverOneStateActOnOneState() throws Exception {
        ac shared = new ac();
        fields.set(shared, fields.random(2));
        new ai(shared, (byte) 0).a(null, null);
        new ai(shared, (byte) 0).a(null, null);

        ac alone = new ac();
        fields.set(alone, fields.random(2));
        ai mixer = new ai(alone, (byte) 0);
        mixer.a(null, null);
        mixer.a(null, null);
        assertArrayEquals(fields.get(alone), fields.get(shared));
    }

    @Test
    public void lastStepsLeaveTheirRelations() throws Exception {
        ac state = new ac();
        fields.set(state, fields.random(3));
        new ai(state, (byte) 0).a(new byte[0], new byte[0]);
        assertEquals((state.ab | state.T) & ~state.D, state.bj);
        assertEquals(state.ab & ~state.T, state.aL);
        assertEquals(state.T & ~state.ab, state.cb);
    }
}
