/*
 * Maps a device's appearance id to an icon drawable and to a display name, splitting the id into a
 * high byte that picks the device family and a low byte that picks the light subtype.
 * getDeviceIconRes also reads the device's connection status to choose among on, off and offline
 * drawables. getDeviceName ignores status and resolves localized text through the given Context.
 * The two methods keep separate tables, so a new appearance id needs a case in each. They share no
 * state and can be called in any order.
 */
package com.tuya.smart.common;

import android.content.Context;

import com.telink.bluetooth.light.ConnectionStatus;
import com.braralor.meshlamp.R;

/**
 * Has only static methods and no fields, so callers use it without creating an instance.
 */
public class DeviceResources {

    /**
     * Reads appearanceId and status from the device, so the device must not be null or the first
     * field read throws a NullPointerException; the result is always a drawable resource id, never
     * zero.
     */
    public static int getDeviceIconRes(DeviceBean device) {
        // Survives unchanged only for families that assign nothing: 0xB0, and 0xC0 ids other than
        // 0xC000, 0xC001 and 0xC002.
        int resId = R.drawable.icon_device_unknow_light_on;
        // The shift keeps everything above the low byte, so for a 16-bit id such as 0xA20C it
        // yields 0xA2; an id wider than 16 bits gives a larger value that matches no listed case
        // and reaches the outer default.
        switch (device.appearanceId >> 8) {
            // The seven families 0xA0 through 0xA6 share one light table, so 0xA00C and 0xA60C
            // both get the same GU10 drawables.
            case 0xA0:
            case 0xA1:
            case 0xA2:
            case 0xA3:
            case 0xA4:
            case 0xA5:
            case 0xA6:
                // Masking keeps only the low byte, e.g. 0xA20C & 0xff = 0x0C, which selects the
                // GU10 case below.
                switch (device.appearanceId & 0xff) {
                    case 0x00://绕线灯
                        // Each light case uses the same pattern: ON and OFF get their own
                        // drawables, and OFFLINE or any other status, including null, falls to the
                        // offline drawable, since a null status fails every == test.
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_lightwiths_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_lightwiths_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_lightwiths_light_offline;
                        } else {
                            resId = R.drawable.icon_device_lightwiths_light_offline;
                        }
                        break;
                    case 0x01://吊灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_droplight_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_droplight_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_droplight_offline;
                        } else {
                            resId = R.drawable.icon_device_droplight_offline;
                        }
                        break;
                    case 0x02://轨道灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_tarck_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_tarck_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_tarck_light_offline;
                        } else {
                            resId = R.drawable.icon_device_tarck_light_offline;
                        }
                        break;
                    case 0x03://台灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_table_lamp_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_table_lamp_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_table_lamp_offline;
                        } else {
                            resId = R.drawable.icon_device_table_lamp_offline;
                        }
                        break;
                    case 0x04://面板灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_pane_lamp_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_pane_lamp_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_pane_lamp_offline;
                        } else {
                            resId = R.drawable.icon_device_pane_lamp_offline;
                        }
                        break;
                    case 0x05://桌灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_desklamp_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_desklamp_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_desklamp_offline;
                        } else {
                            resId = R.drawable.icon_device_desklamp_offline;
                        }
                        break;
                    // 0x06 and 0x07 share the ceiling drawables here, though getDeviceName gives
                    // them different strings.
                    case 0x06://天花灯
                    case 0x07://天花灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_ceiling_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_ceiling_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_ceiling_light_offline;
                        } else {
                            resId = R.drawable.icon_device_ceiling_light_offline;
                        }
                        break;
                    case 0x08://A Bulb灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_a_bulb_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_a_bulb_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_a_bulb_light_offline;
                        } else {
                            resId = R.drawable.icon_device_a_bulb_light_offline;
                        }
                        break;
                    case 0x09://Candle灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_candle_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_candle_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_candle_light_offline;
                        } else {
                            resId = R.drawable.icon_device_candle_light_offline;
                        }
                        break;
                    case 0x0A://BR灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_br_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_br_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_br_light_offline;
                        } else {
                            resId = R.drawable.icon_device_br_light_offline;
                        }
                        break;
                    case 0x0B://G Bulb灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_glamp_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_glamp_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_glamp_offline;
                        } else {
                            resId = R.drawable.icon_device_glamp_offline;
                        }
                        break;
                    case 0x0C://Gu10 Bulb灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_gu10_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_gu10_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_gu10_offline;
                        } else {
                            resId = R.drawable.icon_device_gu10_offline;
                        }
                        break;
                    case 0x0D://MR16
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_devive_mr16_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_devive_mr16_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_devive_mr16_offline;
                        } else {
                            resId = R.drawable.icon_devive_mr16_offline;
                        }
                        break;
                    // No case exists for 0x0F, so that subtype falls to the default branch and
                    // shows the unknown-light drawables.
                    case 0x0E://PAR灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_par_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_par_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_par_offline;
                        } else {
                            resId = R.drawable.icon_device_par_offline;
                        }
                        break;
                    case 0x10://情景灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_scene_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_scene_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_scene_light_offline;
                        } else {
                            resId = R.drawable.icon_device_scene_light_offline;
                        }
                        break;
                    case 0x11://云台灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_gimbal_spot_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_gimbal_spot_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_gimbal_spot_light_offline;
                        } else {
                            resId = R.drawable.icon_device_gimbal_spot_light_offline;
                        }
                        break;
                    case 0x20://T5T8灯管
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_t5t8_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_t5t8_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_t5t8_light_offline;
                        } else {
                            resId = R.drawable.icon_device_t5t8_light_offline;
                        }
                        break;
                    case 0x21://T5T8一体灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_t5t8_integral_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_t5t8_integral_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_t5t8_integral_offline;
                        } else {
                            resId = R.drawable.icon_device_t5t8_integral_offline;
                        }
                        break;
                    case 0x22://筒灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_canister_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_canister_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_canister_light_offline;
                        } else {
                            resId = R.drawable.icon_device_canister_light_offline;
                        }
                        break;
                    // Yields the same drawables as the default branch, so removing it would not
                    // change any result.
                    case 0xFF://未知灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_unknow_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_unknow_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_unknow_light_offline;
                        } else {
                            resId = R.drawable.icon_device_unknow_light_offline;
                        }
                        break;
                    // Switch cases match by value, not by position, so placing 0x12 after 0xFF
                    // does not affect which case runs.
                    case 0x12://异形灯
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_special_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_special_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_special_light_offline;
                        } else {
                            resId = R.drawable.icon_device_special_light_offline;
                        }
                        break;

                    // Unlisted light types such as 0x0F or 0x13 get the unknown-light icon for
                    // their status.
                    default:
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_unknow_light_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_unknow_light_off;
                        } else if (device.status == ConnectionStatus.OFFLINE) {
                            resId = R.drawable.icon_device_unknow_light_offline;
                        } else {
                            resId = R.drawable.icon_device_unknow_light_offline;
                        }
                        break;
                }
                // Without this break, control would fall through into the 0xc1 case and every
                // light would be overwritten with the gateway drawable.
                break;
            // Every status, including null, yields the same gateway drawable, so a gateway icon
            // never changes with connection state.
            case 0xc1:
                if (device.status == ConnectionStatus.ON) {
                    resId = R.drawable.icon_device_gateway_on;
                } else if (device.status == ConnectionStatus.OFF) {
                    resId = R.drawable.icon_device_gateway_on;
                } else if (device.status == ConnectionStatus.OFFLINE) {
                    resId = R.drawable.icon_device_gateway_on;
                } else {
                    resId = R.drawable.icon_device_gateway_on;
                }
                break;
            // Unlike the light cases, a status that is none of ON, OFF or OFFLINE falls back to
            // the on drawable rather than offline.
            case 0xc4:// 插座类电器
                if (device.status == ConnectionStatus.ON) {
                    resId = R.drawable.icon_device_socket_on;
                } else if (device.status == ConnectionStatus.OFF) {
                    resId = R.drawable.icon_device_socket_off;
                } else if (device.status == ConnectionStatus.OFFLINE) {
                    resId = R.drawable.icon_device_socket_offline;
                } else {
                    resId = R.drawable.icon_device_socket_on;
                }
                break;
            // Like the socket case, an unrecognised or null status gets the on drawable, not the
            // offline one.
            case 0xc3:// 开关类电器
                if (device.status == ConnectionStatus.ON) {
                    resId = R.drawable.icon_device_switch_on;
                } else if (device.status == ConnectionStatus.OFF) {
                    resId = R.drawable.icon_device_switch_off;
                } else if (device.status == ConnectionStatus.OFFLINE) {
                    resId = R.drawable.icon_device_switch_offline;
                } else {
                    resId = R.drawable.icon_device_switch_on;
                }
                break;
            // Assigns nothing, so 0xB0 devices keep the initial unknown-light-on drawable rather
            // than the off drawable the outer default would give.
            case 0xB0:
                break;
            // Matches the whole id rather than its low byte, so only 0xC000, 0xC001 and 0xC002 are
            // recognised; any other 0xC0xx id keeps the initial drawable.
            case 0xC0:
                switch (device.appearanceId) {
                    case 0xC000://遥控器
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_remote_control_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_remote_control_off;
                        } else {
                            resId = R.drawable.icon_device_remote_control_offline;
                        }
                        break;
                    case 0xC001://面板开关
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_panel_switch_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_panel_switch_off;
                        } else {
                            resId = R.drawable.icon_device_panel_switch_offline;
                        }
                        break;
                    case 0xC002://按键开关
                        if (device.status == ConnectionStatus.ON) {
                            resId = R.drawable.icon_device_key_switch_on;
                        } else if (device.status == ConnectionStatus.OFF) {
                            resId = R.drawable.icon_device_key_switch_off;
                        } else {
                            resId = R.drawable.icon_device_key_switch_offline;
                        }
                        break;
                }
                // Ends the 0xC0 case so an unmatched 0xC0xx id does not fall into the outer
                // default and switch to the off drawable.
                break;
            // Unknown families get the unknown-light off drawable, which differs from the on
            // drawable left by the initial value, e.g. family 0x50 gives off while 0xB0 gives on.
            default:
                resId = R.drawable.icon_device_unknow_light_off;
                break;
        }
        return resId;
    }

    /**
     * Being static synchronized, calls lock on the DeviceResources class object, so concurrent
     * callers run one at a time. The Context must be non-null on every path that reads a string
     * resource; the two literal "light" returns never touch it.
     */
    public synchronized static String getDeviceName(int appearanceId, Context context) {
        // Stays empty for 0xc0 and 0xc1 ids that match no inner test, so those return an empty
        // string.
        String name = "";
        // Uses the same high-byte split as getDeviceIconRes, e.g. 0xA305 >> 8 = 0xA3, which enters
        // the light table with subtype 0x05.
        switch (appearanceId >> 8) {
            case 0xA0:
            case 0xA1:
            case 0xA2:
            case 0xA3:
            case 0xA4:
            case 0xA5:
            case 0xA6:
                // Every inner branch returns, so no light id ever reaches the break-based cases
                // below; prefixing the empty name leaves each looked-up string as it is.
                switch (appearanceId & 0xff) {
                    case 0x00:
                        return name + context.getString(R.string.light_lightswith);
                    case 0x01:
                        return name + context.getString(R.string.light_droplight);
                    case 0x02:
                        return name + context.getString(R.string.light_track_lighting);
                    case 0x03:
                        return name + context.getString(R.string.light_floor_lamp);
                    case 0x04:
                        return name + context.getString(R.string.light_panel_light);
                    case 0x05:
                        return name + context.getString(R.string.light_table_lamp);
                    // 0x06 and 0x07 map to different strings here even though getDeviceIconRes
                    // gives them the same ceiling drawables.
                    case 0x06:
                        return name + context.getString(R.string.light_ceiling_lamp);
                    case 0x07:
                        return name + context.getString(R.string.light_vlz_b);
                    case 0x08:
                        return name + context.getString(R.string.light_a_bulb);
                    case 0x09:
                        return name + context.getString(R.string.light_b_candle_light);
                    case 0x0A:
                        return name + context.getString(R.string.light_br_light);
                    case 0x0B:
                        return name + context.getString(R.string.light_g_bulb);
                    case 0x0C:
                        return name + context.getString(R.string.light_gu10_led_spot_light);
                    case 0x0D:
                        return name + context.getString(R.string.light_mr16_led_spot_light);
                    case 0x0E:
                        return name + context.getString(R.string.light_par_light);
                    // 0x0F has no case here either, so it gets the literal default name.
                    case 0x10:
                        return name + context.getString(R.string.scene_light);
                    case 0x11:
                        return name + context.getString(R.string.gimbal_light);
                    case 0x20:
                        return name + context.getString(R.string.light_t5_t8_tube);
                    case 0x21:
                        return name + context.getString(R.string.light_t5_t8_integration);
                    case 0x22:
                        return name + context.getString(R.string.light_down_light);
                    case 0x12:
                        return name + context.getString(R.string.special_shaped_lamp);

                    // Returns a fixed English word rather than a localized resource, so unlisted
                    // light subtypes such as 0x0F or 0xFF show "light" in every locale.
                    default:
                        return name + "light";
                }
            // Only 0xc000 and 0xc001 get names; 0xc002, which has its own icon in
            // getDeviceIconRes, breaks out and returns the empty string.
            case 0xc0:
                if (appearanceId == 0xc000) {
                    return context.getString(R.string.hand_control);
                } else if (appearanceId == 0xc001) {
                    return context.getString(R.string.switch_panel);
                }
                break;
            // Only the exact id 0xc100 is named, while getDeviceIconRes shows the gateway drawable
            // for every 0xc1xx id; e.g. 0xc101 returns an empty string here.
            case 0xc1:
                if (appearanceId == 0xc100) {
                    return context.getResources().getString(R.string.Gateway);
                }
                break;
            // Any low byte in the 0xc3 family gets the same localized name, which is returned
            // through the shared return at the end.
            case 0xc3:
                name = context.getResources().getString(R.string.strong_switch);
                break;
            // Like 0xc3, every 0xc4xx id gets one localized name regardless of its low byte.
            case 0xc4:
                name = context.getResources().getString(R.string.strong_socket);
                break;
            // Covers 0xB0 and every other unlisted family, returning the English literal without
            // touching the Context.
            default:
                return "light";
        }
        // Reached only from the 0xc0, 0xc1, 0xc3 and 0xc4 cases, so the result is either their
        // localized name or the initial empty string.
        return name;
    }
}
