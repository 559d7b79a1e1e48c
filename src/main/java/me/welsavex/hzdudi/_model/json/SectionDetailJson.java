/*
 * Parses one paragraph of a section's detail content from a JSON object. The constructor reads its
 * "type" string, picks one of five paragraph classes for it, and hands the whole object with that
 * class to Utils.fromJson. Callers check getType and then call the matching asXxxParagraph
 * accessor; a mismatched accessor fails its cast at run time. Each nested paragraph class mirrors
 * its JSON keys through @SerializedName, and the nested Image and Item classes hold the list
 * entries of thumbnail and table paragraphs.
 */
package me.welsavex.hzdudi._model.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.welsavex.hzdudi._backbone.model.BaseModel;
import me.welsavex.hzdudi._backbone.model.JsonFieldModel;
import me.welsavex.hzdudi._backbone.util.Utils;

public final class SectionDetailJson extends JsonFieldModel {

    /**
     * The five accepted values of "type"; the constructor's switch maps each to exactly one
     * paragraph class.
     */
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String THUMBS = "thumbs";
    public static final String TABLE = "table";
    public static final String MAP = "map";

    private String type;

    private JsonElement json;

    private SectionDetailParagraph detail;

    public SectionDetailJson(JsonElement json) {
        super(json);

        // Rejects null, arrays and primitives up front with a readable message, before
        // getAsJsonObject would fail less clearly.
        if (!(json instanceof JsonObject)) {
            throw new JsonParseException("SectionDetailJson(JsonElement json)" +
                    " - 参数json应该是一个JsonObject，然而并不是");
        }

        // A missing "type" key makes get return null, so this line throws NullPointerException
        // rather than JsonParseException.
        type = json.getAsJsonObject().get("type").getAsString();
        Class<? extends SectionDetailParagraph> detailClass;
        switch (type) {
            case TEXT :
                detailClass = TextParagraph.class;
                break;
            case IMAGE :
                detailClass = ImageParagraph.class;
                break;
            case THUMBS :
                detailClass = ThumbsParagraph.class;
                break;
            case TABLE :
                detailClass = TableParagraph.class;
                break;
            case MAP :
                detailClass = MapParagraph.class;
                break;
            // Any other value, for example "video", is rejected here, so detail is only ever
            // parsed as one of the five known classes.
            default:
                throw new JsonParseException("Unknown 'type': " + type + " in SectionDetailParagraph");
        }

        // The whole object, "type" included, is mapped onto the chosen class, which is why every
        // paragraph class repeats a type field.
        detail = Utils.fromJson(json, detailClass);
    }

    public String getType() {
        return type;
    }

    /**
     * Unchecked cast: valid only when getType() returned TEXT; the other four accessors follow the
     * same rule for their own type.
     */
    public TextParagraph asTextParagraph() {
        return (TextParagraph) detail;
    }

    public ImageParagraph asImageParagraph() {
        return (ImageParagraph) detail;
    }

    public ThumbsParagraph asThumbsParagraph() {
        return (ThumbsParagraph) detail;
    }

    public TableParagraph asTableParagraph() {
        return (TableParagraph) detail;
    }

    public MapParagraph asMapParagraph() {
        return (MapParagraph) detail;
    }

    /**
     * Empty common base that lets detail hold any of the five paragraph kinds.
     */
    private static class SectionDetailParagraph extends BaseModel {

    }

    public static final class TextParagraph extends SectionDetailParagraph {

        @SerializedName("type")
        private String type;

        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static final class ImageParagraph extends SectionDetailParagraph {

        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        @SerializedName("title")
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    public static final class ThumbsParagraph extends SectionDetailParagraph {

        @SerializedName("type")
        private String type;

        /**
         * Each entry pairs an image url with its title, parsed into the nested Image class.
         */
        @SerializedName("images")
        private List<Image> images;

        public List<Image> getImages() {
            return images;
        }

        public static final class Image extends BaseModel {

            @SerializedName("url")
            private String url;

            @SerializedName("title")
            private String title;

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    public static final class TableParagraph extends SectionDetailParagraph {

        @SerializedName("type")
        private String type;

        @SerializedName("title")
        private String title;

        /**
         * Rows of the table, each a name/value pair of strings.
         */
        @SerializedName("items")
        private List<Item> items;

        public String getTitle() {
            return title;
        }

        public List<Item> getItems() {
            return items;
        }

        public static final class Item extends BaseModel {

            @SerializedName("name")
            private String name;

            @SerializedName("value")
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Carries only its type; a map paragraph has no other fields to parse here.
     */
    private static final class MapParagraph extends SectionDetailParagraph {
        @SerializedName("type")
        String type;
    }
}
