/*
 * Lets the user set the time, weekly repeat and event of one alarm for one mesh device, then saves
 * it. onCreateView fills the shared fields from the activity intent and draws the repeat and event
 * choices from mWeekData and mPosition. The repeat icons and two dialogs change those fields. Each
 * dialog works on its own copy (temp, choosePosition), which is copied back only on confirm.
 * Saving checks the inputs and puts a new AlarmBean into the device's alarm map. When
 * AppUtils.keepsAlarmsInCloud() is true it stores the whole map in the cloud key-value service,
 * then it schedules the mesh command and writes the map locally; a failed store puts the map back
 * as it was.
 */
package com.braralor.meshlamp.ui.fragment.morefunction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telink.bluetooth.light.ConnectionStatus;
import com.tuya.smart.common.AlarmBean;
import com.tuya.smart.common.BaseApplication;
import com.tuya.smart.common.MeshDevice;
import com.tuya.smart.common.AppUtils;
import com.tuya.smart.common.AlarmJson;
import com.tuya.smart.common.MeshCommands;
import com.tuya.smart.sdk.TuyaSmartRequest;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.braralor.meshlamp.R;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.braralor.meshlamp.views.DividerGridItemDecoration;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Edits one alarm of one mesh device. Its input comes from the activity intent. Saving stores the
 * alarm in device.alarms and sends a 0xe5 command to the device.
 */
public class ControlTimeEditFragment extends BaseFragment {

    private final static String TAG = ControlTimeEditFragment.class.getSimpleName();
    private RelativeLayout mBackView;
    private TextView mSaveTime;
    private RelativeLayout mChangeEventName;
    private TimePicker mTimePicker;
    private TextView mAlarmEventName;
    /**
     * Id of the alarm being edited. It keys device.alarms and is sent as the second command byte,
     * so only its low eight bits reach the device.
     */
    private int mAlarmId;
    /**
     * Key into BaseApplication.devices. The device must be present there both when the view is
     * created and when saving, since both call get on it and use the result directly.
     */
    private int mMeshAddress;
    private String[] mListEventsData;
    private ImageView mIvEveryday;
    private ImageView mIvWorkday;
    private ImageView mIvCustomData;
    private ImageView mIvNeverRepeat;
    private TextView mTvDetailedData;
    /**
     * Day flags, 1 for a chosen day and 0 otherwise, with index x matching entry x of the
     * week_data string array. It stays null until the intent gives a repeat value or a repeat
     * option is tapped, and saving stops with a message while it is null.
     */
    private int[] mWeekData;
    private StringBuilder mStringBuilder;
    /**
     * Index of the chosen event in alarm_event_data. It is copied into the alarm as g and picks
     * the low bits of the mode byte; -1 means no event is chosen and blocks saving.
     */
    private int mPosition;
    private String[] mListWeekData;
    /**
     * Hour from 0 to 23, since TimePicker reports hourOfDay even in 12-hour view, and minute
     * below. Both start from the intent in initData and follow the picker listener, so saving
     * without touching the picker still uses the starting time.
     */
    private int mCurrHours;
    private int mCurrMinutes;
    /**
     * Starts at 0xa0 and is replaced in onCreateView by the device's appearanceId.
     */
    private int mDevType = 0xa0;
    // The alarm that saving replaced in device.alarms, put back when saving fails; null when new.
    private AlarmBean mReplacedAlarm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time_edit, container, false);
        // The order matters: initView binds the widgets that initData fills, and initData sets
        // mWeekData and mPosition before setRepeatMode and setEventName draw from them.
        initView(view);
        initData();
        initListener();
        setRepeatMode();
        setEventName();
        mDevType = BaseApplication.devices.get(mMeshAddress).appearanceId;
        return view;
    }


    /**
     * Redraws the four repeat icons and the detail label from mWeekData, and does nothing while it
     * is null. The value from AppUtils.flagsToWeekBits picks the option: 0x7f (all seven low bits)
     * selects everyday, 0x3e (bits 1 to 5) selects workday, 0 selects never repeat, -1 leaves all
     * four unselected, and any other value selects custom.
     */
    private void setRepeatMode() {

        if (mWeekData != null) {

            if (AppUtils.flagsToWeekBits(mWeekData) == 0x7f) {
                mIvEveryday.setImageResource(R.drawable.icon_single_selected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                mTvDetailedData.setText("");
            } else if (AppUtils.flagsToWeekBits(mWeekData) == 0x3e) {
                mIvWorkday.setImageResource(R.drawable.icon_single_selected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                mTvDetailedData.setText("");
            } else if (AppUtils.flagsToWeekBits(mWeekData) == 0x00) {
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_selected);
                mTvDetailedData.setText("");
            } else if (AppUtils.flagsToWeekBits(mWeekData) == -1) {
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                mTvDetailedData.setText("");
            } else {
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_selected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                if (mStringBuilder == null)
                    mStringBuilder = new StringBuilder();
                mStringBuilder.delete(0, mStringBuilder.length());
                if (mListWeekData == null) {
                    mListWeekData = BaseApplication.app.getResources().getStringArray(R.array.week_data);
                }
                // Each day whose flag is 1 adds its name and a space. For example, flags set at
                // indices 1 and 3, with names A and B there, give "(A B )", with the trailing
                // space inside the parentheses. mListWeekData needs at least as many entries as
                // mWeekData.
                for (int x = 0; x < mWeekData.length; x++) {
                    if (mWeekData[x] == 1) {
                        mStringBuilder.append(mListWeekData[x]).append(" ");
                    }
                }

                mTvDetailedData.setText("(" + mStringBuilder + ")");
            }
        }
    }

    /**
     * Wires the back button, the event picker, the four repeat options and the save button. Each
     * repeat option creates a seven-entry mWeekData if none exists. Never repeat, everyday and
     * workday then overwrite every flag. Custom leaves the flags to the week dialog's confirm.
     */
    private void initListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mChangeEventName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventsDialog();
            }
        });

        mIvNeverRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mWeekData == null)
                    mWeekData = new int[7];
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_selected);


                // An array that already exists, such as one built from the intent's repeat value,
                // is reused and cleared here rather than replaced.
                for (int x = 0; x < mWeekData.length; x++) {
                    mWeekData[x] = 0;
                }

                mTvDetailedData.setText("");


            }
        });

        mIvEveryday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeekData == null)
                    mWeekData = new int[7];
                mIvEveryday.setImageResource(R.drawable.icon_single_selected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);

                for (int x = 0; x < mWeekData.length; x++) {
                    mWeekData[x] = 1;
                }

                mTvDetailedData.setText("");
            }
        });


        mIvCustomData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom icon shows selected at once, but mWeekData changes only if the week
                // dialog is confirmed. The array is created first because showWeekDialog copies
                // from it.
                if (mWeekData == null)
                    mWeekData = new int[7];
                mIvCustomData.setImageResource(R.drawable.icon_single_selected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvWorkday.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);

                showWeekDialog();
            }
        });

        mIvWorkday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeekData == null)
                    mWeekData = new int[7];
                mIvWorkday.setImageResource(R.drawable.icon_single_selected);
                mIvEveryday.setImageResource(R.drawable.icon_single_unselected);
                mIvCustomData.setImageResource(R.drawable.icon_single_unselected);
                mIvNeverRepeat.setImageResource(R.drawable.icon_single_unselected);
                for (int x = 0; x < mWeekData.length; x++) {
                    mWeekData[x] = 1;
                }

                // After every flag is set, clearing the first and last leaves 0,1,1,1,1,1,0.
                mWeekData[0] = 0;
                mWeekData[6] = 0;

                mTvDetailedData.setText("");
            }
        });

        // Three checks run in order, and each shows a message and stops the save: an event must be
        // chosen, a repeat pattern must exist, and the device must not be OFFLINE.
        mSaveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存闹钟，保存重复日期，保存坐标位置，最后判断该命令的发送结果
                if (mPosition == -1) {
                    showToast(R.string.choose_event_reminder);
                    return;
                }

                if (mWeekData == null) {
                    showToast(R.string.choose_week_reminder);
                    return;
                }

                if (BaseApplication.devices.get(mMeshAddress).status == ConnectionStatus.OFFLINE) {
                    showToast(R.string.alarm_online_reminder);
                    return;
                }
                // The alarm is built from the fragment state at the moment of the tap: mCurrHours
                // goes into c, mCurrMinutes into d, mAlarmId into a, the week-bits value into e
                // and mPosition into g.
                final MeshDevice device = BaseApplication.devices.get(mMeshAddress);
                final AlarmBean alarmBean = new AlarmBean();
                alarmBean.c = mCurrHours;
                alarmBean.d = mCurrMinutes;
                alarmBean.a = mAlarmId;
                alarmBean.e = AppUtils.flagsToWeekBits(mWeekData);
                alarmBean.g = mPosition;
                alarmBean.b = "";
                alarmBean.f = true;

                HashMap<String, Object> putMap = new HashMap<>();

                // The alarm goes into device.alarms before serializing, because the remote value and
                // the local write in saveAlarm both store the whole map. Each failure path puts
                // back the alarm it replaced, or removes it when it was new.
                mReplacedAlarm = device.alarms.get(mAlarmId);
                device.alarms.put(mAlarmId, alarmBean);
                if (AppUtils.keepsAlarmsInCloud()) {
                    // The key has the form netId.device.cloudId.alarm, and its value holds the
                    // serialized map of the device's alarms.
                    String alarmKey = BaseApplication.getInstance().getNetwork().netId + "." + device.cloudId + ".alarm";
                    putMap.put("key", alarmKey);
                    putMap.put("value", AlarmJson.toCloudValue(device.alarms));
                    putMap.put("accessType", 1);
                    // Only onSuccess goes on to saveAlarm, so the mesh command and the local write
                    // wait for the cloud store. onFailure shows the server's error text and rolls
                    // the map back.
                    TuyaSmartRequest.getInstance().requestWithApiName("tuya.m.kv.storage.put", "1.0", putMap, new IRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            Log.i("neu_data", data.toString());
                            saveAlarm(alarmBean, device);
                        }

                        @Override
                        public void onFailure(String code, String error) {
                            showToast(error);
                            if (mReplacedAlarm != null) device.alarms.put(mAlarmId, mReplacedAlarm);
                            else device.alarms.remove(mAlarmId);
                        }
                    });
                } else {
                    // Without cloud storage the command and the local write follow at once.
                    saveAlarm(alarmBean, device);
                }
            }
        });
    }

    /**
     * Runs after the new alarm is already in device.alarms, either straight from the save handler
     * or from the cloud callback. It calls MeshCommands.setTime(), works out the mode byte, and
     * schedules the alarm command. It then writes the whole alarm map to local storage under the
     * device's mesh address written in decimal.
     */
    private void saveAlarm(final AlarmBean alarmBean, MeshDevice device) {
        MeshCommands.setTime();
        int eventMode;
        // A repeat value of 0 means a one-time alarm. Fields h and i then come from AppUtils.nextMonthAndDay on the
        // chosen time, and the mode is one of the 1000 00xx values below.
        if (AppUtils.flagsToWeekBits(mWeekData) == 0) {
            alarmBean.h = AppUtils.nextMonthAndDay(mCurrHours, mCurrMinutes)[0];
            alarmBean.i = AppUtils.nextMonthAndDay(mCurrHours, mCurrMinutes)[1];
           if (alarmBean.g == 0) {
                eventMode = -128; // 1000 0000
            } else if (alarmBean.g == 1) {
                eventMode = -127; // 1000 0001
            } else {
                eventMode = -126; // 1000 0010
            }
        } else { eventMode = alarmBean.g == 0 ? -112 : (alarmBean.g == 1 ? -111 : -110); }
        // modeCode is a final copy so the Runnable can use it. For repeating alarms the else
        // branch gives -112, -111 and -110, which are the bytes 0x90, 0x91 and 0x92, the one-time
        // codes plus 0x10. For example, a repeating alarm with g of 1 sends 0x91.
        final int modeCode = eventMode;
        // The command goes out 300 ms after MeshCommands.setTime(). The local write and the toast below run at
        // once and do not wait for it; a failed write cancels it.
        final Runnable send = new Runnable() {
            @Override
            public void run() {
                // For one-time alarms the fourth and fifth bytes are h and i. For repeating alarms
                // they are 0 and the repeat value cast to a byte. AppUtils.eventByte gets mPosition - 2 only
                // when mPosition is above 1, so position 3 gives 1 and positions 0 and 1 give -1.
                // Id, hour and minute are cut to one byte each.
                MeshCommands.send(mMeshAddress, (byte) 0xe5, new byte[]{
                        (byte) 0x02,//set alarm
                        (byte) mAlarmId, //temp alarm ID
                        (byte) modeCode, //command 1
                        (byte) (AppUtils.flagsToWeekBits(mWeekData) != 0 ? (byte) 0 : alarmBean.h),
                        (AppUtils.flagsToWeekBits(mWeekData) != 0 ? (byte) (AppUtils.flagsToWeekBits(mWeekData)) : (byte) alarmBean.i),
                        (byte) mCurrHours,
                        (byte) mCurrMinutes,
                        (byte) 0,
                        (AppUtils.eventByte(mPosition > 1 ? mPosition - 2 : -1))
                });
            }
        };
        // Posting to the shared main handler lets removeCallbacks below cancel the command while
        // it is still pending.
        BaseApplication.mainHandler.postDelayed(send, 300);


        // A -1 from the local write puts back the alarm that was replaced, or takes the new one
        // out of device.alarms, so the in-memory map matches what was stored. On success the activity
        // closes.
        if (BaseApplication.getLocalStore().saveAlarms(AlarmJson.toJson(device.alarms).toString(), Integer.toString(device.meshAddress)) == -1) {
            showToast(getString(R.string.fail));
            BaseApplication.mainHandler.removeCallbacks(send);
            if (mReplacedAlarm != null) device.alarms.put(mAlarmId, mReplacedAlarm);
            else device.alarms.remove(mAlarmId);
        } else {
            showToast(getString(R.string.success));
            getActivity().finish();
        }
    }


    /**
     * Reads the starting state from the activity intent. "mCurrMeshAddress" and "id" default to 1,
     * and "hour" and "Min" default to the current time. "Dur" holds the repeat value and "mode"
     * the event index, and both default to -1. The 12-hour setting changes only how the picker
     * shows the time.
     */
    private void initData() {
        mTimePicker.setIs24HourView(false);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent intent = getActivity().getIntent();
        mMeshAddress = intent.getIntExtra("mCurrMeshAddress", 0x01);
        mAlarmId = intent.getIntExtra("id", 1);
        int hours = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int minutes = intent.getIntExtra("Min", calendar.get(Calendar.MINUTE));
        int weekNum = intent.getIntExtra("Dur", -1);
        mPosition = intent.getIntExtra("mode", -1);
        Log.i(TAG, "mMessAddress==" + mMeshAddress + ",mAlaId" + mAlarmId + ",hours==" + hours + ",minutes=" + minutes);

        mCurrHours = hours;
        mCurrMinutes = minutes;
        mTimePicker.setCurrentHour(hours);
        mTimePicker.setCurrentMinute(minutes);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mCurrHours = hourOfDay;
                mCurrMinutes = minute;
            }
        });

        // A repeat value of -1 keeps mWeekData null, so no repeat option shows selected and saving
        // asks for one. Any other value, 0 included, is turned into day flags.
        if (weekNum != -1)
            mWeekData = AppUtils.weekBitsToFlags(weekNum);

    }


    /**
     * The casts require each of these ids in fragment_time_edit to be the view type it is cast to.
     */
    private void initView(View view) {
        mIvNeverRepeat = (ImageView) view.findViewById(R.id.choose_never_repeat);
        mBackView = (RelativeLayout) view.findViewById(R.id.ll_back_view);
        mChangeEventName = (RelativeLayout) view.findViewById(R.id.chose_alarm_task);
        mAlarmEventName = (TextView) view.findViewById(R.id.show_alarm_event_name);
        mSaveTime = (TextView) view.findViewById(R.id.save_alarm);
        mTimePicker = (TimePicker) view.findViewById(R.id.custom_alarm_dialog_time_picker);


        mIvEveryday = (ImageView) view.findViewById(R.id.choose_everyday);
        mIvWorkday = (ImageView) view.findViewById(R.id.choose_work_day);
        mIvCustomData = (ImageView) view.findViewById(R.id.choose_custom);
        mTvDetailedData = (TextView) view.findViewById(R.id.custom_detailed_data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the event name at mPosition, or an empty name for -1. Any other value outside
     * alarm_event_data throws, so a "mode" extra from the intent must index that array.
     */
    private void setEventName() {

        mListEventsData = getActivity().getResources().getStringArray(R.array.alarm_event_data);
        if (mPosition == -1) {
            mAlarmEventName.setText("");
        } else {
            mAlarmEventName.setText(mListEventsData[mPosition]);
        }
    }

    /**
     * Working copy of the day flags for the week dialog, copied back into mWeekData only on
     * confirm, so cancel leaves the alarm as it was. With seven entries, neither mWeekData nor
     * week_data may be longer.
     */
    int[] temp = new int[7];

    /**
     * Copies mWeekData into temp before the list is built, so the rows start from the current
     * flags. The content view is set after show(), once the dialog window exists. If getWindow()
     * returns null, no list or buttons are set up.
     */
    private void showWeekDialog() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity()).create();
        mAlertDialog.show();
        System.arraycopy(mWeekData, 0, temp, 0, mWeekData.length);
        Window window = mAlertDialog.getWindow();
        if (mListWeekData == null) {
            mListWeekData = BaseApplication.app.getResources().getStringArray(R.array.week_data);
        }
        if (window != null) {
            window.setContentView(R.layout.custom_dialog_style_view);
            // Clearing these two flags lets the dialog window take focus and work with the input
            // method, and the soft input mode asks for the keyboard to show.
            mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            RecyclerView listContentView = (RecyclerView) window.findViewById(R.id.list_content);
            AlarmWeekAdapter alarmWeekAdapter = new AlarmWeekAdapter();
            listContentView.setLayoutManager((new LinearLayoutManager(getActivity())));
            listContentView.addItemDecoration(new DividerGridItemDecoration(getActivity(), (int) AppUtils.dpToPx(0.5), 0x99999999));
            listContentView.setAdapter(alarmWeekAdapter);

            Button confirm = (Button) window.findViewById(R.id.btn_confirm);
            Button cancel = (Button) window.findViewById(R.id.btn_cancel);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setRepeatMode runs on the copied flags, so it can move the selection from
                    // custom to everyday, workday or never repeat when the chosen days give one of
                    // those values.
                    System.arraycopy(temp, 0, mWeekData, 0, temp.length);
                    setRepeatMode();
                    mAlertDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Works like the week dialog, but for the event. choosePosition starts at mPosition so the
     * current event shows selected, and tapping a row changes only choosePosition. Confirm copies
     * it into mPosition and redraws the name.
     */
    private void showEventsDialog() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity()).create();
        mAlertDialog.show();
        final Window window = mAlertDialog.getWindow();
        choosePosition = mPosition;
        if (mListEventsData == null) {
            mListEventsData = BaseApplication.app.getResources().getStringArray(R.array.alarm_event_data);
        }
        if (window != null) {
            window.setContentView(R.layout.custom_short_fixed_height_dialog_view);
            mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            RecyclerView listContentView = (RecyclerView) window.findViewById(R.id.list_content);
            AlarmEventAdapter alarmEventAdapter = new AlarmEventAdapter();
            listContentView.setLayoutManager((new LinearLayoutManager(getActivity())));
            listContentView.addItemDecoration(new DividerGridItemDecoration(getActivity(), (int) AppUtils.dpToPx(0.5), 0x99999999));
            listContentView.setAdapter(alarmEventAdapter);

            Button confirm = (Button) window.findViewById(R.id.btn_confirm);
            Button cancel = (Button) window.findViewById(R.id.btn_cancel);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = choosePosition;
                    setEventName();
                    mAlertDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * One row per week_data name. Each row's check mark comes from temp, and a tap toggles
     * temp[position]. notifyDataSetChanged rebinds every row, so each row's listener is set again
     * after every change.
     */
    class AlarmWeekAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.alarm_event_item, null);
            AlarmEventViewHolder alarmEventViewHolder = new AlarmEventViewHolder(view);
            return alarmEventViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AlarmEventViewHolder alarmEventViewHolder = (AlarmEventViewHolder) holder;
            alarmEventViewHolder.mAlarmEventName.setText(mListWeekData[position]);
            alarmEventViewHolder.mAlarmEventSelectedStatus.setImageResource(temp[position] == 1?R.drawable.device_set_group_selected:R.drawable.icon_single_unselected);
            alarmEventViewHolder.mAlarmEventSelectedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (temp[position] == 1) {
                        temp[position] = 0;
                    } else {
                        temp[position] = 1;
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows week_data, which must not exceed temp's seven entries.
            return mListWeekData == null ? 0 : mListWeekData.length;
        }
    }

    /**
     * Used by both adapters, which inflate the same alarm_event_item row layout.
     */
    class AlarmEventViewHolder extends RecyclerView.ViewHolder {
        TextView mAlarmEventName;
        ImageView mAlarmEventSelectedStatus;

        AlarmEventViewHolder(View itemView) {
            super(itemView);
            mAlarmEventName = (TextView) itemView.findViewById(R.id.alarm_event_name);
            mAlarmEventSelectedStatus = (ImageView) itemView.findViewById(R.id.alarm_event_selected_status);
        }
    }

    /**
     * Pending event choice while the event dialog is open. It starts from mPosition and is written
     * back only on confirm.
     */
    int choosePosition;

    class AlarmEventAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.alarm_event_item, null);
            AlarmEventViewHolder alarmEventViewHolder = new AlarmEventViewHolder(view);
            return alarmEventViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            AlarmEventViewHolder alarmEventViewHolder = (AlarmEventViewHolder) holder;

            // At most one row shows selected: the one whose index equals choosePosition, or none
            // when it is -1.
            alarmEventViewHolder.mAlarmEventSelectedStatus.setImageResource(choosePosition == position ? R.drawable.icon_single_selected : R.drawable.icon_single_unselected);
            alarmEventViewHolder.mAlarmEventSelectedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePosition=position;
                    notifyDataSetChanged();
                }
            });
            alarmEventViewHolder.mAlarmEventName.setText(mListEventsData[position]);
        }

        @Override
        public int getItemCount() {

            // Only the first two event names are offered, so the dialog can set mPosition to 0 or
            // 1 only; other indices can come only from the intent's "mode" extra. alarm_event_data
            // needs at least two entries.
            return 2;
        }
    }
}
