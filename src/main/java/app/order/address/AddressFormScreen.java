package app.order.address;

import app.ui.controls.ButtonControl;
import app.ui.controls.Control;
import app.ui.controls.FormField;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Page;
import app.ui.controls.TableEntity;
import app.ui.controls.TextFieldControl;
import app.ui.controls.TextUtils;
import app.ui.input.SafeList;
import app.ui.input.SelectCallback;
import app.ui.input.Text;

/**
 * The address page of an address input: the lines of an address record (first line, town,
 * county, postcode, country), editable in edit mode. Confirming writes them into the record and
 * closes the page; the listener then reads isAddressSelected() and getSelectedAddress() (the
 * lines in one text). Closing it by the back arrow leaves nothing selected.
 */
public class AddressFormScreen extends Page {
    /** The address columns shown, in order, with their captions. */
    private static final String[][] FIELDS = {
        {"FIRST_LINE", "Address"},
        {"POSTAL_TOWN", "Town"},
        {"ADMIN_AREA_LEVEL_2", "County"},
        {"POSTAL_CODE", "Postcode"},
        {"COUNTRY", "Country"}
    };
    /** Lines an address cannot do without. */
    private static final String[] REQUIRED = {"FIRST_LINE", "POSTAL_TOWN", "POSTAL_CODE"};

    private TableEntity entity;
    private boolean editMode;
    private boolean addressSelected;
    private Text selectedAddress;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The address record whose lines the page shows and fills. */
    public void setEntity(TableEntity entity) {
        this.entity = entity;
    }

    public TableEntity getEntity() {
        return this.entity;
    }

    /** The listener hears of the page closing. */
    public void setListener(SelectCallback listener) {
        addLifecycleListener(listener);
    }

    public boolean isAddressSelected() {
        return this.addressSelected;
    }

    /** The confirmed lines, non-empty ones only, joined by ", ". */
    public Text getSelectedAddress() {
        return this.selectedAddress;
    }

    @Override
    public void buildPage() {
        if (this.entity == null) {
            this.entity = ModelRegistry.address();
        }
        this.addressSelected = false;
        OrderViewBuilder.addBackHeader(this, new Text(this.editMode ? "Edit Address" : "Address"));
        LayoutContainer form = createStandardContainer();
        form.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
        for (String[] field : FIELDS) {
            Text column = new Text(field[0]);
            Text caption = new Text(field[1]);
            if (isRequired(column)) {
                caption.append(new Text(" *"));
            }
            form.addMultilineText(caption).setStyle(OrderViewBuilder.createCaptionStyle());
            Text value = this.entity.getValue(column);
            if (this.editMode) {
                TextFieldControl input = form.addTextField(column);
                FormField validation = this.entity.getValidation(column);
                if (validation != null) {
                    input.setLayoutInfo(validation);
                }
                input.setValue(value);
            } else {
                form.addMultilineField(value, column);
            }
        }
        LayoutContainer footer = createStandardContainer();
        ButtonControl confirm = footer.addLabel(new Text(this.editMode ? "Save Address" : "Use Address"));
        OrderViewBuilder.inflateBounds(confirm);
        confirm.addChangeListener(new AddressConfirmListener(this, this));
    }

    private boolean isRequired(Text column) {
        for (String name : REQUIRED) {
            if (new Text(name).equalsText(column)) {
                return true;
            }
        }
        FormField validation = this.entity.getValidation(column);
        return validation != null && validation.isMandatory();
    }

    /**
     * Checks that the required lines are filled (naming every missing one), then stores the lines
     * in the record, keeps them as the selected address and closes the page.
     */
    final void confirmAddress() {
        Text missing = new Text();
        SafeList values = new SafeList();
        for (String[] field : FIELDS) {
            Text column = new Text(field[0]);
            Control control = getControl(column);
            Text value = TextUtils.trimText(control.getValue());
            values.append(value);
            if (value.length() == 0 && isRequired(column)) {
                missing.append(new Text(field[1]));
                missing.append(new Text(" is required"));
                missing.append(TextUtils.newline());
            }
        }
        if (missing.length() > 0) {
            getWindow().showSimpleDialog(missing, new Text("Address"));
            return;
        }
        Text address = new Text();
        for (int i = 0; i < FIELDS.length; i++) {
            Text value = (Text) values.at(i);
            this.entity.setForeignKeyValue(value, new Text(FIELDS[i][0]));
            if (value.length() > 0) {
                if (address.length() > 0) {
                    address.append(new Text(", "));
                }
                address.append(value);
            }
        }
        this.selectedAddress = address;
        this.addressSelected = true;
        closePage();
    }
}
