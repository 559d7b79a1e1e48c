/*
 * Binds one Section to a search result row: names, slogan, type, district, the banner image, and a
 * mask shown only when there is a banner URL. Fonts are set once in the constructor, so binding
 * the reused holder in update only sets content. After layout it may move a line break in the
 * title.
 */
package me.welsavex.hzdudi.sectionlist.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.ImageUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.Section;

class ItemViewHolder extends RecyclerView.ViewHolder {
    ItemViewHolder (View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.item_search_section_recycler_item_name);
        originalName = itemView.findViewById(R.id.item_search_section_recycler_item_original_name);
        slogan = itemView.findViewById(R.id.item_search_section_recycler_item_slogan);
        type = itemView.findViewById(R.id.item_search_section_recycler_item_type);
        district = itemView.findViewById(R.id.item_search_section_recycler_item_district);
        image = itemView.findViewById(R.id.item_search_section_recycler_item_image);
        mask = itemView.findViewById(R.id.item_search_section_recycler_item_mask);
        // Fonts are applied once per holder, not on every update.
        FontUtil.applyToTextView(FontUtil.ZhongYaSong, name, originalName);
        FontUtil.applyToTextView(FontUtil.SongKeBen, slogan, district, type);
    }

    private TextView name, originalName, slogan, type, district;
    private ImageView image, mask;

    void update (Section section) {
        name.setText(section.autoListName());
        originalName.setText(section.autoOriginalName());
        slogan.setText(section.getSlogan());
        type.setText(section.getSectionType().getName());
        district.setText(section.getDistrict().getName());
        Utils.autoShowTextView(originalName);
        ImageUtil.displayImage(section.getBannerImg(), image);
        // A null or empty banner URL hides the mask with INVISIBLE, so the row keeps the mask's
        // space.
        mask.setVisibility(TextUtils.isEmpty(section.getBannerImg()) ? View.INVISIBLE : View.VISIBLE);
        district.requestLayout();
        type.requestLayout();
        dealWithTitleMoreThanOneLine(name);
    }

    // If the last line holds only the trailing "块", move the character before it down as well
    private static void dealWithTitleMoreThanOneLine (final TextView textView) {
        // Posting defers the check until the TextView has laid out the new text, so getLineCount
        // and getLayout describe it.
        textView.post(new Runnable() {
            @Override
            public void run () {
                if (textView.getLineCount() > 1) {
                    String txt = textView.getText().toString();
                    int lastLineStart = textView.getLayout().getLineStart(textView.getLineCount() - 1);
                    // Example: "ABCDE块" of length 6 wraps so the last line starts at index 5,
                    // holding only "块"; the text becomes "ABCD" + "\n" + "E块". Length above 2
                    // keeps lastLineStart - 1 at index 1 or higher.
                    if(lastLineStart==txt.length()-1 && txt.length()>2 && txt.substring(lastLineStart,txt.length()).equals("块")){
                        textView.setText(txt.substring(0,lastLineStart-1)+"\n"+txt.substring(lastLineStart-1,txt.length()));
                    }
                }
            }
        });
    }
}
