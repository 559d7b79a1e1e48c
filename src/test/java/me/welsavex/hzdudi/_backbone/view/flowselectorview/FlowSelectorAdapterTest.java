/*
 * Tests FlowSelectorAdapter selection on a real FlowSelector. adapter(toggle) builds a new
 * selector each call with an anonymous adapter: unselected views show the item, and selected views
 * wrap it in brackets, so shown reads the state as, say, "a[b]c". The adapter starts with items a,
 * b and c, with b selected. Every click reported by the listener is appended to clicks as
 * "position:selected".
 */
package me.welsavex.hzdudi._backbone.view.flowselectorview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welsavex.hzdudi.AppTestBase;

import static org.junit.Assert.assertEquals;

public class FlowSelectorAdapterTest extends AppTestBase {

    private FlowSelector selector;
    /**
     * JUnit makes a new instance for each test, so clicks starts empty in each test but keeps the
     * entries from every adapter built within it.
     */
    private final List<String> clicks = new ArrayList<>();

    private FlowSelectorAdapter<String> adapter(boolean toggle) {
        selector = new FlowSelector(RuntimeEnvironment.getApplication());
        FlowSelectorAdapter<String> a = new FlowSelectorAdapter<String>(toggle) {
            protected View createUnselectedView(int p, LayoutInflater inflater, ViewGroup parent) {
                TextView t = new TextView(parent.getContext());
                t.setText(getItem(p));
                return t;
            }

            protected View createSelectedView(int p, LayoutInflater inflater, ViewGroup parent) {
                TextView t = new TextView(parent.getContext());
                t.setText("[" + getItem(p) + "]");
                return t;
            }
        };
        selector.setAdapter(a);
        a.setOnItemClickedListener((p, selected) -> clicks.add(p + ":" + selected));
        a.setItems(Arrays.asList("a", "b", "c"), 1);
        return a;
    }

    private String shown() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < selector.getChildCount(); i++) {
            s.append(((TextView) selector.getChildAt(i)).getText());
        }
        return s.toString();
    }

    @Test
    public void selectionMovesAndIgnoresInvalidPositions() {
        FlowSelectorAdapter<String> a = adapter(false);
        assertEquals("a[b]c", shown());
        a.select(2);
        assertEquals("ab[c]", shown());
        // Out-of-range 3 and -2, SELECT_NONE passed to select, and unselect of a position that is
        // not selected all leave c selected.
        a.select(3);
        a.select(-2);
        a.select(FlowSelectorAdapter.SELECT_NONE);
        a.unselect(0);
        assertEquals("ab[c]", shown());
        assertEquals("c", a.getSelectedItem());
        a.setItems(Arrays.asList("x", "y", "z"), 2);
        assertEquals("xy[z]", shown());
        a.unselect(2);
        assertEquals("xyz", shown());
        assertEquals(FlowSelectorAdapter.SELECT_NONE, a.getSelectedPosition());
        // An initial position of 2 is out of range for two items, so nothing is selected.
        a.setItems(Arrays.asList("x", "y"), 2);
        assertEquals("xy", shown());
    }

    @Test
    public void tapOnSelectedItemUnselectsOnlyInToggleMode() {
        adapter(true);
        // In toggle mode, tapping a moves the selection from b to a, and a second tap on a clears
        // it.
        selector.getChildAt(0).performClick();
        assertEquals("[a]bc", shown());
        selector.getChildAt(0).performClick();
        assertEquals("abc", shown());
        adapter(false);
        // Without toggle, tapping the already-selected b keeps it and still reports "1:true".
        selector.getChildAt(1).performClick();
        assertEquals("a[b]c", shown());
        assertEquals(Arrays.asList("0:true", "0:false", "1:true"), clicks);
    }
}
