/*
 * Pins rules of the Section model as parsed from JSON through Utils.fromJson. These rules are:
 * which names the list-name and original-name helpers return for each section state; how a flat
 * state or type value wins over the nested object's val; and how each detail entry's type selects
 * its paragraph view, with malformed or unknown entries failing as JsonParseException.
 */
package me.welsavex.hzdudi._model;

import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.util.List;

import me.welsavex.hzdudi.AppTestBase;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.json.SectionDetailJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ModelRulesTest extends AppTestBase {

    private static Section section(String json) {
        return Utils.fromJson(json, Section.class);
    }

    /**
     * Joins the two helper results as "list|original". An empty original shows as nothing after
     * the bar.
     */
    private static String names(String json) {
        Section s = section(json);
        return s.autoListName() + "|" + s.autoOriginalName();
    }

    @Test
    public void listNameOnlyForListedAndSoldStates() {
        // State A shows the plain name and no original. States B and C, whether flat or nested,
        // show list_name with the name as original. An empty list_name falls back to the name for
        // both. With no state, the result is the same as for A.
        assertEquals("N|", names("{'name':'N','list_name':'L','section_state_val':'A'}"));
        assertEquals("L|N", names("{'name':'N','list_name':'L','section_state':{'val':'B'}}"));
        assertEquals("L|N", names("{'name':'N','list_name':'L','section_state_val':'C'}"));
        assertEquals("N|N", names("{'name':'N','list_name':'','section_state_val':'B'}"));
        assertEquals("N|", names("{'name':'N','list_name':'L'}"));
    }

    @Test
    public void stateAndTypeValsFallBackFromFlatToNested() {
        // When both the flat _val field and the nested val exist, the flat one is returned.
        Section flat = section("{'section_state_val':'C','section_state':{'val':'A'},"
                + "'section_type_val':'R','section_type':{'val':'A'}}");
        assertEquals('C', flat.getSectionStateVal());
        assertEquals('R', flat.getSectionTypeVal());
        Section nested = section("{'section_state':{'val':'B'},'section_type':{'val':'C'}}");
        assertEquals('B', nested.getSectionStateVal());
        assertEquals('C', nested.getSectionTypeVal());
        // With neither form present, both getters return the zero char.
        assertEquals('\0', section("{}").getSectionStateVal());
        assertEquals('\0', section("{}").getSectionTypeVal());
    }

    @Test
    public void detailTypesPickTheirParagraph() {
        // One entry of each type; each is read through the accessor matching its type field.
        List<SectionDetailJson> d = section("{'detail':[{'type':'text','content':'T'},"
                + "{'type':'image','url':'U','title':'I'},{'type':'thumbs','images':[{'url':'U1'}]},"
                + "{'type':'table','title':'TB','items':[{'name':'k','value':'v'}]},{'type':'map'}]}").getDetail();
        assertEquals("T", d.get(0).asTextParagraph().getContent());
        assertEquals("I", d.get(1).asImageParagraph().getTitle());
        assertEquals("U1", d.get(2).asThumbsParagraph().getImages().get(0).getUrl());
        assertEquals("v", d.get(3).asTableParagraph().getItems().get(0).getValue());
        assertNotNull(d.get(4).asMapParagraph());
        // A non-object element is rejected when it is built. An unknown type makes getDetail
        // itself throw.
        assertThrows(JsonParseException.class, () -> new SectionDetailJson(new JsonPrimitive("text")));
        assertThrows(JsonParseException.class, () -> section("{'detail':[{'type':'video'}]}").getDetail());
        // A missing detail key yields an empty list, not null.
        assertTrue(section("{}").getDetail().isEmpty());
    }
}
