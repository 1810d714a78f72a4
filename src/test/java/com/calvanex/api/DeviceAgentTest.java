/*
 * Drives DeviceAgent through its public calls and through its serviceCallback, against a fake
 * DeviceManagementService that records each call it receives as a string in calls. Most tests
 * start with Rig.reset or Rig.bind before touching the singleton agent. They then compare the
 * recorded call strings, the listener output captured by record, or the agent's maps from device
 * id to player index.
 */
package com.calvanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.view.InputDevice;

import host.DeviceManagementService;
import host.EmulatorHost;
import host.Rig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The SDK through DeviceAgent's public calls and the service's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAgentTest {

    private static List<String> record(Controller pad) {
        List<String> seen = new ArrayList<>();
        pad.setKeyListener(e -> seen.add(e.getKeyCode() + "/" + e.getAction()));
        pad.setAxisListener(e -> seen.add(e.getAxisId() + "@" + e.getValues()[0]));
        return seen;
    }

    /**
     * Reads the arguments in pairs, device id then player index, so map(7, 0, 3, 1) gives {7=0,
     * 3=1}. The count must be even; an odd count throws ArrayIndexOutOfBoundsException on the last
     * pair.
     */
    private static HashMap<Integer, Integer> map(int... idIndexPairs) {
        HashMap<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < idIndexPairs.length; i += 2) {
            map.put(idIndexPairs[i], idIndexPairs[i + 1]);
        }
        return map;
    }

    /**
     * Adds a device named "Local <id>" with the given source flags to Robolectric's InputManager
     * shadow, so code that asks the InputManager for devices finds it.
     */
    private static InputDevice inputDevice(int id, int sources) {
        InputDevice device = new InputDevice.Builder().setId(id).setName("Local " + id).setSources(sources).build();
        shadowOf(Rig.app().getSystemService(InputManager.class)).addInputDevice(device);
        return device;
    }

    /**
     * Calls InputManagerGlobal's private dispatch method by reflection to deliver a
     * device-listener message for the id, then idles Rig so posted callbacks run. The tests send 1
     * after adding a device and 2 to drop one.
     */
    private static void inputDeviceMessage(int message, int id) {
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "sendMessageToInputDeviceListenersLocked",
                ClassParameter.from(int.class, message), ClassParameter.from(int.class, id));
        Rig.idle();
    }

    @Test
    public void connectLoseAndDisconnect() {
        Rig.reset(false);
        DeviceAgent agent = DeviceAgent.getInstance();
        List<Integer> states = new ArrayList<>();
        agent.setStatusListener(e -> states.add(e.getState()));
        agent.init2(Rig.app());
        // With no service app installed, connect is expected to report 0x4002.
        agent.connect();
        DeviceManagementService service = EmulatorHost.installService(Rig.app());
        // The second connect, after installing, reaches the service and reports 0x4001 once idled.
        // Losing the service then gives 0x4000, so the listener sees the three codes in that
        // order.
        agent.connect();
        Rig.idle();
        EmulatorHost.loseService(Rig.app());
        assertEquals(Arrays.asList(0x4002, 0x4001, 0x4000), states);

        agent.connect();
        Rig.idle();
        // After reconnecting, disconnect is expected to leave "service unregister 2" as the fake's
        // last call and exactly one unbound service connection.
        agent.disconnect();
        assertEquals("service unregister 2", Rig.last(service.calls));
        assertEquals(1, shadowOf(Rig.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void workModesAndSystemCombos() throws Exception {
        Rig.reset(false);
        DeviceAgent unbound = DeviceAgent.getInstance();
        unbound.init2(Rig.app());
        // With no service bound, the new mode does not take effect and the mode stays 1.
        unbound.setWorkMode(2);
        assertEquals(1, unbound.getWorkMode());

        DeviceAgent agent = Rig.bind();
        DeviceManagementService service = Rig.service;
        service.calls.clear();
        agent.setWorkMode(2);
        // The repeated request is expected to be dropped, so the fake records a single setWorkMode
        // call.
        agent.setWorkMode(2);
        assertEquals(Arrays.asList("service setWorkMode 1 2"), service.calls);
        assertEquals(2, agent.getWorkMode());

        agent.updateDeviceMap(map(7, 0));
        List<String> seen = record(agent.getDevice(0));
        // The mouse combo switches to mode 3, the pointer mode, whose handlers drop pad input, so
        // the key below reaches no listener. The hide combo restores mode 2, and the same key then
        // arrives as 4096 pressed.
        service.combo("system_combokey_mouse");
        assertEquals(3, agent.getWorkMode());
        service.key(7, 4096, true);
        assertTrue(seen.isEmpty());
        service.combo("system_combokey_mouse_hide");
        assertEquals(2, agent.getWorkMode());
        service.key(7, 4096, true);
        assertEquals(Arrays.asList("4096/0"), seen);

        // Both combos are expected to leave the menu and show-button toggles false.
        service.combo("system_combokey_menu");
        service.combo("system_combokey_show_button");
        assertFalse(agent.menuComboToggle);
        assertFalse(agent.showButtonToggle);
    }

    @Test
    public void padMatchingAndDeviceMaps() throws Exception {
        Rig.reset(true);
        DeviceAgent agent = DeviceAgent.getInstance();
        agent.init2(Rig.app());
        DeviceConfig config = new DeviceConfig();
        config.addGamepadId(20481);
        config.addGamepadId(20482);
        // Before connect, setting the config is expected to leave the needed device count at 0.
        agent.setDeviceConfig(config);
        assertEquals(0, agent.getNeedDeviceCount());
        agent.connect();
        Rig.idle();
        Rig.service.calls.clear();
        // Once connected, the same config asks the service to match both gamepad ids, and the
        // needed count becomes 4.
        agent.setDeviceConfig(config);
        assertEquals(Arrays.asList("service matchDevice [] [20481, 20482] 4 1 -> []"), Rig.service.calls);
        assertEquals(4, agent.getNeedDeviceCount());

        List<HashMap> published = new ArrayList<>();
        agent.setDeviceMapListener(published::add);
        // Ids 7 and 3 take players 0 and 1 in list order, and id 0 gets no entry.
        agent.serviceCallback.onDeviceListUpdate(3, new int[] {7, 3, 0});
        assertEquals(map(7, 0, 3, 1), agent.deviceIdToIndex);
        // The same ids in another order publish nothing new, so the listener has still received
        // only one map.
        agent.serviceCallback.onDeviceListUpdate(3, new int[] {0, 3, 7});
        assertEquals(1, published.size());

        // A direct map replaces the old one and returns true. Player 0 then has no controller, and
        // player 2's controller is the very object in the second published map.
        assertTrue(agent.updateDeviceMap(map(9, 2)));
        assertEquals(map(9, 2), agent.deviceIdToIndex);
        assertNull(agent.getDevice(0));
        assertSame(agent.getDevice(2), published.get(1).get(2));
        // An empty map returns false but is still published, which makes three publications.
        assertFalse(agent.updateDeviceMap(new HashMap()));
        assertEquals(3, published.size());
    }

    @Test
    public void deviceAndGamepadInfoLists() throws Exception {
        DeviceAgent agent = Rig.bind();
        List<ArrayList> lists = new ArrayList<>();
        agent.setDeviceInfoListener(lists::add);
        agent.updateDeviceMap(map(7, 0));
        String[] names = {"a", "z", "b"};
        int[] zeros = {0, 0, 0};
        // Of ids 7, 0 and 8, only 7 and 8 are kept, with statuses 23 and 22; the name "z" paired
        // with id 0 is dropped.
        agent.serviceCallback.onDeviceInfoUpdate(new int[] {7, 0, 8}, names, names, zeros, zeros, zeros, 0);
        // An update naming only id 9 does not reach the listener and leaves the list unchanged, so
        // there is one delivery in all.
        agent.serviceCallback.onDeviceInfoUpdate(new int[] {9}, names, names, zeros, zeros, zeros, 0);
        assertEquals(1, lists.size());
        List<String> infos = new ArrayList<>();
        for (Object info : agent.deviceInfos) {
            infos.add(((DeviceInfo) info).deviceId + ":" + ((DeviceInfo) info).status);
        }
        assertEquals(Arrays.asList("7:23", "8:22"), infos);

        // getGamepadInfos is expected to hand back the same list object each time, refilled in
        // place. After a one-entry update and then a two-entry update it holds ids 5 and 6.
        ArrayList pads = agent.getGamepadInfos();
        agent.serviceCallback.onGamepadInfoUpdate(new int[] {4}, names, names, zeros, zeros, zeros, 0);
        agent.serviceCallback.onGamepadInfoUpdate(new int[] {5, 6}, names, names, zeros, zeros, zeros, 0);
        assertSame(pads, agent.getGamepadInfos());
        assertEquals(2, pads.size());
        assertEquals(6, ((DeviceInfo) pads.get(1)).deviceId);
    }

    @Test
    public void inputAndStateReachTheMappedController() throws Exception {
        Rig.reset(true);
        DeviceAgent agent = DeviceAgent.getInstance();
        agent.enableVirtualOnly();
        agent.init2(Rig.app());
        agent.connect();
        Rig.idle();
        // A single device, 7, becomes player 0.
        agent.serviceCallback.onDeviceListUpdate(1, new int[] {7});
        Controller pad = agent.getDevice(0);
        List<String> seen = record(pad);
        // Holding 4116 and then pressing 4119 gives 4116 pressed, 4116 released, then 8235
        // pressed, the pairing controllerRemapping checks. The key from device 8, which has no
        // player, is dropped.
        Rig.service.key(7, 4116, true);
        Rig.service.key(7, 4119, true);
        Rig.service.key(8, 4096, true);
        Rig.service.axis(7, 12288, 0.5f, 0, 0);
        assertEquals(Arrays.asList("4116/0", "4116/1", "8235/0", "12288@0.5"), seen);

        // A state event for device 7 sets its controller's device type to the code sent.
        Rig.service.state(7, 16386);
        assertEquals(16386, pad.getDeviceType());
    }

    @Test
    public void controllerRemapping() {
        // With pairing on, 4116 and 4119 held together release 4116 and press 8235. Releasing 4119
        // releases 8235 and presses the still-held 4116 again.
        Controller pad = new Controller(0, true);
        List<String> seen = record(pad);
        pad.reportKey(0, 4116, 0, 0);
        pad.reportKey(0, 4119, 0, 0);
        pad.reportKey(0, 4119, 1, 0);
        pad.reportKey(0, 4116, 1, 0);
        assertEquals(Arrays.asList("4116/0", "4116/1", "8235/0", "8235/1", "4116/0", "4116/1"), seen);

        // 4117 forms no pair: 4116 is still released, then 4117 passes unchanged.
        pad = new Controller(0, true);
        seen = record(pad);
        pad.reportKey(0, 4116, 0, 0);
        pad.reportKey(0, 4117, 0, 0);
        assertEquals(Arrays.asList("4116/0", "4116/1", "4117/0"), seen);

        // With pairing off, both codes pass through and nothing is released.
        pad = new Controller(0, false);
        seen = record(pad);
        pad.reportKey(0, 4116, 0, 0);
        pad.reportKey(0, 4119, 0, 0);
        assertEquals(Arrays.asList("4116/0", "4119/0"), seen);
    }

    @Test
    public void remoteSettingsAndCommands() {
        DeviceAgent agent = Rig.bind();
        Rig.service.calls.clear();
        agent.setRemoteSetting2("setting_search", true);
        // Only setting_search reaches the service; setting_volume is expected to be dropped. The
        // command for device 7 goes out with 11 as its second value.
        agent.setRemoteSetting2("setting_volume", true);
        agent.sendDeviceCommand(7);
        assertEquals(Arrays.asList("service setRemoteSetting setting_search true", "service sendCommand 7 11"),
                Rig.service.calls);
    }

    @Test
    public void localGamepadsTakeTheLowIndices() throws Exception {
        Rig.reset(true);
        // A gamepad and a mouse are registered locally, and only the gamepad is expected to get a
        // player.
        inputDevice(40, InputDevice.SOURCE_GAMEPAD);
        inputDevice(41, InputDevice.SOURCE_MOUSE);
        DeviceAgent agent = DeviceAgent.getInstance();
        agent.enableInputManager();
        agent.init2(Rig.app());
        agent.connect();
        Rig.idle();
        agent.serviceCallback.onDeviceListUpdate(2, new int[] {3, 7});
        // Local gamepad 40 takes player 0, and the service's devices follow with 7 at 1 and 3 at
        // 2, the reverse of their list order.
        assertEquals(map(40, 0, 7, 1, 3, 2), agent.deviceIdToIndex);

        Controller remote = agent.getDevice(1);
        inputDevice(42, InputDevice.SOURCE_GAMEPAD);
        // Added gamepad 42 claims player 1, and the controller there is replaced by a new object.
        inputDeviceMessage(1, 42);
        assertEquals(map(40, 0, 42, 1), agent.idToGamepadIndex);
        assertNotSame(remote, agent.getDevice(1));
        // Removing 40 frees player 0 in the local map.
        inputDeviceMessage(2, 40);
        assertEquals(map(42, 1), agent.idToGamepadIndex);
        // A service list holding only 9 maps it to player 2, next to 42 at 1.
        agent.serviceCallback.onDeviceListUpdate(1, new int[] {9});
        assertEquals(map(42, 1, 9, 2), agent.deviceIdToIndex);
        inputDevice(43, InputDevice.SOURCE_GAMEPAD);
        // Gamepad 43 takes the freed player 0.
        inputDeviceMessage(1, 43);
        assertEquals(map(42, 1, 43, 0), agent.idToGamepadIndex);
    }

    @Test
    public void debugLogging() {
        DeviceAgent agent = Rig.bind();
        // Before enableDebug, log writes nothing under the DeviceAgent tag; after it, the message
        // appears there.
        agent.log("quiet");
        assertTrue(ShadowLog.getLogsForTag("DeviceAgent").isEmpty());
        agent.enableDebug();
        agent.log("loud");
        assertEquals("loud", ShadowLog.getLogsForTag("DeviceAgent").get(0).msg);
    }
}
