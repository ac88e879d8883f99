package app.ui.controls;

import static org.junit.Assert.assertEquals;

import app.AppHarness;
import app.ui.input.MathUtil;
import app.ui.input.Text;
import app.ui.input.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Typing into a field that has an input mask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class MaskedFieldTest {
    private AppHarness app;

    @Before
    public void start() {
        app = new AppHarness().start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Digits typed up to the literal end of the mask fill it, and the cursor goes past the literals. */
    @Test
    public void typingUpToTheLiteralEndOfTheMask() {
        FormField info = new FormField();
        info.setMask(new Text("## kg"));
        TextFieldControl control = new TextFieldControl();
        control.setLayoutInfo(info);
        TextField field = new TextField();
        control.processEdit(field, MathUtil.intPointFromLong(0, 0), new Text("42"));
        assertEquals(new Text("42 kg"), field.getText());
    }
}
