/*
 * Each test gives a ResultProcessor one sent TableEntity and a JSON reply text, runs it, and
 * checks what it reports: success, the more-results flag, the rows turned into entities, and the
 * status codes. The tests expect errors to win over rows, and a reply that cannot be parsed to end
 * as a status code rather than an exception.
 */
package app.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.input.JsonParser;
import app.ui.input.SafeList;
import app.ui.input.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a ResultProcessor reads the reply to an ENTITY_PROCESS request.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultProcessorTest {

    /**
     * The received entities and the parsed reply are set before process() runs, so each test reads
     * the processor's state only after one full run.
     */
    private static ResultProcessor process(TableEntity sent, String reply) {
        ResultProcessor processor = new ResultProcessor();
        processor.setReceivedEntities(SafeList.singletonOf(sent));
        processor.setResponse(JsonParser.parseDictionary(new Text(reply)));
        processor.process();
        return processor;
    }

    @Test
    public void templateRowsBecomeOneEntityEachAndMoreResultsIsRead() {
        // The reply's IS_MORE_YN "Y" is expected to show as isMoreResults, and each of its two
        // ENTITIES is expected to come back as its own TableEntity with LAST4 filled.
        ResultProcessor result = process(TableEntityRequestTest.card(),
                "{\"ENTITY_RESULTS\":[{\"ACTION\":\"TEMPLATE\",\"ERRORS\":[],\"IS_MORE_YN\":\"Y\",\"ENTITIES\":["
                + "{\"VALUES\":{\"CARD_ID\":\"1\",\"LAST4\":\"4242\"}},{\"VALUES\":{\"CARD_ID\":\"2\",\"LAST4\":\"1881\"}}]}]}");
        assertTrue(result.isSuccess());
        assertTrue(result.isMoreResults());
        SafeList rows = result.getSentEntities();
        assertEquals(2, rows.count());
        assertEquals(new Text("4242"), ((TableEntity) rows.at(0)).getValue(new Text("LAST4")));
        assertEquals(new Text("1881"), ((TableEntity) rows.at(1)).getValue(new Text("LAST4")));
        // Rows built from the reply are expected to report isUpdating; the test checks this on the
        // second row.
        assertTrue(((TableEntity) rows.at(1)).isUpdating());
    }

    @Test
    public void errorsGiveTheHighestStatusAndStopTheRows() {
        // A top-level ERROR with no ENTITY_RESULTS is expected to fail the request. Its 401 should
        // appear both as the processor's status and as the first ResponseStatus in the result
        // list.
        ResultProcessor denied = process(TableEntityRequestTest.card(),
                "{\"ERROR\":{\"STATUS_CODE\":401,\"MESSAGE\":\"Login Failed\"}}");
        assertFalse(denied.isSuccess());
        assertEquals(401, denied.getStatusCode());
        assertEquals(401, ((ResponseStatus) denied.getResultList().at(0)).getStatusCode());

        // An entity result with an ERRORS entry is expected to give its 400 and yield no rows,
        // even though its ENTITIES list holds one.
        ResultProcessor refused = process(TableEntityRequestTest.card(),
                "{\"ENTITY_RESULTS\":[{\"ACTION\":\"INSERT\",\"ERRORS\":[{\"STATUS_CODE\":400,\"MESSAGE\":\"LAST4 is required\"}],"
                + "\"ENTITIES\":[{\"VALUES\":{\"CARD_ID\":\"9\"}}]}]}");
        assertEquals(400, refused.getStatusCode());
        assertEquals(0, refused.getSentEntities().count());

        // parseDictionary gives null for text that is not JSON, and the processor is expected to
        // turn that into status 404.
        assertEquals(404, process(TableEntityRequestTest.card(), "not json").getStatusCode());
    }
}
