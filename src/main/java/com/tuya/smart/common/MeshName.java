package com.tuya.smart.common;

/**
 * The saved mesh network name, "MeshLamp" until the user chooses another.
 */
public class MeshName {

    public static String get() {
        return BaseApplication.getLocalStore().getMeshName();
    }

    public static void save(String meshName) {
        BaseApplication.getLocalStore().saveMeshName(meshName);
    }
}
