/*
 * Holds one form field's validation rules and checks a value against them. The rules come from
 * loadFromSchema or from the setters, and validate returns a ValidationResult holding the first
 * failure found. Length limits use -1 for "unset", value bounds use separate flags, and a mask
 * counts as set only when it is non-null. copy rebuilds a field from only the rules that are set.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.Dictionary;
import app.ui.input.Metric;
import app.ui.input.Text;

public class FormField {
    public enum InputType {
        VALIDATION_INPUT_NONE,
        VALIDATION_INPUT_CURRENCY,
        VALIDATION_INPUT_INTEGER,
        VALIDATION_INPUT_ALPHA_NUMERIC,
        VALIDATION_INPUT_EMAIL,
        VALIDATION_INPUT_YN,
        VALIDATION_INPUT_PHONE
    }

    /**
     * Identifier of the field; getDisplayName falls back to it when displayName is empty.
     */
    private Text fieldName;

    /**
     * -1 means no limit, and hasMaxLength tests for that value; 0 counts as a real limit.
     */
    private int maxLength;
    private int minLength;
    private Text defaultValue;
    /**
     * Read only when hasMaxValue is true; setMaxValue sets both.
     */
    private int maxValue;
    private int minValue;
    /**
     * Null means no mask. Positions holding '#', 'H' or 'm' are checked by MaskUtil; any other
     * mask character marks a position whose value character is not compared.
     */
    private Text mask;
    private boolean hasMinValue;
    private boolean hasMaxValue;

    private Text displayName;
    private boolean mandatory;
    private InputType inputType;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Private, so only loadFromSchema and copy can set a minimum length.
     */
    private void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    /**
     * Null or "VALIDATION_INPUT_NONE" maps to NONE, and the other names must match exactly. An
     * unknown name is reported through AppFacade.fail, then throw null raises a
     * NullPointerException, so no value is returned for it.
     */
    private InputType parseInputType(Text mode) {
        if (mode != null && !new Text("VALIDATION_INPUT_NONE").equalsText(mode)) {
            if (new Text("VALIDATION_INPUT_EMAIL").equalsText(mode))
                return InputType.VALIDATION_INPUT_EMAIL;
            else if (new Text("VALIDATION_INPUT_INTEGER").equalsText(mode))
                return InputType.VALIDATION_INPUT_INTEGER;
            else if (new Text("VALIDATION_INPUT_CURRENCY").equalsText(mode))
                return InputType.VALIDATION_INPUT_CURRENCY;
            else if (new Text("VALIDATION_INPUT_ALPHA_NUMERIC").equalsText(mode))
                return InputType.VALIDATION_INPUT_ALPHA_NUMERIC;
            else if (new Text("VALIDATION_INPUT_YN").equalsText(mode))
                return InputType.VALIDATION_INPUT_YN;
            else if (new Text("VALIDATION_INPUT_PHONE").equalsText(mode))
                return InputType.VALIDATION_INPUT_PHONE;
            else {
                AppFacade.fail(new Text("WGAValidation stringToInputType: unrecognised validation input type"), new Text("WGAValidation stringToInputType: unrecognised validation input type"));
                throw null;
            }
        } else
            return InputType.VALIDATION_INPUT_NONE;
    }

    private int getMinLength()
    {
        return minLength;
    }

    private boolean hasMinLength()
    {
        // As with the maximum, -1 means unset and 0 counts as set.
        return minLength > -1;
    }

    /**
     * Needs a non-null mask. It walks every mask position and pads a shorter value with '\0',
     * which no allowed set contains, so missing characters fail. The previous characters are
     * passed along so the second digit of an 'H' or 'm' pair is checked against the first.
     * Example: mask "HH:mm" with "25:30" fails at index 1, because '5' is not allowed after '2'.
     * It returns -1 when every position passes.
     */
    public int indexOfMismatch(Text value) {
        char previousValue = '\0';
        char previousMaskChar = '\0';
        int index = 0;
        while (index < mask.count) {
            char valueChar = index < value.length() ? value.charAt(index) : '\0';
            char maskChar = mask.charAt(index);
            if (MaskUtil.isMaskChar(maskChar)) {
                if (MaskUtil.isMaskValid(valueChar, maskChar, previousValue, previousMaskChar) == false)
                {
                    return index;
                }
            }
            previousValue = valueChar;
            previousMaskChar = maskChar;
            index++;
        }
        return -1;
    }

    public FormField copy()
    {
        FormField copy = new FormField();

        // The copy receives the same Text references, not new Text objects.
        copy.setFieldName(getFieldName());
        copy.setDisplayName(getDisplayName());
        copy.setMandatory(isMandatory());
        copy.setInputType(getInputType());
        copy.setDefaultValue(getDefaultValue());

        // Rules that are not set stay at the constructor defaults in the copy.
        if (hasMask())copy.setMask(getMask());
        if (hasMaxLength())copy.setMaxLength(getMaxLength());
        if (hasMinLength())copy.setMinLength(getMinLength());
        if (hasMaxValue())copy.setMaxValue(getMaxValue());
        if (hasMinValue())copy.setMinValue(getMinValue());

        return copy;
    }

    /**
     * defaultValue and mask are left null, so a new field has no mask.
     */
    public FormField()
    {
        // defaults
        inputType = InputType.VALIDATION_INPUT_NONE;

        fieldName = new Text("");
        displayName = new Text("");

        mandatory = false;

        maxLength = -1;
        minLength = -1;

        hasMinValue = false;
        hasMaxValue = false;
    }

    /**
     * Checks run in order: mandatory, maximum length, minimum length, mask, then numeric bounds.
     * Only the first failing one sets the message, and value bounds apply only when there is no
     * mask. Email and phone format checks run afterwards, and only if the value is still valid.
     * For example, with a maximum length of 5, "abcdef" gives "cannot be longer than 5
     * characters".
     */
    public ValidationResult validate(Text value) {
        ValidationResult result = new ValidationResult();
        result.setField(this);

        int length = value.length();
        if (isMandatory() && length <= 0) {
            result.setValid(false);
            result.setMessage(new Text("is required"));
        }
        else if (hasMaxLength() && length > getMaxLength()) {
            result.setValid(false);
            Text message = new Text();
            message.append(new Text("cannot be longer than "));
            message.append(Strings.fromInt(getMaxLength()));
            message.append(new Text(" characters"));

            result.setMessage(message);
        } else if (hasMinLength() && length < getMinLength()) {
            result.setValid(false);
            Text message = new Text();
            message.append(new Text("cannot be shorter than "));
            message.append(Strings.fromInt(getMinLength()));
            message.append(new Text(" characters"));

            result.setMessage(message);
        }
        else if (hasMask()) {
            if (length > 0) {
                // The value must have exactly the mask's length before its characters are checked.
                // An empty value skips the mask entirely, so only the mandatory rule rejects
                // blanks.
                boolean ok = getMask().count == value.count;
                if (ok) {
                    ok = indexOfMismatch(value) == -1;
                }
                if (!ok) {
                    result.setValid(false);
                    result.setMessage(new Text("is invalid"));
                }
            }
        } else {

            // The value is converted with Strings.toInt before comparing. For a currency field,
            // the minimum shown in the message is passed through AmountFormatter.formatCurrency.
            if (hasMinValue() && Strings.toInt(value) < getMinValue()) {
                result.setValid(false);
                Text message = new Text();
                message.append(new Text("cannot be less than "));
                Text v = Strings.fromInt(getMinValue());
                if (inputType == InputType.VALIDATION_INPUT_CURRENCY)
                    v = AmountFormatter.formatCurrency(v);
                message.append(v);
                result.setMessage(message);
            }
            else if (hasMaxValue() && Strings.toInt(value) > getMaxValue()) {
                result.setValid(false);
                Text message = new Text();
                message.append(new Text("cannot be greater than "));
                message.append(Strings.fromInt(getMaxValue()));
                result.setMessage(message);
            }
        }

        // Empty values pass both format checks here, so a blank optional email or phone field is
        // accepted.
        if (result.isValid() && inputType == InputType.VALIDATION_INPUT_EMAIL) {
            if (length > 0 && !TextUtils.isEmailAddress(value)) {
                result.setValid(false);
                Text message = new Text();
                message.append(new Text("is not a valid email"));
                result.setMessage(message);
            }
        }
        else if (result.isValid() && inputType == InputType.VALIDATION_INPUT_PHONE) {
            if (length > 0 && TextUtils.isPhoneNumber(value) == false) {
                result.setValid(false);
                Text message = new Text();
                message.append(new Text("is not a valid phone number"));
                result.setMessage(message);
            }
        }

        return result;
    }

    public void setDefaultValue(Text defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        this.hasMaxValue = true;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setDisplayName(Text displayName) {
        this.displayName = displayName;
    }

    public void setMask(Text mask) {
        this.mask = mask;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        this.hasMinValue = true;
    }

    public void setFieldName(Text fieldName) {
        this.fieldName = fieldName;
    }

    public void setInputType(InputType inputType) {
        this.inputType = inputType;
    }

    /**
     * FIELD_NAME is read whether or not it is present. Every other key is applied only when
     * AppFacade.isNullValue does not report it, so missing keys keep their current values.
     * MANDATORY_YN is true only for exactly "Y", and the numeric keys are read as Metric and
     * converted with toInt.
     */
    public void loadFromSchema(Dictionary data) {
        setFieldName((Text)data.valueFor(new Text("FIELD_NAME")));
        if (!AppFacade.isNullValue(new Text("DISPLAY_NAME"), data))
            setDisplayName((Text)data.valueFor(new Text("DISPLAY_NAME")));

        if (!AppFacade.isNullValue(new Text("MANDATORY_YN"), data))
            setMandatory(new Text("Y").equalsText((Text)data.valueFor(new Text("MANDATORY_YN"))));

        if (!AppFacade.isNullValue(new Text("INPUT_TYPE"), data))
            setInputType(parseInputType((Text)data.valueFor(new Text("INPUT_TYPE"))));

        if (!AppFacade.isNullValue(new Text("MASK"), data))
            setMask((Text)data.valueFor(new Text("MASK")));

        if (!AppFacade.isNullValue(new Text("MAX_LENGTH"), data))
            setMaxLength(((Metric)data.valueFor(new Text("MAX_LENGTH"))).toInt());

        if (!AppFacade.isNullValue(new Text("MIN_LENGTH"), data))
            setMinLength(((Metric)data.valueFor(new Text("MIN_LENGTH"))).toInt());

        if (!AppFacade.isNullValue(new Text("MAX_VALUE"), data))
            setMaxValue(((Metric)data.valueFor(new Text("MAX_VALUE"))).toInt());

        if (!AppFacade.isNullValue(new Text("MIN_VALUE"), data))
            setMinValue(((Metric)data.valueFor(new Text("MIN_VALUE"))).toInt());

        if (!AppFacade.isNullValue(new Text("DEFAULT_VALUE"), data))
            setDefaultValue((Text)data.valueFor(new Text("DEFAULT_VALUE")));
    }

    public Text getDefaultValue() {
        return defaultValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public Text getDisplayName() {
        // An empty display name falls back to fieldName.
        if (new Text("").equalsText(displayName))
            return fieldName;
        else
            return displayName;
    }

    public Text getFieldName() {
        return fieldName;
    }

    public InputType getInputType() {
        return inputType;
    }

    public Text getMask() {
        return mask;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean hasDisplayName() {
        return new Text("").equalsText(displayName) == false;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean hasMask() {
        return mask != null;
    }

    public boolean hasMaxLength() {
        return maxLength > -1;
    }

    public boolean hasMaxValue() {
        return hasMaxValue;
    }

    public boolean hasMinValue() {
        return hasMinValue;
    }

	/**
	 * Another name for setMandatory.
	 */
	public void setRequired(boolean mandatory) {
		setMandatory(mandatory);
	}
}
