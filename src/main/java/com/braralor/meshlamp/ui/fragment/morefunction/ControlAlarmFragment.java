/*
 * Shows one mesh device's timer entries in a list and lets the user add, edit, switch and delete
 * them. onCreateView reads the mesh address from the launching intent and looks up the device.
 * onResume rebuilds mAlarmBeanList from that device's alarm map, after which getRemoteData may
 * replace it with what cloud storage holds. Row actions in AlarmAdapter first write the whole
 * shown list to the cloud when that storage is enabled, and call turnOn, turnOff or deleteAlarm
 * only on success. Those update the shared BaseApplication.devices entry, send the mesh command
 * and save locally, so the fragment, the adapter and the posted UI runnables all work on the same
 * list and map.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.common.AlarmBean;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.BackgroundExecutor;
import com.tuya.smart.common.AppUtils;
import com.tuya.smart.common.AlarmJson;
import com.tuya.smart.common.MeshCommands;
import com.tuya.smart.common.StorageKeys;
import com.tuya.smart.sdk.TuyaSmartRequest;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.activity.SettingActivity;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.views.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a device's timer entries, read from mCurrDevice.alarms. Entries can be added in keys 2 to
 * 4, edited, switched and deleted. Changes go to the mesh with opcode 0xE5 through MeshCommands.send and are
 * saved locally through BaseApplication.getLocalStore().saveAlarms. When AppUtils.keepsAlarmsInCloud() is true they are also written to cloud key-value
 * storage.
 */
public class ControlAlarmFragment extends BaseFragment {
    private ImageView mAddNewAlarm;
    private ListView mListView;
    private AlarmAdapter mAlarmDataAdapter;
    /**
     * Set once in onCreateView from BaseApplication.devices; every null check in this class is on
     * this field, while several paths look the device up again through mMessAddress.
     */
    private MeshDevice mCurrDevice;
    private int mMessAddress;
    /**
     * Rows shown by AlarmAdapter; null until onResume runs with a device, then reused and cleared
     * rather than replaced so the adapter and posted runnables keep the same instance.
     */
    private List<AlarmBean> mAlarmBeanList;
    /**
     * Public handle on the inflated layout, assigned in onCreateView alongside the local
     * mCounterView.
     */
    public View mRootView;
    private boolean isControlDevice = false;

    /**
     * Inflates the screen, wires the back and add buttons, and resolves the device; the adapter is
     * attached before any data exists, so the list starts empty until onResume fills
     * mAlarmBeanList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mCounterView = inflater.inflate(R.layout.fragment_alarm, container, false);
        mListView = (ListView) mCounterView.findViewById(R.id.alarm_data_list_view);
        mRootView = mCounterView;
        mAddNewAlarm = (ImageView) mCounterView.findViewById(R.id.add_new_device_alarm);
        mCounterView.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The mesh address defaults to 1 when the extra is absent. mCurrDevice is null if BaseApplication.devices
        // holds no device for it, and onResume then loads nothing.
        mMessAddress = getActivity().getIntent().getIntExtra("mCurrMeshAddress", 1);
        isControlDevice = getActivity().getIntent().getBooleanExtra(StorageKeys.isControlDevice, false);
        mAlarmDataAdapter = new AlarmAdapter();
        mListView.setAdapter(mAlarmDataAdapter);
        mCurrDevice = BaseApplication.devices.get(mMessAddress);
        // Opens SettingActivity for a new entry in the first free key; nothing happens when no
        // device was found for the address.
        mAddNewAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrDevice == null) return;
                // Stays 0 when keys 2, 3 and 4 are all taken. Example: keys 2 and 3 in use, 4
                // free, so the loop stops with position 4; with all three used, position remains 0
                // and the else branch shows the limit message.
                int position = 0;
                for (int i = 2; i < 5; i++) {
                    if (mCurrDevice.alarms.get(i) == null) {
                        position = i;
                        break;
                    }
                }
                if (position < 5 && position != 0) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("page_type", 3);
                    intent.putExtra("id", position);
                    intent.putExtra("mCurrMeshAddress", mMessAddress);
                    // Only the add path passes "type"; the edit path in getView passes the entry's
                    // current values instead.
                    intent.putExtra("type",0);
                    startActivity(intent);
                } else {
                    showToast(getResources().getString(R.string.max_alarm_reminder));
                }
            }
        });
        return mCounterView;
    }

    /**
     * Runs on every return from SettingActivity as well, so edits saved there show up here without
     * an explicit result callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCurrDevice != null) {
            if (mAlarmBeanList == null) {
                mAlarmBeanList = new ArrayList<>();
            } else {
                mAlarmBeanList.clear();
            }
            for (int i = 0; i < mCurrDevice.alarms.size(); i++) {
                // Entries whose a is 1 stay in the device map but are never listed, and the same
                // filter is repeated on the cloud result in getRemoteData.
                if (mCurrDevice.alarms.valueAt(i).a != 1) {
                    mAlarmBeanList.add(mCurrDevice.alarms.valueAt(i));
                }
            }
            // Orders rows by l ascending: with l of 3 and 7 the comparator returns -4, so the
            // entry with 3 is shown first.
            Collections.sort(mAlarmBeanList, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareAlarms((AlarmBean) o, (AlarmBean) o1);
                }

                public int compareAlarms(AlarmBean lhs, AlarmBean rhs) {
                    return lhs.l - rhs.l;
                }

            });
            // The cloud request runs after the local list is already built, so the user sees local
            // data first and the cloud copy may replace it later.
            getRemoteData(mCurrDevice);
        }
        // Called even without a device so the adapter reports its current count, which is 0 while
        // mAlarmBeanList is still null.
        mAlarmDataAdapter.notifyDataSetChanged();
    }

    /**
     * 从云端获取定时
     */
    private void getRemoteData(final MeshDevice device) {
        // The cloud is queried only when AppUtils.keepsAlarmsInCloud() is true and a network is available. Otherwise the
        // local map is all that is shown.
        if (AppUtils.keepsAlarmsInCloud() && NetworkUtil.isNetworkAvailable(getActivity())) {
            // The request is started from a background executor, and the result is handed back to
            // the UI thread further down.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> getMap = new HashMap<>();
                    // The key "<netId>.<device.cloudId>.alarm" is built the same way in every put below.
                    // Reads and writes must use the identical format to reach the same record.
                    String alarmKey = BaseApplication.getInstance().getNetwork().netId + "." + device.cloudId + ".alarm";
                    getMap.put("key", alarmKey);
                    // The same accessType value 1 is used in every put in the adapter, so reads
                    // and writes address the same storage scope.
                    getMap.put("accessType", 1);
                    TuyaSmartRequest.getInstance().requestWithApiName("tuya.m.kv.storage.get", "1.0", getMap, new IRequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Log.i("neu_data", o.toString());
                            // A Boolean response is skipped, and so is a response without a
                            // "value" array, leaving the local list unchanged in both cases.
                            if (!(o instanceof Boolean)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(o.toString());
                                    if (jsonObject.optJSONArray("value") == null) {
                                        return;
                                    }
                                    String text = jsonObject.optJSONArray("value").toString();
                                    Log.i("neu_data", text);
                                    // The cloud JSON is parsed into a fresh SparseArray keyed the
                                    // same way as the device map, so it can take the map's place
                                    // directly.
                                    SparseArray<AlarmBean> alarmBean = AlarmJson.parse(text);
                                    // The parsed map replaces the device's map as a whole. As in
                                    // onResume, entries whose a equals 1 are not listed.
                                    BaseApplication.devices.get(mMessAddress).alarms = alarmBean;
                                    final List<AlarmBean> alarms = new ArrayList<>();
                                    for (int i = 0; i < alarmBean.size(); i++) {
                                        if (alarmBean.valueAt(i).a != 1) {
                                            alarms.add(alarmBean.valueAt(i));
                                        }
                                    }
                                    Collections.sort(alarms, new Comparator() {
                                        @Override
                                        public int compare(Object o, Object o1) {
                                            return compareAlarms((AlarmBean) o, (AlarmBean) o1);
                                        }

                                        public int compareAlarms(AlarmBean lhs, AlarmBean rhs) {
                                            return lhs.l - rhs.l;
                                        }

                                    });
                                    // The cloud copy is also written to local storage under the
                                    // mesh address, so later local loads see the same entries.
                                    BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(alarmBean).toString(),
                                            Integer.toString(mMessAddress));
                                    // The list and the adapter must change on the UI thread, so
                                    // both are posted through BaseApplication.mainHandler instead of running in this
                                    // callback.
                                    BaseApplication.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAlarmBeanList.clear();
                                            mAlarmBeanList.addAll(alarms);
                                            mAlarmDataAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            // On failure only a message is shown; the local list built by onResume
                            // stays on screen.
                            showToast(s1);
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes the entry from the device map by its a value, tells the device with a two-byte
     * payload {1, a}, then saves the reduced map locally. The row has already been taken out of
     * mAlarmBeanList by the delete handler, so this method only refreshes the adapter.
     */
    private void deleteAlarm(AlarmBean alarmBean) {
        BaseApplication.devices.get(mMessAddress).alarms.remove(alarmBean.a);
        MeshCommands.send(mMessAddress, (byte) 0xE5, new byte[]{
                (byte) 1,
                (byte) alarmBean.a,
        });
        BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(BaseApplication.devices.get(mMessAddress).alarms).toString(),
                Integer.toString(mMessAddress));
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlarmDataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the views of one recycled row so getView looks them up only once per inflated layout.
     */
    static class ViewHolder {
        TextView timeText;
        TextView weekText;
        TextView editButton;
        TextView deleteButton;
        SwitchCompat statusSwitch;
        TextView eventText;
        SwipeMenuLayout swipeMenu;
    }

    /**
     * Adapter over mAlarmBeanList; each row binds its switch, edit and delete controls to the
     * AlarmBean at that position.
     */
    class AlarmAdapter extends BaseAdapter{

        @Override
        public Object getItem(int i) {
            return getAlarm(i);
        }

        @Override
        public int getCount() {
            // Guards the window before onResume has created the list, for example when no device
            // matched the address.
            return (mAlarmBeanList != null) ? mAlarmBeanList.size() : 0;
        }

        public AlarmBean getAlarm(int position) {
            return mAlarmBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they shift whenever entries are removed or
            // re-sorted.
            return position;
        }

        /**
         * Binds one row, reusing the ViewHolder stored in the view's tag when convertView is
         * recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.device_alarm_item, null);
                viewHolder = new ViewHolder();
                viewHolder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(R.id.swipeMenu);
                viewHolder.statusSwitch = (SwitchCompat) convertView.findViewById(R.id.alarm_status);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.alarm_time_data);
                viewHolder.weekText = (TextView) convertView.findViewById(R.id.alarm_week_data);
                viewHolder.eventText = (TextView) convertView.findViewById(R.id.alarm_event);
                viewHolder.editButton = (TextView) convertView.findViewById(R.id.edit_alarm);
                viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.delete_alarm);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = ((ViewHolder) convertView.getTag());
            }
            final AlarmBean alarmBean = mAlarmBeanList.get(position);
            if (alarmBean != null) {
                final ViewHolder holder;
                holder = viewHolder;
                // The reused row still holds the previous alarm's listener: detach it before the
                // switch is set, so that setting it fires nothing.
                viewHolder.statusSwitch.setOnCheckedChangeListener(null);

                // An e of 0 takes the single-occurrence branch with the never-repeat label; any
                // other value is expanded through AppUtils.weekBitsToFlags into day labels.
                if (alarmBean.e == 0) {
                    // The event label is picked from the alarm_event_data array by g, as it is in
                    // the repeating branch.
                    viewHolder.weekText.setText(getString(R.string.never_repeat) + ", " + getResources().getStringArray(R.array.alarm_event_data)[alarmBean.g]);
                    if (alarmBean.f) {
                        // While binding, f is recomputed from AppUtils.hasPassed, but the switch
                        // is still checked from the value before that. Example: f true and
                        // hasPassed true leaves f false in memory and the switch on until the row
                        // is bound again.
                        alarmBean.f = !AppUtils.hasPassed(alarmBean);
                        viewHolder.statusSwitch.setChecked(true);
                    } else {
                        viewHolder.statusSwitch.setChecked(false);
                    }

                } else {
                    viewHolder.statusSwitch.setChecked(alarmBean.f);
                    StringBuffer stringBuffer = new StringBuffer();
                    int[] weekData = AppUtils.weekBitsToFlags(alarmBean.e);
                    for (int i = 0; i < weekData.length; i++) {
                        // Each flag that is not 0 adds the week_data label at the same index
                        // followed by a space, so a flag array with only indices 1 and 3 set
                        // yields two day labels.
                        if (weekData[i] == 0)
                            continue;
                        stringBuffer.append(getActivity().getResources().getStringArray(R.array.week_data)[i]).append(" ");
                    }
                    stringBuffer.append(",  ").append(getResources().getStringArray(R.array.alarm_event_data)[alarmBean.g]);
                    viewHolder.weekText.setText(stringBuffer);
                }

                viewHolder.statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // When the device is offline, neither the entry, the mesh nor any storage
                        // is touched and only a message is shown.
                        if(mCurrDevice.status==ConnectionStatus.OFFLINE){
                            showToast("Device is offline.Unable to Change");
                        }else{
                            // Switching on sets f first. When AppUtils.keepsAlarmsInCloud() is true, the whole list goes
                            // to the cloud, and turnOn runs only after the put succeeds. On
                            // failure, f is cleared in both the map entry and the row object.
                            if (isChecked) {
                                alarmBean.f = true;
                                if(AppUtils.keepsAlarmsInCloud()){
                                    // The put is sent only when the device map still holds an
                                    // entry for a; otherwise nothing further happens, though f on
                                    // the row object is already true.
                                    if(BaseApplication.devices.get(mMessAddress).alarms.get(alarmBean.a)!=null){
                                        HashMap<String,Object> putMap=new HashMap<>();
                                        String alarmKey=BaseApplication.getInstance().getNetwork().netId+"."+mCurrDevice.cloudId+".alarm";
                                        putMap.put("key",alarmKey);
                                        // The value is built from mAlarmBeanList, which omits
                                        // entries whose a is 1, so those never reach the cloud
                                        // copy from this screen.
                                        putMap.put("value", AlarmJson.toJson(mAlarmBeanList));
                                        putMap.put("accessType",1);
                                        Log.i("neu_data","alarm=="+ AlarmJson.toJson(mAlarmBeanList));
                                        TuyaSmartRequest.getInstance().requestWithApiName("tuya.m.kv.storage.put", "1.0", putMap, new IRequestCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                Log.i("neu_data",o.toString());
                                                turnOn(alarmBean);
                                            }
                                            @Override
                                            public void onFailure(String s, String s1) {
                                                showToast(s1);
                                                // Undoes the optimistic change in both the map entry
                                                // and the row object, then redraws on the UI thread
                                                // so the switch returns to off.
                                                BaseApplication.devices.get(mMessAddress).alarms.get(alarmBean.a).f =false;
                                                alarmBean.f = false;
                                                BaseApplication.mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }else{
                                    turnOn(alarmBean);
                                }
                            } else {
                                //开关状态
                                mAlarmBeanList.get(position).f = false;
                                // f is cleared before the put so the serialized list already
                                // carries the off state; turnOff runs only once the cloud accepts
                                // it.
                                if(AppUtils.keepsAlarmsInCloud()){
                                    HashMap<String,Object> putMap=new HashMap<>();
                                    String alarmKey=BaseApplication.getInstance().getNetwork().netId+"."+mCurrDevice.cloudId+".alarm";
                                    putMap.put("key",alarmKey);
                                    putMap.put("value", AlarmJson.toJson(mAlarmBeanList));
                                    putMap.put("accessType",1);
                                    Log.i("neu_data","alarm=="+ AlarmJson.toJson(mAlarmBeanList));
                                    TuyaSmartRequest.getInstance().requestWithApiName("tuya.m.kv.storage.put", "1.0", putMap, new IRequestCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            Log.i("neu_data",o.toString());
                                            turnOff(alarmBean);
                                        }
                                        @Override
                                        public void onFailure(String s, String s1) {
                                            showToast(s1);
                                            // Restores the on state in the device map and in the
                                            // row at the captured position, then redraws so the
                                            // switch shows on again.
                                            mCurrDevice.alarms.get(alarmBean.a).f =true;
                                            mAlarmBeanList.get(position).f = true;
                                            BaseApplication.mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    turnOff(alarmBean);
                                }
                            }
                        }

                    }
                });

                // Closes the swipe menu and opens SettingActivity for this entry's key, passing
                // its c, e, d and g values so the editor starts from them.
                viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.swipeMenu.quickClose();
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        intent.putExtra("page_type", 3);
                        intent.putExtra("id", alarmBean.a);
                        intent.putExtra("hour", alarmBean.c);
                        intent.putExtra("Dur", alarmBean.e);
                        intent.putExtra("Min", alarmBean.d);
                        intent.putExtra("mode", alarmBean.g);
                        intent.putExtra("mCurrMeshAddress", mMessAddress);
                        startActivity(intent);
                    }
                });
                // In the cloud case the row is removed from mAlarmBeanList before the put so the
                // serialized list already lacks it; deleteAlarm then clears the device map and the
                // mesh only after success.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.swipeMenu.quickClose();
                        if(mCurrDevice.status== ConnectionStatus.OFFLINE){
                            showToast(R.string.device_offline_not_set);
                        }else{
                            mAlarmBeanList.remove(alarmBean);
                            if(AppUtils.keepsAlarmsInCloud()){
                                HashMap<String,Object> putMap=new HashMap<>();
                                String alarmKey=BaseApplication.getInstance().getNetwork().netId+"."+mCurrDevice.cloudId+".alarm";
                                putMap.put("key",alarmKey);
                                putMap.put("value", AlarmJson.toJson(mAlarmBeanList));
                                putMap.put("accessType",1);
                                TuyaSmartRequest.getInstance().requestWithApiName("tuya.m.kv.storage.put", "1.0", putMap, new IRequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        Log.i("neu_data",o.toString());
                                        deleteAlarm(alarmBean);
                                    }
                                    @Override
                                    public void onFailure(String s, String s1) {
                                        showToast(s1);
                                        // On failure the entry is appended at the end rather than
                                        // put back at its old index, so it stays out of l order
                                        // until the next onResume sorts again.
                                        mAlarmBeanList.add(alarmBean);
                                        BaseApplication.mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAlarmDataAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                            }else{
                                deleteAlarm(alarmBean);
                            }

                         }
                    }
                });
                // The time label comes from AppUtils.formatTime(c, d), the same c and d sent as "hour" and "Min"
                // when editing.
                viewHolder.timeText.setText(AppUtils.formatTime(alarmBean.c, alarmBean.d));
            }
            return convertView;
        }

        /**
         * Clears f in the device map, sends {1, a} padded with six zero bytes over the mesh, saves
         * the map locally and shows the off message on the UI thread.
         */
        private void turnOff(AlarmBean alarmBean) {
            mCurrDevice.alarms.get(alarmBean.a).f =false;
            MeshCommands.send(mMessAddress, (byte) 0xE5, new byte[]{(byte) 1,
                    (byte) alarmBean.a, 0, 0, 0, 0, 0, 0});

            BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(BaseApplication.devices.get(mMessAddress).alarms).toString(),
                    Integer.toString(mMessAddress));
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    showToast(getString(R.string.off));
                }
            });
        }

        /**
         * Marks the entry on in the device map, picks an event byte and schedules the program
         * command, while the local save and UI refresh happen right away, before the delayed send.
         */
        private void turnOn(final AlarmBean alarmBean) {
            int eventMode;
            // The program command is sent 300 ms after this MeshCommands.setTime() call, through BaseApplication.mainHandler, rather than
            // straight away.
            MeshCommands.setTime();
            BaseApplication.devices.get(mMessAddress).alarms.get(alarmBean.a).f =true;
            if (alarmBean.e == 0) {
                // For a single-occurrence entry, h and i take the two values from
                // AppUtils.nextMonthAndDay for its c and d, the same values the payload below
                // recomputes.
                alarmBean.h = AppUtils.nextMonthAndDay(alarmBean.c, alarmBean.d)[0];
                alarmBean.i = AppUtils.nextMonthAndDay(alarmBean.c, alarmBean.d)[1];
                // The event byte depends on e and g: with e of 0, g of 0 gives 0x80, 1 gives 0x81
                // and any other g gives 0x82; with a nonzero e the same choice gives 0x90, 0x91 or
                // 0x92.
                if (alarmBean.g == 0) {
                    eventMode = 0x80;
                } else if (alarmBean.g == 1) {
                    eventMode = 0X81;
                } else {
                    eventMode = 0X82;
                }
            } else {
                if (alarmBean.g == 0) {
                    eventMode = 0x90;
                } else if (alarmBean.g == 1) {
                    eventMode = 0X91;
                } else {
                    eventMode = 0X92;
                }
            }

            // Copied into a final local so the delayed Runnable can read it.
            final int i = eventMode;
            BaseApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Payload is {2, key, event, b3, b4, c, d, 0, last}. When e == 0, b3 and b4
                    // are the two bytes of AppUtils.nextMonthAndDay(c, d); otherwise they are 0 and e. The last byte
                    // is AppUtils.eventByte(g - 2) when g > 1, so g = 4 gives AppUtils.eventByte(2); g of 0 or 1 gives
                    // AppUtils.eventByte(-1).
                    MeshCommands.send(mMessAddress, (byte) 0xE5, new byte[]{
                            (byte) 0x02,
                            (byte) alarmBean.a,
                            (byte) i,
                            alarmBean.e != 0 ? (byte) 0 : AppUtils.nextMonthAndDay(alarmBean.c, alarmBean.d)[0],
                            alarmBean.e != 0 ? (byte) alarmBean.e : AppUtils.nextMonthAndDay(alarmBean.c, alarmBean.d)[1],
                            (byte) (alarmBean.c),
                            (byte) alarmBean.d,
                            (byte) 0000,
                            (byte) AppUtils.eventByte(alarmBean.g > 1 ? alarmBean.g - 2 : -1)});
                }
            }, 300);

            // Saves the device map, whose entry already has f set to true, even though the mesh
            // command itself has not been sent yet.
            BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(BaseApplication.devices.get(mMessAddress).alarms).toString(),
                    Integer.toString(mMessAddress));
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    showToast(getString(R.string.on));
                }
            });
        }

    }
}
