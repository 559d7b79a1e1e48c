/*
 * Shows three flow selectors that share one five-string list and the same pair of item view
 * factories, and logs every click. Each adapter builds its unselected and selected item views from
 * the two static helpers, fed with the string that getItem returns. The adapters differ only in
 * the boolean passed to the constructor and in the index passed to setItems. Every click listener
 * routes through itemClicked, which reads all three adapters, so all three must exist before the
 * first click.
 */
package me.welsavex.hzdudi.test.test_flowlayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelector;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelectorAdapter;

public class FlowLayoutTestActivity extends AppCompatActivity {

    public static void openActivity(Activity ctx) {
        Intent intent = new Intent(ctx, FlowLayoutTestActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Containers looked up in onCreate, each paired with the adapter declared below it.
     */
    FlowSelector flNoDefault;
    FlowSelector flDefault;
    FlowSelector flDefaultToggle;

    FlowSelectorAdapter<String> adapterNoDefault;
    FlowSelectorAdapter<String> adapterDefault;
    FlowSelectorAdapter<String> adapterDefaultToggle;

    TextView tvLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_layout_test);

        tvLog = findViewById(R.id.activity_flow_layout_test_log);

        // Constructed with false, like adapterDefault; only adapterDefaultToggle passes true.
        adapterNoDefault = new FlowSelectorAdapter<String>(false) {
            @Override
            public View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return createUnselectedItemView(getItem(position), inflater, parent);
            }

            @Override
            public View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return createSelectedItemView(getItem(position), inflater, parent);
            }
        };
        // The listener reads the item back through getItem, so position must index into the
        // list passed to setItems.
        adapterNoDefault.setOnItemClickedListener(new FlowSelectorAdapter.OnItemClickedListener() {
            @Override
            public void onSelectorItemClicked(int position, boolean selected) {
                // No separator precedes "isSel: ", so a click on position 1 logs "String 2isSel:
                // true" or "String 2isSel: false".
                itemClicked(adapterNoDefault.getItem(position) + "isSel: " + selected);
            }
        });
        flNoDefault = findViewById(R.id.activity_flow_layout_test_container_1);
        flNoDefault.setAdapter(adapterNoDefault);
        ArrayList<String> list1 = new ArrayList<>();
        list1.add("String 1");
        list1.add("String 2");
        list1.add("Long string 3");
        list1.add("Longcat is long 4");
        list1.add("白白白白白");
        // Passed SELECT_NONE rather than an index, unlike the other two selectors.
        adapterNoDefault.setItems(list1, FlowSelectorAdapter.SELECT_NONE);

        adapterDefault = new FlowSelectorAdapter<String>(false) {
            @Override
            protected View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return createUnselectedItemView(getItem(position), inflater, parent);
            }

            @Override
            protected View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return createSelectedItemView(getItem(position), inflater, parent);
            }
        };
        adapterDefault.setOnItemClickedListener(new FlowSelectorAdapter.OnItemClickedListener() {
            @Override
            public void onSelectorItemClicked(int position, boolean selected) {
                itemClicked(adapterDefault.getItem(position) + "isSel: " + selected);
            }
        });
        flDefault = findViewById(R.id.activity_flow_layout_test_container_2);
        flDefault.setAdapter(adapterDefault);
        ArrayList<String> list2 = new ArrayList<>();
        // Copies list1 so this adapter holds its own list instance with the same five strings.
        list2.addAll(list1);
        // Index 2 in list2 is "Long string 3".
        adapterDefault.setItems(list2, 2);

        // The only adapter built with true; otherwise it is set up like the other two.
        adapterDefaultToggle = new FlowSelectorAdapter<String>(true) {
            @Override
            protected View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return createUnselectedItemView(getItem(position), inflater, parent);
            }

            @Override
            protected View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return createSelectedItemView(getItem(position), inflater, parent);
            }
        };
        adapterDefaultToggle.setOnItemClickedListener(new FlowSelectorAdapter.OnItemClickedListener() {
            @Override
            public void onSelectorItemClicked(int position, boolean selected) {
                itemClicked(adapterDefaultToggle.getItem(position) + "isSel: " + selected);
            }
        });
        flDefaultToggle = findViewById(R.id.activity_flow_layout_test_container_3);
        flDefaultToggle.setAdapter(adapterDefaultToggle);
        ArrayList<String> list3 = new ArrayList<>();
        list3.addAll(list1);
        // Index 3 in list3 is "Longcat is long 4".
        adapterDefaultToggle.setItems(list3, 3);
    }

    /**
     * Inflates the unselected layout without attaching it to parent, so the view can be handed
     * back for the selector to place.
     */
    private static View createUnselectedItemView(String str, LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_backbone_flow_item, parent, false);
        TextView tv = v.findViewById(R.id.item_backbone_flow_item_text);
        tv.setText(str);
        return v;
    }

    /**
     * Mirrors createUnselectedItemView but uses the selected layout and its own text view id.
     */
    private static View createSelectedItemView(String str, LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_backbone_flow_item_selected, parent, false);
        TextView tv = v.findViewById(R.id.item_backbone_flow_item_selected_text);
        tv.setText(str);
        return v;
    }

    /**
     * Replaces the whole log each time: one line per selector with its selected position and item,
     * then the clicked text on the last line.
     */
    private void itemClicked(String str) {
        String status =
                "Selector1 selected: " + adapterNoDefault.getSelectedPosition() + " - "
                        + adapterNoDefault.getSelectedItem() + "\n"
                        + "Selector2 selected: " + adapterDefault.getSelectedPosition() + " - "
                        + adapterDefault.getSelectedItem() + "\n"
                        + "Selector3 selected: " + adapterDefaultToggle.getSelectedPosition() + " - "
                        + adapterDefaultToggle.getSelectedItem();

        status += ("\nClicked: " + str);

        tvLog.setText(status);
    }
}
