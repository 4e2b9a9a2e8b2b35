package com.telink.bluetooth.light;

/**
 * Stand-in for the Telink mesh SDK's node status. ON is 1, as the app's pages read it.
 */
public enum ConnectionStatus {
    OFF(0), ON(1), OFFLINE(2);

    private final int value;

    ConnectionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
