/*
 * Turns a speech recognizer result into a mesh lighting command by matching keywords in the
 * normalized text, then hands the command to CommandSender. Scene phrases are tried first and send
 * at once to address 0. Otherwise, a device name from the map given to setMeshAddressMap, or a
 * broadcast phrase, fixes the address. A command word then fixes the type and bytes, with a
 * brightness phrase as the fallback. The chosen type and bytes live in static fields shared
 * between calls, so dispatchResult is synchronized.
 */
package com.tuya.smart.common;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.RecognizerResult;

import java.util.Map;
import java.util.regex.Pattern;

public class VoiceControlDispatcher {


    private static int defaultValue = 50;
    /**
     * This is never reset per call. Only commandBytes is cleared on entry, so this keeps its value
     * from the previous result until a branch assigns it; every branch that sets commandBytes
     * sets it too, and nothing is sent without commandBytes.
     */
    private static byte commandType = (byte) 0;
    /**
     * Cleared to null at the start of each accepted result, and only a non-null value at the end
     * allows the final send.
     */
    private static byte[] commandBytes;
    /**
     * Maps device names, matched as substrings of the spoken text, to mesh addresses. It stays
     * null until setMeshAddressMap receives a non-null map, and until then no device name can
     * match.
     */
    private static Map<String, Integer> meshAddressMap;

    public static void setMeshAddressMap(Map<String, Integer> map) {
        // A null argument is ignored, so the previous map stays in use. A non-null map is kept by
        // reference, so later changes the caller makes to it are seen here.
        if (map != null) {
            meshAddressMap = map;
        }
    }

    /**
     * Synchronized because every call rewrites the shared static command fields, so two
     * interleaved calls could otherwise pair one result's type with another's bytes.
     */
    public static synchronized void dispatchResult(RecognizerResult results) {

        String text = TextNormalizer.parseText(results.getResultString());

        // A result whose normalized text contains the full stop 。 is dropped with nothing logged
        // or sent.
        if (!text.contains("。")) {
            try {
                JSONObject.parseObject(results.getResultString()).getString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("VoiceDeal", "onResult==" + text);

            int meshAddress = 0;
            // Cleared here so bytes left from an earlier result can never satisfy the final send
            // check.
            commandBytes = null;

            // Only the first top-level keyword that appears picks a branch. For 家里看书, the 家 branch
            // is taken and matches none of 回, 到 or 离, so it falls through to device parsing and
            // the 看书 check is never reached. Matched scenes pass the extra false argument and
            // return before any device lookup.
            if (text.contains("家")) {
                if (text.contains("回") || text.contains("到")) {
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x01, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                } else if (text.contains("离")) {
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x00, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                }
            } else if (text.contains("早")) {
                if (text.contains("安") || text.contains("好")) {
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x01, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                }
            } else if (text.contains("晚")) {
                if (text.contains("安") || text.contains("好")) {
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x00, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                }
            } else if (text.contains("会")) {
                if (text.contains("开") || text.contains("议")) {
                    commandType = (byte) 0xE2;
                    commandBytes = new byte[]{0x09, 0x00, 0x00, 0x00, 0x00, -0x01, 0x64, 0x01};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                }
            } else if (text.contains("出")) {
                if (text.contains("去") || text.contains("门")) {
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x00, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                }
            } else if (text.contains("看书") || text.contains("阅读")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, 0x00, 0x00, 0x00, -0x01, 0x00, 0x64, 0x01, 0x18};
                CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                return;
            }

            //确定设备
            if (meshAddressMap != null) {
                // The first key found in the text wins. If several device names occur, which one
                // is chosen depends on the map's iteration order.
                for (Map.Entry<String, Integer> infoList : meshAddressMap.entrySet()) {
                    if (text.contains(infoList.getKey())) {
                        meshAddress = infoList.getValue();
                        break;
                    }
                }
            }

            // Broadcast phrases are only considered when no device name matched. 全开 and 全关 send at
            // once to 0xFFFF, while the other phrases only set 0xFFFF and still need a command
            // word below.
            if (meshAddress == 0) {
                if (text.contains("所有设备") || text.contains("所有的设备")) {
                    meshAddress = 0xFFFF;
                } else if (text.contains("全开")) {
                    meshAddress = 0xFFFF;
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x01, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                } else if (text.contains("全关")) {
                    meshAddress = 0xFFFF;
                    commandType = (byte) 0xD0;
                    commandBytes = new byte[]{0x00, 0x00, 0x00};
                    CommandSender.sendCommand(meshAddress, commandType, commandBytes, false);
                    return;
                } else if (text.contains("全部灯") || text.contains("全部的灯")) {
                    meshAddress = 0xFFFF;
                } else if (text.contains("所有灯") || text.contains("所有的灯")) {
                    meshAddress = 0xFFFF;
                }
            }


            Log.i("VoiceDeal", "meshAddress" + meshAddress);

            //指令确定
            if (text.contains("打开") || text.contains("开启")) {
                commandType = (byte) 0xD0;
                commandBytes = new byte[]{0x01, 0x00, 0x00};
            } else if (text.contains("开") && text.contains("灯")) {
                commandType = (byte) 0xD0;
                commandBytes = new byte[]{0x01, 0x00, 0x00};
            } else if (text.contains("关闭") || text.contains("关掉")) {
                commandType = (byte) 0xD0;
                commandBytes = new byte[]{0x00, 0x00, 0x00};
            } else if (text.contains("关") && text.contains("灯")) {
                commandType = (byte) 0xD0;
                commandBytes = new byte[]{0x00, 0x00, 0x00};
            } else if (text.contains("红色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, -0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x07};
            } else if (text.contains("绿色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, 0x00, -0x01, 0x00, 0x00, 0x00, 0x00, 0x01, 0x07};
            } else if (text.contains("蓝色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, 0x00, 0x00, -0x01, 0x00, 0x00, 0x00, 0x01, 0x07};
            } else if (text.contains("冷光") || text.contains("白色") || text.contains("白光")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, 0x00, 0x00, 0x00, 0x00, -0x01, 0x00, 0x01, 0x18};
            } else if (text.contains("暖光") || text.contains("暖色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, 0x00, 0x00, 0x00, -0x01, 0x00, 0x00, 0x01, 0x18};
            } else if (text.contains("黄色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, -0x01, -0x01, 0x09, 0x00, 0x00, 0x00, 0x01, 0x07};
            } else if (text.contains("紫色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, -0x34, 0x00, -0x01, 0x00, 0x00, 0x00, 0x01, 0x07};
            } else if (text.contains("青色")) {
                commandType = (byte) 0xE2;
                commandBytes = new byte[]{0x09, 0x00, -0x01, -0x01, 0x00, 0x00, 0x00, 0x01, 0x07};
            }

            //未识别到指令时尝试解析亮度
            if (commandType == 0 || commandBytes == null) {
                if (text.contains("亮度")) {

                    // Only the text after the first 亮度 is used. When 亮度 ends the text, split drops
                    // the trailing empty piece, the length is 1, and nothing is set.
                    String[] data = text.split("亮度");
                    if (data.length > 1) {
                        String parseData = data[1];
                        // 0x64 is 100, the same single byte the numeric path below produces for
                        // 100.
                        if (parseData.contains("百分之百")) {
                            commandType = (byte) 0xD2;
                            commandBytes = new byte[]{0x64};
                        } else {
                            String regEx = "[^0-9]";
                            Pattern p = Pattern.compile(regEx);
                            // Every non-digit is removed and the rest joined. For example, 亮度调到80
                            // leaves 调到80, then 80, so commandBytes becomes {80}. Digits separated
                            // by other text merge, so 亮度3到5 gives 35.
                            String num = p.matcher(parseData).replaceAll("").trim();
                            Log.i("neu_data", "num" + num);
                            commandType = (byte) 0xD2;
                            int brightness;

                            try {
                                // An empty num, as for 亮度百分之五十, throws here, as does a number too
                                // large for an int. The catch zeroes commandType and commandBytes
                                // stays null, so nothing is sent. The 1 to 100 check also keeps
                                // the byte cast below 127, so it never wraps negative.
                                brightness = Integer.parseInt(num);
                                if (brightness > 0 && brightness <= 100) {
                                    commandBytes = new byte[]{(byte) brightness};
                                } else {
                                    commandType = 0;
                                }
                            } catch (Exception e) {
                                commandType = 0;
                            }
                        }
                    }
                }
            }

            // Nothing is sent unless a device name or a broadcast phrase set the address and a
            // command word or a brightness gave the parameters.
            if (meshAddress != 0 && commandBytes != null) {
                // Uses the overload without the false argument that the scene and 全开 or 全关 sends
                // pass.
                CommandSender.sendCommand(meshAddress, commandType, commandBytes);
            }
        }
    }

}
