package com.tuya.smart.common;

/**
 * The saved mesh network name, "MeshLamp" until the user chooses another.
 */
public class rq {

    public static String i() {
        return qs.c().g();
    }

    public static void a(String meshName) {
        qs.c().h(meshName);
    }
}
