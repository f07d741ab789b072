/*
 * Drives the one activity under Robolectric with native graphics, through helpers that build touch
 * streams, pick calendar dates and read back texts, drawables and pixels. Each test starts in UTC
 * because of the Before hook, and a test that needs a given local clock shifts the default zone
 * again before calling start, so the activity is built under that zone. Expected ages are read
 * from the same asset table the app uses, and expected times from SimpleDateFormat in the current
 * default zone, so the helpers and the assertions must agree on which zone is in force.
 */
package com.zenbenex.moonagephoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one screen, driven as a user does: touches, taps and a date picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * One hour in milliseconds, used to offset a local midnight by whole hours.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Taken when the instance is built, before the Before hook changes the default, so restore()
     * can put back the machine's own zone and later tests don't inherit UTC or a shifted zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    // ---- the user's side ----

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work the activity posted while starting, before any text or
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the default zone so that the local time now is hhmm. */
    private void localTimeNow(int hhmm) {
        // Minutes past UTC midnight, from 0 to 1439.
        long utcMinutes = new Date().getTime() / 60_000 % 1440;
        // The offset that turns UTC into the wanted local time, wrapped into a single day and then
        // moved into -720..720 by the next line; e.g. hhmm 1400 at 23:00 UTC gives 840 - 1380,
        // floorMod 900, then -540, so the zone is GMT-09:00.
        long offset = Math.floorMod(hhmm / 100 * 60 + hhmm % 100 - utcMinutes, 1440);
        if (offset > 720) offset -= 1440;
        long abs = Math.abs(offset);
        // Produces ids such as GMT+09:00 or GMT-05:30, which TimeZone parses as fixed custom
        // offsets.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", abs / 60, abs % 60)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void touch(long down, long time, int action, float x) {
        // Every event is built at y = 150 with no meta state, so only x and the timing change
        // between calls; the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, 150, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A fling over the picture: dx < 0 is a left swipe. */
    private void swipe(float dx) {
        long t = SystemClock.uptimeMillis();
        // The stroke is centred on x = 160: dx = -200 runs from 260 to 60 in five moves of 40
        // pixels over 50 ms, which is fast enough to count as a fling.
        float x = 160 - dx / 2;
        touch(t, t, MotionEvent.ACTION_DOWN, x);
        for (int i = 1; i <= 5; i++) touch(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5);
        touch(t, t + 50, MotionEvent.ACTION_UP, x + dx);
    }

    private void doubleTap() {
        // Two taps of 50 ms each at one point, the second beginning 120 ms after the first.
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 160);
        touch(t, t + 50, MotionEvent.ACTION_UP, 160);
        touch(t + 120, t + 120, MotionEvent.ACTION_DOWN, 160);
        touch(t + 120, t + 170, MotionEvent.ACTION_UP, 160);
    }

    private void pick(int year, int month, int day) {
        // A tap on the date text also hides a calendar that is open, so it is tapped only while
        // the picker is hidden.
        if (view(R.id.date_picker).getVisibility() != View.VISIBLE) view(R.id.textView_Name).performClick();
        ((DatePicker) view(R.id.date_picker)).updateDate(year, month - 1, day);
    }

    private String calendar() {
        DatePicker p = (DatePicker) view(R.id.date_picker);
        // DatePicker months count from zero, hence the +1 here and the month - 1 in pick().
        return String.format("%04d/%02d/%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth());
    }

    private int picture() {
        // Gives the resource id the shown drawable was inflated from, so pictures are compared as
        // ids rather than pixels.
        return shadowOf(((ImageView) view(R.id.image_view)).getDrawable()).getCreatedFromResId();
    }

    /** The colour at the centre of the shadow layer. */
    private int centre() {
        View canvasView = view(R.id.CanvasView);
        Bitmap b = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(b));
        // Samples the offscreen drawing at half the width on both axes.
        return b.getPixel(b.getWidth() / 2, b.getWidth() / 2);
    }

    private static String local(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date at(String ymdhm) throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).parse(ymdhm);
    }

    /** The age shown for a moment of the 2020s: days since the start of its row in the table. */
    private static String tableAge(Date date) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Rows are keyed by UTC text, and because the zero-padded yyyy/MM/dd HH:mm:ss form sorts
        // the same way as the times, string comparison locates the row.
        String key = f.format(date);
        for (String row : Files.readAllLines(Paths.get("src/main/assets/moon/age2020.txt"))) {
            String[] c = row.split("\t");
            // A row holds a tab-separated start and end, and it matches when start <= key < end.
            if (key.compareTo(c[0]) >= 0 && c[1].compareTo(key) > 0) {
                // Age is the days since the row's start, printed as %06.3f, so 4.5 days reads
                // 04.500 after the prefix.
                return String.format(Locale.ROOT, "月齢：%06.3f", (date.getTime() - f.parse(c[0]).getTime()) / 86400_000.0);
            }
        }
        // A date outside every row fails the test at once instead of producing an expected age.
        throw new AssertionError("no row for " + key);
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each byte (alpha, red, green, blue) may differ by up to 3, which allows for rounding
            // when the tint is blended and drawn.
            assertTrue(String.format("%08x ~ %08x", expected, actual), Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) <= 3);
        }
    }

    // ---- what the user does ----

    @Test
    public void startShowsThePresentMoon() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        start();
        Date now = new Date();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The date text has two lines: local time in GMT+09:00 first, then the same instant in
        // UTC.
        assertEquals(local("yyyy/MM/dd HH:mm", now) + "\n" + utc.format(now), text(R.id.textView_Name));
        assertTrue(text(R.id.textView_Age), text(R.id.textView_Age).matches("月齢：\\d\\d\\.\\d{3}　\\[ .+ \\]"));
        // Keeping the first 8 characters (the prefix plus two decimals) leaves room for the gap
        // between the app's clock reading and this one.
        assertTrue(text(R.id.textView_Age).startsWith(tableAge(now).substring(0, 8)));
        assertEquals(R.drawable.moon, picture());
        assertEquals("地球を見る", text(R.id.textView_Mode));
        // The mode label must sit on the bottom edge of fl_view, within half a pixel.
        assertEquals(view(R.id.fl_view).getBottom(), view(R.id.textView_Mode).getY(), 0.5f);
        assertTrue(view(R.id.image_view).getRotation() != 0);
        assertEquals(View.GONE, view(R.id.date_picker).getVisibility());
    }

    @Test
    public void ageComesFromTheTableRowOrIsComputedOutsideIt() throws Exception {
        start();
        pick(2020, 1, 10);
        // A picked day is shown at its noon, not at the time of day in force before.
        assertEquals("2020/01/10 12:00", text(R.id.textView_Name).substring(0, 16));
        assertTrue(text(R.id.textView_Age).startsWith(tableAge(at("2020/01/10 12:00"))));
        // A row's own length sets the full-moon window: 15.069 lies in it (29.673 / 2 + 0.25), not in the mean one.
        pick(2021, 3, 28);
        assertEquals("月齢：15.069　[ 満月 ]", text(R.id.textView_Age));
        // No table for the 2010s: the computed age, about 4.51 days after the new moon of 2012/05/20 23:47.
        pick(2012, 5, 25);
        // The six characters after the three-character prefix are the age, as in 04.510.
        double age = Double.parseDouble(text(R.id.textView_Age).substring(3, 9));
        assertEquals(4.51, age, 0.25);
    }

    @Test
    public void namesFollowTheWindowsThenTheRoundedAge() {
        start();
        String[][] cases = {
                {"2020/03/24", "新月"}, {"2020/03/26", "三日月"}, {"2020/01/02", "上弦の月"}, {"2020/03/09", "満月"},
                {"2020/03/08", "十五夜"}, {"2020/01/17", "下弦の月"}, {"2020/01/05", "十一日月"}};
        for (String[] c : cases) {
            String[] ymd = c[0].split("/");
            pick(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            assertTrue(c[0] + " " + text(R.id.textView_Age), text(R.id.textView_Age).endsWith("[ " + c[1] + " ]"));
        }
    }

    @Test
    public void swipesStepTwelveHoursFromTheSnappedBase() throws Exception {
        localTimeNow(1400);
        start();
        // Local midnight of today, the origin for all the expected times below.
        Date today = at(local("yyyy/MM/dd", new Date()) + " 00:00");
        float rotation = view(R.id.image_view).getRotation();
        swipe(-200);
        // At 14:00 the first left swipe snaps the base back to today's 12:00 and then adds 12
        // hours, which lands on tomorrow's 00:00.
        Date next = new Date(today.getTime() + 24 * HOUR);
        assertEquals(local("yyyy/MM/dd HH:mm", next), text(R.id.textView_Name).substring(0, 16));
        assertTrue(text(R.id.textView_Age).startsWith(tableAge(next)));
        assertTrue(rotation != view(R.id.image_view).getRotation());
        swipe(-200);
        // Later swipes step 12 hours from the time shown, with no further snapping: 24 becomes 36,
        // and a right swipe brings it back to 24.
        assertEquals(local("yyyy/MM/dd HH:mm", new Date(today.getTime() + 36 * HOUR)), text(R.id.textView_Name).substring(0, 16));
        swipe(200);
        assertEquals(local("yyyy/MM/dd HH:mm", next), text(R.id.textView_Name).substring(0, 16));
    }

    @Test
    public void fullMoonTintTellsTheKind() {
        start();
        // Alpha is 0x40 in every tinted case, and the month, day and position of the full moon
        // choose the colour.
        Object[][] cases = {
                {2020, 1, 10, 0x40FFA500}, {2020, 6, 6, 0x40880000}, {2020, 12, 29, 0x40BBFFFF},
                {2020, 10, 31, 0x40000088}, // the second full moon of October
                {2020, 3, 9, Color.TRANSPARENT}, // full, but in no tinted month
                {2020, 1, 5, Color.TRANSPARENT}}; // January, but far from full
        for (Object[] c : cases) {
            pick((int) c[0], (int) c[1], (int) c[2]);
            assertColour((int) c[3], centre());
        }
    }

    @Test
    public void doubleTapReturnsToThePresentAndClosesTheCalendar() {
        start();
        pick(2020, 1, 10);
        doubleTap();
        // Back at the present, the date text carries the current minute once again, not the noon
        // of the picked day.
        assertEquals(local("yyyy/MM/dd HH:mm", new Date()), text(R.id.textView_Name).substring(0, 16));
        assertEquals(View.GONE, view(R.id.date_picker).getVisibility());
        assertEquals(View.GONE, view(R.id.textView_Date).getVisibility());
    }

    @Test
    public void modeTapSwitchesBetweenMoonAndEarth() {
        start();
        view(R.id.textView_Mode).performClick();
        Date now = new Date();
        assertEquals("月を見る", text(R.id.textView_Mode));
        assertEquals("――――――――――", text(R.id.textView_Age));
        // Earth pictures come in 40 slots of 2160 seconds (36 minutes) across the UTC day, indexed
        // here with truncation: 06:00 UTC is 21600 s, which is slot 10.
        assertEquals(R.drawable.earth00 + (int) (now.getTime() / 1000 % 86400 / 2160), picture());
        // Earth mode shows a uniform translucent black at the centre in place of a moon tint.
        assertColour(0x40000000, centre());
        view(R.id.textView_Mode).performClick();
        assertEquals("地球を見る", text(R.id.textView_Mode));
        assertEquals(R.drawable.moon, picture());
        assertTrue(text(R.id.textView_Age).startsWith("月齢："));
    }

    @Test
    public void earthSwipesStepOneRoundedSlot() throws Exception {
        start();
        view(R.id.textView_Mode).performClick();
        // Unlike the first earth picture, the swipe steps count from the nearest slot: 06:20 UTC
        // is 22800 / 2160 ≈ 10.56, which rounds to slot 11.
        long slot = Math.round(new Date().getTime() / 1000 % 86400 / 2160.0);
        swipe(-200);
        String utc = text(R.id.textView_Name).split("\n")[1];
        // Hours sit at characters 11-12 and minutes at 14-15 of the UTC line, in yyyy/MM/dd HH:mm
        // form.
        long minutes = Long.parseLong(utc.substring(11, 13)) * 60 + Long.parseLong(utc.substring(14, 16));
        // A step to slot s shows s × 36 minutes past UTC midnight, and slot 40 wraps to 00:00
        // through the % 1440.
        assertEquals((slot + 1) * 36 % 1440, minutes);
        assertEquals(R.drawable.earth00 + (int) ((slot + 1) % 40), picture());
        swipe(200);
        swipe(200);
        // Two right swipes from slot + 1 reach slot - 1, written as slot + 39 so that slot 0 wraps
        // to picture 39.
        assertEquals(R.drawable.earth00 + (int) ((slot + 39) % 40), picture());
    }

    @Test
    public void dateTapOpensTheCalendarAtTheShownDate() {
        start();
        view(R.id.textView_Name).performClick();
        assertEquals(View.VISIBLE, view(R.id.date_picker).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textView_Date).getVisibility());
        // Opened with no date picked, the calendar shows today's local date.
        assertEquals(local("yyyy/MM/dd", new Date()), calendar());
        pick(2020, 1, 10);
        assertEquals("2020/01/10 12:00", text(R.id.textView_Name).substring(0, 16));
        view(R.id.textView_Name).performClick();
        assertEquals(View.GONE, view(R.id.date_picker).getVisibility());
        // Opening it again after a pick shows the picked day, not today.
        view(R.id.textView_Name).performClick();
        assertEquals("2020/01/10", calendar());
        // A back swipe at 20:00 snaps the base to tomorrow's 00:00; a pick counts from that base.
        localTimeNow(2000);
        start();
        swipe(200);
        String[] tomorrow = local("yyyy/MM/dd", new Date(new Date().getTime() + 24 * HOUR)).split("/");
        pick(Integer.parseInt(tomorrow[0]), Integer.parseInt(tomorrow[1]), Integer.parseInt(tomorrow[2]));
        assertEquals(String.join("/", tomorrow) + " 12:00", text(R.id.textView_Name).substring(0, 16));
    }

    // ---- the rules beneath ----

    @Test
    public void firstSwipeSnapsToMidnightOrNoonByTheHalfHourBands() throws Exception {
        // {local time now, swipe, hours from today's 00:00 shown}
        int[][] cases = {{1120, -1, 12}, {1140, -1, 24}, {2340, -1, 36}, {20, 1, -12}, {40, 1, 0}, {1240, 1, 12}};
        // The table follows two rules: a left swipe moves back to the half-day boundary at or
        // before now + 30 minutes, and a right swipe moves on to the boundary at or after now - 30
        // minutes, before the 12-hour step. For example 00:40 right gives 12:00 - 12 h = 00:00.
        for (int[] c : cases) {
            localTimeNow(c[0]);
            start();
            Date today = at(local("yyyy/MM/dd", new Date()) + " 00:00");
            swipe(200 * c[1]);
            assertEquals("at " + c[0], local("yyyy/MM/dd HH:mm", new Date(today.getTime() + c[2] * HOUR)),
                    text(R.id.textView_Name).substring(0, 16));
            // The calendar, once opened, must show the date of the snapped time and not the date
            // when the test began.
            view(R.id.textView_Name).performClick();
            assertEquals("calendar at " + c[0], local("yyyy/MM/dd", new Date(today.getTime() + c[2] * HOUR)), calendar());
        }
    }

    @Test
    public void tapsAreIgnoredWhereTheModeForbidsThem() {
        start();
        view(R.id.textView_Name).performClick();
        // While the calendar is open, a tap on the mode label must leave the moon shown.
        view(R.id.textView_Mode).performClick();
        assertEquals("地球を見る", text(R.id.textView_Mode));
        assertEquals(R.drawable.moon, picture());
        view(R.id.textView_Name).performClick();
        view(R.id.textView_Mode).performClick();
        // In earth mode, a tap on the date text must not open the calendar.
        view(R.id.textView_Name).performClick();
        assertEquals(View.GONE, view(R.id.date_picker).getVisibility());
        assertEquals(View.GONE, view(R.id.textView_Date).getVisibility());
    }
}
