/*
 * Groups key strings in public static fields; they are not final, so any code can read them and
 * could also reassign them.
 */
package com.tuya.smart.common;

public class StorageKeys {

    public static String localData = "local_data";
    public static String localType = "local_type";

    public static String newAlarm = "new_alarm";

    //数据
    public static String testData = "Test_Data";

    public static String isControlDevice = "is_control_device";

    public static String deviceName = "device_name";

    public static String meshName = "mesh_name";
}
