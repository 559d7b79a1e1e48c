/*
 * Supplies the flow selector with one view per SectionState, each showing the state's name in the
 * SongKeBen font. The selected and unselected views differ only in the layout and text view id
 * they inflate. toggleMode is passed straight to the base adapter.
 */
package me.welsavex.hzdudi.sectionlist.selectoradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelectorAdapter;
import me.welsavex.hzdudi._model.SectionState;

public class StateSelectorAdapter extends FlowSelectorAdapter<SectionState> {
	public StateSelectorAdapter(boolean toggleMode) {
		super(toggleMode);
	}

	@Override
	protected View createUnselectedView(int position, LayoutInflater inflater,
			ViewGroup parent) {
		// Inflating with attachToRoot false leaves adding the view to the parent to the caller,
		// which receives it as the return value.
		View v = inflater.inflate(R.layout.item_search_section_selector_item_unselected, parent, false);
		TextView tv = v.findViewById(R.id.item_search_section_selector_item_unselected_text);
		tv.setText(getItem(position).getName());
		FontUtil.applyToTextView(FontUtil.SongKeBen, tv);
		return v;
	}

	@Override
	protected View createSelectedView(int position, LayoutInflater inflater,
									  ViewGroup parent) {
		View v = inflater.inflate(R.layout.item_search_section_selector_item_selected, parent, false);
		TextView tv = v.findViewById(R.id.item_search_section_selector_item_selected_text);
		tv.setText(getItem(position).getName());
		FontUtil.applyToTextView(FontUtil.SongKeBen, tv);
		return v;
	}
}
