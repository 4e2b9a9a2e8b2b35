package com.tuya.smart.common;

import com.telink.util.Event;

import java.util.List;

/**
 * Stand-in for the mesh SDK's online-status event: b() lists the nodes it reports.
 */
public class kt extends Event<String> {

    public static final String ONLINE_STATUS = "com.telink.bluetooth.light.EVENT_ONLINE_STATUS";

    private final List<lg.a> mNodes;

    public kt(Object sender, List<lg.a> nodes) {
        super(sender, ONLINE_STATUS);
        mNodes = nodes;
    }

    public List<lg.a> b() {
        return mNodes;
    }
}
