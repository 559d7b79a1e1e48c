/*
 * Feeds a section's detail paragraphs to a load-more list, choosing a row type from each
 * paragraph's type string. getItemViewType maps that string to a view type, and onCreateViewHolder
 * builds the text, image, thumbs or table holder for it. onBindViewHolder then converts the
 * paragraph to the matching shape and hands its fields to the holder. The header row is filled
 * from a Section kept in the adapter and refreshed through updateHeader. onBindViewHolderSync
 * offers a second binding path in which images load synchronously.
 */
package me.welsavex.hzdudi.sectiondetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;
import java.util.Objects;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.recyclerview.CapturableAdapter;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerView;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerViewAdapter;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.json.SectionDetailJson;

@SuppressWarnings("WeakerAccess")
public final class SectionDetailAdapter extends LoadMoreRecyclerViewAdapter<SectionDetailJson> implements CapturableAdapter {

    /**
     * These must stay distinct from the base adapter's own view types, such as TYPE_ITEM.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_THUMBS = 3;
    private static final int TYPE_TABLE = 4;
    private static final int TYPE_MAP = 5;
    /**
     * Starts as an empty Section so the header can bind before updateHeader has supplied real
     * data.
     */
    private Section sectionData = new Section();

    public SectionDetailAdapter(List<SectionDetailJson> data, LoadMoreRecyclerView rv) {
        super(data, rv, true, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Only rows that the base adapter reports as TYPE_ITEM are refined; the header and any
        // other base type pass through unchanged. Objects.equals lets a null type string fall
        // through to TYPE_ITEM instead of throwing. For example, a paragraph of type "table"
        // becomes TYPE_TABLE and is later built as a TableViewHolder.
        int type = super.getItemViewType(position);
        if (type == TYPE_ITEM) {
            // Any other type string keeps TYPE_ITEM and is shown by ItemViewHolder with the
            // unknown-type message.
            if (Objects.equals(getItem(position).getType(), "text")) {
                type = TYPE_TEXT;
            } else if (Objects.equals(getItem(position).getType(), "image")) {
                type = TYPE_IMAGE;
            } else if (Objects.equals(getItem(position).getType(), "thumbs")) {
                type = TYPE_THUMBS;
            } else if (Objects.equals(getItem(position).getType(), "table")) {
                type = TYPE_TABLE;
            }
        }
        return type;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        // Fallback row for paragraphs whose type string matched none of the known ones.
        return new ItemViewHolder(inflater.inflate(R.layout.item_section_detail_recycler_item, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_section_detail_activity_recycler_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the four refined types are built here; every other view type, including the header
        // and TYPE_ITEM, is left to the base adapter.
        if (viewType == TYPE_TEXT) {
            return new TextViewHolder(inflater.inflate(R.layout.item_section_detail_recycler_text, parent, false));
        } else if (viewType == TYPE_IMAGE) {
            // The image, thumbs and table holders also receive the parent so they can hold its
            // context weakly.
            return new ImageViewHolder(inflater.inflate(R.layout.item_section_detail_recycler_image, parent, false), parent);
        } else if (viewType == TYPE_THUMBS) {
            return new ThumbsViewHolder(inflater.inflate(R.layout.item_section_detail_recycler_thumbs, parent, false), parent);
        } else if (viewType == TYPE_TABLE) {
            return new TableViewHolder(inflater.inflate(R.layout.item_section_detail_recycler_table, parent, false), parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The type string is appended as it is, so a paragraph of type "video" shows "文档类型未知:
            // video" and a null type shows "null".
            String text = "文档类型未知: " + getItem(position).getType();
            itemViewHolder.text.setText(text);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.name.setText(sectionData.autoListName());
            headerViewHolder.originalName.setText(sectionData.autoOriginalName());
            Utils.autoShowTextView(headerViewHolder.originalName);
            headerViewHolder.slogan.setText(sectionData.getSlogan());
            Utils.autoShowTextView(headerViewHolder.slogan);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            // Each branch converts the paragraph with the as...Paragraph method that matches its
            // holder, and the two agree because getItemViewType chose the holder from the same
            // type string.
            textViewHolder.update(getItem(position).asTextParagraph().getContent());
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            SectionDetailJson.ImageParagraph imageParagraph = getItem(position).asImageParagraph();
            imageViewHolder.update(imageParagraph.getUrl(), imageParagraph.getTitle());
        } else if (holder instanceof ThumbsViewHolder) {
            ThumbsViewHolder thumbsViewHolder = (ThumbsViewHolder) holder;
            SectionDetailJson.ThumbsParagraph thumbsParagraph = getItem(position).asThumbsParagraph();
            thumbsViewHolder.update(thumbsParagraph.getImages());
        } else if (holder instanceof TableViewHolder) {
            TableViewHolder tableViewHolder = (TableViewHolder) holder;
            SectionDetailJson.TableParagraph tableParagraph = getItem(position).asTableParagraph();
            tableViewHolder.update(tableParagraph.getItems(), tableParagraph.getTitle());
        }
        // The base adapter's own binding runs after the type-specific binding, for every holder.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolderSync(RecyclerView.ViewHolder holder, int position) {
        // Only image and thumbs rows differ on this path: they load pictures synchronously and
        // skip both the click listeners and the base adapter's binding. Every other row falls back
        // to the normal onBindViewHolder.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            SectionDetailJson.ImageParagraph imageParagraph = getItem(position).asImageParagraph();
            imageViewHolder.updateSync(imageParagraph.getUrl(), imageParagraph.getTitle());
        } else if (holder instanceof ThumbsViewHolder) {
            ThumbsViewHolder thumbsViewHolder = (ThumbsViewHolder) holder;
            SectionDetailJson.ThumbsParagraph thumbsParagraph = getItem(position).asThumbsParagraph();
            thumbsViewHolder.updateSync(thumbsParagraph.getImages());
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public void updateHeader(Section data) {
        sectionData = data;
        // Rebinds position 0, where the header row is expected, so the new section's names and
        // slogan appear.
        notifyItemChanged(0);
    }

}
