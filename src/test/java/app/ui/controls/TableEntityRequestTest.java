/*
 * Builds TableEntity objects from definition JSON in the shape the server sends (TABLE,
 * KEY_COLUMN, FOREIGN_KEYS, VALIDATIONS) and checks the request dictionaries they produce. The
 * tests expect ACTION to follow the entity's state: LOAD from toLoadValues, INSERT for a new
 * entity, UPDATE after setValues, DELETE after setDeleting, and TEMPLATE for a query with
 * children. WHERE_VALUES and SET_VALUES should hold only the columns that matter. The entity and
 * card helpers are package-visible so ResultProcessorTest can reuse card.
 */
package app.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.input.Dictionary;
import app.ui.input.JsonParser;
import app.ui.input.SafeList;
import app.ui.input.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a TableEntity builds the entity part of an ENTITY_PROCESS request.
 */
@RunWith(RobolectricTestRunner.class)
public class TableEntityRequestTest {

    /**
     * The validation of one column: both %s are filled with the column name, as FIELD_NAME and
     * DISPLAY_NAME. Every column made this way is optional, with MAX_LENGTH 50.
     */
    private static final String VALIDATION = "{\"FIELD_NAME\":\"%s\",\"DISPLAY_NAME\":\"%s\",\"MANDATORY_YN\":\"N\","
            + "\"INPUT_TYPE\":\"VALIDATION_INPUT_NONE\",\"MASK\":null,\"MAX_LENGTH\":50,\"MIN_LENGTH\":null,"
            + "\"MAX_VALUE\":null,\"MIN_VALUE\":null,\"DEFAULT_VALUE\":null}";

    /**
     * Joins one validation per column, with a comma before each one after the first. For example,
     * "LAST4" and "BRAND" give "LAST4":{...},"BRAND":{...}. The foreignKeys argument is inserted
     * as raw JSON members, so "" gives an empty FOREIGN_KEYS.
     */
    static TableEntity entity(String table, String key, String foreignKeys, String... columns) {
        StringBuilder validations = new StringBuilder();
        for (String column : columns) {
            validations.append(validations.length() == 0 ? "" : ",")
                    .append('"').append(column).append("\":").append(String.format(VALIDATION, column, column));
        }
        TableEntity entity = new TableEntity();
        entity.fromValues(JsonParser.parseDictionary(new Text("{\"TABLE\":\"" + table + "\",\"KEY_COLUMN\":\"" + key
                + "\",\"FOREIGN_KEYS\":{" + foreignKeys + "},\"VALIDATIONS\":{" + validations + "}}")));
        return entity;
    }

    static TableEntity card() {
        // The key is CARD_ID, USER_ACCOUNT_ID is a foreign key to USER, and three columns are
        // validated.
        return entity("WTD_CARD", "CARD_ID", "\"USER_ACCOUNT_ID\":\"USER\"", "LAST4", "BRAND", "DELETED_YN");
    }

    private static Dictionary where(Dictionary request) {
        return (Dictionary) request.valueFor(new Text("WHERE_VALUES"));
    }

    private static Dictionary set(Dictionary request) {
        return (Dictionary) request.valueFor(new Text("SET_VALUES"));
    }

    /**
     * Reads one part, VALUE or OPERATOR, of a WHERE_VALUES condition. It assumes the condition is
     * a dictionary and casts the part to Text, so list values need condition_any instead.
     */
    private static Text condition(Dictionary request, String column, String part) {
        return (Text) ((Dictionary) where(request).valueFor(new Text(column))).valueFor(new Text(part));
    }

    @Test
    public void newEntityLoadsByItsFilledColumnsAndInsertsOnlyThem() {
        TableEntity card = card();
        // setForeignKeyValue is used here both for a foreign key (USER_ACCOUNT_ID) and for a plain
        // validated column (DELETED_YN).
        card.setForeignKeyValue(new Text("7"), new Text("USER_ACCOUNT_ID"));
        card.setForeignKeyValue(new Text("N"), new Text("DELETED_YN"));

        // The load is expected to filter by the filled foreign key with "=", to leave the unset
        // LAST4 out of WHERE_VALUES, and to send no SET_VALUES.
        Dictionary load = card.toLoadValues();
        assertEquals(new Text("LOAD"), load.valueFor(new Text("ACTION")));
        assertEquals(new Text("7"), condition(load, "USER_ACCOUNT_ID", "VALUE"));
        assertEquals(new Text("="), condition(load, "USER_ACCOUNT_ID", "OPERATOR"));
        assertNull(where(load).valueFor(new Text("LAST4")));
        assertNull(set(load));

        // Only the two filled columns, USER_ACCOUNT_ID and DELETED_YN, are expected in SET_VALUES,
        // and there should be no WHERE_VALUES.
        Dictionary insert = card.toValues();
        assertEquals(new Text("INSERT"), insert.valueFor(new Text("ACTION")));
        assertEquals(2, set(insert).count());
        assertEquals(new Text("N"), set(insert).valueFor(new Text("DELETED_YN")));
        assertNull(where(insert));
    }

    @Test
    public void loadedEntityUpdatesOnlyChangedColumnsByKeyAndDeletesByKey() {
        TableEntity card = card();
        // setValues loads a stored row, so the entity counts as existing. Changing DELETED_YN from
        // N to Y afterwards makes it the only changed column.
        card.setValues(JsonParser.parseDictionary(new Text(
                "{\"CARD_ID\":\"3\",\"USER_ACCOUNT_ID\":\"7\",\"LAST4\":\"4242\",\"BRAND\":\"Visa\",\"DELETED_YN\":\"N\"}")));
        card.setForeignKeyValue(new Text("Y"), new Text("DELETED_YN"));

        // The update is expected to be keyed by CARD_ID 3 in WHERE_VALUES, with only DELETED_YN in
        // SET_VALUES.
        Dictionary update = card.toValues();
        assertEquals(new Text("UPDATE"), update.valueFor(new Text("ACTION")));
        assertEquals(new Text("3"), condition(update, "CARD_ID", "VALUE"));
        assertEquals(1, set(update).count());
        assertEquals(new Text("Y"), set(update).valueFor(new Text("DELETED_YN")));

        // After setDeleting, the same entity is expected to send DELETE with the key as its sole
        // condition.
        card.setDeleting(true);
        Dictionary delete = card.toValues();
        assertEquals(new Text("DELETE"), delete.valueFor(new Text("ACTION")));
        assertEquals(1, where(delete).count());
        assertEquals(new Text("3"), condition(delete, "CARD_ID", "VALUE"));
    }

    @Test
    public void childrenAndParentsGoWithQueriesAndListFiltersCarryTheirOperator() {
        // The order reaches its location through its LOCATION_ID foreign key, and the line reaches
        // its order through ORDER_ID. The location has no foreign keys.
        TableEntity order = entity("WTD_ORDER", "ORDER_ID", "\"LOCATION_ID\":\"WTD_LOCATION\"", "STATUS");
        TableEntity line = entity("WTD_ORDER_PRODUCT", "ORDER_PRODUCT_ID", "\"ORDER_ID\":\"WTD_ORDER\"", "QUANTITY");
        TableEntity location = entity("WTD_LOCATION", "LOCATION_ID", "", "NAME");
        order.addChild(line);
        order.linkParent(location);
        SafeList statuses = new SafeList();
        statuses.add(new Text("SUBMITTED"));
        statuses.add(new Text("PAYMENT_FAILED"));
        // A list with "IN" is expected to become a STATUS condition whose OPERATOR is IN and whose
        // VALUE is the two-item list.
        order.addChildren(statuses, new Text("IN"), new Text("STATUS"));

        Dictionary template = order.toTemplateValues();
        assertEquals(new Text("IN"), condition_any(template, "STATUS", "OPERATOR"));
        assertEquals(2, ((SafeList) ((Dictionary) where(template).valueFor(new Text("STATUS"))).valueFor(new Text("VALUE"))).count());
        // Children are expected as a list of wrappers, each holding its request under ENTITY, and
        // a child of a template request is itself sent as TEMPLATE.
        Dictionary child = (Dictionary) ((Dictionary) ((SafeList) template.valueFor(new Text("CHILDREN"))).at(0)).valueFor(new Text("ENTITY"));
        assertEquals(new Text("TEMPLATE"), child.valueFor(new Text("ACTION")));
        // Parents are expected as dictionaries that name the FOREIGN_KEY joining them, here
        // LOCATION_ID.
        Dictionary parent = (Dictionary) ((SafeList) template.valueFor(new Text("PARENTS"))).at(0);
        assertEquals(new Text("LOCATION_ID"), parent.valueFor(new Text("FOREIGN_KEY")));

        // With STATUS set, the unloaded order gives INSERT. The linked parent is expected to be
        // left out (PARENTS empty), while the child goes along as its own INSERT.
        order.setForeignKeyValue(new Text("SUBMITTED"), new Text("STATUS"));
        Dictionary insert = order.toValues();
        assertEquals(0, ((SafeList) insert.valueFor(new Text("PARENTS"))).count());
        Dictionary childInsert = (Dictionary) ((Dictionary) ((SafeList) insert.valueFor(new Text("CHILDREN"))).at(0)).valueFor(new Text("ENTITY"));
        assertEquals(new Text("INSERT"), childInsert.valueFor(new Text("ACTION")));
        // A filled column counts as a change, while a fresh card with nothing set has none.
        assertTrue(order.hasChanges());
        assertFalse(card().hasChanges());
    }

    /**
     * Like condition, but it returns the raw value, so an operator or a list can be read without a
     * cast to Text.
     */
    private static Object condition_any(Dictionary request, String column, String part) {
        return ((Dictionary) where(request).valueFor(new Text(column))).valueFor(new Text(part));
    }
}
