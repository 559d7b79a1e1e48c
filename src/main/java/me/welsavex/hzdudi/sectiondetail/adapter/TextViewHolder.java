/*
 * Row holder for a plain-text paragraph in the section detail list. It finds its text view once
 * and sets the font at creation; update changes only the text.
 */
package me.welsavex.hzdudi.sectiondetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;

final class TextViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    TextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.item_section_detail_recycler_text_text);
        // The font is set here rather than in update, so rebinding a recycled row does not set it
        // again.
        FontUtil.applyToTextView(FontUtil.NotoDemiLight, textView);
    }

    void update(String content) {
        textView.setText(content);
    }
}
