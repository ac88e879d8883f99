/*
 * Lets a user pick booking time slots for a service, first on a month calendar and then from a
 * list of times for one day. buildPage reads the service's weekly slot times and the opening hours
 * into slotsByDay and an openMinute..closeMinute window, then draws the calendar area. refreshView
 * chooses between drawMonthView and showDaySlots from monthView, and redraws go through
 * refreshKeepingScroll. Both views show a loading notice and call requestBookings while
 * existingBookings is null; onBookingsLoaded stores the result and redraws. Each slot is keyed as
 * yyyy-MM-dd~HH:mm text, and getSlotStatus combines the past, opening-hours, capacity and
 * weekly-slot checks into one letter code.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.ModelRegistry;
import app.order.address.OrderViewBuilder;
import app.ui.controls.AbstractControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.NumberUtils;
import app.ui.controls.Page;
import app.ui.controls.PageContainer;
import app.ui.controls.PopupMenu;
import app.ui.controls.ResultProcessor;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.controls.TextUtils;
import app.ui.controls.ThemeStyle;
import app.ui.input.AppFacade;
import app.ui.input.CalendarHelper;
import app.ui.input.CalendarIdentifier;
import app.ui.input.CalendarUnit;
import app.ui.input.ColorValue;
import app.ui.input.ComparisonResult;
import app.ui.input.DateFormatter;
import app.ui.input.DateTime;
import app.ui.input.Dictionary;
import app.ui.input.MathUtil;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;

import java.util.Iterator;

public class TimeSlotPicker extends Page {

    /**
     * True when the earliest bookable date is today and no slot was preset; drawMonthView then
     * opens that day if it is selectable, and clears the flag after one draw.
     */
    private boolean pendingJump;
    /**
     * Moment captured in buildPage; isWithinHours compares today's slot times with it, and
     * isOpenAt reads its day of month.
     */
    private DateTime dateTime;
    /**
     * Earliest bookable date as yyyy-MM-dd (now plus TIMESLOT_MIN_WAIT); isPast compares slot
     * dates with it as text, which orders correctly because every field is zero-padded.
     */
    private Text dateText;
    /**
     * Earliest bookable time of day as HH:mm, compared with a slot's time only when the slot falls
     * on the dateText date.
     */
    private Text timeText;
    /**
     * Month, year and day of the earliest bookable date; drawMonthView hides the back arrow on
     * this month, and dayStatus marks the earlier days of this month unavailable.
     */
    private int startMonth;
    private int startYear;
    private int startDay;
    /**
     * When set, sent with the bookings request under IGNORE_ORDER_ID.
     */
    private Text ignoreOrderId;
    /**
     * When true, the first selectable day and then the first tile are picked without user input
     * and the page completes; showCalendar turns it off.
     */
    private boolean autoAdvance;
    private boolean complete;
    private TableEntity service;
    /**
     * Chosen slot keys, kept sorted by addSelectedSlot; buildPage opens the day view on the date
     * of the first one.
     */
    private SafeList selectedSlots;
    /**
     * Chooses the view in refreshView, and tells refreshKeepingScroll whether a slot table's
     * scroll position should be kept.
     */
    private boolean monthView;
    /**
     * Tap overlays of the selectable day cells, rebuilt from empty on every month draw.
     */
    private SafeList dayButtons;
    /**
     * From TIMESLOTS_PER_ORDER in setService; 1 makes a new pick replace the old one, and larger
     * values cap the list.
     */
    private int maxSlots;
    /**
     * Merchant-only toggle; when on, full slots are shown and counted as pickable tiles.
     */
    private boolean showFull;
    /**
     * Window of minutes after midnight that both views scan, computed by computeOpenHours; a
     * minute is considered only when it lies between openMinute and closeMinute inclusive.
     */
    private int openMinute;
    private int closeMinute;
    /**
     * Day key from each WTD_SERVICE_TIMESLOT row, mapped to a Dictionary of HH:mm to status text;
     * filled by loadWeeklySlots.
     */
    private Dictionary slotsByDay;
    private TableEntity openingHours;
    /**
     * Date the views are drawn for; drawMonthView moves it to the first of its month, and
     * selectDay moves it to the chosen day.
     */
    private DateTime selectedDate;
    /**
     * Bookings for the shown month plus a day either side; null means not yet loaded, which makes
     * the next draw request them.
     */
    private SafeList existingBookings;
    /**
     * Set in setService, and only outside the merchant app; the day view then groups slots into
     * RANGE_INTERVAL-minute ranges.
     */
    private boolean rangeMode;

    /**
     * Full slots are checked only in the merchant app; elsewhere the page completes and closes at
     * once. If any selected slot is full, the page stays open and asks for confirmation, with the
     * Yes item wired to EnableMenuAction and No left without a listener.
     */
    final void confirmSelection() {

        boolean full = false;

        if (OrderViewBuilder.getAppScreen().isMerchantApp()) {

            Iterator iter = selectedSlots.iterator();

            Text slot;
            while (iter.hasNext()) {

                slot = (Text) iter.next();

                // One full slot is enough to ask, but the loop still visits the rest of the list.
                if (isFull(slot)) {
                    full = true;
                }

            }
        }

        if (full) {

            PopupMenu popup = this.createMessageBox(new Text("You have selected a time slot that is currently full, are you sure you want to do this?"));

            popup.setTitle(new Text("Full Time Slot"));

            popup.addItem(new Text("Yes")).addChangeListener(new EnableMenuAction(this, this));

            popup.addItem(new Text("No"));

            popup.display();

        } else {

            setComplete(true);
            closePage();

        }

    }


    /**
     * Builds the bottom APPLY_LAYOUT row: empty vertical columns around the named TIMESLOT_LAYOUT
     * section and the Done label, whose tap goes to ConfirmSlotsListener. updateButtons later
     * reruns TIMESLOT_LAYOUT and re-offsets this row whenever the selection changes.
     */
    private void buildLayout() {

        OrderViewBuilder.applyDefaultPadding(this.getLayout());

        DirectionalLayout applyLayout = this.createNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_HORIZONTAL, new Text("APPLY_LAYOUT"));

        applyLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setShown(true);

        applyLayout.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("TIMESLOT_LAYOUT")).setCompleteListener(new TimeSectionListener(this, this));

        applyLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setShown(true);

        Control label = applyLayout.addStandardControl().addLabel(new Text("Done"));

        OrderViewBuilder.inflateBounds(label);

        label.addChangeListener(new ConfirmSlotsListener(this, this));

        applyLayout.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL).setShown(true);

    }


    final void refreshView() {

        if (monthView) {

            drawMonthView();

        } else {

            showDaySlots();

        }

    }


    /**
     * Builds the yyyy-MM-dd prefix of a slot key from separate numbers; day 5 and month 3 give the
     * year followed by -03-05, the same text applyToText gives in the day view, so prefix and key
     * comparisons agree.
     */
    private Text formatDate(
        int day,
        int month,
        int year
    ) {

        Text date = new Text();

        date.append(Strings.fromInt(year));
        date.append(new Text("-"));
        date.append(padTwoDigits(month));
        date.append(new Text("-"));
        date.append(padTwoDigits(day));

        return date;

    }


    private DateTime firstOfMonth(
        DateTime date
    ) {

        // Adds one minus the day of month; on day 17 that is 1 - 17 = -16 days, which lands on day
        // 1 at the same time of day.
        return NumberUtils.addDays(1 - CalendarHelper.create().getComponents(CalendarUnit.NSCalendarUnitDay, date).getDay(), date);

    }


    /**
     * Weekday header cell: a caption sized like one day tile, with the letter centred and drawn in
     * the caption colour.
     */
    private void addTile(
        Text title,
        Size size,
        LayoutContainer layout
    ) {

        Control container = layout.addCaption();
        container.setSize(size);

        LabelControl control = new LabelControl();
        // setAlignment receives the text colour here and in the other label calls of this class.
        control.setAlignment(captionColor());
        control.setText(title);
        control.attachTo(container.getFrame());
        control.setPosition(new Point2D(size.width / 2.0f, size.height / 2.0f));

    }


    /**
     * Appends a gray separator one unit high across the content width; showDaySlots calls it
     * before the first tile and after each tile, so every tile sits between two lines.
     */
    private void styleTimeSlotTable(
        Container container
    ) {

        Control separator = container.appendContainer().addSpacer();
        separator.setBackgroundColor(ColorValue.gray());
        separator.setShown(true);
        separator.setSize(new Size(contentWidth(), 1.0f));

    }


    /**
     * Static forwarder that lets code holding only the page and a result reach the private handler
     * below.
     */
    static void onBookingsLoaded(TimeSlotPicker screen, ResultProcessor result) {

        screen.onBookingsLoaded(result);

    }


    /**
     * On success the loaded bookings replace existingBookings and the current view is redrawn with
     * its scroll offset kept; on failure the shared error handling runs and existingBookings stays
     * null.
     */
    private void onBookingsLoaded(
        ResultProcessor result
    ) {

        if (result.isSuccess()) {

            existingBookings = result.getSentEntities();

            refreshKeepingScroll();

        } else {

            OrderViewBuilder.handleErrorResponse(result);

        }

    }


    /**
     * Colours a tile from its two flags. Selected fills with the caption colour, with white text,
     * or the error colour for text if the slot is also full. Unselected and not full is
     * transparent with black text; unselected but full fills with the error colour and shows white
     * text.
     */
    private void styleSlotButton(
        PageContainer container,
        LabelControl control,
        boolean selected,
        boolean full
    ) {

        ColorValue color;

        if (selected) {

            container.setLayerFill(captionColor());

            if (full) {

                color = OrderViewBuilder.getErrorColor();

            } else {

                color = ColorValue.white();

            }

        } else {

            if (!full) {

                container.setLayerFill(ColorValue.transparent());
                color = ColorValue.black();

            } else {

                container.setLayerFill(OrderViewBuilder.getErrorColor());
                color = ColorValue.white();

            }

        }

        control.setAlignment(color);

    }


    /**
     * Loading placeholder: a named LOADING_LAYOUT section holding a spacer and the fetching
     * message, added under the view's header.
     */
    private void showLoadingLayout(
        DirectionalLayout parent
    ) {

        LayoutContainer loadingHolder = parent.addNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("LOADING_LAYOUT")).addStandardControl();

        loadingHolder.addSpacer();

        loadingHolder.addMultilineText(new Text("Fetching time slots..."));

    }


    private boolean isMidnight(
        int minute
    ) {

        // True for minute 0 and below, so a close time of 00:00 is read as the end of the day
        // rather than its start.
        return ((minute - 1) < 0);

    }


    /**
     * Reads the day's open and close times from openingHours under the day name plus _OPEN and
     * _CLOSE; equal times mean closed and give false. With fromPreviousDay false, the slot must be
     * at or after opening and, unless the hours run past midnight, at or before closing. With
     * fromPreviousDay true, only overnight hours count and the slot must fall before the close:
     * for 18:00 to 02:00, a 01:00 slot gives 60 < 120 and is open.
     */
    private boolean isWithinHours(
        Text timeStr,
        int dayIndex,
        boolean fromPreviousDay,
        boolean checkAgainstNow
    ) {

        Text dayOfWeek = OrderViewBuilder.getDayName(dayIndex);

        Text value = new Text();
        value.append(dayOfWeek);
        value.append(new Text("_OPEN"));

        Text opening = value;

        value = new Text();
        value.append(dayOfWeek);
        value.append(new Text("_CLOSE"));

        Text closing = value;

        int openTime = OrderViewBuilder.parseTimeToMinutes(openingHours.getValue(opening));
        int closeTime = OrderViewBuilder.parseTimeToMinutes(openingHours.getValue(closing));

        if (openTime != closeTime) {

            // A 00:00 close becomes 23:59 (1439), so 09:00 to 00:00 is not taken for overnight
            // hours with close before open.
            if (isMidnight(closeTime)) {

                closeTime = lastMinuteOfDay();

            }

            if (!fromPreviousDay || closeTime < openTime) {

                value = new Text();
                value.append(timeStr);
                // Slot times are HH:mm, so seconds are appended for the same parser that reads the
                // opening hours.
                value.append(new Text(":00"));

                int slotTime = OrderViewBuilder.parseTimeToMinutes(value);

                if ((!fromPreviousDay && slotTime >= openTime && (closeTime < openTime || slotTime <= closeTime)) || (fromPreviousDay && slotTime < closeTime)) {

                    // For today's slots, a time at or before the current time is rejected: at
                    // 14:05 now is 845, so a 14:00 slot (840) fails and 14:30 (870) passes.
                    if (checkAgainstNow) {

                        DateFormatter timeFormatter = new DateFormatter();
                        timeFormatter.setPattern(new Text("HH:mm:ss"));

                        int nowTime = OrderViewBuilder.parseTimeToMinutes(timeFormatter.formatDate(dateTime));

                        if (nowTime >= slotTime) {

                            return false;

                        }

                    }

                    return true;

                }

            }

        }

        return false;

    }


    /**
     * Draws the one-day view: a header with a back arrow and the ordinal date, an instruction
     * line, then either the loading notice or the TIMESLOT_TABLE of tiles. Each tile is keyed by
     * the date~time text of its first slot, the key selectSlot, refreshSlot and isSelected work
     * with.
     */
    private void showDaySlots() {

        CalendarHelper calendar = CalendarHelper.create();

        int month = calendar.getComponents(CalendarUnit.NSCalendarUnitMonth, selectedDate).getMonth();

        int year = calendar.getComponents(CalendarUnit.NSCalendarUnitYear, selectedDate).getYear();

        int day = calendar.getComponents(CalendarUnit.NSCalendarUnitDay, selectedDate).getDay();

        DirectionalLayout calendarLayout = (DirectionalLayout) getContainer(new Text("CALENDAR_LAYOUT"));

        LayoutContainer layout = calendarLayout.addStandardControl();

        layout.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        layout.setPlacement(LayoutContainer.Placement.PLACEMENT_EVEN_FILL);

        Text resource = new Text("back_left_arrow.svg");

        OrderViewBuilder.applySharedPrefix(resource);

        // The back arrow leads to ShowCalendarListener, which carries this page.
        layout.addPanel(resource).addChangeListener(new ShowCalendarListener(this, this));

        Text caption = new Text();

        caption.append(Strings.fromInt(day));

        // Ordinal suffix: days ending in 1, 2 or 3 get st, nd or rd, except 11 to 13, which fall
        // inside 10..20 and get th; 21 gives 21st, 12 gives 12th, 23 gives 23rd.
        boolean suffixMatches = (day % 10 == 1 && (day < 10 || day > 20));

        if (suffixMatches) {

            caption.append(new Text("st "));

        } else {

            suffixMatches = (day % 10 == 2 && (day < 10 || day > 20));

            if (suffixMatches) {

                caption.append(new Text("nd "));

            } else {

                suffixMatches = (day % 10 == 3 && (day < 10 || day > 20));

                if (suffixMatches) {

                    caption.append(new Text("rd "));

                } else {

                    caption.append(new Text("th "));

                }

            }

        }

        caption.append(OrderViewBuilder.getMonthName(month));
        caption.append(new Text(" "));
        caption.append(Strings.fromInt(year));

        layout.addMultilineText(caption);
        layout.addSpacer();

        layout = calendarLayout.addStandardControl();

        Text message;

        // With maxSlots 3 in range mode the message reads "Pick up to 3 time ranges".
        if (maxSlots > 1) {

            message = new Text();
            message.append(new Text("Pick up to "));
            message.append(Strings.fromInt(maxSlots));
            message.append(new Text(" time "));
            message.append(rangeMode ? new Text("ranges") : new Text("slots"));

        } else {

            if (rangeMode) {

                message = new Text("Pick a time range");

            } else {

                message = new Text("Pick a time slot");

            }

        }

        layout.addMultilineText(message).setStyle(OrderViewBuilder.createBoldCaption());

        if (rangeMode) {

            layout.addMultilineText(new Text("Your exact time slot will be confirmed by the merchant")).setStyle(OrderViewBuilder.createCaptionStyle());

        }

        // Tiles need the bookings to judge capacity, so the table is built only once the request
        // has returned.
        if (existingBookings == null) {

            showLoadingLayout(calendarLayout);
            requestBookings();

        } else {

            // TIMESLOT_INTERVAL is the step between slot starts; RANGE_INTERVAL is the width of
            // one range in range mode.
            int slotLength = Strings.toInt(service.getValue(new Text("TIMESLOT_INTERVAL")));
            int rangeInterval = Strings.toInt(service.getValue(new Text("RANGE_INTERVAL")));

            Container container = calendarLayout.addTable(new Text("TIMESLOT_TABLE"));
            container.setGap(0.0f);

            // start, end and their texts track the current range in range mode; outside it only
            // startDateTime and startTime are used, reset for each available slot.
            int start = openMinute;
            Text startTime = new Text("");
            Text startDateTime = new Text("");

            int end = start + rangeInterval;
            Text endTime = new Text("");

            // tiles shown so far, and available slots counted in the current range
            int tileCount = 0;
            int slotCount = 0;

            // The loop starts at openMinute, so the lower-bound test below always holds and only
            // closeMinute and the 1440-minute day end limit the scan.
            for (int minute = openMinute; minute < 1440; minute = (minute += slotLength)) {

                if (minute >= openMinute && minute <= closeMinute) {

                    long hours = (minute / 60);

                    MathUtil.toIntExact(hours);

                    int minutes = minute % 60;

                    Text value = new Text();
                    value.append(OrderViewBuilder.padWithZero(Strings.fromInt((int) hours)));
                    value.append(new Text(":"));
                    value.append(OrderViewBuilder.padWithZero(Strings.fromInt(minutes)));

                    Text timeText = value;

                    value = new Text();
                    // Joins the selected date and the time into the slot key used by slotsByDay,
                    // bookings checks and tiles.
                    value.append(NumberUtils.applyToText(selectedDate, new Text("yyyy-MM-dd")));
                    value.append(new Text("~"));
                    value.append(timeText);

                    Text dateTimeText = value;

                    int addTile = 0;

                    // Range trace with a 09:00 opening, 30-minute steps and 120-minute ranges: at
                    // 09:00 start matches, so startTime is 09:00; each later minute overwrites
                    // endTime; at 11:00 end <= minute, so a "Between 09:00 and 11:00" tile is
                    // added if any slot from 09:00 to 10:30 was available, the counter resets and
                    // the range moves to 11:00 to 13:00.
                    if (rangeMode) {

                        if (start == minute) {

                            startDateTime = dateTimeText;
                            startTime = timeText;

                        } else {

                            endTime = timeText;

                        }

                        if (end <= minute) {

                            // addTile is decided before this minute's status is counted, so the
                            // boundary minute's slot counts toward the next range.
                            addTile = (slotCount > 0) ? 1 : 0;

                            slotCount = 0;

                        } else {

                            addTile = 0;

                        }

                    }

                    value = getSlotStatus(dateTimeText);

                    // Full slots count as available only when showFull is on; X and N statuses
                    // never make a tile.
                    if (new Text("Y").equalsText(value) || (showFull && new Text("F").equalsText(value))) {

                        slotCount++;

                        // Outside range mode every available slot gets its own tile starting at
                        // itself.
                        if (!rangeMode) {

                            startDateTime = dateTimeText;
                            startTime = timeText;

                            addTile = 1;

                        }

                    }

                    if (addTile != 0) {

                        if (tileCount == 0) {

                            styleTimeSlotTable(container);

                        }

                        // The tile container is named by the range or slot start key, which
                        // selectSlot checks with hasContainer.
                        LayoutContainer slotLayout = container.addContainer(startDateTime);
                        slotLayout.addSpacer();

                        value = new Text();

                        if (rangeMode) {

                            value.append(new Text("Between "));

                        }

                        value.append(startTime);

                        if (rangeMode) {

                            value.append(new Text(" and "));
                            value.append(endTime);

                        }

                        // The label gets the id from tileLabelKey so refreshSlot can find it
                        // again.
                        LabelControl label = slotLayout.addMultilineField(value, tileLabelKey(startDateTime));

                        slotLayout.addSpacer();

                        // Auto-advance takes the first tile built and stops drawing; the container
                        // just added makes selectSlot accept the key, and addSelectedSlot then
                        // completes and closes the page.
                        if (autoAdvance) {

                            selectSlot(startDateTime);

                            return;

                        }

                        slotLayout.addTapHandler(new SelectSlotListener(this, this, startDateTime));

                        styleTimeSlotTable(container);

                        boolean full = showFull && new Text("F").equalsText(getSlotStatus(dateTimeText));

                        styleSlotButton(slotLayout, label, isSelected(startDateTime), full);

                        tileCount++;

                    }

                    // At a range boundary the current minute starts the next range, so ranges do
                    // not overlap. Outside range mode this also runs, but the next available slot
                    // overwrites these values before any tile uses them.
                    if (end <= minute) {

                        startDateTime = dateTimeText;

                        end = minute + rangeInterval;

                        start = minute;
                        startTime = timeText;

                    }

                }

            }

            // With auto-advance and nothing to pick, the page completes with no slot chosen;
            // otherwise a notice fills the empty table.
            if (tileCount == 0) {

                if (autoAdvance) {

                    setComplete(true);
                    closePage();

                } else {

                    LayoutContainer slotLayout = container.appendContainer();

                    slotLayout.addSpacer();
                    slotLayout.addMultilineText(new Text("No time slots available for this day"));

                }

            }

        }

    }


    /**
     * Letter for a month cell. N covers days before the earliest bookable day in the start month
     * and days with nothing available. S means some selected slot is on that day. Y is returned as
     * soon as one slot scans as available. F means none is available, but showFull is on and at
     * least one is full. S is checked before Y and F, so a chosen day stays highlighted.
     */
    private Text dayStatus(
        int day,
        int month,
        int year
    ) {

        if ((year == startYear) && (month == startMonth) && (day < startDay)) {

            return new Text("N");

        } else if (isSlotSelected(day, month, year)) {

            return new Text("S");

        } else {

            boolean full = false;

            // Same minute scan as showDaySlots, but without range grouping, so a day is available
            // if any single slot is.
            int slotLength = Strings.toInt(service.getValue(new Text("TIMESLOT_INTERVAL")));

            for (int minute = openMinute; minute < 1440; minute = (minute += slotLength)) {

                if (minute >= openMinute && minute <= closeMinute) {

                    long hours = (minute / 60);

                    MathUtil.toIntExact(hours);

                    int minutes = minute % 60;

                    Text value = new Text();
                    value.append(OrderViewBuilder.padWithZero(Strings.fromInt((int) hours)));
                    value.append(new Text(":"));
                    value.append(OrderViewBuilder.padWithZero(Strings.fromInt(minutes)));

                    Text timeText = value;

                    value = new Text();
                    // formatDate gives the same yyyy-MM-dd prefix as applyToText in the day view,
                    // so both views look up identical keys.
                    value.append(formatDate(day, month, year));
                    value.append(new Text("~"));
                    value.append(timeText);

                    Text dateTimeText = value;

                    Text status = getSlotStatus(dateTimeText);

                    if (new Text("Y").equalsText(status)) {

                        return new Text("Y");

                    }

                    if (showFull && !full && new Text("F").equalsText(status)) {

                        full = true;

                    }

                }

            }

            if (full) {

                return new Text("F");

            }

            return new Text("N");

        }

    }


    /**
     * Parses a date and an HH:mm:ss time as one yyyy-MM-dd HH:mm:ss value.
     */
    private DateTime toDateTime(
        Text date,
        Text time
    ) {

        Text value = new Text();

        value.append(date);
        value.append(new Text(" "));
        value.append(time);

        return NumberUtils.parseWithPattern(value, new Text("yyyy-MM-dd HH:mm:ss"));

    }


    /**
     * Collects bookings whose span contains the given instant, with the start taken from DATE and
     * TIME and the end LENGTH minutes later. If secondsBetween counts from its first argument to
     * its second, a booking at 10:00 with LENGTH 30 covers 10:00 up to but not including 10:30.
     */
    private SafeList findBookingsOn(
        DateTime date
    ) {

        SafeList result = new SafeList();

        Iterator bookings = existingBookings.iterator();

        TableEntity booking;
        DateTime dateTime;
        DateTime endTime;

        while (bookings.hasNext()) {

            booking = (TableEntity) bookings.next();

            dateTime = toDateTime(booking.getValue(new Text("DATE")), booking.getValue(new Text("TIME")));

            endTime = NumberUtils.addMinutes(Strings.toInt(booking.getValue(new Text("LENGTH"))), dateTime);

            if (NumberUtils.secondsBetween(dateTime, date) >= 0L && NumberUtils.secondsBetween(date, endTime) > 0L) {

                result.append(booking);

            }

        }

        return result;

    }


    /**
     * Moves selectedDate by the difference in day of month; after a month draw, which sets day 1,
     * picking 15 adds 14 days. It then switches to the day view and redraws.
     */
    final void selectDay(
        int day
    ) {

        CalendarHelper calendar = CalendarHelper.create();

        selectedDate = NumberUtils.addDays(day - calendar.getComponents(CalendarUnit.NSCalendarUnitDay, selectedDate).getDay(), selectedDate);

        monthView = false;

        refreshKeepingScroll();

    }


    /**
     * Thin bar in the caption colour, half the theme padding tall, across the content width.
     */
    private void buildCaption() {

        Control container = this.createStandardContainer().addSpacer();

        container.setBackgroundColor(captionColor());
        container.setShown(true);
        container.setSize(new Size(contentWidth(),
                                   (ThemeStyle.getPadding() / 2.0f)));

    }


    /**
     * 7 gives "07", and 12 gives "12" unchanged.
     */
    private Text padTwoDigits(
        int n
    ) {

        Text padded = new Text();

        if (n < 10) {

            padded.append(new Text("0"));

        }

        padded.append(Strings.fromInt(n));

        return padded;

    }


    /**
     * Splits the key at ~ into a day part and a time part, and stores value under the time in that
     * day's inner Dictionary, creating the inner map the first time the day appears.
     */
    private void addSlot(
        Text value,
        Text slotKey
    ) {

        SafeList components = TextUtils.splitText(slotKey, new Text("~"));

        Dictionary dayMap = (Dictionary) slotsByDay.valueFor(components.at(0));

        if (dayMap == null) {

            dayMap = new Dictionary();
            slotsByDay.putValue(dayMap, components.at(0));

        }

        dayMap.storeValue(value, components.at(1));

    }


    /**
     * Prefix match: any selected key that starts with this day's yyyy-MM-dd text marks the day as
     * selected.
     */
    private boolean isSlotSelected(
        int day,
        int month,
        int year
    ) {

        Text targetDate = formatDate(day, month, year);

        Iterator selections = selectedSlots.iterator();

        while (selections.hasNext()) {

            Text selectedSlot = (Text) selections.next();

            if (TextUtils.startsWithText(selectedSlot, targetDate)) {

                return true;

            }

        }

        return false;

    }


    /**
     * Draws the grid for selectedDate's month: a heading, back and forward arrows, Monday-first
     * weekday letters, then rows of seven day cells. Days with status S, Y or F get a tap overlay
     * with DaySelectAction; the others are greyed. With pendingJump or autoAdvance the draw can
     * stop early and switch to the day view.
     */
    private void drawMonthView() {

        dayButtons = new SafeList();

        // Resetting to day 1 gives the weekday that starts the grid, and lets selectDay simply add
        // day - 1.
        selectedDate = firstOfMonth(selectedDate);

        CalendarHelper calendar = CalendarHelper.create();

        calendar.getComponents(CalendarUnit.NSCalendarUnitDay, selectedDate);

        int month = calendar.getComponents(CalendarUnit.NSCalendarUnitMonth, selectedDate).getMonth();

        int year = calendar.getComponents(CalendarUnit.NSCalendarUnitYear, selectedDate).getYear();

        int weekday = calendar.getComponents(CalendarUnit.NSCalendarUnitWeekday, selectedDate).getWeekday();

        DirectionalLayout monthLayout = (DirectionalLayout) this.getContainer(new Text("CALENDAR_LAYOUT"));

        LayoutContainer container = monthLayout.addStandardControl();
        container.addMultilineText(new Text("Pick a date")).setStyle(OrderViewBuilder.createBoldCaption());

        container = monthLayout.addStandardControl();
        container.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);
        container.setPlacement(LayoutContainer.Placement.PLACEMENT_EVEN_FILL);

        Text resource = new Text("back_left_arrow.svg");

        OrderViewBuilder.applySharedPrefix(resource);

        Control panel = container.addPanel(resource);

        // The back arrow is hidden on the earliest bookable month, so earlier months cannot be
        // reached from the grid.
        if ((year == startYear) && (month == startMonth)) {

            panel.setShown(false);

        } else {

            panel.addChangeListener(new PreviousMonthListener(this, this));

        }

        Text caption = new Text();
        caption.append(OrderViewBuilder.getMonthName(month));
        caption.append(new Text(", "));
        caption.append(Strings.fromInt(year));

        container.addMultilineText(caption);

        resource = new Text("right_arrow.svg");

        OrderViewBuilder.applySharedPrefix(resource);

        panel = container.addPanel(resource);

        panel.addChangeListener(new NextMonthListener(this, this));

        if (existingBookings == null) {

            showLoadingLayout(monthLayout);
            requestBookings();

        } else {

            // Day count of the month, from the range of days within the month.
            int daysInMonth = calendar.getRange(CalendarUnit.NSCalendarUnitDay, CalendarUnit.NSCalendarUnitMonth, selectedDate).height;

            // Each cell's side: a seventh of the page width, less one padding and a seventh of a
            // padding.
            float dayWidth = ((this.getWidth() / 7.0f) - ThemeStyle.getPadding() - ThemeStyle.getPadding() / 7.0f);

            Size daySize = new Size(dayWidth, dayWidth);

            float cornerRadius = this.getWindow().getRootLayer().getCornerRadius();

            container = monthLayout.addStandardControl();
            container.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

            this.addTile(new Text("M"), daySize, container);
            this.addTile(new Text("T"), daySize, container);
            this.addTile(new Text("W"), daySize, container);
            this.addTile(new Text("T"), daySize, container);
            this.addTile(new Text("F"), daySize, container);
            this.addTile(new Text("S"), daySize, container);
            this.addTile(new Text("S"), daySize, container);

            Container gridContainer = monthLayout.addTable();
            gridContainer.setGap(0.0f);

            DirectionalLayout rowLayout = gridContainer.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);

            // Turns the weekday into the count of blank cells before day 1. Weekday 2 gives index
            // 1, so the loop starts at day 1 with no blanks. Weekday 1 gives 0, which becomes 7,
            // so the loop starts at day -5, giving six blanks. Weekday 2 therefore lands under the
            // header's M.
            int weekdayOffset = weekday;
            --weekdayOffset;

            int index = weekdayOffset;

            int dayCounter = 0;

            if (index == 0) {

                index = 7;

            }

            // days before the 1st are empty cells that pad the first week
            for (int day = 2 - index; day <= daysInMonth; ++day) {

                // A new horizontal row starts every seven cells, blanks included.
                if (dayCounter % 7 == 0) {

                    container = rowLayout.addStandardControl();
                    container.setDirection(LayoutContainer.Direction.DIRECTION_HORIZONTAL);

                }

                ++dayCounter;

                Control dayCell = container.addCaption();

                dayCell.setSize(daySize);
                dayCell.setCornerRadius(cornerRadius);

                // Cells for day numbers below 1 stay empty, with no label or border.
                if (day >= 1) {

                    dayCell.setBorderStyle(0.5f, ColorValue.gray());

                    LabelControl dayLabel = new LabelControl();
                    dayLabel.setText(Strings.fromInt(day));
                    dayLabel.attachTo(dayCell.getFrame());
                    dayLabel.setPosition(new Point2D(daySize.width / 2.0f, daySize.height / 2.0f));

                    Text status = this.dayStatus(day, month, year);

                    boolean selected = new Text("S").equalsText(status);

                    if (selected || new Text("Y").equalsText(status) || new Text("F").equalsText(status)) {

                        ColorValue selectedColor;

                        if (selected) {

                            selectedColor = captionColor();

                            dayCell.setBackgroundColor(selectedColor);
                            dayCell.setBorderStyle(1.0f, selectedColor);

                            dayLabel.setAlignment(ColorValue.white());

                        } else if (new Text("F").equalsText(status)) {

                            dayCell.setBackgroundColor(OrderViewBuilder.getErrorColor());

                            dayLabel.setAlignment(ColorValue.white());

                        }

                        // Auto-advance opens the first selectable day; a pending jump opens the
                        // earliest bookable day only when that day is selectable. selectDay
                        // redraws, so the rest of this grid is abandoned.
                        if (autoAdvance || (pendingJump && startDay == day && startMonth == month && startYear == year)) {

                            pendingJump = false;

                            selectDay(day);

                            return;

                        }

                        DaySelectAction action = new DaySelectAction(this, this, day);

                        // An overlay covering the whole cell receives the tap; the cell itself
                        // gets no listener.
                        Control sectionLayout = new AbstractControl();

                        sectionLayout.attachTo(dayCell.getFrame());
                        sectionLayout.setSize(daySize);
                        sectionLayout.setPosition(new Point2D(daySize.width / 2.0f, daySize.height / 2.0f));

                        sectionLayout.addChangeListener(action);

                        dayButtons.append(sectionLayout);

                    } else {

                        dayCell.setBackgroundColor(ColorValue.gray());

                        dayLabel.setAlignment(ColorValue.lightGray());

                    }

                }

            }

            // The jump is tried once; if the earliest day was not selectable, later redraws no
            // longer attempt it.
            pendingJump = false;

        }

    }


    /**
     * Merchant-only link at the bottom right, wired to ToggleFullSlotsListener; toggleFullSlots
     * relabels it through its SHOW_HIDE_FULL_LABEL id.
     */
    private void addShowFullToggle() {

        if (!OrderViewBuilder.getAppScreen().isMerchantApp()) {
            return;
        }

        LayoutContainer container = this.createNamedStandardContainer(new Text("SHOW_HIDE_FULL_CONTAINER"));
        container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_BOTTOM_RIGHT);

        LabelControl label = container.addMultilineField(new Text("Show Full Times"), new Text("SHOW_HIDE_FULL_LABEL"));

        label.setStyle(this.getStyle().getTextStyle(new Text("LINK")));

        label.addChangeListener(new ToggleFullSlotsListener(this, this));

    }


    /**
     * Builds the minute window from the widest opening hours over all seven days, then narrows it
     * to the earliest and latest configured weekly slot times. Days whose open and close are equal
     * count as closed and are skipped.
     */
    private void computeOpenHours() {

        this.openMinute = -1;

        this.closeMinute = -1;

        for (int dayIndex = 0; dayIndex < 7; dayIndex++) {

            Text dayName = OrderViewBuilder.getDayName(dayIndex);

            Text value = new Text();
            value.append(dayName);
            value.append(new Text("_OPEN"));

            int openTime = OrderViewBuilder.parseTimeToMinutes(openingHours.getValue(value));

            value = new Text();
            value.append(dayName);
            value.append(new Text("_CLOSE"));

            int closeTime = OrderViewBuilder.parseTimeToMinutes(openingHours.getValue(value));

            if (openTime != closeTime) {

                // For a close at 00:00 or before the open, the close becomes 1439. A close before
                // the open, as in 18:00 to 02:00, also sets the open to minute 0, since
                // early-morning slots can belong to the previous day's hours.
                if (isMidnight(closeTime) || closeTime < openTime) {

                    if (!isMidnight(closeTime) && closeTime < openTime) {

                        openTime = 0;

                    }

                    closeTime = lastMinuteOfDay();

                }

                if (this.openMinute == -1 || openTime < this.openMinute) {

                    this.openMinute = openTime;

                }

                // For 09:00 to 17:00, open is 540 and close 1020, so closeMinute becomes 1019
                // unless an earlier day already gave a later close.
                if (openTime < closeTime) {

                    if (this.closeMinute == -1 || closeTime > this.closeMinute) {

                        this.closeMinute = closeTime - 1;

                    }

                } else if (this.openMinute == -1 || closeTime < this.openMinute) {

                    this.openMinute = closeTime;

                }

            }

        }

        int minStartTime = -1;
        int maxEndTime = -1;

        // Each key of each inner Dictionary is an HH:mm slot time.
        for (Object dateKey : slotsByDay.keyList()) {

            Iterator times = ((Dictionary) slotsByDay.valueFor((Text) dateKey)).keyList().iterator();

            while (times.hasNext()) {

                int slotStart = OrderViewBuilder.parseTimeToMinutes((Text) times.next());

                if (minStartTime == -1 || slotStart < minStartTime) {

                    minStartTime = slotStart;

                }

                if (maxEndTime == -1 || slotStart > maxEndTime) {

                    maxEndTime = slotStart + 1;

                }

            }

        }

        // The window never starts before the first configured slot. closeMinute is capped at one
        // minute past the latest slot start, so that slot still passes the <= test. With no
        // configured slots both values stay -1 and closeMinute drops to -1, leaving no minute to
        // scan.
        if (this.openMinute < minStartTime) {

            this.openMinute = minStartTime;

        }

        if (this.closeMinute > maxEndTime) {

            this.closeMinute = maxEndTime;

        }

    }

    /**
     * Clearing existingBookings makes the next draw fetch the new month's bookings before any slot
     * status is shown.
     */
    final void previousMonth() {

        existingBookings = null;

        selectedDate = NumberUtils.addMonths(-1, selectedDate);

        refreshKeepingScroll();

    }


    /**
     * Requests the service's bookings from the day before the first of the month to the first of
     * the next month (the first plus the month's day count). The shown month is thus covered with
     * one day either side. The result is handed to BookingsLoadedCallback.
     */
    private void requestBookings() {

        DateTime effective = firstOfMonth(selectedDate);

        TableEntity entity = ModelRegistry.fullTimeslot();

        entity.setForeignKeyValue(service.getValue(new Text("SERVICE_ID")), new Text("SERVICE_ID"));

        if (ignoreOrderId != null) {

            entity.addCustomValue(ignoreOrderId, new Text("IGNORE_ORDER_ID"));

        }

        Text datePattern = NumberUtils.defaultDatePattern();

        Text fromDate = NumberUtils.applyToText(NumberUtils.addDays(-1, effective), datePattern);

        Text toDate = NumberUtils.applyToText(NumberUtils.addDays(CalendarHelper.create().getRange(CalendarUnit.NSCalendarUnitDay, CalendarUnit.NSCalendarUnitMonth, effective).height, effective), datePattern);

        entity.addCustomValue(fromDate, new Text("FROM_DATE"));
        entity.addCustomValue(toDate, new Text("TO_DATE"));

        this.showPage(entity, new BookingsLoadedCallback(this));

    }


    /**
     * Rebuilds slotsByDay from the service's WTD_SERVICE_TIMESLOT rows that are not being deleted,
     * marking each DAY and time pair as Y. TIME is cut to its first two colon parts, so 09:30:00
     * becomes 09:30, matching the time part of slot keys.
     */
    private void loadWeeklySlots() {

        slotsByDay = new Dictionary();

        Iterator iter = service.getChildrenOf(new Text("WTD_SERVICE_TIMESLOT")).iterator();

        TableEntity child;
        Text value;
        SafeList components;

        while (iter.hasNext()) {

            child = (TableEntity) iter.next();

            if (!child.isDeleting()) {

                value = new Text();
                value.append(child.getValue(new Text("DAY")));
                value.append(new Text("~"));

                components = TextUtils.splitText(child.getValue(new Text("TIME")), new Text(":"));

                value.append((Text) components.at(0));
                value.append(new Text(":"));
                value.append((Text) components.at(1));

                addSlot(new Text("Y"), value);

            }

        }

    }


    /**
     * Read through isComplete; confirmSelection, auto-advance and the confirm dialog path set it
     * before the page closes.
     */
    final void setComplete(
        boolean value
    ) {

        complete = value;

    }


    /**
     * 23:59 as minutes after midnight.
     */
    private int lastMinuteOfDay() {

        return 1439;

    }


    /**
     * Page width less the padding on both sides.
     */
    private float contentWidth() {

        return (this.getWidth() - (ThemeStyle.getPadding() * 2.0f));

    }


    /**
     * Appends, then replaces the list with a sorted copy, so the first entry is the lowest key;
     * for zero-padded date~time keys that is also the earliest time. In auto-advance mode the
     * first pick completes and closes the page.
     */
    private void addSelectedSlot(
        Text slotKey
    ) {

        selectedSlots.append(slotKey);

        selectedSlots = SafeList.copyOf(AppFacade.sortedCopy(selectedSlots));

        if (autoAdvance) {

            setComplete(true);
            closePage();

        }

    }


    final TableEntity getService() {

        return service;

    }


    /**
     * Maps the calendar weekday to 0..6 with (weekday + 5) % 7: weekday 2 gives 0 and weekday 1
     * gives 6, the same numbering getDayName receives in isWithinHours and computeOpenHours.
     */
    private int weekdayIndex(
        Text dateText
    ) {

        DateFormatter formatter = new DateFormatter();
        formatter.setPattern(new Text("yyyy-MM-dd"));

        DateTime date = formatter.parseDate(dateText);

        CalendarHelper calendar = new CalendarHelper(CalendarIdentifier.NSCalendarIdentifierGregorian);

        int weekday = calendar.getComponents(CalendarUnit.NSCalendarUnitWeekday, date).getWeekday();

        return ((weekday + 5) % 7);

    }


    /**
     * Colour of the CAPTION text style, used for selected fills, the top bar and header letters.
     */
    private ColorValue captionColor() {

        return this.getStyle().getTextStyle(new Text("CAPTION")).getColor();

    }


    /**
     * Control id for a tile's label; the same text is built when the label is added and when
     * refreshSlot looks it up.
     */
    private Text tileLabelKey(
        Text slotKey
    ) {

        Text label = new Text();
        label.append(new Text("TILE_LABLE_"));
        label.append(slotKey);

        return label;

    }


    /**
     * As in previousMonth, clearing bookings makes the next draw request them again.
     */
    final void nextMonth() {

        existingBookings = null;

        selectedDate = NumberUtils.addMonths(1, selectedDate);

        refreshKeepingScroll();

    }


    /**
     * Order matters. Past or closed slots give X before capacity is checked, so a past full slot
     * is X, not F. An open slot with room takes its status from the weekly map under its weekday
     * index, or N when that weekday or time has no entry.
     */
    private Text getSlotStatus(
        Text slotKey
    ) {

        if (new Text("Y").equalsText(slotKey) || new Text("N").equalsText(slotKey)) {

            return new Text("Y");

        } else if (isPast(slotKey) || !isOpenAt(slotKey)) {

            return new Text("X");

        } else if (isFull(slotKey)) {

            return new Text("F");

        } else {

            SafeList components = TextUtils.splitText(slotKey, new Text("~"));

            Text weekdayKey = Strings.fromInt(weekdayIndex((Text) components.at(0)));

            Dictionary dayMap = (Dictionary) slotsByDay.valueFor(weekdayKey);

            if (dayMap != null) {

                Text status = (Text) dayMap.valueFor(components.at(1));

                if (status != null) {

                    return status;

                }

            }

            return new Text("N");

        }

    }


    /**
     * Keeps the day table's scroll position across a rebuild: the offset is read before
     * CALENDAR_LAYOUT is rerun, then restored. If the new content is shorter, the table goes to
     * its end instead, but only when the old offset was at least one viewport tall. An extent of
     * 1000 and a viewport of 400 give a maximum of 600, so a saved 300 is restored and a saved 700
     * becomes 600.
     */
    private void refreshKeepingScroll() {

        boolean showNext = !monthView && this.hasContainer(new Text("TIMESLOT_TABLE"));

        float scrollOffset = showNext ? ((Container) this.getContainer(new Text("TIMESLOT_TABLE"))).getScrollOffset() : 0.0f;

        this.getContainer(new Text("CALENDAR_LAYOUT")).runLifecycle();

        this.relayout();

        if (showNext) {

            Container container = (Container) this.getContainer(new Text("TIMESLOT_TABLE"));

            float contentHeight = container.getContentExtent() - container.getViewport().height;

            if (contentHeight > scrollOffset) {

                container.setOffset(scrollOffset);

            } else if (scrollOffset >= container.getViewport().height) {

                container.setOffset(contentHeight);

            }

        }

    }


    /**
     * Exact key match, unlike the date-prefix match of isSlotSelected.
     */
    private boolean isSelected(
        Text slotKey
    ) {

        return selectedSlots.hasItem(slotKey);

    }


    /**
     * Reruns the Done section and re-offsets the bottom row after a selection change.
     */
    private void updateButtons() {

        this.getContainer(new Text("TIMESLOT_LAYOUT")).runLifecycle();

        this.getContainer(new Text("APPLY_LAYOUT")).updateOffset();

    }


    /**
     * Compares the slot with the earliest bookable date and time as text. An earlier date is past
     * and a later one is not. On the same date, a time before timeText is past, and a slot exactly
     * at timeText is still open.
     */
    private boolean isPast(
        Text slotKey
    ) {

        SafeList components = TextUtils.splitText(slotKey, new Text("~"));

        Text datePart = (Text) components.at(0);
        Text timePart = (Text) components.at(1);

        ComparisonResult comparison = dateText.compareTo(datePart);

        if (comparison == ComparisonResult.NSOrderedDescending) {

            return true;

        } else if (comparison == ComparisonResult.NSOrderedSame) {

            return (timeText.compareTo(timePart) == ComparisonResult.NSOrderedDescending);

        }

        return false;

    }


    /**
     * Returns to the month grid and stops auto-advance, so the grid no longer jumps straight back
     * into a day.
     */
    final void showCalendar() {

        autoAdvance = false;

        monthView = true;

        refreshKeepingScroll();

    }


    /**
     * Steps the cursor TIMESLOT_LENGTH times, one addMinutes unit at a time, the same unit used for
     * a booking's LENGTH. The slot is full if any overlapping booking has no room for one more
     * share.
     */
    private boolean isFull(
        Text slotKey
    ) {

        SafeList components = TextUtils.splitText(slotKey, new Text("~"));

        Text datePart = (Text) components.at(0);
        Text timePart = (Text) components.at(1);

        Text value = new Text();
        value.append(timePart);
        value.append(new Text(":00"));

        DateTime cursor = toDateTime(datePart, value);

        // Share of the capacity taken by one more booking
        float pctPerBooking = 1.0f / Strings.toInt(service.getValue(new Text("CAPACITY")));

        Iterator iter;

        int slotLength = Strings.toInt(service.getValue(new Text("TIMESLOT_LENGTH")));

        // Checks each minute from the slot start for TIMESLOT_LENGTH minutes, so a booking
        // overlapping any part of the slot is considered.
        for (int slotCounter = 0; slotCounter < slotLength; slotCounter++) {

            iter = findBookingsOn(cursor).iterator();

            while (iter.hasNext()) {

                TableEntity booking = (TableEntity) iter.next();

                // Capacity 4 gives a share of 0.25. A booking with COUNT 3 of CAPACITY 4 gives
                // 0.75 + 0.25 = 1.0, not above 1, so room remains; COUNT 4 gives 1.25 and the slot
                // is full.
                float currentBookingFullPercent = ((float) Strings.toInt(booking.getValue(new Text("COUNT"))) / Strings.toInt(booking.getValue(new Text("CAPACITY"))));

                if ((currentBookingFullPercent + pctPerBooking) > 1.0f) {

                    return true;

                }

            }

            cursor = NumberUtils.addMinutes(1, cursor);

        }

        return false;

    }


    /**
     * Flips showFull, relabels the link and redraws with the scroll kept, so full slots appear or
     * disappear at once.
     */
    final void toggleFullSlots() {

        showFull = !showFull;

        if (showFull) {

            Control label = this.getControl(new Text("SHOW_HIDE_FULL_LABEL"));
            label.setText(new Text("Hide Full Times"));

        } else {

            Control label = this.getControl(new Text("SHOW_HIDE_FULL_LABEL"));
            label.setText(new Text("Show Full Times"));

        }

        this.getContainer(new Text("SHOW_HIDE_FULL_CONTAINER")).updateOffset();

        refreshKeepingScroll();

    }


    /**
     * A slot is open if it fits its own day's hours or, failing that, the previous day's overnight
     * hours. In each check the current time is also applied when the compared day matches
     * todayDay.
     */
    private boolean isOpenAt(
        Text slotKey
    ) {

        int todayDay = CalendarHelper.create().getComponents(CalendarUnit.NSCalendarUnitDay, dateTime).getDay();

        SafeList components = TextUtils.splitText(slotKey, new Text("~"));

        boolean open = false;

        int dayIndex = weekdayIndex((Text) components.at(0));

        Text timeStr = (Text) components.at(1);

        int day = Strings.toInt((Text) components.at(0));

        // isToday also blocks the previous-day fallback; the fallback applies the current time
        // when day - 1 equals todayDay.
        boolean isToday = (day == todayDay);

        open = isWithinHours(timeStr, dayIndex, false, isToday);

        if (!open && !isToday) {

            // the slot may still fall within the previous day's overnight hours
            --dayIndex;

            // Index 0 wraps to 6, so the day before the first weekday is the last one.
            if (dayIndex < 0) {

                dayIndex = 6;

            }

            open = isWithinHours(timeStr, dayIndex, true, ((day - 1) == todayDay));

        }

        return open;

    }


    /**
     * Restyles one tile in place from its current selection and full status, without a redraw;
     * nothing happens when no tile has that key, as for keys on another day.
     */
    private void refreshSlot(
        Text slotKey
    ) {

        if (this.hasContainer(slotKey)) {

            PageContainer container = this.getContainer(slotKey);

            LabelControl label = (LabelControl) this.getControl(tileLabelKey(slotKey));

            boolean full = showFull && new Text("F").equalsText(getSlotStatus(slotKey));

            styleSlotButton(container, label, isSelected(slotKey), full);

        }

    }


    /**
     * Toggles a tile's key in selectedSlots, ignoring keys with no tile on screen. With maxSlots
     * 1, a new pick first drops and restyles the old one, so count falls to 0 and the pick goes
     * in. With larger limits, a pick beyond the limit shows a message and changes nothing.
     */
    final void selectSlot(
        Text slotKey
    ) {

        if (this.hasContainer(slotKey)) {

            int count = selectedSlots.count();

            if (isSelected(slotKey)) {

                selectedSlots.removeItem(slotKey);

            } else {

                if (maxSlots == 1 && count >= 1) {

                    Text toRemove = (Text) selectedSlots.at(0);
                    selectedSlots.removeItem(toRemove);

                    refreshSlot(toRemove);

                    --count;

                }

                if (count < maxSlots) {

                    addSelectedSlot(slotKey);

                } else if (maxSlots > 1) {

                    this.showMessageDialog(new Text("You cannot select anymore time slots."), new Text("Max Time Slots Reached"));

                }

            }

            refreshSlot(slotKey);

            updateButtons();

        }

    }


    public boolean isComplete() {
        return complete;
    }



    /**
     * Returns the field itself; addSelectedSlot replaces it with a new sorted list on each
     * addition.
     */
    public SafeList getSelectedSlots() {
        return selectedSlots;
    }



    /**
     * Set before buildPage to preselect slots; buildPage then opens the day view on the date of
     * the first one.
     */
    public void setSelectedSlots(SafeList selected) {
        this.selectedSlots = SafeList.copyOf(selected);
    }

    public void setOpeningHours(TableEntity openingHours) {
        this.openingHours = openingHours;
    }

    /**
     * Reads TIMESLOTS_PER_ORDER and TIMESLOT_RANGE_YN at once, so the service must carry them when
     * set; range mode is never on in the merchant app.
     */
    public void setService(TableEntity service) {
        this.service = service;

        maxSlots = Strings.toInt(this.service.getValue(new Text("TIMESLOTS_PER_ORDER")));

        rangeMode = !OrderViewBuilder.getAppScreen().isMerchantApp() && new Text("Y").equalsText(this.service.getValue(new Text("TIMESLOT_RANGE_YN")));
    }


    /**
     * Weekly slots load before computeOpenHours narrows the window with them. The earliest
     * bookable moment (now plus TIMESLOT_MIN_WAIT) then sets dateText, timeText and the start
     * fields before either view is drawn. Preset slots open the day view on the first slot's date;
     * otherwise, when the earliest bookable day is today, pendingJump lets the month view open it.
     */
    @Override
    public void buildPage() {

        if (selectedSlots == null) {

            selectedSlots = new SafeList();

        }

        loadWeeklySlots();

        computeOpenHours();

        showFull = false;

        monthView = true;

        if (this.isOverlay()) {

            OrderViewBuilder.addDialogTitle(this, new Text("Time Slot"));

        } else {

            OrderViewBuilder.addBackHeader(this, new Text("Select Time Slot"));

        }

        addShowFullToggle();

        dateTime = DateTime.now();

        // With a wait of 90 minutes at 23:00, the earliest bookable date is the next day, so
        // pendingJump stays off.
        selectedDate = NumberUtils.addMinutes(Strings.toInt(this.service.getValue(new Text("TIMESLOT_MIN_WAIT"))), dateTime);

        dateText = NumberUtils.applyToText(selectedDate, new Text("yyyy-MM-dd"));
        timeText = NumberUtils.applyToText(selectedDate, new Text("HH:mm"));

        CalendarHelper calendar = CalendarHelper.create();

        startMonth = calendar.getComponents(CalendarUnit.NSCalendarUnitMonth, selectedDate).getMonth();

        startYear = calendar.getComponents(CalendarUnit.NSCalendarUnitYear, selectedDate).getYear();

        startDay = calendar.getComponents(CalendarUnit.NSCalendarUnitDay, selectedDate).getDay();

        if (selectedSlots.count() > 0) {

            // left(10) takes the yyyy-MM-dd part of the first, and lowest, key.
            selectedDate = NumberUtils.parseWithPattern(((Text) selectedSlots.at(0)).left(10), new Text("yyyy-MM-dd"));

            monthView = false;

        } else if (dateText.equalsText(NumberUtils.applyToText(dateTime, new Text("yyyy-MM-dd")))) {

            pendingJump = true;

        }

        PageContainer calendarLayout = this.createNamedLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("CALENDAR_LAYOUT"));

        calendarLayout.setActive(true);

        calendarLayout.setCompleteListener(new PageReadyAction(this, this));

        this.buildCaption();

        this.buildLayout();

        OrderViewBuilder.adjustDialogSize(this);

    }



    /**
     * With true, the page picks the first available day and slot by itself and closes.
     */
    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    /**
     * Sent with the bookings request when not null.
     */
    public void setIgnoreOrderId(Text ignoreOrderId) {
        this.ignoreOrderId = ignoreOrderId;
    }


}
