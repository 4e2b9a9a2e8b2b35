/*
 * Shows and controls the on/off state of one mesh switch or socket, identified by the mesh address
 * read from the host activity's intent. It also manages a single delayed toggle stored under
 * DELAY_ID in that device's alarm map. A tap on the switch sends an on/off command and then clears
 * any pending delay. The delay popup builds an alarm for now plus the picked duration, sends it to
 * the device and saves it locally, after a remote key-value put when AppUtils.keepsAlarmsInCloud()
 * is true. Online-status events update mIsOn and redraw the icon, while mHandler refreshes a
 * countdown text once a second as long as getTimeMillis() reports a future target.
 */
package com.braralor.meshlamp.ui.fragment.devicedetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.tuya.smart.common.kt;
import com.tuya.smart.common.lg;
import com.tuya.smart.common.AlarmBean;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.AppUtils;
import com.tuya.smart.common.AlarmJson;
import com.tuya.smart.common.MeshCommands;
import com.tuya.smart.common.StorageKeys;
import com.tuya.smart.sdk.TuyaSmartRequest;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.InfoChangeActivity;
import com.braralor.meshlamp.ui.activity.MoreActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SwitchFragment extends BaseFragment implements EventListener<String> {
    private LinearLayout mLlBackView;
    private ImageView mImgChangeDeviceInfo, mMainSwitch;
    private TextView mTvSwitch;
    private LinearLayout mLlSwitch, mLlTiming, mLlDelay;
    /**
     * Mesh address of the shown device; it is the key for every BaseApplication.devices lookup in
     * this fragment.
     */
    private int mMeshAddress;
    /**
     * Last known on state. Commands send its inverse, and after getData() only
     * onOnlineStatusNotify() changes it.
     */
    private boolean mIsOn = false;
    /**
     * Chooses switch or socket images and texts in initView(), in the status handler and in the
     * countdown.
     */
    private boolean mIsSwitch = true;
    /**
     * Key of the one delayed-toggle alarm in device.alarms. saveDelay() writes under the literal
     * 1, which equals it.
     */
    private static final int DELAY_ID = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch, container, false);
        // Reads the intent extras before initView(), because initView() draws from mIsOn and
        // mIsSwitch and uses mMeshAddress to check for a pending delay.
        getData();
        // Registers for online-status events, which arrive in performed(). The listener is removed
        // again in onDestroy().
        BaseApplication.app.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.app.removeEventListener(this);
        // Stops the once-a-second countdown loop so mHandler no longer updates views after the
        // fragment is destroyed.
        mHandler.removeMessages(0);
    }

    private void initView(View view){
        mLlBackView = view.findViewById(R.id.ll_back_view);
        mMainSwitch = view.findViewById(R.id.img_main_switch);
        mTvSwitch = view.findViewById(R.id.tv_switch);
        mLlSwitch = view.findViewById(R.id.ll_switch);
        mLlTiming = view.findViewById(R.id.ll_timing);
        mLlDelay = view.findViewById(R.id.ll_delay);
        mImgChangeDeviceInfo = view.findViewById(R.id.img_device_info_change);
        mLlBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mImgChangeDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoChangeActivity.class);
                intent.putExtra("mCurrMeshAddress", mMeshAddress);
                intent.putExtra("page_type", 2);
                startActivity(intent);
            }
        });
        // The initial drawing uses the status passed in the intent; later changes come from
        // onOnlineStatusNotify().
        if (mIsSwitch){
            mMainSwitch.setImageResource(mIsOn ? R.drawable.img_switch_on : R.drawable.img_switch_off);
            mTvSwitch.setText(mIsOn ? getString(R.string.switch_is_on) : getString(R.string.switch_is_off));
        } else {
            mMainSwitch.setImageResource(mIsOn ? R.drawable.img_socket_on : R.drawable.img_socket_off);
            mTvSwitch.setText(mIsOn ? getString(R.string.socket_is_on) : getString(R.string.socket_is_off));
        }
        mMainSwitch.setOnClickListener(switchClickListener);
        mLlSwitch.setOnClickListener(switchClickListener);
        mLlTiming.setOnClickListener(timingClickListener);
        mLlDelay.setOnClickListener(delayClickListener);
        // Starts the countdown at once when a delay alarm for this device still lies in the
        // future, for example when the screen is reopened.
        if (getTimeMillis() > 0) {
            mHandler.sendEmptyMessageDelayed(0, 0);
        }

    }

    public void getData(){
        // Defaults are address 0, a connect_status of 1 (which counts as on) and switch imagery.
        mMeshAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 0x00);
        // Only the value 1 maps to on; any other connect_status gives off.
        mIsOn = getActivity().getIntent().getIntExtra("connect_status", 1) == 1;
        mIsSwitch = getActivity().getIntent().getBooleanExtra("is_switch", true);
    }
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The state is not flipped locally; the icon changes when the status event for this
            // address arrives.
            MeshCommands.setOnOff(mMeshAddress, !mIsOn);
            // After 300 ms on the main thread, any delayed toggle is cleared from the device, the
            // countdown loop, the in-memory map and the local store, so a manual toggle leaves no
            // pending delay behind.
            BaseApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MeshCommands.deleteAlarm(mMeshAddress, DELAY_ID);
                    mHandler.removeMessages(0);
                    MeshDevice device = BaseApplication.devices.get(mMeshAddress);
                    device.alarms.remove(DELAY_ID);
                    BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(device.alarms).toString(),Integer.toString(device.meshAddress));
                }
            },300);

        }
    };
    private View.OnClickListener timingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MoreActivity with page type 7, this mesh address and the control flag set.
            Intent intent = new Intent(getActivity(), MoreActivity.class);
            intent.putExtra("page_type", 7);
            intent.putExtra("mCurrMeshAddress", mMeshAddress);
            intent.putExtra(StorageKeys.isControlDevice, true);
            startActivity(intent);
        }
    };
    private View.OnClickListener delayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popWindow(v);
        }
    };
    /**
     * The popup spans the full screen width and half its height. It is anchored at the bottom,
     * raised above the navigation bar when there is one.
     */
    private void popWindow(final View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_set_delay_layout, null);
        final PopupWindow pop = new PopupWindow(view, AppUtils.screenWidth(getActivity()), AppUtils.screenHeight(getActivity()) / 2);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_new_network_custom_dialog));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.MyPopupWindow_anim_style);

        TextView mTvCancel = view.findViewById(R.id.tv_cancel);
        TextView mTvDone = view.findViewById(R.id.tv_done);
        final NumberPicker mNpDelay = view.findViewById(R.id.np_delay);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Picker index 0 to 6 selects one of seven durations that getSecond() turns into seconds;
        // the labels come from the device_delay array.
        mNpDelay.setMinValue(0);
        mNpDelay.setMaxValue(6);
        mNpDelay.setDisplayedValues(getResources().getStringArray(R.array.device_delay));
        mNpDelay.setValue(0);
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MeshDevice device = BaseApplication.devices.get(mMeshAddress);
                AlarmBean alarmBean = new AlarmBean();
                // Fills the bean with the target time computed from the picked index and the
                // current on state.
                setDelayTime(alarmBean,mNpDelay);
                // On this path the entry goes into the remote value first and is saved only after
                // the remote put succeeds; a failure removes it again.
                if (AppUtils.keepsAlarmsInCloud()){
                    final HashMap<String, Object> putMap = new HashMap<>();
                    device.alarms.put(DELAY_ID, alarmBean);
                    // Key has the form "<netId>.<device.cloudId>.alarm".
                    String alarmKey = BaseApplication.getInstance().getNetwork().netId + "." + device.cloudId + ".alarm";
                    putMap.put("key", alarmKey);
                    putMap.put("value", AlarmJson.toCloudValue(device.alarms));
                    putMap.put("accessType", 1);
                    TuyaSmartRequest.getInstance().requestWithApiName("tuya.m.kv.storage.put", "1.0", putMap, new IRequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Log.i("neu_data", o.toString());
                            saveDelay(alarmBean, device);
                            // The countdown loop starts only after the remote put and the local
                            // save have both run.
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            showToast(s1);
                            // Drops the entry added before the request; nothing is sent to the
                            // device or saved on this path.
                            device.alarms.remove(DELAY_ID);
                        }
                    });
                }else {
                    // Without remote storage, the alarm is sent and saved at once and the
                    // countdown starts one second later.
                    saveDelay(alarmBean, device);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                // The popup closes right after the tap, before the remote request answers.
                pop.dismiss();
            }
        });
        if (AppUtils.hasNavigationBar(getActivity())) {
            int heightToBottom = AppUtils.navigationBarHeight(getActivity());
            pop.showAtLocation(v, Gravity.BOTTOM, 0, heightToBottom);
        } else {
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The target is now plus the picked duration, split into calendar fields. The year is not
     * kept, so getTimeMillis() later pairs the stored month and day with the current year.
     * Example: index 0 at 23:59:30 on 31 March gives month 4, day 1, 00:00:30.
     */
    private void setDelayTime(AlarmBean alarmBean,NumberPicker picker){
        long currTime = Calendar.getInstance().getTimeInMillis();
        int second = getSecond(picker.getValue());
        currTime +=second * 1000;
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(currTime);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second_ = ca.get(Calendar.SECOND);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);

        // Month goes into h, day into i, hour into c, minute into d and second into j; saveDelay()
        // and getTimeMillis() read the same fields back.
        alarmBean.h = month;
        alarmBean.i = day;
        alarmBean.c = hour;
        alarmBean.d = minute;
        alarmBean.j = second_;
        alarmBean.a = 1;
        alarmBean.e = 0;
        // g is 0 when the device is on now and 1 when it is off.
        alarmBean.g = mIsOn ? 0:1;
        alarmBean.b = "";
        alarmBean.f = true;
    }

    /**
     * Maps the picker index to seconds: 0 to 60, 1 to 180, 2 to 600, 3 to 1800, 4 to 3600, 5 to
     * 5400 and 6 to 7200. Any other index gives 0. For example, index 3 adds 1,800,000 ms in
     * setDelayTime().
     */
    private int getSecond(int value) {
        int second = 0;
        switch (value) {
            case 0:
                second = 60;
                break;
            case 1:
                second = 180;
                break;
            case 2:
                second = 600;
                break;
            case 3:
                second = 1800;
                break;
            case 4:
                second = 3600;
                break;
            case 5:
                second = 5400;
                break;
            case 6:
                second = 7200;
                break;
        }
        return second;
    }

    /**
     * Sends the alarm to the device over the mesh, then stores it under key 1 and saves the whole
     * map as JSON, keyed by the mesh address.
     */
    public void saveDelay(AlarmBean alarmBean, MeshDevice device){
        // The payload carries month, day, hour, minute and second from the bean. Its third byte is
        // 0x80 when the device is on and 0x81 when it is off.
        MeshCommands.send(mMeshAddress, (byte) -27,
                new byte[]{0x02,
                        0x01,
                        (byte) (mIsOn ? 0x80 : 0x81),
                        (byte) (alarmBean.h),
                        (byte) (alarmBean.i),
                        (byte) alarmBean.c,
                        (byte) (alarmBean.d),
                        (byte) (alarmBean.j),
                        0x00});
        device.alarms.put(1, alarmBean);
        int result = BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(device.alarms).toString(),Integer.toString(device.meshAddress));
        // A store result of -1 removes the entry again so memory holds no unsaved delay. The
        // command already sent to the device is not withdrawn.
        if (result == -1){
            showToast(getString(R.string.fail));
            device.alarms.remove(DELAY_ID);
        }else {
            showToast(getString(R.string.success));
        }
    }
    @Override
    public void performed(Event<String> event) {
        // Only the online-status event name is handled; that event is then cast to kt for
        // onOnlineStatusNotify().
        switch (event.c()) {
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                onOnlineStatusNotify((kt) event);
                break;
        }
    }
    /**
     * UI changes are posted through BaseApplication.mainHandler rather than made here directly.
     */
    private synchronized void onOnlineStatusNotify(kt event) {
        List<lg.a> mNotificationInfoList = (List<lg.a>) event.b();
        if (mNotificationInfoList != null && mNotificationInfoList.size() > 0) {
            for (lg.a notificationInfo : mNotificationInfoList) {
                int meshAddress = notificationInfo.a;
                int status = notificationInfo.b;
                ConnectionStatus connectionStatus = notificationInfo.e;
                final MeshDevice device = BaseApplication.devices.get(meshAddress);
                // Entries for other addresses are skipped.
                if (meshAddress != mMeshAddress) continue;    //刷新当前界面的设备
                // A non-zero status updates the cached connection status. A zero status shows the
                // offline toast and marks the device OFFLINE.
                if (status != 0) {
                    device.status = connectionStatus;
                    if (BaseApplication.devices.get(meshAddress) != null) {
                        BaseApplication.devices.get(meshAddress).status = connectionStatus;
                        if (BaseApplication.devices.get(meshAddress) != null) {
                            device.name = BaseApplication.devices.get(meshAddress).name;
                            device.appearanceId = BaseApplication.devices.get(meshAddress).appearanceId;
                            device.g = BaseApplication.devices.get(meshAddress).g;
                        }
                        // Only ConnectionStatus.ON counts as on.
                        boolean on = connectionStatus == ConnectionStatus.ON;
                        // An unchanged state returns from the whole method, so later entries in
                        // the same list are not examined.
                        if (mIsOn == on) return;
                        mIsOn = on;
                        // A state change while a delay is pending cancels it on the device, in the
                        // countdown and in both stores, since the pending toggle was built from
                        // the previous state.
                        if (getTimeMillis() > 0) {
                            MeshCommands.deleteAlarm(mMeshAddress,DELAY_ID);
                            mHandler.removeMessages(0);
                            device.alarms.remove(DELAY_ID);
                            BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(device.alarms).toString(),Integer.toString(device.meshAddress));
                        }
                        BaseApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsSwitch){
                                    mMainSwitch.setImageResource(mIsOn ? R.drawable.img_switch_on : R.drawable.img_switch_off);
                                    mTvSwitch.setText(mIsOn ? getString(R.string.switch_is_on) : getString(R.string.switch_is_off));
                                } else {
                                    mMainSwitch.setImageResource(mIsOn ? R.drawable.img_socket_on : R.drawable.img_socket_off);
                                    mTvSwitch.setText(mIsOn ? getString(R.string.socket_is_on) : getString(R.string.socket_is_off));
                                }
                            }
                        });
                        continue;
                    }
                } else {
                    showToast(getResources().getString(R.string.offline_reminder));
                    if (BaseApplication.devices.get(meshAddress) != null) {
                        BaseApplication.devices.get(meshAddress).status = ConnectionStatus.OFFLINE;
                    }
                }
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getTimeMillis() > 0) {
                if (mIsSwitch){
                    // The wording follows the current state: it announces turning off when the
                    // device is on and turning on when it is off.
                    mTvSwitch.setText(mIsOn ?
                            ("开关将在" + getDelayTime() + "后关闭")
                            : ("开关将在" + getDelayTime() + "后开启"));
                } else {
                    mTvSwitch.setText(mIsOn ?
                            ("插座将在" + getDelayTime() + "后关闭")
                            : ("插座将在" + getDelayTime() + "后开启"));
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    /**
     * Returns the milliseconds until the stored delay target: 0 when there is none, and a negative
     * value once the target has passed. Callers treat only positive results as a pending delay.
     */
    private long getTimeMillis(){
        long timeStamp = 0;
        MeshDevice device = BaseApplication.devices.get(mMeshAddress);
        if (device.alarms.get(DELAY_ID) == null){
            return  timeStamp;
        }
        int hour = device.alarms.get(DELAY_ID).c;
        int min = device.alarms.get(DELAY_ID).d;
        int second = device.alarms.get(DELAY_ID).j;
        int month = device.alarms.get(DELAY_ID).h;
        int day = device.alarms.get(DELAY_ID).i;
        // The year comes from the current date because the bean keeps only month, day and time.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = t.parse(String.format("%d-%d-%d %d:%d:%d", year, month, day, hour, min, second));
            timeStamp  = d1.getTime();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            timeStamp = timeStamp - currentTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }
    /**
     * Splits the remaining milliseconds into hours, minutes and seconds with strict greater-than
     * checks. It returns hours and minutes, or minutes and seconds, or seconds alone. Example:
     * 3,725,000 ms gives 1 hour, the remainder of 125,000 ms gives 2 minutes, and the hour form
     * with 1 and 2 is returned.
     */
    public String getDelayTime() {
        long timeStamp = getTimeMillis();
        int hour = 0;
        int min = 0;
        int second = 0;
        // Because the check is strict, exactly 3,600,000 ms yields no hours and is shown as 60
        // minutes and 0 seconds.
        if (timeStamp > 1000 * 60 * 60) {
            hour = (int) (timeStamp / (1000 * 60 * 60));
            timeStamp = timeStamp % (1000 * 60 * 60);
        }
        if (timeStamp > 1000 * 60) {
            min = (int) (timeStamp / (1000 * 60));
            timeStamp = timeStamp % (1000 * 60);
        }
        // Leftover milliseconds below a full second are dropped, and exactly 1000 ms also gives 0
        // seconds.
        if (timeStamp > 1000) {
            second = (int) (timeStamp / (1000));
        }
        if (hour != 0) {
            return hour + "小时" + min + "分";
        } else if (min != 0) {
            return min + "分" + second + "秒";
        } else {
            return second + "秒";
        }
    }


}
