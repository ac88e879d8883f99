/*
 * Stand-in for the app's backend (development and tests only). Store keeps the tables of data.json
 * in memory and runs the ENTITY_PROCESS actions on them: LOAD, TEMPLATE and COUNT with filters,
 * ordering, children, parents and joins; INSERT, UPDATE and DELETE with nested children. It also
 * applies the rules of the app's own tables: logins and passwords, password reset codes, computed
 * columns, booked time slots, gift code balances and payment intents. Changes last while it runs.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {

  static final String USER_TABLE = "USER";
  private static final String[] VALIDATION_KEYS = {"FIELD_NAME", "DISPLAY_NAME", "MANDATORY_YN",
      "INPUT_TYPE", "MASK", "MAX_LENGTH", "MIN_LENGTH", "MAX_VALUE", "MIN_VALUE", "DEFAULT_VALUE"};
  private static final Set<String> COMPUTED = Set.of("LOCATION_COUNT", "IMAGE_COUNT", "DISTANCE");
  private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  /** A failure reported to the app with its status code. */
  static class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;

    ApiError(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  /** The caller: checked is true when WGA_API_AUTH was sent; user is null when anonymous. */
  record Session(boolean checked, JSONObject user) {
    String userId() {
      return user == null ? "" : str(user.opt("USER_ACCOUNT_ID"));
    }
  }

  private final SecureRandom random = new SecureRandom();
  private final JSONObject settings;
  private final JSONObject definitions = new JSONObject();
  private final Map<String, Integer> lastKeys = new HashMap<>();
  private Map<String, List<JSONObject>> tables = new HashMap<>();

  Store(JSONObject data) {
    settings = obj(data.optJSONObject("SETTINGS"));
    JSONObject given = obj(data.optJSONObject("DEFINITIONS"));
    for (String name : keys(given)) {
      put(definitions, name, definition(name, obj(given.optJSONObject(name))));
    }
    loadTables(obj(data.optJSONObject("TABLES")));
  }

  // ---- requests ----

  JSONObject projectElements() {
    return put(new JSONObject(), "ENTITY_DEFINITIONS", definitions);
  }

  /** Runs the entities in order. The first failure ends the request and undoes all its changes. */
  JSONObject process(JSONArray entities, Session session) {
    String before = snapshot();
    JSONArray results = new JSONArray();
    for (JSONObject spec : objects(entities)) {
      String action = upper(spec.opt("ACTION"));
      JSONObject result = new JSONObject();
      put(result, "ACTION", str(spec.opt("ACTION")));
      put(result, "ERRORS", new JSONArray());
      put(result, "IS_MORE_YN", "N");
      JSONArray list = new JSONArray();
      put(result, "ENTITIES", list);
      results.put(result);
      try {
        switch (action) {
          case "LOAD", "TEMPLATE" -> {
            List<JSONObject> rows = select(spec, null, session);
            int size = toInt(spec.opt("PAGE_SIZE"));
            if (size > 0) {
              int from = Math.min(rows.size(), Math.max(0, toInt(spec.opt("PAGE"))) * size);
              int to = Math.min(rows.size(), from + size);
              put(result, "IS_MORE_YN", to < rows.size() ? "Y" : "N");
              rows = rows.subList(from, to);
            }
            for (JSONObject row : rows) {
              list.put(entity(row, spec, session));
            }
          }
          case "COUNT" -> {
            String count = String.valueOf(select(spec, null, session).size());
            list.put(put(new JSONObject(), "VALUES", put(new JSONObject(), "WGA_COUNT", count)));
          }
          case "INSERT", "UPDATE", "DELETE" -> {
            JSONObject written = write(spec, null, null, session);
            if (written != null) {
              list.put(written);
            }
          }
          default -> throw new ApiError(400, "Unknown action '" + action + "'");
        }
        log(action + " " + tableOf(spec) + ": " + list.length() + " row(s)");
      } catch (RuntimeException e) {
        ApiError error = e instanceof ApiError a ? a : new ApiError(500, "Server error: " + e);
        if (!(e instanceof ApiError)) {
          e.printStackTrace();
        }
        log(action + " " + tableOf(spec) + ": error " + error.status + " " + error.getMessage());
        put(result, "ERRORS", new JSONArray().put(error(error.status, error.getMessage())));
        put(result, "ENTITIES", new JSONArray());
        restore(before);
        break;
      }
    }
    return put(new JSONObject(), "ENTITY_RESULTS", results);
  }

  /** Reads WGA_API_AUTH. An empty USERNAME is anonymous; wrong credentials raise 401. */
  Session session(String authText) {
    if (authText == null) {
      return new Session(false, null);
    }
    JSONObject auth = parse(authText);
    String username = str(auth.opt("USERNAME")).trim();
    if (username.isEmpty()) {
      return new Session(true, null);
    }
    String type = str(auth.opt("TYPE"));
    if (!type.isEmpty() && !type.equals(USER_TABLE)) {
      throw new ApiError(401, "Unknown account type " + type);
    }
    return new Session(true, authenticate(username, str(auth.opt("PASSWORD"))));
  }

  boolean userExists(String email) {
    return findUser(email) != null;
  }

  /**
   * Checks a payment_intent request: a positive AMOUNT equal to the sum of the orders' AMOUNT, a
   * card of the orders' user, orders of HOST_ID waiting for payment. Returns the reply text.
   */
  String paymentIntent(String text) {
    try {
      JSONObject request = new JSONObject(text);
      int amount = Integer.parseInt(str(request.opt("AMOUNT")).trim());
      JSONObject card = find("WTD_CARD", "CARD_ID", str(request.opt("CARD_ID")));
      JSONArray ids = request.optJSONArray("ORDER_IDS");
      if (card == null || ids == null || ids.length() == 0 || amount <= 0) {
        return refuse("no card, no orders or no amount");
      }
      String waiting = settings.optString("PAYMENT_INTENT_STATUS", "PAYMENT_INTENT");
      List<JSONObject> orders = new ArrayList<>();
      int sum = 0;
      for (int i = 0; i < ids.length(); i++) {
        JSONObject order = find("WTD_ORDER", "ORDER_ID", str(ids.opt(i)));
        if (order == null || !waiting.equals(str(order.opt("STATUS")))
            || !str(order.opt("HOST_ID")).equals(str(request.opt("HOST_ID")))
            || !str(order.opt("USER_ACCOUNT_ID")).equals(str(card.opt("USER_ACCOUNT_ID")))) {
          return refuse("order " + ids.opt(i) + " is not waiting for this payment");
        }
        orders.add(order);
        sum += toInt(order.opt("AMOUNT"));
      }
      if (sum != amount) {
        return refuse("amount " + amount + " does not match the orders' total " + sum);
      }
      String secret = newIntent(amount);
      for (JSONObject order : orders) {
        put(order, "STRIPE_INTENT_CLIENT", secret);
      }
      return put(new JSONObject(), "CLIENT_SECRET", secret).toString();
    } catch (JSONException | NumberFormatException e) {
      return refuse("unreadable request: " + e.getMessage());
    }
  }

  // ---- reading ----

  /** Rows of the spec's table matching its WHERE_VALUES, link and JOINS, in ORDER_BY order. */
  private List<JSONObject> select(JSONObject spec, Predicate<JSONObject> link, Session session) {
    String table = tableOf(spec);
    JSONObject def = def(table);
    JSONObject where = copy(obj(spec.optJSONObject("WHERE_VALUES")));
    JSONObject custom = obj(spec.optJSONObject("CUSTOM_VALUES"));
    for (String column : keys(where)) {
      requireColumn(def, column);
    }
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject row : source(table, def, where, custom, session)) {
      JSONObject view = view(table, row, custom);
      if (matches(view, where) && (link == null || link.test(view)) && joined(def, view, spec, session)) {
        out.add(view);
      }
    }
    sort(out, spec.optJSONArray("ORDER_BY"), def, custom);
    return out;
  }

  /** The rows a read starts from; logins, reset codes and time slots are handled here. */
  private List<JSONObject> source(String table, JSONObject def, JSONObject where, JSONObject custom,
      Session session) {
    switch (table) {
      case "WTD_FULL_TIMESLOT":
        return fullTimeslots(where, custom);
      case "WTD_USER_PASSWORD_RESET":
        issuePasscode(str(custom.opt("EMAIL_ADDRESS")));
        return List.of();
      case USER_TABLE:
        if (where.has("PASSWORD")) {
          return List.of(custom.has("PASSCODE") ? resetPassword(where, custom) : login(where));
        }
        break;
      default:
        break;
    }
    List<JSONObject> rows = rows(table);
    if (!session.checked() || !owned(def)) {
      return rows;
    }
    String id = session.userId();
    return session.user() == null ? List.of()
        : rows.stream().filter(r -> id.equals(str(r.opt("USER_ACCOUNT_ID")))).toList();
  }

  /** A copy of the row with the computed columns filled in. */
  private JSONObject view(String table, JSONObject row, JSONObject custom) {
    JSONObject view = copy(row);
    if (table.equals("WTD_APP")) {
      put(view, "LOCATION_COUNT", String.valueOf(locationCount(str(row.opt("APP_ID")))));
    } else if (table.equals("WTD_LOCATION")) {
      String id = str(row.opt("LOCATION_ID"));
      long images = rows("WTD_LOCATION_IMAGE").stream()
          .filter(r -> id.equals(str(r.opt("LOCATION_ID"))) && "1".equals(str(r.opt("IMAGE_ID")))).count();
      put(view, "IMAGE_COUNT", String.valueOf(images));
      put(view, "DISTANCE", distance(row, custom));
    }
    return view;
  }

  /** One result entity: VALUES, then CHILDREN by child table and PARENTS by foreign key. */
  private JSONObject entity(JSONObject row, JSONObject spec, Session session) {
    JSONObject def = def(tableOf(spec));
    JSONObject entity = new JSONObject();
    put(entity, "VALUES", values(def, row));
    JSONObject children = new JSONObject();
    for (JSONObject entry : objects(spec.optJSONArray("CHILDREN"))) {
      JSONObject child = obj(entry.optJSONObject("ENTITY"));
      String childTable = tableOf(child);
      if (children.has(childTable)) {
        continue;
      }
      JSONObject childDef = def(childTable);
      JSONArray list = new JSONArray();
      for (JSONObject childRow : select(child, c -> linked(childDef, c, def, row), session)) {
        list.put(entity(childRow, child, session));
      }
      put(children, childTable, list);
    }
    put(entity, "CHILDREN", children);
    JSONObject parents = new JSONObject();
    for (JSONObject entry : objects(spec.optJSONArray("PARENTS"))) {
      String foreignKey = str(entry.opt("FOREIGN_KEY"));
      JSONObject parent = obj(entry.optJSONObject("ENTITY"));
      String parentKey = key(def(tableOf(parent)));
      String value = str(row.opt(foreignKey));
      if (!value.isEmpty()) {
        List<JSONObject> found = select(parent, p -> value.equals(str(p.opt(parentKey))), session);
        if (!found.isEmpty()) {
          put(parents, foreignKey, entity(found.get(0), parent, session));
        }
      }
    }
    put(entity, "PARENTS", parents);
    return entity;
  }

  /** JOINS are inner joins: each needs at least one linked row matching its own filters. */
  private boolean joined(JSONObject def, JSONObject row, JSONObject spec, Session session) {
    for (JSONObject entry : objects(spec.optJSONArray("JOINS"))) {
      JSONObject join = obj(entry.optJSONObject("ENTITY"));
      JSONObject joinDef = def(tableOf(join));
      if (select(join, other -> linked(def, row, joinDef, other), session).isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /** Rows are linked by a foreign key in either direction, or else by a shared key column. */
  private static boolean linked(JSONObject aDef, JSONObject a, JSONObject bDef, JSONObject b) {
    JSONObject aKeys = obj(aDef.optJSONObject("FOREIGN_KEYS"));
    JSONObject bKeys = obj(bDef.optJSONObject("FOREIGN_KEYS"));
    for (String column : keys(aKeys)) {
      if (aKeys.optString(column).equals(bDef.optString("TABLE"))) {
        return same(a, column, b, key(bDef));
      }
    }
    for (String column : keys(bKeys)) {
      if (bKeys.optString(column).equals(aDef.optString("TABLE"))) {
        return same(b, column, a, key(aDef));
      }
    }
    if (declares(aDef, key(bDef))) {
      return same(a, key(bDef), b, key(bDef));
    }
    return declares(bDef, key(aDef)) && same(b, key(aDef), a, key(aDef));
  }

  private static boolean same(JSONObject a, String aColumn, JSONObject b, String bColumn) {
    String value = str(a.opt(aColumn));
    return !value.isEmpty() && value.equals(str(b.opt(bColumn)));
  }

  private static boolean matches(JSONObject row, JSONObject where) {
    for (String column : keys(where)) {
      Object condition = where.opt(column);
      String operator = "=";
      Object value = condition;
      if (condition instanceof JSONObject c) {
        operator = upper(c.opt("OPERATOR")).replaceAll("\\s+", " ");
        value = c.opt("VALUE");
      }
      if (!test(operator.isEmpty() ? "=" : operator, str(row.opt(column)), value)) {
        return false;
      }
    }
    return true;
  }

  private static boolean test(String operator, String actual, Object value) {
    String expected = value instanceof JSONArray ? "" : str(value);
    return switch (operator) {
      case "=", "==" -> actual.equals(expected);
      case "!=", "<>" -> !actual.equals(expected);
      case "<" -> compare(actual, expected) < 0;
      case "<=" -> compare(actual, expected) <= 0;
      case ">" -> compare(actual, expected) > 0;
      case ">=" -> compare(actual, expected) >= 0;
      case "LIKE" -> like(actual, expected);
      case "NOT LIKE" -> !like(actual, expected);
      case "IN" -> list(value).contains(actual);
      case "NOT IN" -> !list(value).contains(actual);
      default -> throw new ApiError(400, "Unknown operator '" + operator + "'");
    };
  }

  /** Case-insensitive; a pattern with % is an SQL pattern, any other text a substring. */
  private static boolean like(String actual, String pattern) {
    if (!pattern.contains("%")) {
      return actual.toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT));
    }
    String[] parts = pattern.split("%", -1);
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      regex.append(i > 0 ? ".*" : "").append(parts[i].isEmpty() ? "" : Pattern.quote(parts[i]));
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(actual).matches();
  }

  /** IN takes a JSON array, or a text of comma-separated values. */
  private static List<String> list(Object value) {
    List<String> values = new ArrayList<>();
    if (value instanceof JSONArray array) {
      for (int i = 0; i < array.length(); i++) {
        values.add(str(array.opt(i)));
      }
    } else {
      for (String part : str(value).split(",")) {
        values.add(part.trim());
      }
    }
    return values;
  }

  private static void sort(List<JSONObject> rows, JSONArray orderBy, JSONObject def, JSONObject custom) {
    Comparator<JSONObject> order = null;
    for (JSONObject entry : objects(orderBy)) {
      String column = str(entry.opt("COLUMN"));
      requireColumn(def, column);
      Comparator<JSONObject> next = (a, b) -> compare(str(a.opt(column)), str(b.opt(column)));
      if (upper(entry.opt("DIRECTION")).equals("DESC")) {
        next = next.reversed();
      }
      order = order == null ? next : order.thenComparing(next);
    }
    if (order == null && declares(def, "DISTANCE") && custom.has("LAT")) {
      // With a position and no ORDER_BY, the nearest come first and unknown distances last.
      order = Comparator.comparingDouble(r -> {
        double miles = number(str(r.opt("DISTANCE")));
        return miles >= 0 ? miles : Double.MAX_VALUE;
      });
    }
    if (order != null) {
      rows.sort(order);
    }
  }

  /** Numbers compare as numbers, anything else as case-insensitive text. */
  private static int compare(String a, String b) {
    double x = number(a);
    double y = number(b);
    return Double.isNaN(x) || Double.isNaN(y) ? a.compareToIgnoreCase(b) : Double.compare(x, y);
  }

  // ---- writing ----

  /** Writes one entity and then its children, which get the new key. DELETE returns null. */
  private JSONObject write(JSONObject spec, JSONObject parentDef, JSONObject parent, Session session) {
    String table = tableOf(spec);
    String action = upper(spec.opt("ACTION"));
    JSONObject def = def(table);
    if (table.equals("WTD_FULL_TIMESLOT") || table.equals("WTD_USER_PASSWORD_RESET")) {
      throw new ApiError(400, table + " cannot be written");
    }
    String key = key(def);
    JSONObject set = obj(spec.optJSONObject("SET_VALUES"));
    JSONObject custom = obj(spec.optJSONObject("CUSTOM_VALUES"));
    for (String column : keys(set)) {
      requireColumn(def, column);
    }
    List<JSONObject> rows = rows(table);
    JSONObject row;
    if (action.equals("INSERT")) {
      row = new JSONObject();
      JSONObject validations = obj(def.optJSONObject("VALIDATIONS"));
      for (String column : keys(validations)) {
        if (validations.optJSONObject(column).opt("DEFAULT_VALUE") instanceof String value) {
          put(row, column, value);
        }
      }
      merge(row, set, key);
      if (parent != null) {
        JSONObject foreignKeys = obj(def.optJSONObject("FOREIGN_KEYS"));
        for (String column : keys(foreignKeys)) {
          if (foreignKeys.optString(column).equals(parentDef.optString("TABLE"))) {
            put(row, column, str(parent.opt(key(parentDef))));
          }
        }
      }
      claim(def, row, session, true);
      check(def, row, columns(def));
      put(row, key, nextKey(table));
      put(row, "WGA_CREATED", LocalDateTime.now().format(STAMP));
      rules(table, row, null, custom);
      rows.add(row);
    } else if (action.equals("UPDATE") || action.equals("DELETE")) {
      String id = str(obj(spec.optJSONObject("KEY")).opt("VALUE"));
      if (id.isEmpty()) {
        id = value(obj(spec.optJSONObject("WHERE_VALUES")), key);
      }
      row = find(table, key, id);
      if (row == null) {
        throw new ApiError(404, table + " " + id + " was not found");
      }
      claim(def, row, session, false);
      if (action.equals("DELETE")) {
        rows.remove(row);
        return null;
      }
      JSONObject old = copy(row);
      merge(row, set, key);
      claim(def, row, session, false);
      check(def, row, keys(set));
      rules(table, row, old, custom);
    } else {
      throw new ApiError(400, "Unknown action '" + action + "'");
    }
    JSONObject children = new JSONObject();
    for (JSONObject entry : objects(spec.optJSONArray("CHILDREN"))) {
      JSONObject child = obj(entry.optJSONObject("ENTITY"));
      JSONObject written = write(child, def, row, session);
      if (written != null) {
        JSONArray list = children.optJSONArray(tableOf(child));
        if (list == null) {
          put(children, tableOf(child), list = new JSONArray());
        }
        list.put(written);
      }
    }
    JSONObject result = new JSONObject();
    put(result, "VALUES", values(def, view(table, row, custom)));
    put(result, "CHILDREN", children);
    return result;
  }

  /** Copies SET_VALUES except the key and the columns the server fills in itself. */
  private static void merge(JSONObject row, JSONObject set, String key) {
    for (String column : keys(set)) {
      if (!column.equals(key) && !column.equals("WGA_CREATED") && !COMPUTED.contains(column)) {
        put(row, column, str(set.opt(column)));
      }
    }
  }

  /** When WGA_API_AUTH is sent, rows of a user's own tables may only be written by that user. */
  private static void claim(JSONObject def, JSONObject row, Session session, boolean insert) {
    if (!session.checked() || !owned(def) || (insert && def.optString("TABLE").equals(USER_TABLE))) {
      return;
    }
    if (session.user() == null) {
      throw new ApiError(401, "Please log in first");
    }
    if (insert && str(row.opt("USER_ACCOUNT_ID")).isEmpty()) {
      put(row, "USER_ACCOUNT_ID", session.userId());
    }
    if (!session.userId().equals(str(row.opt("USER_ACCOUNT_ID")))) {
      throw new ApiError(401, "This record belongs to another account");
    }
  }

  /** Mandatory columns must have a value and no value may pass MAX_LENGTH. */
  private static void check(JSONObject def, JSONObject row, Iterable<String> columns) {
    JSONObject validations = obj(def.optJSONObject("VALIDATIONS"));
    for (String column : columns) {
      JSONObject validation = validations.optJSONObject(column);
      if (validation == null) {
        continue;
      }
      String value = str(row.opt(column));
      String name = validation.optString("DISPLAY_NAME");
      if (validation.optString("MANDATORY_YN").equals("Y") && value.trim().isEmpty()) {
        throw new ApiError(400, name + " is required");
      }
      int max = validation.optInt("MAX_LENGTH", -1);
      if (max > 0 && value.length() > max) {
        throw new ApiError(400, name + " is longer than " + max + " characters");
      }
    }
  }

  /** The rules of single tables, run before a written row is kept (old is null on INSERT). */
  private void rules(String table, JSONObject row, JSONObject old, JSONObject custom) {
    switch (table) {
      case USER_TABLE -> {
        String email = str(row.opt("EMAIL_ADDRESS")).trim();
        JSONObject other = findUser(email);
        if (other != null && other != row) {
          throw new ApiError(400, "The e-mail address " + email + " is already registered");
        }
        String password = str(row.opt("PASSWORD"));
        if (password.isEmpty()) {
          password = str(custom.opt("PASSWORD"));
        }
        row.remove("PASSWORD");
        if (!password.isEmpty()) {
          put(row, "PASSWORD_HASH", hash(password));
        }
        if (old == null) {
          mail(email, "Please confirm your e-mail address", "Hello " + str(row.opt("FIRST_NAME"))
              + ", thank you for registering. (This stand-in treats every e-mail address as confirmed.)");
        } else if (!password.isEmpty()) {
          log("password changed for " + email);
        }
      }
      case "WTD_ORDER_PROMO_RECEIPT" -> {
        if (old == null) {
          useGiftCode(row);
        }
      }
      case "WTD_ORDER" -> {
        String waiting = settings.optString("PAYMENT_INTENT_STATUS", "PAYMENT_INTENT");
        if (old != null && waiting.equals(str(row.opt("STATUS"))) && !waiting.equals(str(old.opt("STATUS")))) {
          put(row, "STRIPE_INTENT_CLIENT", newIntent(toInt(row.opt("AMOUNT"))));
        }
      }
      default -> {
      }
    }
  }

  private void useGiftCode(JSONObject line) {
    JSONObject receipt = find("WTD_PROMOTION_RECEIPT", "PROMOTION_RECEIPT_ID", str(line.opt("PROMOTION_RECEIPT_ID")));
    if (receipt == null) {
      throw new ApiError(400, "Unknown gift code");
    }
    int amount = toInt(line.opt("AMOUNT"));
    int used = toInt(receipt.opt("USAGE"));
    int left = toInt(receipt.opt("TOTAL")) - used;
    if (amount < 0 || amount > left) {
      throw new ApiError(400, "The code " + str(receipt.opt("REF")) + " has only " + left + " left");
    }
    put(receipt, "USAGE", String.valueOf(used + amount));
  }

  // ---- accounts ----

  private JSONObject login(JSONObject where) {
    String email = value(where, "EMAIL_ADDRESS");
    String password = value(where, "PASSWORD");
    where.remove("EMAIL_ADDRESS");
    where.remove("PASSWORD");
    JSONObject user = authenticate(email, password);
    log("login " + email);
    return user;
  }

  /** The stored user with that e-mail whose password matches; a 401 otherwise. */
  private JSONObject authenticate(String email, String password) {
    JSONObject user = findUser(email);
    if (user == null || !hash(password).equals(user.optString("PASSWORD_HASH"))) {
      throw new ApiError(401, "The e-mail address or password is not correct");
    }
    return user;
  }

  /** Step 1 of a password reset: a passcode, "e-mailed" to the server's log. */
  private void issuePasscode(String email) {
    if (email.isBlank()) {
      return;
    }
    JSONObject user = findUser(email);
    if (user == null) {
      log("password reset asked for unknown e-mail " + email);
      return;
    }
    String code = String.format("%06d", random.nextInt(1_000_000));
    JSONObject reset = new JSONObject();
    put(reset, "USER_PASSWORD_RESET_ID", nextKey("WTD_USER_PASSWORD_RESET"));
    put(reset, "EMAIL_ADDRESS", str(user.opt("EMAIL_ADDRESS")));
    put(reset, "PASSCODE", code);
    put(reset, "USED_YN", "N");
    put(reset, "WGA_CREATED", LocalDateTime.now().format(STAMP));
    rows("WTD_USER_PASSWORD_RESET").add(reset);
    mail(email, "Your password reset code", "Your password reset code is " + code
        + ". It can be used once within " + resetMinutes() + " minutes.");
  }

  /** Step 2 of a password reset: checks the passcode and sets the new password. */
  private JSONObject resetPassword(JSONObject where, JSONObject custom) {
    String email = value(where, "EMAIL_ADDRESS").trim();
    String password = value(where, "PASSWORD");
    where.remove("EMAIL_ADDRESS");
    where.remove("PASSWORD");
    JSONObject reset = null;
    for (JSONObject row : rows("WTD_USER_PASSWORD_RESET")) {
      if (str(row.opt("EMAIL_ADDRESS")).equalsIgnoreCase(email) && str(row.opt("USED_YN")).equals("N")) {
        reset = row;
      }
    }
    JSONObject user = findUser(email);
    boolean fresh = reset != null && LocalDateTime.parse(str(reset.opt("WGA_CREATED")), STAMP)
        .plusMinutes(resetMinutes()).isAfter(LocalDateTime.now());
    if (user == null || !fresh || !str(reset.opt("PASSCODE")).equals(str(custom.opt("PASSCODE")).trim())) {
      throw new ApiError(400, "The password reset code is not valid");
    }
    put(reset, "USED_YN", "Y");
    put(user, "PASSWORD_HASH", hash(password));
    log("password reset for " + email);
    return user;
  }

  private int resetMinutes() {
    return settings.optInt("RESET_CODE_MINUTES", 60);
  }

  private JSONObject findUser(String email) {
    String wanted = email == null ? "" : email.trim();
    for (JSONObject user : rows(USER_TABLE)) {
      if (!wanted.isEmpty() && str(user.opt("EMAIL_ADDRESS")).trim().equalsIgnoreCase(wanted)) {
        return user;
      }
    }
    return null;
  }

  // ---- computed data ----

  /** Merchants of an app: enabled locations of the hosts linked to it in WTD_APP_HOST. */
  private int locationCount(String appId) {
    Set<String> hosts = new HashSet<>();
    for (JSONObject link : rows("WTD_APP_HOST")) {
      if (appId.equals(str(link.opt("APP_ID")))) {
        hosts.add(str(link.opt("HOST_ID")));
      }
    }
    int count = 0;
    for (JSONObject location : rows("WTD_LOCATION")) {
      if (hosts.contains(str(location.opt("HOST_ID"))) && str(location.opt("ORDERS_ENABLED_YN")).equals("Y")) {
        count++;
      }
    }
    return count;
  }

  /** Miles from CUSTOM_VALUES LAT/LONG to the location's LATITUDE/LONGITUDE, or -1 if unknown. */
  private static String distance(JSONObject location, JSONObject custom) {
    double lat1 = Math.toRadians(number(str(custom.opt("LAT"))));
    double lon1 = Math.toRadians(number(str(custom.opt("LONG"))));
    double lat2 = Math.toRadians(number(str(location.opt("LATITUDE"))));
    double lon2 = Math.toRadians(number(str(location.opt("LONGITUDE"))));
    if (Double.isNaN(lat1 + lon1 + lat2 + lon2)) {
      return "-1";
    }
    double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
        + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
    return String.format(Locale.ROOT, "%.2f", 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a))));
  }

  /**
   * Booked time slots of a service: the service's orders counted per TIMESLOT_DATE and
   * TIMESLOT_TIME between CUSTOM_VALUES FROM_DATE and TO_DATE, leaving out IGNORE_ORDER_ID.
   */
  private List<JSONObject> fullTimeslots(JSONObject where, JSONObject custom) {
    String serviceId = value(where, "SERVICE_ID");
    JSONObject service = find("WTD_SERVICE", "SERVICE_ID", serviceId);
    if (service == null) {
      return List.of();
    }
    String from = left(str(custom.opt("FROM_DATE")), 10);
    String to = left(str(custom.opt("TO_DATE")), 10);
    String ignore = str(custom.opt("IGNORE_ORDER_ID"));
    Map<String, Integer> counts = new TreeMap<>();
    for (JSONObject order : rows("WTD_ORDER")) {
      String date = str(order.opt("TIMESLOT_DATE"));
      String time = str(order.opt("TIMESLOT_TIME"));
      if (serviceId.equals(str(order.opt("SERVICE_ID"))) && !date.isEmpty() && !time.isEmpty()
          && !str(order.opt("ORDER_ID")).equals(ignore)
          && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
        counts.merge(date + " " + (time.length() == 5 ? time + ":00" : time), 1, Integer::sum);
      }
    }
    List<JSONObject> slots = new ArrayList<>();
    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
      JSONObject slot = new JSONObject();
      put(slot, "FULL_TIMESLOT_ID", String.valueOf(slots.size() + 1));
      put(slot, "SERVICE_ID", serviceId);
      put(slot, "DATE", entry.getKey().substring(0, 10));
      put(slot, "TIME", entry.getKey().substring(11));
      put(slot, "LENGTH", str(service.opt("TIMESLOT_LENGTH")));
      put(slot, "COUNT", String.valueOf(entry.getValue()));
      put(slot, "CAPACITY", str(service.opt("CAPACITY")));
      slots.add(slot);
    }
    return slots;
  }

  /**
   * The intent id and its client secret are random text made up here in the "pi_…_secret_…" shape
   * of Stripe's, and only logged. Stripe itself issues both when a PaymentIntent is created
   * through its API; this secret is known to nothing outside this process.
   */
  private String newIntent(int amount) {
    String id = "pi_" + token(12);
    log("payment intent " + id + " for " + amount);
    return id + "_secret_" + token(16);
  }

  private String refuse(String reason) {
    log("payment_intent refused: " + reason);
    return "ERROR";
  }

  // ---- tables and definitions ----

  /** Completes a definition from data.json: every validation gets all 10 keys, null when unset. */
  private static JSONObject definition(String name, JSONObject given) {
    JSONObject def = new JSONObject();
    put(def, "TABLE", name);
    put(def, "KEY_COLUMN", given.optString("KEY_COLUMN"));
    put(def, "FOREIGN_KEYS", obj(given.optJSONObject("FOREIGN_KEYS")));
    JSONObject validations = new JSONObject();
    JSONObject columns = obj(given.optJSONObject("VALIDATIONS"));
    for (String column : keys(columns)) {
      JSONObject source = obj(columns.optJSONObject(column));
      JSONObject validation = new JSONObject();
      for (String key : VALIDATION_KEYS) {
        Object value = source.opt(key);
        put(validation, key, value instanceof Number n ? (Object) n.intValue() : value == null ? JSONObject.NULL : value);
      }
      put(validation, "FIELD_NAME", column);
      if (source.opt("DISPLAY_NAME") == null) {
        put(validation, "DISPLAY_NAME", displayName(column));
      }
      put(validation, "MANDATORY_YN", source.optString("MANDATORY_YN", "N"));
      String type = source.optString("INPUT_TYPE", "NONE");
      put(validation, "INPUT_TYPE", type.startsWith("VALIDATION_INPUT_") ? type : "VALIDATION_INPUT_" + type);
      put(validations, column, validation);
    }
    put(def, "VALIDATIONS", validations);
    return def;
  }

  /** "EMAIL_NOTIFICATIONS_YN" becomes "Email Notifications". */
  private static String displayName(String column) {
    StringBuilder name = new StringBuilder();
    for (String word : column.replaceAll("_YN$", "").split("_")) {
      if (!word.isEmpty()) {
        name.append(name.length() > 0 ? " " : "").append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
      }
    }
    return name.toString();
  }

  private JSONObject def(String table) {
    JSONObject def = definitions.optJSONObject(table);
    if (def == null) {
      throw new ApiError(400, "Unknown table '" + table + "'");
    }
    return def;
  }

  /** The spec's TABLE, or its NAME when TABLE is missing. */
  private static String tableOf(JSONObject spec) {
    String table = str(spec.opt("TABLE"));
    return table.isEmpty() ? str(spec.opt("NAME")) : table;
  }

  private static String key(JSONObject def) {
    return def.optString("KEY_COLUMN");
  }

  /** The declared columns: the key, the foreign keys, then the validated columns. */
  private static Set<String> columns(JSONObject def) {
    Set<String> columns = new LinkedHashSet<>();
    columns.add(key(def));
    columns.addAll(keys(obj(def.optJSONObject("FOREIGN_KEYS"))));
    columns.addAll(keys(obj(def.optJSONObject("VALIDATIONS"))));
    return columns;
  }

  private static boolean declares(JSONObject def, String column) {
    return columns(def).contains(column);
  }

  private static void requireColumn(JSONObject def, String column) {
    if (!declares(def, column)) {
      throw new ApiError(400, def.optString("TABLE") + " has no column '" + column + "'");
    }
  }

  /** Tables holding a user's own rows: the user table and those with USER_ACCOUNT_ID. */
  private static boolean owned(JSONObject def) {
    return declares(def, "USER_ACCOUNT_ID");
  }

  /** VALUES as the app reads them: every declared column as a string; PASSWORD always "". */
  private static JSONObject values(JSONObject def, JSONObject row) {
    JSONObject values = new JSONObject();
    for (String column : columns(def)) {
      put(values, column, column.equals("PASSWORD") ? "" : str(row.opt(column)));
    }
    return values;
  }

  private List<JSONObject> rows(String table) {
    return tables.computeIfAbsent(table, t -> new ArrayList<>());
  }

  JSONObject find(String table, String column, String value) {
    for (JSONObject row : rows(table)) {
      if (!value.isEmpty() && value.equals(str(row.opt(column)))) {
        return row;
      }
    }
    return null;
  }

  private String nextKey(String table) {
    String key = key(def(table));
    int last = lastKeys.getOrDefault(table, 0);
    for (JSONObject row : rows(table)) {
      last = Math.max(last, toInt(row.opt(key)));
    }
    lastKeys.put(table, last + 1);
    return String.valueOf(last + 1);
  }

  private void loadTables(JSONObject source) {
    tables = new HashMap<>();
    for (String table : keys(source)) {
      List<JSONObject> rows = rows(table);
      for (JSONObject row : objects(source.optJSONArray(table))) {
        JSONObject stored = new JSONObject();
        for (String column : keys(row)) {
          put(stored, column, str(row.opt(column)));
        }
        rows.add(stored);
      }
    }
  }

  private String snapshot() {
    JSONObject copy = new JSONObject();
    tables.forEach((table, rows) -> put(copy, table, new JSONArray(rows)));
    return copy.toString();
  }

  private void restore(String snapshot) {
    loadTables(parse(snapshot));
  }

  // ---- helpers ----

  static JSONObject error(int status, String message) {
    JSONObject error = new JSONObject();
    put(error, "STATUS_CODE", status);
    put(error, "MESSAGE", message);
    return error;
  }

  static JSONObject parse(String text) {
    try {
      return new JSONObject(text);
    } catch (JSONException e) {
      throw new ApiError(400, "Unreadable JSON: " + e.getMessage());
    }
  }

  static JSONObject put(JSONObject object, String key, Object value) {
    try {
      return object.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** JSON null and missing values read as "". */
  static String str(Object value) {
    return value == null || value == JSONObject.NULL ? "" : value.toString();
  }

  private static String upper(Object value) {
    return str(value).trim().toUpperCase(Locale.ROOT);
  }

  private static String value(JSONObject where, String column) {
    Object condition = where.opt(column);
    return str(condition instanceof JSONObject c ? c.opt("VALUE") : condition);
  }

  private static JSONObject obj(JSONObject object) {
    return object == null ? new JSONObject() : object;
  }

  private static JSONObject copy(JSONObject object) {
    JSONObject copy = new JSONObject();
    for (String key : keys(object)) {
      put(copy, key, object.opt(key));
    }
    return copy;
  }

  private static List<String> keys(JSONObject object) {
    List<String> keys = new ArrayList<>();
    for (Iterator<String> i = object.keys(); i.hasNext(); ) {
      keys.add(i.next());
    }
    return keys;
  }

  private static List<JSONObject> objects(JSONArray array) {
    List<JSONObject> objects = new ArrayList<>();
    for (int i = 0; array != null && i < array.length(); i++) {
      if (array.opt(i) instanceof JSONObject object) {
        objects.add(object);
      }
    }
    return objects;
  }

  private static double number(String text) {
    try {
      return text.isBlank() ? Double.NaN : Double.parseDouble(text.trim());
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  private static int toInt(Object value) {
    double number = number(str(value));
    return Double.isNaN(number) ? 0 : (int) number;
  }

  private static String left(String text, int length) {
    return text.length() > length ? text.substring(0, length) : text;
  }

  private static String hash(String password) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private String token(int length) {
    String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder token = new StringBuilder();
    for (int i = 0; i < length; i++) {
      token.append(chars.charAt(random.nextInt(chars.length())));
    }
    return token.toString();
  }

  static void log(String message) {
    System.out.println("[stub-server] " + message);
  }

  /** The stand-in's e-mail: written to the server's log. */
  private static void mail(String to, String subject, String body) {
    System.out.println("---- e-mail to " + to + " ----\nSubject: " + subject + "\n\n" + body + "\n----");
  }
}
