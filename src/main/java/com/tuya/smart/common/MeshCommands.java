/*
 * Builds the opcode and parameter bytes for on/off, clock, group, alarm and blink commands. Each
 * is sent through send, which passes them to TelinkLightService without awaiting a response.
 * Multi-byte values go low byte first.
 */
package com.tuya.smart.common;

import com.braralor.meshlamp.service.TelinkLightService;

import java.util.Calendar;

/**
 * Mesh commands, sent through TelinkLightService.
 */
public class MeshCommands {

    private static final byte ON_OFF = (byte) 0xD0;
    private static final byte GROUP = (byte) 0xD7;
    private static final byte SET_TIME = (byte) 0xE4;
    private static final byte ALARM = (byte) 0xE5;
    private static final byte BLINK = (byte) 0xF5;

    public static void setOnOff(int meshAddress, boolean on) {
        send(meshAddress, ON_OFF, new byte[]{(byte) (on ? 0x01 : 0x00), 0x00, 0x00});
    }

    public static void send(int meshAddress, byte opcode, byte[] params) {
        TelinkLightService.Instance().sendCommandNoResponse(opcode, meshAddress, params);
    }

    //设置所有设备的时间
    public static void setTime() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // The year takes two bytes, low then high, followed by the month counted from 1, then day,
        // hour, minute and second, all sent to 0xFFFF.
        send(0xFFFF, SET_TIME, new byte[]{(byte) (year & 0xFF), (byte) (year >> 8),
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)});
    }

    //删除分组
    public static void deleteGroup(int groupAddress) {
        // Example: group address -65534 has low byte 0x02 and next byte 0x00, giving parameters 00
        // 02 00.
        send(0xFFFF, GROUP, new byte[]{0x00, (byte) (groupAddress & 0xFF), (byte) ((groupAddress >> 8) & 0xFF)});
    }

    //删除定时
    public static void deleteAlarm(int meshAddress, int alarmId) {
        // Only the low byte of alarmId is sent.
        send(meshAddress, ALARM, new byte[]{0x01, (byte) alarmId});
    }

    //开始闪烁
    public static void startBlink(int meshAddress) {
        send(meshAddress, BLINK, new byte[]{0x01});
    }

    //停止闪烁
    public static void stopBlink(int meshAddress) {
        send(meshAddress, BLINK, new byte[]{0x00});
    }
}
