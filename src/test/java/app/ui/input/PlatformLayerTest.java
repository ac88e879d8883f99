package app.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.text.InputType;

import app.AppHarness;
import app.ui.controls.NumberUtils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the platform layer that the screens rest on: dates and times, point conversion between
 * containers, a text field's input type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class PlatformLayerTest {
    private AppHarness app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() {
        app = new AppHarness().start();
    }

    @After
    public void stop() {
        TimeZone.setDefault(zone);
        app.stop();
    }

    /** The hour is of the 24-hour day, a time labelled +0000 is in UTC, text that is no date gives none, a ceiling rounds up. */
    @Test
    public void datesAndNumbers() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Date afternoon = new GregorianCalendar(2026, 0, 5, 15, 30).getTime();
        assertEquals(15, CalendarHelper.create().getComponents(CalendarUnit.NSCalendarUnitHour, new DateTime(afternoon)).hour);
        assertEquals("1970-01-01 00:00:00 +0000", new DateTime(new Date(0)).toString());
        assertEquals(new Text(""), NumberUtils.safeTransformText(new Text("garbage"), new Text("yyyy-MM-dd"), new Text("EEE d MMM yyyy")));
        assertEquals(3, Metric.of(2.3).toIntCeil());
    }

    /** A point converts down into a descendant and across into another branch; an inserted child belongs to its container. */
    @Test
    public void pointsConvertBetweenContainers() {
        ViewContainer a = new ViewContainer();
        ViewContainer b = new ViewContainer();
        ViewContainer c = new ViewContainer();
        ViewContainer d = new ViewContainer();
        a.setPosition(new Point2D(100, 100));
        b.setPosition(new Point2D(10, 20));
        c.setPosition(new Point2D(5, 5));
        d.setPosition(new Point2D(50, 60));
        a.addChild(b);
        b.addChild(c);
        a.addChild(d);
        Point2D down = a.convertPoint(new Point2D(20, 30), c);
        assertEquals(5, down.x, 0.01);
        assertEquals(5, down.y, 0.01);
        Point2D across = b.convertPoint(new Point2D(1, 1), d);
        assertEquals(-39, across.x, 0.01);
        assertEquals(-39, across.y, 0.01);
        ViewContainer e = new ViewContainer();
        a.insertChild(e);
        assertSame(a, e.getParent());
    }

    /** The default return key leaves the field multi-line; making it editable keeps its keyboard. */
    @Test
    public void textFieldKeepsItsInputType() {
        TextField field = new TextField();
        field.setKeyboardFunctionButton(TextField.ReturnKeyType.SWCKeyboardFunctionButtonDone);
        field.setKeyboardFunctionButton(TextField.ReturnKeyType.SWCKeyboardFunctionButtonDefault);
        assertNotEquals(0, field.editText.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        field.setKeyboardType(TextField.KeyboardInputType.SWCKeyboardInputNumber);
        field.setEditable(true);
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.editText.getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
