package com.tuya.smart.common;

import com.telink.bluetooth.light.ConnectionStatus;

/**
 * Stand-in for the mesh SDK's online-status parser: a is one node's notification.
 */
public class lg {

    public static class a {
        /** mesh address */
        public int a;
        /** status: 0 offline, else online */
        public int b;
        /** brightness */
        public int c;
        /** appearance id */
        public int d;
        public ConnectionStatus e;
    }
}
