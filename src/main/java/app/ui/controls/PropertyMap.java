/*
 * Map from keys to Text values backed by an OptionList. get treats a missing key as fatal: it
 * prints a stack trace, fails through AppFacade with the key in the message, and throws.
 * containsKey lets callers check first. values builds a new list, following the order that keys
 * returns.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.DebugUtils;
import app.ui.input.MathUtil;
import app.ui.input.SafeList;
import app.ui.input.Text;
import app.ui.input.OptionList;

public class PropertyMap {
    private OptionList map = new OptionList();

    public Text get(Text key) {
        Text value = (Text) this.map.find(key);
        if (value != null) {
            return value;
        } else {
            MathUtil.printFormatted(new Text("Stack trace : %@"), DebugUtils.getStackTrace());
            Text msg = new Text();
            Text prefix = new Text("WGAPropertyMap does not contain key '");
            Text suffix = new Text("'");
            msg.append(prefix);
            msg.append(key);
            msg.append(suffix);
            Text e = new Text("WGAPropertyMap get: exception");
            AppFacade.fail(msg, e);
            // Reached only after AppFacade.fail; throwing null raises a NullPointerException, so
            // get never returns null.
            throw null;
        }
    }

    public SafeList keys() {
        return this.map.keys();
    }

    public void put(Object obj, Text value) {
        this.map.store(obj, value);
    }

    public SafeList values() {
        SafeList values = new SafeList();
        for (Object key : this.map.keys()) {
            values.append(this.map.find(key));
        }
        return values;
    }

    public boolean containsKey(Text key) {
        return this.map.find(key) != null;
    }

    public void clear() {
        this.map.clear();
    }

    public void remove(Text key) {
       this.map.discard(key);
    }
}
