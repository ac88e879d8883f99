/*
 * Models one table row behind a form. It keeps the row's schema: the key column, foreign-key
 * columns and validated fields. It resolves each column's current value from a bound control, a
 * value set in code or the stored row, and turns it all into nested dictionaries with ACTION,
 * TABLE, KEY, CHILDREN, PARENTS, JOINS and WHERE_VALUES or SET_VALUES entries. The schema must be
 * set first, through setTable, setKeyColumn, putForeignKey and addValidation or through
 * fromValues, because value access checks each column with hasColumn and fails on unknown ones.
 * setValues switches to update mode, which changes change detection, default handling and the
 * action chosen.
 */
package app.ui.controls;

import app.ui.input.OptionList;
import app.ui.input.ActionCallback;
import app.ui.input.AppFacade;
import app.ui.input.DebugUtils;
import app.ui.input.Dictionary;
import app.ui.input.MathUtil;
import app.ui.input.OrderedSet;
import app.ui.input.SafeList;
import app.ui.input.Text;

public class TableEntity {

  private Text tableName;
  private Text keyColumn;
  private SafeList listeners;
  private Text sequence;
  /**
   * Stored row values, read as originals only while updating; setValues replaces the whole map.
   */
  private Dictionary values = new Dictionary();
  /**
   * Values assigned in code through setForeignKeyValue; they win over stored values but lose to a
   * bound control.
   */
  private PropertyMap computedValues = new PropertyMap();
  /**
   * Lists given to addChildren, used in where clauses only when the column's current value is
   * empty; any later direct assignment to the column drops them.
   */
  private Dictionary derivedIndex = new Dictionary();
  /**
   * Controls bound by prepare, keyed by their caption, which must be a known column.
   */
  private OptionList statements = new OptionList();
  /**
   * Comparison operator per column for where clauses; getAlias falls back to "=" when none is set.
   */
  private PropertyMap aliases = new PropertyMap();
  /**
   * Foreign-key column mapped to the table it references.
   */
  private Dictionary foreignKeyColumns = new Dictionary();
  /**
   * Child table name mapped to the list of child entities collected by addChild.
   */
  private Dictionary childrenByTable = new Dictionary();
  /**
   * Foreign-key column mapped to the parent entity linked through it.
   */
  private Dictionary parents = new Dictionary();
  private SafeList orderBy = new SafeList();
  private Dictionary customValues = new Dictionary();
  private Dictionary joins = new Dictionary();
  private boolean updating = false;
  private boolean deleting = false;
  /**
   * Field definitions keyed by field name; with the foreign keys and the key column they decide
   * which columns exist.
   */
  private Dictionary validations = new Dictionary();
  private int page = 0;
  /**
   * Sent as PAGE_SIZE through Strings.fromInt; stays -1 unless setPageSize is called.
   */
  private int pageSize = -1;

  /**
   * Returns the columns that reference the given table; with required set and none found,
   * requireForeignKeys fails instead of an empty list coming back.
   */
  private SafeList findForeignKeys(Text table, boolean required) {
    SafeList keys = foreignKeyColumns.keysForValue(table);
    if (required && keys.size() == 0) {
      requireForeignKeys(table);
    }
    return keys;
  }

  // With skipEmpty set, columns that have neither a value nor a derived value are left out.
  private void addWhereValues(Dictionary target, SafeList columns, boolean skipEmpty) {
    // Builds column -> {OPERATOR, VALUE} entries and stores them as WHERE_VALUES on the target;
    // the operator comes from getAlias, so a column without an alias compares with "=".
    Dictionary whereValues = new Dictionary();
    int index = 0;
    while (index < columns.size()) {
      Text column = (Text) columns.at(index);
      Object value = getValue(column);
      boolean missing = true;
      // An empty value may be swapped for the addChildren list. Example: CITY empty with derived
      // list [A, B] and skipEmpty set gives CITY -> {OPERATOR alias, VALUE [A, B]}; with no list
      // the column is dropped. Without skipEmpty the empty text itself is sent.
      if (new Text("").equals(value)) {
        if (skipEmpty) {
          value = derivedIndex.valueFor(column);
          if (value != null) {
            missing = false;
          }
        }
      } else {
        missing = false;
      }
      if (!skipEmpty || !missing) {
        Dictionary condition = new Dictionary();
        condition.putValue(getAlias(column), new Text("OPERATOR"));
        condition.putValue(value, new Text("VALUE"));
        whereValues.storeValue(condition, column);
      }
      ++index;
    }
    target.putValue(whereValues, new Text("WHERE_VALUES"));
  }

  /**
   * Hands the control to each callback in list order; every element is cast to ActionCallback.
   */
  void notifyListeners(Control control) {
    SafeList callbacks = listeners;
    int index = 0;
    while (index < callbacks.size()) {
      ActionCallback callback = (ActionCallback) callbacks.at(index);
      callback.onAction(control);
      ++index;
    }
  }

  /**
   * A column exists when it is a validated field, a foreign-key column or the key column. With
   * required set, a missing one prints a stack trace, is reported through AppFacade.fail and then
   * throws, so the method never returns normally for it.
   */
  private boolean hasColumn(Text column, boolean required) {
    boolean exists = false;
    if (validations.valueFor(column) != null || foreignKeyColumns.valueFor(column) != null || keyColumn.isEqualTo(column)) {
      exists = true;
    }
    if (!exists && required) {
      MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
      AppFacade.fail(new Text("No such column exists"), new Text("No such column exists"));
      throw null;
    }
    return exists;
  }

  /**
   * COUNT filter: the key column plus every other column, leaving out empty ones unless
   * addChildren gave them a list.
   */
  private void addChangeWhere(Dictionary target) {
    addWhereValues(target, getKeyColumns(), true);
  }

  /**
   * DELETE filter: the key column only, sent even when its value is empty.
   */
  private void addKeyWhere(Dictionary target) {
    addWhereValues(target, SafeList.singletonOf(keyColumn), false);
  }

  /**
   * Handles INSERT, UPDATE and any unrecognised action. An update also gets a key WHERE_VALUES so
   * the row is identified. SET_VALUES holds only columns differing from their original: an insert
   * with NAME "Bo" and empty AGE sends just NAME. The key column is not in getColumnNames, so it
   * never appears in SET_VALUES.
   */
  private void addSetValues(Dictionary target) {
    if (updating) {
      addWhereValues(target, SafeList.singletonOf(keyColumn), false);
    }
    Dictionary setValues = new Dictionary();
    SafeList columns = getColumnNames();
    int index = 0;
    while (index < columns.size()) {
      Text column = (Text) columns.at(index);
      if (isColumnChanged(column)) {
        setValues.storeValue(getValue(column), column);
      }
      ++index;
    }
    target.storeValue(setValues, new Text("SET_VALUES"));
  }

  /**
   * LOAD filter: a record in update mode or with a key value is looked up by key alone. Otherwise
   * each non-empty column, or one with a derived list, becomes a condition, so a blank new record
   * without lists yields an empty WHERE_VALUES.
   */
  private void addLoadWhere(Dictionary target) {
    SafeList columns;
    boolean skipEmpty = false;
    if (updating || !new Text("").isEqualTo(getValue(keyColumn))) {
      columns = SafeList.singletonOf(keyColumn);
    } else {
      columns = getKeyColumns();
      skipEmpty = true;
    }
    addWhereValues(target, columns, skipEmpty);
  }

  /**
   * TEMPLATE filter, built the same way as the COUNT filter.
   */
  private void addTemplateWhere(Dictionary target) {
    addWhereValues(target, getKeyColumns(), true);
  }

  /**
   * Returns normally when some column references the table; otherwise fails through AppFacade.fail
   * with a message naming both tables.
   */
  private void requireForeignKeys(Text table) {
    SafeList keys = foreignKeyColumns.keysForValue(table);
    if (keys.size() == 0) {
      MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
      Text message = new Text();
      message.append(tableName);
      message.append(new Text(" does not contain any foreign keys for table '"));
      message.append(table);
      message.append(new Text("'"));
      AppFacade.fail(message, new Text(""));
      throw null;
    }
  }

  /**
   * The original is the stored value while updating, or empty text if the row lacks the column.
   * For a new record it is always empty text, so any non-empty value counts as a change.
   */
  private boolean isColumnChanged(Text column) {
    Text original = new Text("");
    if (updating) {
      Text stored = (Text) values.valueFor(column);
      if (stored != null) {
        original = stored;
      }
    }
    return !getValue(column).isEqualTo(original);
  }

  /**
   * Key column first, then getColumnNames order; used for change detection and for the filters
   * that skip empty columns.
   */
  private SafeList getKeyColumns() {
    SafeList columns = new SafeList();
    columns.append(keyColumn);
    columns.addAll(getColumnNames());
    return columns;
  }

  public SafeList getChildren(Text table) {
    return getChildrenOf(table);
  }

  public Text getField(Text column) {
    return getValue(column);
  }

  /**
   * Goes through setForeignKeyValue, so any column known to hasColumn can be set, not only foreign
   * keys.
   */
  public void setField(Text value, Text column) {
    setForeignKeyValue(value, column);
  }

  /**
   * Copies into a fresh list, so the caller can change the result without touching
   * childrenByTable; an unknown table gives an empty list.
   */
  public SafeList getChildrenOf(Text table) {
    SafeList result = new SafeList();
    SafeList children = (SafeList) childrenByTable.valueFor(table);
    if (children != null) {
      result.addAll(children);
    }
    return result;
  }

  /**
   * Copies only the schema: table, key column, foreign keys and a copy of each validation. Values,
   * controls, children, parents, joins, ordering, paging, custom values and the update/delete
   * flags stay behind, so the copy starts as a new record.
   */
  public TableEntity copy() {
    TableEntity result = new TableEntity();
    result.setTable(tableName);
    result.setKeyColumn(keyColumn);
    SafeList foreignKeys = foreignKeyColumns.keyList();
    int foreignKeyIndex = 0;
    while (foreignKeyIndex < foreignKeys.size()) {
      Text column = (Text) foreignKeys.at(foreignKeyIndex);
      result.putForeignKey(column, (Text) foreignKeyColumns.valueFor(column));
      ++foreignKeyIndex;
    }
    SafeList validationKeys = validations.keyList();
    int validationIndex = 0;
    while (validationIndex < validationKeys.size()) {
      Text key = (Text) validationKeys.at(validationIndex);
      FormField validation = (FormField) validations.valueFor(key);
      result.addValidation(validation.copy());
      ++validationIndex;
    }
    return result;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public void addCustomValue(Text value, Text key) {
    customValues.storeValue(value, key);
  }

  /**
   * The alias is set after the value because setForeignKeyValue clears the column's alias;
   * swapping the calls would lose the operator.
   */
  public void setColumnValues(Text value, Text operator, Text column) {
    setForeignKeyValue(value, column);
    setAlias(operator, column);
  }

  /**
   * Reads TABLE, KEY_COLUMN, FOREIGN_KEYS (column to table) and VALIDATIONS (key to field schema);
   * a FOREIGN_KEYS or VALIDATIONS entry that is not a Dictionary is skipped without error, and
   * existing foreign keys and validations are added to, not cleared.
   */
  public void fromValues(Dictionary source) {
    setTable((Text) source.valueFor(new Text("TABLE")));
    setKeyColumn((Text) source.valueFor(new Text("KEY_COLUMN")));
    Object foreignKeysValue = source.valueFor(new Text("FOREIGN_KEYS"));
    if (Dictionary.class.isInstance(foreignKeysValue)) {
      Dictionary foreignKeys = (Dictionary) foreignKeysValue;
      SafeList columns = foreignKeys.keyList();
      int index = 0;
      while (index < columns.size()) {
        Text column = (Text) columns.at(index);
        Text table = (Text) foreignKeys.valueFor(column);
        putForeignKey(column, table);
        ++index;
      }
    }
    Object validationsValue = source.valueFor(new Text("VALIDATIONS"));
    if (Dictionary.class.isInstance(validationsValue)) {
      Dictionary validationSchemas = (Dictionary) validationsValue;
      SafeList keys = validationSchemas.keyList();
      int index = 0;
      while (index < keys.size()) {
        Text key = (Text) keys.at(index);
        // Each field is registered under the name from its schema, since addValidation keys by
        // getFieldName, not by this VALIDATIONS key.
        Dictionary schema = (Dictionary) validationSchemas.valueFor(key);
        FormField validation = new FormField();
        validation.loadFromSchema(schema);
        addValidation(validation);
        ++index;
      }
    }
  }

  /**
   * Turns the column into a list condition. The computed value is dropped so the list is used when
   * the current value is empty, and the operator is kept for where clauses. An unknown column
   * fails in hasColumn.
   */
  public void addChildren(SafeList children, Text operator, Text column) {
    if (hasColumn(column, true)) {
      computedValues.remove(column);
      derivedIndex.storeValue(children, column);
      setAlias(operator, column);
    }
  }

  /**
   * The child must have a foreign key to this entity's table, or requireForeignKeys on the child
   * fails; its table's list is created on first use.
   */
  public void addChild(TableEntity child) {
    child.requireForeignKeys(tableName);
    SafeList children = (SafeList) childrenByTable.valueFor(child.getTable());
    if (children == null) {
      children = new SafeList();
      childrenByTable.putValue(children, child.getTable());
    }
    children.append(child);
  }

  /**
   * Checks only that some column references the parent's table, not that foreignKey is that
   * column. A parent in update mode has its key value copied into the foreign-key column; a new
   * parent leaves the column as it is.
   */
  public void addParent(TableEntity parent, Text foreignKey) {
    requireForeignKeys(parent.getTable());
    parents.putValue(parent, foreignKey);
    if (parent.isUpdating()) {
      Text parentKey = parent.getValue(parent.getKeyColumn());
      setForeignKeyValue(parentKey, foreignKey);
    }
  }

  /**
   * Replaces any field of the same name and applies it to a control already bound to that column,
   * so validations and controls may be added in either order.
   */
  public void addValidation(FormField validation) {
    validations.putValue(validation, validation.getFieldName());
    Control control = (Control) statements.get(validation.getFieldName());
    if (control != null) {
      control.setLayoutInfo(validation);
    }
  }

  /**
   * The value is read before the control is registered, because afterwards getValue would return
   * this control's own value. Defaults fill only empty fields of new records, never fields of a
   * row being updated.
   */
  public void prepare(Control control) {
    Text value = getValue(control.getCaption());
    statements.put(control, control.getCaption());
    FormField validation = (FormField) validations.valueFor(control.getCaption());
    if (validation != null) {
      control.setLayoutInfo(validation);
      Text defaultValue = validation.getDefaultValue();
      if (!updating && defaultValue != null && new Text("").isEqualTo(value)) {
        value = defaultValue;
      }
    }
    control.setValue(value);
    if (listeners != null) {
      control.addEventListener(new MessageForwarder(this, this));
    }
  }

  /**
   * Enables or disables every bound control.
   */
  public void setStatementFlag(boolean flag) {
    SafeList keys = statements.keys();
    int count = keys.size();
    int index = 0;
    while (index < count) {
      Control control = (Control) statements.get(keys.at(index));
      control.setEnabledState(flag);
      ++index;
    }
  }

  public Text getAlias(Text column) {
    if (aliases.containsKey(column)) {
      return aliases.get(column);
    }
    return new Text("=");
  }

  /**
   * Joins the child lists in childrenByTable key order into a new list.
   */
  public SafeList getAllChildren() {
    SafeList result = new SafeList();
    SafeList tables = childrenByTable.keyList();
    int index = 0;
    while (index < tables.size()) {
      Text table = (Text) tables.at(index);
      SafeList children = (SafeList) childrenByTable.valueFor(table);
      result.addAll(children);
      ++index;
    }
    return result;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void putForeignKey(Text column, Text table) {
    foreignKeyColumns.storeValue(table, column);
  }

  /**
   * Takes the dictionary as the stored row and enters update mode; reset then drops values set in
   * code and derived lists and pushes stored values into bound controls.
   */
  public void setValues(Dictionary values) {
    this.values = values;
    updating = true;
    reset();
    sequence = NumberUtils.transformText(NumberUtils.defaultDatePattern());
  }

  public void addJoin(TableEntity join) {
    joins.putValue(join, join.getTable());
  }

  public void setDeleting(boolean deleting) {
    this.deleting = deleting;
  }

  /**
   * Order: bound control, then value set in code, then stored value (only while updating), else
   * empty text. Stored NAME "Ann" with computed "Bob" and no control gives "Bob"; once a control
   * is bound, its text wins. Unknown columns fail.
   */
  public Text getValue(Text column) {
    Text value = new Text("");
    if (hasColumn(column, true)) {
      if (statements.get(column) != null) {
        Control control = (Control) statements.get(column);
        value = control.getValue();
      } else if (computedValues.containsKey(column)) {
        value = computedValues.get(column);
      } else if (updating) {
        Text stored = (Text) values.valueFor(column);
        if (stored != null) {
          value = stored;
        }
      }
    }
    return value;
  }

  public Dictionary getChildrenByTable() {
    return childrenByTable;
  }

  /**
   * Each call appends one {COLUMN, DIRECTION} entry; ORDER_BY keeps call order.
   */
  public void addOrderBy(Text column, Text direction) {
    Dictionary entry = new Dictionary();
    entry.storeValue(column, new Text("COLUMN"));
    entry.storeValue(direction, new Text("DIRECTION"));
    orderBy.append(entry);
  }

  /**
   * No matching foreign key fails inside findForeignKeys. Exactly one is linked through addParent.
   * Two or more fail here, since addParent needs a single column.
   */
  public void linkParent(TableEntity parent) {
    SafeList keys = findForeignKeys(parent.getTable(), true);
    if (keys.size() == 1) {
      Text foreignKey = (Text) keys.at(0);
      addParent(parent, foreignKey);
    } else {
      MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
      Text message = new Text();
      message.append(tableName);
      message.append(new Text(" contains multiple foreign keys for parent table '"));
      message.append(parent.getTable());
      message.append(new Text("'"));
      AppFacade.fail(message, new Text(""));
      throw null;
    }
  }

  /**
   * Deleting wins over updating; a new record not marked for deletion gives INSERT.
   */
  public Dictionary toValues() {
    Text action = new Text("INSERT");
    if (deleting) {
      action = new Text("DELETE");
    } else if (updating) {
      action = new Text("UPDATE");
    }
    return buildValues(action);
  }

  /**
   * Template mode (LOAD or TEMPLATE) decides how children and parents are included.
   */
  public Dictionary buildValues(Text action) {
    boolean templateMode = false;
    if (new Text("LOAD").isEqualTo(action) || new Text("TEMPLATE").isEqualTo(action)) {
      templateMode = true;
    }
    Dictionary result = new Dictionary();
    result.storeValue(action, new Text("ACTION"));
    // PAGE and PAGE_SIZE are sent as text; NAME and TABLE both carry the table name.
    result.storeValue(Strings.fromInt(page), new Text("PAGE"));
    result.storeValue(Strings.fromInt(pageSize), new Text("PAGE_SIZE"));
    result.storeValue(tableName, new Text("NAME"));
    result.storeValue(tableName, new Text("TABLE"));
    result.storeValue(orderBy, new Text("ORDER_BY"));
    result.storeValue(customValues, new Text("CUSTOM_VALUES"));
    Dictionary key = new Dictionary();
    key.storeValue(keyColumn, new Text("COLUMN"));
    key.storeValue(getValue(keyColumn), new Text("VALUE"));
    result.storeValue(key, new Text("KEY"));
    SafeList entries = new SafeList();
    SafeList children = getAllChildren();
    int childIndex = 0;
    while (childIndex < children.size()) {
      TableEntity child = (TableEntity) children.at(childIndex);
      // For UPDATE, only children with changes of their own or in their descendants are sent;
      // every other action sends all children.
      if (templateMode || !new Text("UPDATE").isEqualTo(action) || child.hasChanges()) {
        Dictionary entry = new Dictionary();
        Dictionary childValues;
        Text entryKey;
        // In template mode children are always built as TEMPLATE, even under LOAD. Otherwise each
        // child picks its own action from its flags, so a child marked for deletion inside an
        // update is sent as DELETE.
        if (templateMode) {
          childValues = child.buildValues(new Text("TEMPLATE"));
          entryKey = new Text("ENTITY");
        } else {
          childValues = child.toValues();
          entryKey = new Text("ENTITY");
        }
        entry.putValue(childValues, entryKey);
        entries.append(entry);
      }
      ++childIndex;
    }
    result.putValue(entries, new Text("CHILDREN"));
    entries = new SafeList();
    // Parents are built only in template mode, with this entity's action; for other actions
    // PARENTS stays an empty list and a note is printed.
    if (getParentCount() > 0) {
      if (templateMode) {
        SafeList foreignKeys = parents.keyList();
        int parentIndex = 0;
        while (parentIndex < foreignKeys.size()) {
          Text foreignKey = (Text) foreignKeys.at(parentIndex);
          TableEntity parent = (TableEntity) parents.valueFor(foreignKey);
          Dictionary entry = new Dictionary();
          entry.putValue(foreignKey, new Text("FOREIGN_KEY"));
          entry.putValue(parent.buildValues(action), new Text("ENTITY"));
          entries.append(entry);
          ++parentIndex;
        }
      } else {
        MathUtil.print(new Text("Note: parent entities are not inserted, updated or deleted"));
      }
    }
    result.putValue(entries, new Text("PARENTS"));
    entries = new SafeList();
    // Joins are always built with this entity's action, in either mode.
    SafeList joinTables = joins.keyList();
    int joinIndex = 0;
    while (joinIndex < joinTables.size()) {
      Text joinTable = (Text) joinTables.at(joinIndex);
      TableEntity join = (TableEntity) joins.valueFor(joinTable);
      Dictionary entry = new Dictionary();
      entry.putValue(join.buildValues(action), new Text("ENTITY"));
      entries.append(entry);
      ++joinIndex;
    }
    result.putValue(entries, new Text("JOINS"));
    // The action picks the filter or set builder; INSERT, UPDATE and any unrecognised action reach
    // addSetValues.
    if (new Text("LOAD").isEqualTo(action)) {
      addLoadWhere(result);
    } else if (new Text("TEMPLATE").isEqualTo(action)) {
      addTemplateWhere(result);
    } else if (new Text("DELETE").isEqualTo(action)) {
      addKeyWhere(result);
    } else if (new Text("COUNT").isEqualTo(action)) {
      addChangeWhere(result);
    } else {
      addSetValues(result);
    }
    return result;
  }

  /**
   * The operator is kept in its normalized form, which is what getAlias later returns.
   */
  public void setAlias(Text operator, Text column) {
    aliases.put(operator.normalized(), column);
  }

  public Text getKeyColumn() {
    return keyColumn;
  }

  /**
   * Returns whatever addParent stored under a declared foreign-key column; an undeclared column
   * prints a stack trace and fails.
   */
  public TableEntity getForeignKey(Text foreignKey) {
    if (foreignKeyColumns.keyList().hasItem(foreignKey)) {
      return (TableEntity) parents.valueFor(foreignKey);
    }
    MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
    Text message = new Text();
    message.append(tableName);
    message.append(new Text(" does not contain foreign key '"));
    message.append(foreignKey);
    message.append(new Text("'"));
    AppFacade.fail(message, new Text(""));
    throw null;
  }

  /**
   * Clears the column's alias and derived list, so it compares with "=" again. Then records the
   * value as computed and mirrors it into a bound control.
   */
  public void setForeignKeyValue(Text value, Text column) {
    if (hasColumn(column, true)) {
      aliases.remove(column);
      derivedIndex.removeKey(column);
      computedValues.put(value, column);
      Control control = (Control) statements.get(column);
      if (control != null) {
        control.setValue(value);
      }
    }
  }

  /**
   * Foreign-key columns followed by validated fields; the key column appears only if it is also
   * one of these.
   */
  public SafeList getColumnNames() {
    OrderedSet columns = new OrderedSet();
    SafeList keys = foreignKeyColumns.keyList();
    columns.addAll(keys);
    keys = validations.keyList();
    columns.addAll(keys);
    return columns.toList();
  }

  public FormField getValidation(Text column) {
    return (FormField) validations.valueFor(column);
  }

  public int getParentCount() {
    return parents.count();
  }

  public void addChildTable(Text table) {
    SafeList children = new SafeList();
    childrenByTable.putValue(children, table);
  }

  public Dictionary getParentMap() {
    return parents;
  }

  public void removeStatement(Text column) {
    statements.discard(column);
  }

  public Text getSequence() {
    return sequence;
  }

  /**
   * Only unlinks the parent; the foreign-key column keeps any value copied in by addParent.
   */
  public void removeParent(Text foreignKey) {
    parents.removeKey(foreignKey);
  }

  public Dictionary toLoadValues() {
    return buildValues(new Text("LOAD"));
  }

  public void setKeyColumn(Text keyColumn) {
    this.keyColumn = keyColumn;
  }

  public Dictionary toTemplateValues() {
    return buildValues(new Text("TEMPLATE"));
  }

  public void setTable(Text table) {
    tableName = table;
  }

  public Text getTable() {
    return tableName;
  }

  /**
   * Changed means marked for deletion, any column differing from its original (see
   * isColumnChanged), or any child changed, checked recursively; parents and joins are not looked
   * at.
   */
  public boolean hasChanges() {
    if (deleting) {
      return true;
    }
    SafeList columns = getKeyColumns();
    int index = 0;
    while (index < columns.size()) {
      Text column = (Text) columns.at(index);
      if (isColumnChanged(column)) {
        return true;
      }
      ++index;
    }
    SafeList tables = childrenByTable.keyList();
    index = 0;
    while (index < tables.size()) {
      Text table = (Text) tables.at(index);
      SafeList children = (SafeList) childrenByTable.valueFor(table);
      int childIndex = 0;
      while (childIndex < children.size()) {
        TableEntity child = (TableEntity) children.at(childIndex);
        if (child.hasChanges()) {
          return true;
        }
        ++childIndex;
      }
      ++index;
    }
    return false;
  }

  public boolean isDeleting() {
    return deleting;
  }

  public boolean isUpdating() {
    return updating;
  }

  /**
   * Unlike getValue, this uses stored values whether or not the entity is updating; columns with
   * neither kind of value get empty text.
   */
  public void refreshStatements() {
    SafeList columns = statements.keys();
    int index = 0;
    while (index < columns.size()) {
      Text column = (Text) columns.at(index);
      Control control = (Control) statements.get(column);
      Text value = new Text("");
      if (computedValues.containsKey(column)) {
        value = computedValues.get(column);
      } else if (values.valueFor(column) != null) {
        value = (Text) values.valueFor(column);
      }
      control.setValue(value);
      ++index;
    }
  }

  public void reset() {
    clearCaches();
    refreshStatements();
  }

  /**
   * Loops over the new list from getAllChildren, so removing children from the live lists does not
   * disturb the loop.
   */
  public void flushChildren() {
    SafeList children = getAllChildren();
    int index = 0;
    while (index < children.size()) {
      TableEntity child = (TableEntity) children.at(index);
      if (child.isDeleting()) {
        SafeList siblings = (SafeList) childrenByTable.valueFor(child.getTable());
        siblings.removeItem(child);
      }
      ++index;
    }
  }

  /**
   * Drops values set in code and derived lists; stored values and bound controls stay.
   */
  public void clearCaches() {
    computedValues = new PropertyMap();
    derivedIndex = new Dictionary();
  }

  /**
   * Layout info for each bound control comes first. Then each computed value without a bound
   * control adds its field's validation result; computed columns without a validation add nothing.
   */
  public SafeList getStatements() {
    SafeList result = new SafeList();
    SafeList statementColumns = statements.keys();
    int index = 0;
    while (index < statementColumns.size()) {
      Text column = (Text) statementColumns.at(index);
      Control control = (Control) statements.get(column);
      result.append(control.createLayoutInfo());
      ++index;
    }
    SafeList computedColumns = computedValues.keys();
    int computedIndex = 0;
    while (computedIndex < computedColumns.size()) {
      Text column = (Text) computedColumns.at(computedIndex);
      if (!statementColumns.hasItem(column)) {
        Text value = computedValues.get(column);
        FormField validation = getValidation(column);
        if (validation != null) {
          result.append(validation.validate(value));
        }
      }
      ++computedIndex;
    }
    return result;
  }

  /**
   * bind, bindField and setControl all hand the control to prepare unchanged.
   */
  public void bind(Control control) {
    prepare(control);
  }

  public void bindField(Control control) {
    prepare(control);
  }

  public void setControl(Control control) {
    prepare(control);
  }

  public void setValue(Text value, Text column) {
    setForeignKeyValue(value, column);
  }

  /**
   * A new record is inserted when saved, an existing one updated.
   */
  public void setNewRecord(boolean newRecord) {
    updating = !newRecord;
  }

  /**
   * Only unbinds the control; stored and computed values for the column remain.
   */
  public void removeValue(Text column) {
    removeStatement(column);
  }

  /**
   * Declares the columns a caller reads from this record: each one the definition lacks is added
   * as a plain field, so reading or sending it does not fail.
   */
  public void setColumns(SafeList columns) {
    int index = 0;
    while (index < columns.size()) {
      Text column = (Text) columns.at(index);
      // Known columns keep their definition, so an existing validation is not replaced by a bare
      // field.
      if (!hasColumn(column, false)) {
        FormField field = new FormField();
        field.setFieldName(column);
        addValidation(field);
      }
      ++index;
    }
  }
}
