/*
 * Tests voice control by turning sentences into recognizer JSON and sending it through
 * VoiceControlDispatcher, then reading the commands the LightService singleton recorded and the
 * state of its nodes. There are two routes: say() calls the dispatcher directly, and hear() goes
 * through the voice page and SpeechRecognizer. The recorded command list is shared static state,
 * so setUp and both helpers clear it before a dispatch and copy it afterwards. setUp also installs
 * the name-to-address map that most sentences rely on.
 */
package com.braralor.meshlamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.activity.MainActivity;
import com.braralor.meshlamp.ui.activity.ThirdContentActivity;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.telink.bluetooth.light.LightService;
import com.tuya.smart.common.TextNormalizer;
import com.tuya.smart.common.VoiceControlDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Voice commands: the recognizer's sentence through VoiceControlDispatcher to the stand-in mesh. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * These are the parameters for opcode 0xD0. LightService reads only the first byte, as
     * params[0] != 0, to switch the addressed nodes on or off.
     */
    private static final byte[] ON = {1, 0, 0};
    private static final byte[] OFF = {0, 0, 0};

    @Before
    public void setUp() {
        // Address 5 is not among the default mesh nodes 1 to 4. Commands to "台灯" are therefore
        // recorded but change no node.
        Map<String, Integer> names = new HashMap<>();
        names.put("A Bulb灯", 1);
        names.put("开关", 2);
        names.put("台灯", 5);
        VoiceControlDispatcher.setMeshAddressMap(names);
        mesh().commands().clear();
    }

    private static LightService mesh() {
        return TelinkLightService.Instance();
    }

    /**
     * This is a linear search that returns null for an address the mesh lacks, such as 5. Reading
     * .on from that result would throw, so call it only for nodes 1 to 4.
     */
    private static LightService.Node node(int address) {
        for (LightService.Node node : mesh().nodes()) {
            if (node.address == address) {
                return node;
            }
        }
        return null;
    }

    /** Dispatches a sentence and returns the commands it sent. */
    private static List<LightService.Command> say(String sentence) {
        mesh().commands().clear();
        // The whole sentence goes in as one word under ws[].cw[].w, which is the shape
        // TextNormalizer reads.
        VoiceControlDispatcher.dispatchResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"" + sentence + "\"}]}]}"));
        // The copy keeps the result intact when a later say() or hear() clears the shared list.
        return new ArrayList<>(mesh().commands());
    }

    /**
     * Opcodes are compared as ints because LightService masks them with 0xFF, so 0xD0 is stored as
     * 208. The immediate flag is false whenever the three-argument sendCommandNoResponse is used.
     */
    private static void assertSent(List<LightService.Command> sent, int opcode, int address, byte[] params) {
        assertEquals(1, sent.size());
        assertEquals(opcode, sent.get(0).opcode);
        assertEquals(address, sent.get(0).address);
        assertArrayEquals(params, sent.get(0).params);
        assertFalse(sent.get(0).immediate);
    }

    private static List<LightService.Command> hear(ThirdContentActivity page, String sentence) {
        mesh().commands().clear();
        page.findViewById(R.id.btn_start_voice).performClick();
        // hear() returns false unless a listener is registered, so this assertion proves that the
        // click started listening. The recognizer then delivers the sentence one character per
        // word.
        assertTrue(SpeechRecognizer.hear(sentence));
        // Idling the looper runs the work the page posted to the main thread before its result
        // text and the sent commands are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sentence, ((TextView) page.findViewById(R.id.tv_voice_result)).getText().toString());
        return new ArrayList<>(mesh().commands());
    }

    @Test
    public void voicePageFromSettingsDrivesTheMesh() {
        // Replacing setUp's map with an empty one means the device names used below do not depend
        // on setUp.
        VoiceControlDispatcher.setMeshAddressMap(new HashMap<String, Integer>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.enter_setting).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 in the settings list must start the page with page_type 3.
        list.getListView().performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("page_type", -1));
        ThirdContentActivity page = Robolectric.buildActivity(ThirdContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The 0xFFFF broadcast switches off every online node, and node 3 starts off.
        assertSent(hear(page, "所有灯关闭"), 0xD0, 0xFFFF, OFF);
        assertFalse(node(1).on);
        assertFalse(node(2).on);
        assertSent(hear(page, "打开A Bulb灯"), 0xD0, 1, ON);
        assertTrue(node(1).on);
        assertFalse(node(2).on);
        assertSent(hear(page, "A Bulb灯亮度调到30"), 0xD2, 1, new byte[]{30});
        assertEquals(30, node(1).brightness);
        assertSent(hear(page, "回家"), 0xD0, 0, ON);
        // A trailing "。" sends nothing on this route as well.
        assertEquals(0, hear(page, "打开A Bulb灯。").size());
        assertEquals(0, hear(page, "打开灯").size());
        assertTrue(node(1).on);
        // Node 3 starts off and is touched only by the off broadcast.
        assertFalse(node(3).on);
    }

    @Test
    public void scenesGoToAddressZeroInBranchOrder() {
        assertSent(say("我回家了"), 0xD0, 0, ON);
        assertSent(say("到家"), 0xD0, 0, ON);
        assertSent(say("离家"), 0xD0, 0, OFF);
        assertSent(say("早安"), 0xD0, 0, ON);
        assertSent(say("晚上好"), 0xD0, 0, OFF);
        // The expected 0xE2 parameters are copied byte for byte from the dispatcher's output.
        assertSent(say("开会"), 0xE2, 0, new byte[]{9, 0, 0, 0, 0, -1, 0x64, 1});
        assertSent(say("出门"), 0xD0, 0, OFF);
        assertSent(say("看书"), 0xE2, 0, new byte[]{9, 0, 0, 0, -1, 0, 0x64, 1, 0x18});
        // A scene wins over a device named in the same sentence.
        assertSent(say("回家打开台灯"), 0xD0, 0, ON);
        // "家" without 回/到/离 skips the later scenes: 晚安 is not sent, nor is 看书 after 晚.
        assertEquals(0, say("家里晚安").size());
        assertEquals(0, say("晚上看书").size());
        // A keyword without its partner falls through to the device: 早 without 安/好.
        assertSent(say("早上打开A Bulb灯"), 0xD0, 1, ON);
    }

    @Test
    public void devicesBroadcastsAndCommands() {
        // The command to address 5 is still recorded, because LightService stores every command
        // before it checks the node list.
        assertSent(say("关闭台灯"), 0xD0, 5, OFF);
        assertSent(say("开关关掉"), 0xD0, 2, OFF);
        assertSent(say("所有设备开启"), 0xD0, 0xFFFF, ON);
        assertSent(say("全部灯关掉"), 0xD0, 0xFFFF, OFF);
        assertSent(say("所有的灯打开"), 0xD0, 0xFFFF, ON);
        assertSent(say("A Bulb灯红色"), 0xE2, 1, new byte[]{9, -1, 0, 0, 0, 0, 0, 1, 7});
        assertSent(say("A Bulb灯绿色"), 0xE2, 1, new byte[]{9, 0, -1, 0, 0, 0, 0, 1, 7});
        assertSent(say("A Bulb灯蓝色"), 0xE2, 1, new byte[]{9, 0, 0, -1, 0, 0, 0, 1, 7});
        assertSent(say("A Bulb灯白光"), 0xE2, 1, new byte[]{9, 0, 0, 0, 0, -1, 0, 1, 0x18});
        assertSent(say("A Bulb灯暖光"), 0xE2, 1, new byte[]{9, 0, 0, 0, -1, 0, 0, 1, 0x18});
        assertSent(say("A Bulb灯黄色"), 0xE2, 1, new byte[]{9, -1, -1, 9, 0, 0, 0, 1, 7});
        assertSent(say("A Bulb灯紫色"), 0xE2, 1, new byte[]{9, -0x34, 0, -1, 0, 0, 0, 1, 7});
        assertSent(say("A Bulb灯青色"), 0xE2, 1, new byte[]{9, 0, -1, -1, 0, 0, 0, 1, 7});
        // 全开 and 全关 switch every online node, whatever opcode the previous result left: the
        // colour's 0xE2 here, and 0 (as at start) after a brightness that does not parse.
        assertSent(say("全关"), 0xD0, 0xFFFF, OFF);
        // Node 3 was already off from the start, so only nodes 1, 2 and 4 change here.
        assertFalse(node(1).on || node(2).on || node(3).on || node(4).on);
        say("A Bulb灯亮度五十");
        assertSent(say("全开"), 0xD0, 0xFFFF, ON);
        // Node 3, off by default, is now switched on by the broadcast.
        assertTrue(node(1).on && node(2).on && node(3).on && node(4).on);
        // Nothing without a device, without a command word, with "。", or for a result that is not JSON.
        assertEquals(0, say("打开灯").size());
        assertEquals(0, say("A Bulb灯").size());
        assertEquals(0, say("所有设备").size());
        assertEquals(0, say("所有灯关闭。").size());
        mesh().commands().clear();
        VoiceControlDispatcher.dispatchResult(new RecognizerResult("not json"));
        assertEquals(0, mesh().commands().size());
        // A null map keeps the previous one.
        VoiceControlDispatcher.setMeshAddressMap(null);
        // "台灯" still resolves to 5 because the map from setUp remains in force.
        assertSent(say("打开台灯"), 0xD0, 5, ON);
    }

    @Test
    public void brightnessParseAndBounds() {
        // For opcode 0xD2, LightService sets brightness to params[0] and turns the node on when
        // the value is above zero.
        assertSent(say("A Bulb灯亮度调到80"), 0xD2, 1, new byte[]{80});
        assertEquals(80, node(1).brightness);
        assertSent(say("所有灯亮度1"), 0xD2, 0xFFFF, new byte[]{1});
        assertSent(say("A Bulb灯亮度100"), 0xD2, 1, new byte[]{100});
        // The Chinese words for "one hundred percent" give 100, which is the same value as the
        // digit form on the line above.
        assertSent(say("A Bulb灯亮度百分之百"), 0xD2, 1, new byte[]{0x64});
        // Every digit after "亮度" counts: 3 and 5 give 35.
        assertSent(say("A Bulb灯亮度3到5"), 0xD2, 1, new byte[]{35});
        // An on/off word wins over the brightness.
        assertSent(say("打开A Bulb灯亮度30"), 0xD0, 1, ON);
        // Out of 1..100 or no digits: nothing is sent, and the lamp keeps its brightness.
        for (String sentence : new String[]{"A Bulb灯亮度0", "A Bulb灯亮度101", "A Bulb灯亮度五十", "A Bulb灯亮度"}) {
            // The sentence serves as the assertion message, which shows which of the four
            // sentences failed.
            assertEquals(sentence, 0, say(sentence).size());
        }
        // The last brightness accepted for node 1 is the 35 from "3到5". The on/off command only
        // sets on and leaves brightness unchanged.
        assertEquals(35, node(1).brightness);
    }

    @Test
    public void textNormalizationTakesFirstCandidateOfEachWord() {
        // The first candidate of each ws item is joined into the text. Items with an empty cw or
        // no cw add nothing, so "大开" is dropped.
        assertEquals("打开台灯", TextNormalizer.parseText(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"打开\"},{\"w\":\"大开\"}]},{\"cw\":[]},{},{\"cw\":[{\"w\":\"台灯\"}]}]}"));
        // A result without ws, or one that is not JSON, gives an empty string rather than an
        // exception.
        assertEquals("", TextNormalizer.parseText("{\"sn\":1}"));
        assertEquals("", TextNormalizer.parseText("not json"));
        // A cw that is not an array is skipped, and the words gathered before it are kept.
        assertEquals("回", TextNormalizer.parseText("{\"ws\":[{\"cw\":[{\"w\":\"回\"}]},{\"cw\":5}]}"));
    }
}
