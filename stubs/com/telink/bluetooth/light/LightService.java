package com.telink.bluetooth.light;

import com.telink.bluetooth.TelinkApplication;
import com.tuya.smart.common.kt;
import com.tuya.smart.common.lg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Telink mesh SDK's light service and for the Bluetooth mesh itself: a simulated
 * mesh of nodes, read from the system property "mesh.nodes" (default DEFAULT_NODES). Each node is
 * "address:appearanceIdHex:on|off|offline[:brightness]", nodes separated by commas. After login and
 * after every on/off (0xD0) or brightness (0xD2) command it changes the addressed node (every node
 * for 0xFFFF) and dispatches the online-status event for the nodes it touched. Every command sent is
 * kept in commands() so a run can read it.
 */
public class LightService {

    public static final String DEFAULT_NODES = "1:A208:on:100,2:C300:on,3:C400:off,4:C100:on";

    public static class Node {
        public int address;
        public int appearanceId;
        public boolean online;
        public boolean on;
        public int brightness;
    }

    public static class Command {
        public int opcode;
        public int address;
        public byte[] params;
        public boolean immediate;
    }

    private final TelinkApplication mApplication;
    private final List<Node> mNodes = new ArrayList<>();
    private final List<Command> mCommands = Collections.synchronizedList(new ArrayList<Command>());
    private boolean mLogin;

    protected LightService(TelinkApplication application) {
        mApplication = application;
        for (String spec : System.getProperty("mesh.nodes", DEFAULT_NODES).split(",")) {
            String[] parts = spec.trim().split(":");
            if (parts.length < 3) {
                continue;
            }
            Node node = new Node();
            node.address = Integer.parseInt(parts[0]);
            node.appearanceId = Integer.parseInt(parts[1], 16);
            node.online = !parts[2].equals("offline");
            node.on = parts[2].equals("on");
            node.brightness = parts.length > 3 ? Integer.parseInt(parts[3]) : 100;
            mNodes.add(node);
        }
    }

    public TelinkApplication getApplication() {
        return mApplication;
    }

    /**
     * Logs in to the mesh of this name through any node in reach; fails when no node is online.
     */
    public synchronized boolean login(String meshName) {
        mLogin = false;
        for (Node node : mNodes) {
            mLogin |= node.online;
        }
        if (mLogin) {
            notifyStatus(mNodes);
        }
        return mLogin;
    }

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * Idle mode drops the mesh connection; the app logs in again to leave it.
     */
    public void idleMode(boolean disconnect) {
        if (disconnect) {
            mLogin = false;
        }
    }

    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params) {
        return sendCommandNoResponse(opcode, address, params, false);
    }

    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params, boolean immediate) {
        Command command = new Command();
        command.opcode = opcode & 0xFF;
        command.address = address;
        command.params = params;
        command.immediate = immediate;
        mCommands.add(command);
        if (!mLogin) {
            return false;
        }
        // a command without parameters changes no node
        if ((command.opcode == 0xD0 || command.opcode == 0xD2) && params != null && params.length > 0) {
            List<Node> touched = new ArrayList<>();
            synchronized (this) {
                for (Node node : mNodes) {
                    if (node.online && (address == 0xFFFF || node.address == address)) {
                        if (command.opcode == 0xD0) {
                            node.on = params[0] != 0;
                        } else {
                            node.brightness = params[0];
                            node.on = params[0] > 0;
                        }
                        touched.add(node);
                    }
                }
            }
            notifyStatus(touched);
        }
        return true;
    }

    public List<Command> commands() {
        return mCommands;
    }

    public List<Node> nodes() {
        return mNodes;
    }

    private void notifyStatus(List<Node> nodes) {
        List<lg.a> list = new ArrayList<>();
        for (Node node : nodes) {
            lg.a info = new lg.a();
            info.a = node.address;
            info.b = node.online ? 1 : 0;
            info.c = node.brightness;
            info.d = node.appearanceId;
            info.e = !node.online ? ConnectionStatus.OFFLINE : node.on ? ConnectionStatus.ON : ConnectionStatus.OFF;
            list.add(info);
        }
        if (!list.isEmpty()) {
            mApplication.dispatchEvent(new kt(this, list));
        }
    }
}
