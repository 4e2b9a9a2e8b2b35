/*
 * Checks the home screen against the mesh that TelinkLightService reports at startup: five devices
 * at addresses 1 to 5. The lamp at 1 is on, 3 is a socket that is off, 4 is a gateway and 5 is
 * offline. Helpers build MainActivity, find grid cells by device name and send touches whose
 * timing decides tap, double tap or long press. Each check reads icons, recorded commands, toasts
 * and the intents the activity started.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.ContentActivity;
import com.braralor.meshlamp.ui.activity.MainActivity;
import com.braralor.meshlamp.ui.activity.ThirdContentActivity;
import com.braralor.meshlamp.ui.experience.ExMainActivity;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.DeviceBean;
import com.tuya.smart.common.DeviceResources;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The mesh, the home grid and its gestures, the lamp page, the settings list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs what the activity posted while starting, so the grid is filled before a test
        // reads it.
        idle(0);
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.show_data);
    }

    /** The grid cell of the device named name. */
    private static View cell(Activity activity, String name) {
        RecyclerView grid = grid(activity);
        // Only cells that are attached children of the grid are searched.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((TextView) child.findViewById(R.id.device_name)).getText().toString().equals(name)) {
                return child;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static void touch(View view, int action, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t);
        touch(view, MotionEvent.ACTION_UP, t);
        // The 400 ms idle after each tap lets it complete as a single tap, so the next tap is not
        // read as the second of a double tap.
        idle(400);
    }

    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t);
        // Holding for 1000 ms between down and up passes the long-press timeout.
        idle(1000);
        touch(view, MotionEvent.ACTION_UP, t);
        idle(0);
    }

    private static int iconOf(View cell) {
        // Returns the resource id the icon drawable came from, so on, off and offline icons can be
        // told apart.
        return shadowOf(((android.widget.ImageView) cell.findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId();
    }

    private static LightService.Command lastCommand() {
        List<LightService.Command> commands = TelinkLightService.Instance().commands();
        // The service records every command, so the last entry is the one just sent.
        return commands.get(commands.size() - 1);
    }

    @Test
    public void loginFillsDevicesWithNamesAndIcons() {
        // No activity is started here: the login and the device list exist once the application
        // has started.
        assertTrue(TelinkLightService.Instance().isLogin());
        assertEquals(5, BaseApplication.devices.size());
        assertEquals("A Bulb灯", BaseApplication.devices.get(1).name);
        assertEquals(R.drawable.icon_device_a_bulb_light_on, BaseApplication.devices.get(1).iconRes);
        assertEquals(100, BaseApplication.devices.get(1).brightness);
        assertEquals(R.drawable.icon_device_switch_on, BaseApplication.devices.get(2).iconRes);
        assertEquals(R.drawable.icon_device_socket_off, BaseApplication.devices.get(3).iconRes);
        assertEquals("网关", BaseApplication.devices.get(4).name);
        assertEquals(ConnectionStatus.OFFLINE, BaseApplication.devices.get(5).status);
        assertEquals(R.drawable.icon_device_table_lamp_offline, BaseApplication.devices.get(5).iconRes);
        // A connected node that is not offline is set at login too.
        assertTrue(BaseApplication.connectedDevice != null && BaseApplication.connectedDevice.status != ConnectionStatus.OFFLINE);
    }

    @Test
    public void homeGridShowsTheMeshInThreeColumns() {
        MainActivity activity = startHome();
        assertEquals("我的设备", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        List<String> texts = new ArrayList<>();
        Screenshots.texts(activity.getWindow().getDecorView(), texts);
        assertEquals("设置", texts.get(1)); // the word on the settings button
        // Three columns, with one cell for each of the five devices.
        assertEquals(3, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        assertEquals(5, grid(activity).getAdapter().getItemCount());
        assertEquals(R.drawable.icon_device_switch_on, iconOf(cell(activity, "开关")));
        assertEquals(R.drawable.icon_device_socket_off, iconOf(cell(activity, "插座")));
    }

    @Test
    public void tapTogglesLampAndIconFollowsTheMesh() {
        MainActivity activity = startHome();
        tap(cell(activity, "A Bulb灯").findViewById(R.id.device_icon));
        // Tapping a lamp that is on sends the on/off opcode; the mesh node turns off and the icon
        // follows.
        assertEquals(0xD0, lastCommand().opcode);
        assertFalse(TelinkLightService.Instance().nodes().get(0).on);
        assertEquals(R.drawable.icon_device_a_bulb_light_off, iconOf(cell(activity, "A Bulb灯")));

        tap(cell(activity, "A Bulb灯").findViewById(R.id.device_icon));
        assertTrue(TelinkLightService.Instance().nodes().get(0).on);
        assertEquals(R.drawable.icon_device_a_bulb_light_on, iconOf(cell(activity, "A Bulb灯")));

        // The command count is taken first so the offline tap can be shown to add none.
        int sent = TelinkLightService.Instance().commands().size();
        tap(cell(activity, "台灯").findViewById(R.id.device_icon));
        // The offline table lamp sends nothing and shows 设备已离线.
        assertEquals(sent, TelinkLightService.Instance().commands().size());
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapBlinksThenStops() throws Exception {
        MainActivity activity = startHome();
        View icon = cell(activity, "开关").findViewById(R.id.device_icon);
        long t = SystemClock.uptimeMillis();
        touch(icon, MotionEvent.ACTION_DOWN, t);
        touch(icon, MotionEvent.ACTION_UP, t);
        // Taps 50 ms apart are a double tap, which starts blinking on the switch at address 2 with
        // parameter 1.
        idle(50);
        t = SystemClock.uptimeMillis();
        touch(icon, MotionEvent.ACTION_DOWN, t);
        touch(icon, MotionEvent.ACTION_UP, t);
        LightService.Command start = lastCommand();
        assertEquals(0xF5, start.opcode);
        assertEquals(2, start.address);
        assertEquals(1, start.params[0]);
        // Thread.sleep lets real time pass without idling the main looper; within 600 ms a second
        // blink command with parameter 0 stops the blink.
        Thread.sleep(600);
        assertEquals(0, lastCommand().params[0]);
        assertEquals(0xF5, lastCommand().opcode);
    }

    @Test
    public void openDetailsGoesWhereTheDeviceTypeSays() {
        MainActivity activity = startHome();
        // A long press on the icon opens the details; each getNextStartedActivity call reads the
        // intent once and clears it.
        longPress(cell(activity, "A Bulb灯").findViewById(R.id.device_icon));
        Intent lamp = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), lamp.getComponent().getClassName());
        assertEquals(1, lamp.getIntExtra("mCurrMeshAddress", 0));
        // The lamp page gets the device's mesh address and current brightness.
        assertEquals(100, lamp.getIntExtra("brightness", 0));

        longPress(cell(activity, "插座").findViewById(R.id.device_icon));
        Intent socket = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdContentActivity.SWITCH, socket.getIntExtra("page_type", 0));
        assertFalse(socket.getBooleanExtra("is_switch", true));
        // Socket and switch both open the switch page. is_switch tells them apart, and
        // connect_status is 0 for the socket that is off and 1 for the switch that is on.
        assertEquals(0, socket.getIntExtra("connect_status", -1));

        longPress(cell(activity, "开关").findViewById(R.id.device_icon));
        Intent sw = shadowOf(activity).getNextStartedActivity();
        assertTrue(sw.getBooleanExtra("is_switch", false));
        assertEquals(1, sw.getIntExtra("connect_status", -1));

        // the gateway on the default network: the login reminder, nothing opened
        longPress(cell(activity, "网关").findViewById(R.id.device_icon));
        // On the default MeshLamp network, the gateway's details are refused with a login
        // reminder.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请先登录网关网络", ShadowToast.getTextOfLatestToast());

        longPress(cell(activity, "台灯").findViewById(R.id.device_icon));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());

        // a network of the user's own opens the gateway page; the long click on the cell does too
        MeshName.save("Home");
        // The gateway page is page type 4, and its title repeats the gateway name.
        cell(activity, "网关").performLongClick();
        Intent gateway = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, gateway.getIntExtra("page_type", 0));
        ThirdContentActivity page = Robolectric.buildActivity(ThirdContentActivity.class, gateway).setup().get();
        assertEquals("网关 网关", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // logged out, the gateway's details are refused
        TelinkLightService.Instance().idleMode(true);
        // The refusal uses the offline toast, not the login reminder.
        longPress(cell(activity, "网关").findViewById(R.id.device_icon));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lampPageShowsNameAndSendsBrightness() {
        // The page is built straight from an intent: address 1 is the A Bulb lamp, and brightness
        // 60 sets the slider.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("mCurrMeshAddress", 1).putExtra("page_type", 0).putExtra("brightness", 60);
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        ContentActivity page = controller.get();
        assertEquals("A Bulb灯", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        SeekBar bar = (SeekBar) page.findViewById(R.id.sb_brightness);
        assertEquals(60, bar.getProgress());
        bar.setProgress(30);
        // setProgress alone does not end a drag, so the listener's stop callback is called
        // directly; the brightness command follows from it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Opcode 0xD2 carries the new level as its first parameter, and both the mesh node and the
        // stored device take the new level.
        assertEquals(0xD2, lastCommand().opcode);
        assertEquals(30, lastCommand().params[0]);
        assertEquals(30, TelinkLightService.Instance().nodes().get(0).brightness);
        assertEquals(30, BaseApplication.devices.get(1).brightness);

        page.findViewById(R.id.ll_back_view).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsListOpensEachPage() {
        MainActivity activity = startHome();
        String[] titles = {"语言设置", "选择网络", "关于我们", "语音控制", "个人账户"};
        // Dialog item 4 opens page type 5, so item positions and page types differ from there on.
        int[] pages = {0, 1, 2, 3, 5};
        // The loop covers six items but stops at 5, whose target is not a ThirdContentActivity.
        for (int i = 0; i <= 5; i++) {
            activity.findViewById(R.id.enter_setting).performClick();
            idle(0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Passing i as both position and id picks the i-th settings entry.
            dialog.getListView().performItemClick(null, i, i);
            idle(0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (i == 5) {
                assertEquals(ExMainActivity.class.getName(), intent.getComponent().getClassName());
                break;
            }
            assertEquals(pages[i], intent.getIntExtra("page_type", -1));
            ThirdContentActivity page = Robolectric.buildActivity(ThirdContentActivity.class, intent).setup().get();
            idle(0);
            List<String> texts = new ArrayList<>();
            Screenshots.texts(page.getWindow().getDecorView(), texts);
            // On failure the message lists the page's texts, showing what was found instead.
            assertTrue(texts.toString(), texts.contains(titles[i]));
        }
    }

    @Test
    public void deviceResourcesSplitTheIdIntoFamilyAndType() {
        // 0xA308 and 0xA008 differ only in the second hex digit and must share an icon.
        assertEquals(icon(0xA308, ConnectionStatus.ON), icon(0xA008, ConnectionStatus.ON));
        assertEquals(R.drawable.icon_device_a_bulb_light_on, icon(0xA008, ConnectionStatus.ON));
        assertEquals(R.drawable.icon_device_ceiling_light_off, icon(0xA107, ConnectionStatus.OFF));
        // Each line pins one case of DeviceResources' mapping, and a change there must keep all of
        // them.
        assertEquals(R.drawable.icon_device_unknow_light_offline, icon(0xA00F, null));
        assertEquals(R.drawable.icon_device_special_light_on, icon(0xA012, ConnectionStatus.ON));
        assertEquals(R.drawable.icon_device_gateway_on, icon(0xC1FF, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_socket_on, icon(0xC401, null));
        assertEquals(R.drawable.icon_device_switch_offline, icon(0xC300, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_key_switch_offline, icon(0xC002, ConnectionStatus.OFFLINE));
        assertEquals(R.drawable.icon_device_unknow_light_on, icon(0xC005, ConnectionStatus.OFF));
        assertEquals(R.drawable.icon_device_unknow_light_on, icon(0xB001, ConnectionStatus.OFF));
        assertEquals(R.drawable.icon_device_unknow_light_off, icon(0x1234, ConnectionStatus.ON));

        android.content.Context context = RuntimeEnvironment.getApplication();
        // Names come from the same id: 0xC101 gives an empty name, and 0x1234, like 0xA00F, gives
        // "light".
        assertEquals("吸顶灯", DeviceResources.getDeviceName(0xA607, context));
        assertEquals("light", DeviceResources.getDeviceName(0xA00F, context));
        assertEquals("异形灯", DeviceResources.getDeviceName(0xA012, context));
        assertEquals("开关", DeviceResources.getDeviceName(0xC3AB, context));
        assertEquals("遥控器", DeviceResources.getDeviceName(0xC000, context));
        assertEquals("", DeviceResources.getDeviceName(0xC101, context));
        assertEquals("light", DeviceResources.getDeviceName(0x1234, context));
    }

    private static int icon(int appearanceId, ConnectionStatus status) {
        DeviceBean bean = new DeviceBean();
        bean.appearanceId = appearanceId;
        bean.status = status;
        // Only the appearance id and the status are set, the two fields DeviceBean has.
        return DeviceResources.getDeviceIconRes(bean);
    }
}
