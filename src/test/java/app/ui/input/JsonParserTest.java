/*
 * Checks how JsonParser.parseDictionary maps a server reply to the app's types: strings to Text,
 * numbers to Metric, null to EmptyHolder, arrays to SafeList and objects to Dictionary. It also
 * checks how Text.format fills printf-like placeholders.
 */
package app.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void serverReplyBecomesTextMetricEmptyHolderAndNestedValues() {
        Dictionary reply = JsonParser.parseDictionary(new Text(
                "{\"ENTITY_RESULTS\":[{\"ACTION\":\"LOAD\",\"ERRORS\":[],\"ENTITIES\":[{\"VALUES\":{\"NAME\":\"Cafe\"}}]}],"
                + "\"ERROR\":{\"STATUS_CODE\":401,\"REF\":null}}"));
        Dictionary error = (Dictionary) reply.valueFor(new Text("ERROR"));
        // JSON numbers are expected to come back as Metric, read here with toInt.
        assertEquals(401, ((Metric) error.valueFor(new Text("STATUS_CODE"))).toInt());
        assertTrue(error.valueFor(new Text("REF")) instanceof EmptyHolder);
        SafeList results = (SafeList) reply.valueFor(new Text("ENTITY_RESULTS"));
        Dictionary result = (Dictionary) results.at(0);
        assertEquals(new Text("LOAD"), result.valueFor(new Text("ACTION")));
        Dictionary row = (Dictionary) ((SafeList) result.valueFor(new Text("ENTITIES"))).at(0);
        assertEquals(new Text("Cafe"), ((Dictionary) row.valueFor(new Text("VALUES"))).valueFor(new Text("NAME")));
    }

    @Test
    public void emptyArrayGivesEmptyDictionaryAndGarbageGivesNull() {
        // A top-level array is expected to give an empty Dictionary rather than null, while text
        // that is not JSON gives null.
        assertEquals(0, JsonParser.parseDictionary(new Text("[]")).count());
        assertNull(JsonParser.parseDictionary(new Text("not json")));
    }

    @Test
    public void formatFillsObjcStylePlaceholders() {
        // %i takes an int and %@ takes a Text; %ld takes a long beyond the int range.
        assertEquals(new Text("3 items for Ann"), Text.format(new Text("%i items for %@"), 3, new Text("Ann")));
        assertEquals(new Text("12345678901"), Text.format(new Text("%ld"), 12345678901L));
    }
}
