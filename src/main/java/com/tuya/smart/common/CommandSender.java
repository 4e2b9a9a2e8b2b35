/*
 * Forwards a command to TelinkLightService: the three-argument form goes through
 * MeshCommands.send, and the four-argument form passes the immediate flag to the service itself.
 */
package com.tuya.smart.common;

import com.braralor.meshlamp.service.TelinkLightService;

/**
 * Sends voice commands to the mesh.
 */
public class CommandSender {

    public static void sendCommand(int meshAddress, byte opcode, byte[] params) {
        MeshCommands.send(meshAddress, opcode, params);
    }

    public static void sendCommand(int meshAddress, byte opcode, byte[] params, boolean immediate) {
        TelinkLightService.Instance().sendCommandNoResponse(opcode, meshAddress, params, immediate);
    }
}
