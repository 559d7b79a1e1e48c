/*
 * Checks that a zoom action built for the range 15 to 17 calls its enter, stay and exit callbacks
 * as a run of zoom values moves into, through and out of that range, and that one built with null
 * callbacks takes the same values without throwing.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ZoomLevelActionTest {

    @Test
    public void entersStaysAndExitsTheInclusiveRange() {
        StringBuilder log = new StringBuilder();
        MapHelper.ZoomLevelAction action = new MapHelper.ZoomLevelAction(15, 17,
                s -> log.append("enter "), s -> log.append("stay "), s -> log.append("exit "));
        MapHelper.ZoomLevelAction none = new MapHelper.ZoomLevelAction(15, 17, null, null, null);
        // Traced: 14.9 is outside, so nothing runs; 15 enters; 16 and 17 stay, since the top end
        // is inclusive; 17.4 exits; 18 is still outside; 16.5 enters again; and 14 exits.
        for (float zoom : new float[]{14.9f, 15f, 16f, 17f, 17.4f, 18f, 16.5f, 14f}) {
            action.checkAndPerform(zoom, null);
            none.checkAndPerform(zoom, null);
        }
        assertEquals("enter stay stay exit enter exit ", log.toString());
    }
}
