/*
 * Robolectric tests that drive the switch page, the alarm list and editor, and the network chooser
 * through clicks, synthetic touches and dialog picks. They then check toasts, page texts, the mesh
 * commands the light service recorded, and the alarms kept in memory, the local store and the
 * cloud map. Static helpers start activities and advance the paused main looper by fixed virtual
 * times. last finds the newest command for an opcode and address, and restartApp rebuilds the app
 * state to prove values were persisted. Before each test the cloud request singleton's private
 * store map is emptied through reflection and kept so tests can read it directly.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.*;
import android.widget.*;

import com.braralor.meshlamp.application.MeshLampApplication;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.*;
import com.braralor.meshlamp.ui.fragment.devicedetails.SwitchFragment;
import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.*;
import com.tuya.smart.sdk.TuyaSmartRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Switch and socket page, delay, alarms, local and cloud store, network choice. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAndAlarmTest {
    /**
     * Mesh address of the switch device used by most tests; also its key in
     * BaseApplication.devices and, as the string "2", in the local store.
     */
    static final int SW = 2;
    /**
     * Backing map of the cloud request singleton, captured in clearCloudStore so tests can read
     * keys such as MyHome.2.alarm directly.
     */
    private Map<?, ?> mCloud;

    @Before
    public void clearCloudStore() throws Exception {
        // mStore is private, so reflection reaches it. The map belongs to the object getInstance
        // returns, so clearing it per test keeps cloud values written by one test out of the next.
        Field store = TuyaSmartRequest.class.getDeclaredField("mStore");
        store.setAccessible(true);
        mCloud = (Map<?, ?>) store.get(TuyaSmartRequest.getInstance());
        mCloud.clear();
    }

    /**
     * Advances the paused main looper by ms of virtual time, running posted and delayed tasks that
     * fall due in that span; no real time passes.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives create, start, resume and visible, and the 100 ms idle runs work the page
        // posts while starting before any assertion reads it.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The 400 ms idle runs delayed work the click posts, so the toast and any sent command are
        // visible to the next assertion.
        idle(400);
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** Params of the last such command the stand-in mesh got. */
    static byte[] last(int opcode, int address) {
        // Every recorded command is scanned and a later match overwrites an earlier one, so the
        // newest wins. With no match it returns null, and callers that index the result then fail
        // with NullPointerException.
        byte[] params = null;
        for (LightService.Command c : TelinkLightService.Instance().commands())
            if (c.opcode == opcode && c.address == address) params = c.params;
        return params;
    }

    static void restartApp() {
        // Emptying devices first makes doInit load them again from storage, so values read
        // afterwards prove they were saved, not just held in memory.
        BaseApplication.devices.clear();
        ((MeshLampApplication) RuntimeEnvironment.getApplication()).doInit();
    }

    static void touch(View v, int action, float x) {
        // Down time and event time are both the current uptime and y is fixed at 10, so only x
        // varies. The event goes straight to the view, not through the window.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** Long-presses the device's icon on the home grid. */
    static MainActivity longPressInGrid(int address) {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.show_data);
        // The grid child index is the device's index in the SparseArray, which orders by key. A
        // missing address gives -1, getChildAt returns null, and the lookup throws.
        View icon = grid.getChildAt(BaseApplication.devices.indexOfKey(address)).findViewById(R.id.device_icon);
        touch(icon, MotionEvent.ACTION_DOWN, 5);
        // Holding for 1000 ms of looper time is longer than the platform long-press timeout, so
        // the view's long click fires on the held touch.
        idle(1000);
        touch(icon, MotionEvent.ACTION_UP, 5);
        return main;
    }

    /** Taps the view, ticks rows of its dialog (days or event), confirms. */
    static void pick(Activity a, int id, int... rows) {
        a.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list_content);
        // The dialog's list has no laid-out window here. It is measured at an exact 480 px width
        // with an unspecified height and laid out by hand; without this it has no children and no
        // row can be ticked.
        list.measure(480 | View.MeasureSpec.EXACTLY, 0);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int row : rows) list.getChildAt(row).findViewById(R.id.alarm_event_selected_status).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** The page the activity opened, checked for class and page_type. */
    static Intent next(Activity a, Class<?> cls, int pageType) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the following
        // start; a null result fails here with NullPointerException.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(pageType, intent.getIntExtra("page_type", -1));
        return intent;
    }

    static SettingActivity openEdit(Activity list, int id) {
        Intent intent = next(list, SettingActivity.class, 3);
        assertEquals(id, intent.getIntExtra("id", 0));
        return start(SettingActivity.class, intent);
    }

    /** Taps add on the alarm list and sets the editor's time. */
    static SettingActivity add(Activity list, int id, int hour, int minute) {
        click(list, R.id.add_new_device_alarm);
        // The editor is built from the intent the list recorded rather than started by the list,
        // so openEdit must run after the click's idle.
        SettingActivity edit = openEdit(list, id);
        TimePicker picker = edit.findViewById(R.id.custom_alarm_dialog_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        return edit;
    }

    /** The alarm list on coming back to it. */
    static ListView rows(ActivityController<MoreActivity> list) {
        // Relies on the list reloading its rows on resume, which picks up alarms saved by editors
        // built outside this controller.
        list.pause().resume();
        idle(100);
        return list.get().findViewById(R.id.alarm_data_list_view);
    }

    static ActivityController<MoreActivity> alarmList(int address) {
        // Page type 7 with the mesh address is the intent the switch page's timing entry sends, as
        // the first test checks.
        return Robolectric.buildActivity(MoreActivity.class, new Intent().putExtra("page_type", 7)
                .putExtra("mCurrMeshAddress", address).putExtra(StorageKeys.isControlDevice, true)).setup();
    }

    /** An alarm at now + seconds, dated as the delay stores it. */
    static AlarmBean at(int id, int seconds) {
        // The calendar carries the offset across minute, hour, day and month borders, so 60
        // seconds before 00:00:30 gives the previous day's 23:59:30. MONTH is 0-based, hence the
        // +1, and negative seconds give a past time. Week bits e and on flag f keep their
        // defaults.
        Calendar t = Calendar.getInstance();
        t.add(Calendar.SECOND, seconds);
        AlarmBean alarm = new AlarmBean();
        alarm.a = id;
        alarm.h = t.get(Calendar.MONTH) + 1;
        alarm.i = t.get(Calendar.DAY_OF_MONTH);
        alarm.c = t.get(Calendar.HOUR_OF_DAY);
        alarm.d = t.get(Calendar.MINUTE);
        alarm.j = t.get(Calendar.SECOND);
        return alarm;
    }

    @Test
    public void switchPageTogglesCountsDownDelayRenamesAndOpensTiming() {
        // Long-pressing the switch in the grid must open the switch page with is_switch set.
        Intent intent = next(longPressInGrid(SW), ThirdContentActivity.class, ThirdContentActivity.SWITCH);
        assertTrue(intent.getBooleanExtra("is_switch", false));
        ThirdContentActivity page = start(ThirdContentActivity.class, intent);
        assertEquals("开关已打开", text(page, R.id.tv_switch));
        click(page, R.id.img_main_switch);
        // The toggle's command for SW carries 0 as its first param while the page text changes.
        assertEquals(0, last(0xD0, SW)[0]);
        assertEquals("开关已关闭", text(page, R.id.tv_switch));
        click(page, R.id.ll_switch);
        assertEquals("开关已打开", text(page, R.id.tv_switch));
        MeshCommands.setOnOff(0xFFFF, false); // all off: the event lists the lamp at 1 before the switch
        idle(100);
        assertEquals("开关已关闭", text(page, R.id.tv_switch));
        click(page, R.id.ll_switch);

        // The delay picker lives in a popup window, reached through the application shadow, not in
        // a dialog; the 1000 ms idle lets the save and its toast finish.
        page.findViewById(R.id.ll_delay).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) pop.findViewById(R.id.np_delay)).setValue(1);
        pop.findViewById(R.id.tv_done).performClick();
        idle(1000);
        assertEquals("成功", toast());
        AlarmBean delay = BaseApplication.devices.get(SW).alarms.get(1);
        // The expected params are built from the stored slot-1 alarm's own date fields, so the
        // check does not depend on the clock.
        assertArrayEquals(new byte[]{2, 1, (byte) 0x80, (byte) delay.h, (byte) delay.i, (byte) delay.c,
                (byte) delay.d, (byte) delay.j, 0}, last(0xE5, SW));
        // The last seconds digit is left open because time passes between saving the delay and
        // reading the countdown.
        assertTrue(text(page, R.id.tv_switch).matches("开关将在2分5\\d秒后关闭"));
        // The local store is keyed by the address as a string and holds the alarms as JSON with
        // the id under a.
        assertTrue(BaseApplication.getLocalStore().getAlarms("2").contains("\"a\":1"));

        MeshCommands.setOnOff(SW, false); // switched off elsewhere: the page follows and the delay is cancelled
        assertNull(BaseApplication.devices.get(SW).alarms.get(1));
        assertArrayEquals(new byte[]{1, 1}, last(0xE5, SW));
        // The 2000 ms idle lets the page apply the outside change to its switch text.
        idle(2000);
        assertEquals("开关已关闭", text(page, R.id.tv_switch));

        page.findViewById(R.id.img_device_info_change).performClick();
        InfoChangeActivity rename = start(InfoChangeActivity.class, next(page, InfoChangeActivity.class, 2));
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("客厅开关");
        rename.findViewById(R.id.btn_save).performClick();
        assertTrue(rename.isFinishing());
        // The restart proves the new name reached storage, not only the in-memory device.
        restartApp();
        assertEquals("客厅开关", BaseApplication.devices.get(SW).name);

        page.findViewById(R.id.ll_timing).performClick();
        assertEquals(SW, next(page, MoreActivity.class, 7).getIntExtra("mCurrMeshAddress", 0));
    }

    @Test
    public void alarmsAddedLimitedEditedTurnedOffDeletedKeptOverRestart() {
        // A single list controller is reused so rows can be reloaded after each editor save.
        ActivityController<MoreActivity> list = alarmList(SW);
        MoreActivity page = list.get();

        SettingActivity edit = add(page, 2, 7, 30);
        // The editor checks the event first and then the repeat days. Each failing save shows its
        // toast, and only the third save finishes the editor.
        click(edit, R.id.save_alarm);
        assertEquals("请选择执行事件", toast());
        pick(edit, R.id.chose_alarm_task, 0);
        assertEquals("关灯", text(edit, R.id.show_alarm_event_name));
        click(edit, R.id.save_alarm);
        assertEquals("请选择重复日期", toast());
        edit.findViewById(R.id.choose_everyday).performClick();
        click(edit, R.id.save_alarm);
        assertEquals("成功", toast());
        assertTrue(edit.isFinishing());
        assertArrayEquals(new byte[]{2, 2, (byte) 0x90, 0, 0x7f, 7, 30, 0, 0}, last(0xE5, SW));

        edit = add(page, 3, 8, 0);
        // Rows 1 and 3 of the day dialog are ticked, and the summary lists those two days.
        pick(edit, R.id.choose_custom, 1, 3);
        assertEquals("(周一 周三 )", text(edit, R.id.custom_detailed_data));
        pick(edit, R.id.chose_alarm_task, 1);
        click(edit, R.id.save_alarm);
        assertArrayEquals(new byte[]{2, 3, (byte) 0x91, 0, 0x0a, 8, 0, 0, 0}, last(0xE5, SW));

        edit = add(page, 4, 22, 15);
        edit.findViewById(R.id.choose_never_repeat).performClick();
        pick(edit, R.id.chose_alarm_task, 1);
        click(edit, R.id.save_alarm);
        // nextMonthAndDay gives the month and day the one-shot 22:15 alarm next falls on, so the
        // expected bytes hold whether or not that time has passed today.
        byte[] date = AppUtils.nextMonthAndDay(22, 15);
        assertArrayEquals(new byte[]{2, 4, (byte) 0x81, date[0], date[1], 22, 15, 0, 0}, last(0xE5, SW));

        // With three alarms saved, a fourth add is refused with a toast and starts no editor.
        click(page, R.id.add_new_device_alarm);
        assertEquals("最多只能添加三个定时", toast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ListView rows = rows(list);
        assertEquals(3, rows.getCount());
        View first = rows.getChildAt(0);
        assertEquals("07:30", text(first, R.id.alarm_time_data));
        // Dragging the row left from x 200 to 20 in 40 px steps and releasing opens it; the scroll
        // is twice the edit button's width.
        touch(first, MotionEvent.ACTION_DOWN, 200);
        for (int x = 180; x >= 20; x -= 40) touch(first, MotionEvent.ACTION_MOVE, x);
        touch(first, MotionEvent.ACTION_UP, 20);
        idle(300);
        assertEquals(first.findViewById(R.id.edit_alarm).getWidth() * 2, first.getScrollX());
        first.findViewById(R.id.edit_alarm).performClick();
        // Tapping edit closes the row before the editor opens for alarm 2.
        assertEquals(0, first.getScrollX());
        edit = openEdit(page, 2);
        edit.findViewById(R.id.choose_work_day).performClick();
        click(edit, R.id.save_alarm);
        assertArrayEquals(new byte[]{2, 2, (byte) 0x90, 0, 0x3e, 7, 30, 0, 0}, last(0xE5, SW));

        rows = rows(list);
        assertEquals("周一 周二 周三 周四 周五 ,  关灯", text(rows.getChildAt(0), R.id.alarm_week_data));
        // The third row holds alarm 4, and deleting it drops the adapter count at once.
        rows.getChildAt(2).findViewById(R.id.delete_alarm).performClick();
        idle(100);
        assertArrayEquals(new byte[]{1, 4}, last(0xE5, SW));
        assertEquals(2, rows.getAdapter().getCount());
        // The status switch on the second row turns alarm 3 off; the command sent for it has only
        // zeros after the id.
        rows.getChildAt(1).findViewById(R.id.alarm_status).performClick();
        idle(400);
        assertEquals("已关闭", toast());
        assertArrayEquals(new byte[]{1, 3, 0, 0, 0, 0, 0, 0}, last(0xE5, SW));

        // After the restart, the changed week bits of alarm 2 and the off state of alarm 3 come
        // back from storage, and a fresh list shows both rows with 08:00 second.
        restartApp();
        SparseArray<AlarmBean> alarms = BaseApplication.devices.get(SW).alarms;
        assertEquals(2, alarms.size());
        assertEquals(0x3e, alarms.get(2).e);
        assertFalse(alarms.get(3).f);
        rows = rows(alarmList(SW));
        assertEquals(2, rows.getCount());
        assertEquals("08:00", text(rows.getChildAt(1), R.id.alarm_time_data));
    }

    @Test
    public void deletingAnAlarmAboveOneTurnedOffLeavesThatOneOff() {
        // Two everyday alarms an hour ahead, both on, are put straight into memory without the
        // editor.
        BaseApplication.devices.get(SW).alarms = new SparseArray<>();
        for (int id = 2; id <= 3; id++) {
            AlarmBean alarm = at(id, 3600);
            alarm.e = 0x7f;
            alarm.f = true;
            BaseApplication.devices.get(SW).alarms.put(id, alarm);
        }
        ListView rows = rows(alarmList(SW));
        rows.getChildAt(1).findViewById(R.id.alarm_status).performClick();
        idle(400);
        List<LightService.Command> sent = TelinkLightService.Instance().commands();
        // The list is cleared in place and kept; later assertions rely on it also collecting what
        // the delete sends.
        sent.clear();
        // Deleting row 0 (alarm 2) must leave the remaining row showing alarm 3 still off, with
        // exactly one command sent.
        rows.getChildAt(0).findViewById(R.id.delete_alarm).performClick();
        idle(400);
        assertEquals(1, rows.getCount());
        assertFalse(((CompoundButton) rows.getChildAt(0).findViewById(R.id.alarm_status)).isChecked());
        assertEquals(1, BaseApplication.devices.get(SW).alarms.size());
        assertFalse(BaseApplication.devices.get(SW).alarms.get(3).f);
        assertEquals(1, sent.size());
        assertArrayEquals(new byte[]{1, 2}, sent.get(0).params);
    }

    @Test
    public void offlineDeviceRefusesAlarmChanges() {
        BaseApplication.devices.get(5).alarms.put(2, at(2, 3600)); // node 5 is offline
        ActivityController<MoreActivity> list = alarmList(5);
        View row = rows(list).getChildAt(0);
        // Counting commands first lets the last check prove that none of the refused actions sent
        // anything.
        int sent = TelinkLightService.Instance().commands().size();
        row.findViewById(R.id.alarm_status).performClick();
        idle(100);
        // Each refused action shows its own toast, and the alarm stays stored.
        assertEquals("Device is offline.Unable to Change", toast());
        row.findViewById(R.id.delete_alarm).performClick();
        idle(100);
        assertEquals("设备离线，无法设置", toast());
        assertNotNull(BaseApplication.devices.get(5).alarms.get(2));
        row.findViewById(R.id.edit_alarm).performClick();
        SettingActivity edit = openEdit(list.get(), 2);
        click(edit, R.id.save_alarm);
        assertEquals("设备离线，无法设置定时", toast());
        assertEquals(sent, TelinkLightService.Instance().commands().size());

        MoreActivity unknown = alarmList(99).get(); // a device the mesh never reported
        click(unknown, R.id.add_new_device_alarm);
        // Adding for an address with no device opens no editor.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void ownNetworkOpensGatewayAndKeepsAlarmsInCloudStore() throws Exception {
        // Page type 1 is the network chooser. Before a switch, long-pressing node 4 opens nothing
        // and shows a toast.
        ThirdContentActivity chooser = start(ThirdContentActivity.class, new Intent().putExtra("page_type", 1));
        assertEquals("当前网络：MeshLamp", text(chooser, R.id.tv_current_network));
        assertNull(shadowOf(longPressInGrid(4)).getNextStartedActivity());
        assertEquals("请先登录网关网络", toast());
        ((EditText) chooser.findViewById(R.id.et_network_name)).setText("MyHome");
        click(chooser, R.id.btn_confirm_network);
        assertEquals("已切换网络", toast());
        assertEquals("当前网络：MyHome", text(chooser, R.id.tv_current_network));
        // After switching to MyHome, long-pressing node 4 opens page type 4.
        next(longPressInGrid(4), ThirdContentActivity.class, 4);
        // Toasts are reset so any error from the list's cloud read would show. The sleep gives the
        // background read real time, and the idle delivers what it posted.
        ShadowToast.reset();
        alarmList(3);
        Thread.sleep(300);
        idle(100);
        assertNull(toast()); // nothing stored for the socket yet: an empty list, no error

        ThirdContentActivity page = start(ThirdContentActivity.class, new Intent()
                .putExtra("page_type", ThirdContentActivity.SWITCH).putExtra("mCurrMeshAddress", SW));
        page.findViewById(R.id.ll_delay).performClick();
        // Done is tapped without changing the picker, so the default delay is saved.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_done).performClick();
        idle(1000);
        assertTrue(text(page, R.id.tv_switch).matches("开关将在\\d+秒后关闭"));
        // With an own network the delay reaches the cloud map under the network name, address and
        // alarm.
        assertTrue(String.valueOf(mCloud.get("MyHome.2.alarm")).contains("\"a\":1"));

        ActivityController<MoreActivity> list = alarmList(SW);
        SettingActivity edit = add(list.get(), 2, 6, 45);
        edit.findViewById(R.id.choose_everyday).performClick();
        pick(edit, R.id.chose_alarm_task, 1);
        click(edit, R.id.save_alarm);
        assertEquals("成功", toast());
        assertTrue(String.valueOf(mCloud.get("MyHome.2.alarm")).contains("\"c\":6,\"d\":45"));

        // Emptying memory makes the resumed list read the alarms back from the cloud store in the
        // background.
        BaseApplication.devices.get(SW).alarms = new SparseArray<>(); // the list reads them back from the cloud store
        list.pause().resume();
        // The latch task is queued on BackgroundExecutor after the read, and the test waits up to
        // 5 seconds for it to run.
        CountDownLatch read = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        ListView rows = list.get().findViewById(R.id.alarm_data_list_view);
        // Until the idle runs what the read posted to the main looper, the adapter stays empty.
        assertEquals(0, rows.getAdapter().getCount()); // changed on the UI thread only
        idle(100);
        assertEquals(1, rows.getCount()); // the delay is kept, not listed
        assertNotNull(BaseApplication.devices.get(SW).alarms.get(1));
        assertEquals("06:45", text(rows.getChildAt(0), R.id.alarm_time_data));
    }

    @Test
    public void weekBitsEventByteNextDateAndPassedAlarm() {
        // 0x3e maps to flags with indices 1 to 5 set and 0 and 6 clear, and flagsToWeekBits
        // reverses it. Flags with none set give -1, and eventByte(-1) gives 0.
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 0}, AppUtils.weekBitsToFlags(0x3e));
        assertEquals(0x3e, AppUtils.flagsToWeekBits(new int[]{0, 1, 1, 1, 1, 1, 0}));
        assertEquals(-1, AppUtils.flagsToWeekBits(new int[6]));
        assertEquals(0, AppUtils.eventByte(-1));
        // past is a minute ago, so its next date is tomorrow's; tomorrow is now plus one day less
        // 60 s, which matches past's hour and minute on the next day. soon is two minutes ahead
        // and keeps today's date.
        AlarmBean past = at(0, -60), tomorrow = at(0, 86400 - 60), soon = at(0, 120);
        assertArrayEquals(new byte[]{(byte) tomorrow.h, (byte) tomorrow.i}, AppUtils.nextMonthAndDay(past.c, past.d));
        assertArrayEquals(new byte[]{(byte) soon.h, (byte) soon.i}, AppUtils.nextMonthAndDay(soon.c, soon.d));
        assertTrue(AppUtils.hasPassed(past));
        assertFalse(AppUtils.hasPassed(soon));
        // With week bits 0x7f set, the same past time no longer counts as passed.
        past.e = 0x7f;
        assertFalse(AppUtils.hasPassed(past));
    }

    @Test
    public void delayCountdownTextAndAlarmJsonRoundTrip() {
        ThirdContentActivity page = start(ThirdContentActivity.class, new Intent()
                .putExtra("page_type", ThirdContentActivity.SWITCH).putExtra("mCurrMeshAddress", SW));
        SwitchFragment fragment = (SwitchFragment) page.getSupportFragmentManager().findFragmentById(R.id.activity_third_content);
        // With no slot-1 alarm the countdown shows its zero text.
        assertEquals("0秒", fragment.getDelayTime());
        // Each case puts a slot-1 delay that many seconds ahead. The seconds may read one lower,
        // since the alarm stores whole seconds while time keeps running.
        String[] expected = {"1小时30分", "2分(29|30)秒", "(29|30)秒"};
        int[] seconds = {5430, 150, 30};
        for (int x = 0; x < 3; x++) {
            BaseApplication.devices.get(SW).alarms.put(1, at(1, seconds[x]));
            assertTrue(fragment.getDelayTime().matches(expected[x]));
        }

        // Alarm 3 joins the map that still holds the last slot-1 delay, so two alarms round-trip.
        // The parsed form must serialize to the same JSON, and the cloud value has that same text.
        AlarmBean alarm = at(3, 0);
        alarm.e = 0x0a;
        alarm.f = true;
        alarm.g = 1;
        alarm.l = 2;
        SparseArray<AlarmBean> in = BaseApplication.devices.get(SW).alarms;
        in.put(3, alarm);
        String json = AlarmJson.toJson(in).toString();
        SparseArray<AlarmBean> out = AlarmJson.parse(json);
        assertEquals(2, out.size());
        assertEquals(json, AlarmJson.toJson(out).toString());
        assertEquals(json, AlarmJson.toCloudValue(in).toString());
    }
}
