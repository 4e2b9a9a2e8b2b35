/*
 * Drives the demo mode end to end under Robolectric. Each test opens ExMainActivity from the home
 * screen's settings dialog, then finds rows through the nested lists: section 0 holds the groups
 * grid and section 1 the demo lamps. It checks icons, texts, toasts, the commands
 * TelinkLightService recorded and the activities started. Clicks and touches are followed by
 * idling the main looper so posted work and animations settle.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.ContentActivity;
import com.braralor.meshlamp.ui.activity.MainActivity;
import com.braralor.meshlamp.ui.adapter.DeviceViewHolder;
import com.braralor.meshlamp.ui.adapter.GridViewHolder;
import com.braralor.meshlamp.ui.experience.ExLinearAdapter;
import com.braralor.meshlamp.ui.experience.ExMainActivity;
import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExperienceTest {
    private ActivityController<ExMainActivity> controller;
    private ExMainActivity ex;

    /**
     * ExLinearAdapter.mGroupArray is static, so without the clear, groups added by one test would
     * show in the next. Bluetooth starts enabled so that only the Bluetooth test sees the enable
     * request.
     */
    @Before
    public void setUp() {
        ExLinearAdapter.mGroupArray.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due, so delayed taps and
        // animations complete without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Home screen → settings list → item 5, as a user opens it.
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.enter_setting).performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 5 of the settings list is the entry that HomeTest also checks opens ExMainActivity.
        dialog.getListView().performItemClick(null, 5, 5);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExMainActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, since under Robolectric startActivity
        // only records the intent.
        controller = Robolectric.buildActivity(ExMainActivity.class, intent).setup();
        ex = controller.get();
        idle(100);
    }

    private void click(View v) {
        v.performClick();
        idle(100);
    }

    private View section(int p) {
        // A row that is not laid out has no holder and fails here, so each helper needs its row on
        // screen.
        return ((RecyclerView) ex.findViewById(R.id.show_data)).findViewHolderForAdapterPosition(p).itemView;
    }

    private RecyclerView grid(int p) {
        return (RecyclerView) section(p).findViewById(R.id.specific_data_recyclerView);
    }

    private GridViewHolder group(int p) {
        return (GridViewHolder) grid(0).findViewHolderForAdapterPosition(p);
    }

    private ImageView lampIcon(int p) {
        return ((DeviceViewHolder) grid(1).findViewHolderForAdapterPosition(p)).mDeviceIcon;
    }

    private List<String> groupNames() {
        List<String> names = new ArrayList<>();
        // In these tests position 0 holds 全部设备, so names start with it.
        for (int p = 0; p < grid(0).getAdapter().getItemCount(); p++) {
            names.add(group(p).mGroupName.getText().toString());
        }
        return names;
    }

    private String count(int p) {
        TextView num = (TextView) section(p).findViewById(R.id.tv_current_num);
        // A hidden count reads as "", which is how an empty groups section is checked.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    private static int resId(ImageView v) {
        // Drawables are compared by the resource they were created from, so on and off icons
        // differ even at equal size.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action, long downTime) {
        // The event lands at (10, 10) inside the view; the same downTime on down and up makes them
        // one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t);
        // Down and up share a time, so this is a tap with no hold; a long press comes from idling
        // between them.
        touch(v, MotionEvent.ACTION_UP, t);
    }

    private void addGroup() {
        click(section(0).findViewById(R.id.main_item_add_group));
    }

    private static List<LightService.Command> sent() {
        // The list keeps earlier commands too, so tests compare against a size taken before an
        // action.
        return TelinkLightService.Instance().commands();
    }

    private String nextStarted() {
        Intent i = shadowOf(ex).getNextStartedActivity();
        // Null when nothing was started, else text such as ".ui.activity.ContentActivity -2 null":
        // short class name, mesh address (0 when absent) and the name extra.
        return i == null ? null : i.getComponent().getShortClassName() + " " + i.getIntExtra("mCurrMeshAddress", 0)
                + " " + i.getStringExtra("name");
    }

    @Test
    public void showsTheDemoLampsAndClosesOnBack() {
        open();
        List<String> texts = new ArrayList<>();
        Screenshots.texts(ex.getWindow().getDecorView(), texts);
        // The order follows the view tree: the title bar, the groups section, then the device
        // section with its count "— 3" and the three demo lamps.
        assertEquals(Arrays.asList("返回", "虚拟体验", "分组", "添加分组", "全部设备", "设备", "— 3",
                "单击开关，双击闪烁，长按查看详情", "台灯", "吸顶灯", "A Bulb灯"), texts);
        // In demo mode the settings button is hidden.
        assertEquals(View.GONE, ex.findViewById(R.id.enter_setting).getVisibility());
        assertEquals(R.drawable.icon_device_table_lamp_on, resId(lampIcon(0)));
        assertEquals(R.drawable.icon_device_ceiling_light_on, resId(lampIcon(1)));
        assertEquals(R.drawable.icon_device_a_bulb_light_on, resId(lampIcon(2)));

        // Enough groups to scroll; a tap on the title goes back to the top.
        for (int n = 0; n < 10; n++) addGroup();
        RecyclerView list = (RecyclerView) ex.findViewById(R.id.show_data);
        // Ten added groups make the list tall enough that a 600 px scroll moves it.
        list.scrollBy(0, 600);
        idle(100);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        click(ex.findViewById(R.id.rl_main_top_title));
        // Two seconds let the smooth scroll back to the top finish.
        idle(2000);
        assertEquals(0, list.computeVerticalScrollOffset());

        click(ex.findViewById(R.id.ll_back_view));
        assertTrue(ex.isFinishing());
    }

    @Test
    public void lampIconsToggleAndOpenDetails() {
        open();
        int before = sent().size();
        int[] off = {R.drawable.icon_device_table_lamp_off, R.drawable.icon_device_ceiling_light_off,
                R.drawable.icon_device_a_bulb_light_off};
        int[] on = {R.drawable.icon_device_table_lamp_on, R.drawable.icon_device_ceiling_light_on,
                R.drawable.icon_device_a_bulb_light_on};
        // Each lamp goes off and back on by single taps; the 500 ms pauses keep consecutive taps
        // from being read as a double tap.
        for (int p = 0; p < 3; p++) {
            tap(lampIcon(p));
            idle(500);
            assertEquals(off[p], resId(lampIcon(p)));
            tap(lampIcon(p));
            idle(500);
            assertEquals(on[p], resId(lampIcon(p)));
        }
        // Demo lamps change only their icons: no mesh command is sent.
        assertEquals(before, sent().size());

        // Double tap: the login reminder, the lamp stays on.
        tap(lampIcon(0));
        idle(100);
        // The second tap comes 100 ms after the first, inside the double-tap window, so the lamp
        // is not toggled.
        tap(lampIcon(0));
        idle(500);
        assertEquals("体验模式下请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(on[0], resId(lampIcon(0)));

        // Long press on the icon (open details), then on the item: ContentActivity for the lamp.
        long t = SystemClock.uptimeMillis();
        touch(lampIcon(1), MotionEvent.ACTION_DOWN, t);
        // Holding the touch for 1000 ms passes the long-press timeout before the up.
        idle(1000);
        touch(lampIcon(1), MotionEvent.ACTION_UP, t);
        // Demo lamps carry negative addresses: the icon at position 1 opens -2, and the row at
        // position 2 opens -1.
        assertEquals(".ui.activity.ContentActivity -2 null", nextStarted());
        ((DeviceViewHolder) grid(1).findViewHolderForAdapterPosition(2)).mClickArea.performLongClick();
        assertEquals(".ui.activity.ContentActivity -1 null", nextStarted());
    }

    @Test
    public void groupsAddCollapseManageAndDelete() {
        open();
        assertEquals(R.drawable.icon_all_light, resId(group(0).mGroupImg));
        addGroup();
        addGroup();
        assertEquals(Arrays.asList("全部设备", "组1", "组2"), groupNames());
        assertEquals("— 2", count(0));
        // A new group gets a bitmap icon rather than a resource drawable like the all-devices row.
        assertNotNull(((BitmapDrawable) group(1).mGroupImg.getDrawable()).getBitmap());

        View arrow = section(0).findViewById(R.id.iv_more_room);
        // The arrow collapses the grid to the all-devices row, and a second click restores the
        // groups.
        click(arrow);
        assertEquals(Arrays.asList("全部设备"), groupNames());
        click(arrow);
        assertEquals(Arrays.asList("全部设备", "组1", "组2"), groupNames());

        // One open panel at a time; a second tap closes it.
        click(group(1).mOperationMore);
        assertEquals(View.VISIBLE, group(1).mMoreContent.getVisibility());
        click(group(2).mOperationMore);
        assertEquals(View.GONE, group(1).mMoreContent.getVisibility());
        assertEquals(View.VISIBLE, group(2).mMoreContent.getVisibility());
        click(group(2).mOperationMore);
        assertEquals(View.GONE, group(2).mMoreContent.getVisibility());

        click(group(1).mOperationMore);
        // Group management asks for a login in demo mode.
        click(group(1).mGroupManage);
        assertEquals("体验模式下请先登录", ShadowToast.getTextOfLatestToast());
        click(group(1).mGroupDelete);
        assertEquals(Arrays.asList("全部设备", "组2"), groupNames());
        assertEquals("— 1", count(0));
        // Deleting a group also sends opcode 0xD7 to 0xFFFF, matching what
        // MeshCommands.deleteGroup sends.
        LightService.Command del = sent().get(sent().size() - 1);
        assertEquals(0xD7, del.opcode);
        assertEquals(0xFFFF, del.address);
        // After the first delete, position 1 holds 组2.
        click(group(1).mOperationMore);
        click(group(1).mGroupDelete);
        assertEquals(Arrays.asList("全部设备"), groupNames());
        // With no groups left, the count is hidden.
        assertEquals("", count(0));
    }

    @Test
    public void allDevicesControlNeedsTheMesh() {
        open();
        // Unlike the demo lamps, the all-devices row sends mesh commands, so this needs the
        // service logged in.
        assertTrue(TelinkLightService.Instance().isLogin());
        click(group(0).mOperationMore);
        click(group(0).mGroupClose);
        LightService.Command last = sent().get(sent().size() - 1);
        assertEquals(0xD0, last.opcode);
        assertEquals(0xFFFF, last.address);
        for (LightService.Node node : TelinkLightService.Instance().nodes()) {
            assertFalse(node.on);
        }
        click(group(0).mGroupOpen);
        for (LightService.Node node : TelinkLightService.Instance().nodes()) {
            // Opening all devices turns on just the online nodes.
            assertEquals(node.online, node.on);
        }
        click(group(0).mGroupCtrl);
        assertEquals(".ui.activity.ContentActivity 65535 全部设备", nextStarted());
        group(0).mOperationMore.performLongClick();
        // A long click on the more button opens the same page as the control button.
        assertEquals(".ui.activity.ContentActivity 65535 全部设备", nextStarted());

        // Idle mode with no connected node is the offline state: every control then shows 设备已离线
        // and sends nothing.
        TelinkLightService.Instance().idleMode(true);
        BaseApplication.connectedDevice = null;
        int before = sent().size();
        click(group(0).mGroupClose);
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the next assertion prove a new toast rather than the
        // previous one.
        ShadowToast.reset();
        click(group(0).mGroupOpen);
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
        click(group(0).mGroupCtrl);
        assertNull(nextStarted());
        assertEquals(before, sent().size());
        // Node 0 keeps the on state from the earlier open.
        assertTrue(TelinkLightService.Instance().nodes().get(0).on);
    }

    @Test
    public void bluetoothIsAskedForOnceAndItsChangesShown() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        // With Bluetooth off, opening the screen asks to enable it.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(ex).getNextStartedActivity().getAction());
        // A full stop and restart must not ask again: the prompt is shown once.
        controller.pause().stop().restart().start().resume();
        idle(100);
        assertNull(shadowOf(ex).getNextStartedActivity());

        BluetoothAdapter.getDefaultAdapter().enable();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(100);
        assertEquals("蓝牙已打开", ShadowToast.getTextOfLatestToast());
        // Bluetooth coming on shows a toast but leaves the service logged out.
        assertFalse(TelinkLightService.Instance().isLogin());

        BluetoothAdapter.getDefaultAdapter().disable();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(100);
        assertEquals("蓝牙已关闭", ShadowToast.getTextOfLatestToast());
    }

    // Rule: a new group takes -65535 + count, stepping past addresses still taken after a delete.
    @Test
    public void groupAddressAfterADelete() {
        open();
        addGroup();
        addGroup();
        addGroup();
        // Groups take -65535, -65534 and -65533; SparseArray sorts its keys, so keyAt(1) is the
        // second group.
        assertEquals(-65534, ExLinearAdapter.mGroupArray.keyAt(1));
        click(group(2).mOperationMore);
        click(group(2).mGroupDelete); // 组2, -65534: the start -65533 is taken
        LightService.Command del = sent().get(sent().size() - 1);
        // The delete command carries 0, then the two low bytes of -65534: 0x02 and 0x00.
        assertEquals(Arrays.asList((byte) 0, (byte) 0x02, (byte) 0x00), Arrays.asList(del.params[0], del.params[1], del.params[2]));
        addGroup();
        // Two groups remain, so the start is -65535 + 2 = -65533, which is still taken; the next
        // address, -65532, is used.
        assertEquals(-65532, ExLinearAdapter.mGroupArray.keyAt(2));
        assertEquals("组3", ExLinearAdapter.mGroupArray.get(-65532).a);
        click(group(3).mOperationMore);
        click(group(3).mGroupDelete); // the newest, -65532: its address is free again
        addGroup();
        // With -65532 freed, the count is again 2 and the start -65533 is taken, so -65532 is
        // reused.
        assertEquals(-65532, ExLinearAdapter.mGroupArray.keyAt(2));
        assertEquals(3, ExLinearAdapter.mGroupArray.size());
    }

    // Rule: a holder that the list hands on to another row shows that row's controls.
    @Test
    public void reboundHoldersShowTheirNewRowsControls() {
        open();
        addGroup();
        GridViewHolder all = group(0);
        // Binding the all-devices holder to group row 1 must make its manage and delete buttons
        // visible.
        grid(0).getAdapter().onBindViewHolder(all, 1);
        assertEquals(View.VISIBLE, all.mGroupManage.getVisibility());
        assertEquals(View.VISIBLE, all.mGroupDelete.getVisibility());
        RecyclerView list = (RecyclerView) ex.findViewById(R.id.show_data);
        RecyclerView.ViewHolder devices = list.findViewHolderForAdapterPosition(1);
        // Likewise, the devices-section holder rebound to the groups section must show the arrow
        // and the add button.
        list.getAdapter().onBindViewHolder(devices, 0);
        assertEquals(View.VISIBLE, devices.itemView.findViewById(R.id.iv_more_room).getVisibility());
        assertEquals(View.VISIBLE, devices.itemView.findViewById(R.id.main_item_add_group).getVisibility());
    }

    // Rule: position 0 is all devices, group i sits at position i + 1 (and a panel follows its row).
    @Test
    public void groupRowsSitOneAfterAllDevices() {
        open();
        addGroup();
        addGroup();
        addGroup();
        click(group(2).mOperationMore);
        // Group 2 sits at position 2 and opens with its own address and name.
        click(group(2).mGroupCtrl);
        assertEquals(".ui.activity.ContentActivity -65534 组2", nextStarted());
        // The long click works without opening the panel, at position 3 for group 3.
        group(3).mOperationMore.performLongClick();
        assertEquals(".ui.activity.ContentActivity -65533 组3", nextStarted());
        // Deleting from an open panel removes just that group and leaves every panel closed.
        click(group(2).mGroupDelete); // its panel is still open
        assertEquals(Arrays.asList("全部设备", "组1", "组3"), groupNames());
        assertNull(ExLinearAdapter.mGroupArray.get(-65534));
        for (int p = 0; p < 3; p++) {
            assertEquals(View.GONE, group(p).mMoreContent.getVisibility());
        }
    }
}
