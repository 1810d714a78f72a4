/*
 * Runs the game's input path under Robolectric. Rig.launch starts MainActivity with the fake
 * service installed (true) or missing (false), the fake records service calls, NativeEngine
 * records what reaches the engine, and Rig.screen reads the status text. The tests send plugs,
 * keys and axes through the fake service, then compare the recorded calls, the per-player bitmask
 * in OPD_input_c.keyStates, and the screen.
 */
package com.elvifen.opd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.calvanex.api.Controller;
import com.calvanex.api.DeviceAgent;
import com.calvanex.api.DeviceInfo;

import host.DeviceManagementService;
import host.EmulatorHost;
import host.NativeEngine;
import host.Rig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The game's side, from MainActivity's start through OPD_input_c to the native engine. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The gamepad type list that each matchDevice call is expected to carry, in the form the fake
     * records.
     */
    private static final String TYPES = "[20489, 20490, 20481, 20482, 20484, 20485, 20492, 20493, 20494, 20495]";

    /**
     * Plugs one pad as device 5 and clears the engine log, so each test sees only its own engine
     * calls.
     */
    private static DeviceManagementService launchWithPad() throws Exception {
        DeviceManagementService service = Rig.launch(true);
        service.plug(5, 20481, "Pad", "/dev/input/event5");
        Rig.idle();
        NativeEngine.calls.clear();
        return service;
    }

    @Test
    public void startConnectsAndSetsUpTheService() {
        DeviceManagementService service = Rig.launch(true);
        // Expected launch order: register the callback, mode 1, four remote settings, mode 4, then
        // a match request with no pads yet.
        assertEquals(Arrays.asList("service registerCallback 1", "service setWorkMode 1 1",
                "service setRemoteSetting setting_usbconnect true",
                "service setRemoteSetting setting_bluetoothconnect true",
                "service setRemoteSetting setting_reconnect true",
                "service setRemoteSetting setting_combokey_effect false",
                "service setWorkMode 1 4", "service matchDevice [] " + TYPES + " 4 1 -> []"), service.calls);
        // The engine is told setIsTouchExist 0, then that the service connected.
        assertEquals(Arrays.asList("native setIsTouchExist 0", "native setOPDServiceConnected"), NativeEngine.calls);
    }

    @Test
    public void serviceMissingLostAndLeft() {
        Rig.launch(false);
        assertEquals("Device service not installed", Rig.screen());

        DeviceManagementService service = Rig.launch(true);
        // Ending the activity is expected to leave the callback unregistered as the service's last
        // call.
        Rig.activity.pause().stop().destroy();
        assertEquals("service unregister 1", Rig.last(service.calls));

        Rig.launch(true);
        EmulatorHost.loseService(Rig.app());
        assertEquals("native setOPDServiceDisconnected", Rig.last(NativeEngine.calls));
    }

    @Test
    public void padsPresentAndGone() throws Exception {
        DeviceManagementService service = launchWithPad();
        service.key(5, 96, true);
        assertEquals(256, OPD_input_c.keyStates[0]);
        NativeEngine.calls.clear();
        // A second pad makes the game match again with both ids, reset the engine's keys and
        // report the connection; the held mask drops to 0.
        service.plug(9, 20489, "Pad2", "/dev/input/event9");
        Rig.idle();
        assertEquals("service matchDevice [] " + TYPES + " 4 1 -> [5, 9]", Rig.last(service.calls));
        assertEquals(Arrays.asList("native resetKeys", "native setOPDDeviceConnected"), NativeEngine.calls);
        assertEquals(0, OPD_input_c.keyStates[0]);
        assertEquals("Gamepad connected", Rig.screen());

        // With both pads unplugged, the engine's last call is the device disconnect and the screen
        // changes.
        service.unplug(9);
        service.unplug(5);
        Rig.idle();
        assertEquals("native setOPDDeviceDisconnected", Rig.last(NativeEngine.calls));
        assertEquals("Gamepad disconnected", Rig.screen());
    }

    @Test
    public void discoveredListLosesItsLastUnnamedPadOnTheMainThread() throws Exception {
        DeviceManagementService service = Rig.launch(true);
        String[] names = {"a", "", "b", ""};
        for (int i = 0; i < names.length; i++) {
            Rig.idle();
            // Four pads are plugged, two with empty names. The list still holds four until the
            // main thread runs once more, and then the last unnamed pad is gone.
            service.plug(i + 1, 1, names[i], "/dev/input/event" + i);
        }
        ArrayList pads = DeviceAgent.getInstance().getGamepadInfos();
        assertEquals(4, pads.size());
        Rig.idle();
        List<String> left = new ArrayList<>();
        for (Object pad : pads) {
            left.add(((DeviceInfo) pad).name);
        }
        assertEquals(Arrays.asList("a", "", "b"), left);
    }

    @Test
    public void onlyConnectedControllersGetTheListeners() {
        Rig.reset(false);
        Controller connected = new Controller(0, false);
        Controller other = new Controller(1, false);
        other.configure(1, "Pad", "/dev/input/event1", 16386, 0);
        HashMap map = new HashMap();
        map.put(0, connected);
        map.put(1, other);
        // The match listener gets both controllers, but only the unconfigured one reaches the
        // engine; other, configured with state 16386, sends neither its key nor its axis.
        new DeviceMatchListener(OPD_input_c.getInstance()).onDeviceMapUpdate(map);
        connected.reportKey(0, 4096, 0, 0);
        other.reportKey(1, 4096, 0, 0);
        other.reportAxis(1, 12288, new float[] {1, 1, 0}, 0);
        assertEquals(Arrays.asList("native sendKey 0 256"), NativeEngine.calls);
    }

    @Test
    public void keysBecomeThePlayersBitmask() throws Exception {
        DeviceManagementService service = launchWithPad();
        service.key(5, 96, true);  // BUTTON_A: 4096, bit 8
        service.key(5, 19, true);  // DPAD_UP: 4116, bit 4
        service.key(5, 21, true);  // with DPAD_LEFT: 8235, bits 4 and 6
        service.key(5, 21, false);
        service.key(5, 19, false);
        service.key(5, 96, false);
        // Each event sends the player's whole mask. A gives 256 and up adds 16 for 272. Adding
        // left replaces up with the pair, so 256 is sent before 336 (bits 4, 6 and 8). Releases
        // undo this in reverse, down to 0.
        assertEquals(Arrays.asList("native sendKey 0 256", "native sendKey 0 272", "native sendKey 0 256",
                "native sendKey 0 336", "native sendKey 0 256", "native sendKey 0 272", "native sendKey 0 256",
                "native sendKey 0 0"), NativeEngine.calls);

        // Once idled, Start reaches the screen through the handler's 900 case.
        service.key(5, 108, true);  // BUTTON_START: 4109
        Rig.idle();
        assertEquals("Menu key", Rig.screen());
    }

    @Test
    public void sticksAndTriggers() throws Exception {
        DeviceManagementService service = launchWithPad();
        service.axis(5, 12288, 0.5f, -0.25f, 0);
        service.axis(5, 12292, 1, 0, 0);
        service.axis(5, 12296, 0.75f, 0, 0);
        service.axis(5, 12290, 1, 1, 1);
        // Axis 12288 sends both values as stick 0 and 12292 as stick 1, 12296 sends its first
        // value as a trigger, and 12290 sends nothing.
        assertEquals(Arrays.asList("native sendKeyAxisJoy 0 0 0.5 -0.25", "native sendKeyAxisJoy 0 1 1.0 0.0",
                "native sendKeyAxisTrigger 0 0.75 0.0"), NativeEngine.calls);
    }

    @Test
    public void hidModesAndReset() throws Exception {
        DeviceManagementService service = launchWithPad();
        OPD_input_c.setupHidMode1();
        assertEquals("service setWorkMode 1 1", Rig.last(service.calls));
        service.key(5, 4096, true);  // mode 1: no mapping
        assertEquals("native sendKey 0 256", Rig.last(NativeEngine.calls));

        OPD_input_c.setupHidMode4();
        assertEquals("service setWorkMode 1 4", Rig.last(service.calls));
        // After switching to mode 4 and resetting the input layer, the key below is still
        // translated through the mode-4 mapping.
        OPD_input_c.getInstance().reset();
        service.key(5, 97, true);  // BUTTON_B: 4099, bit 9
        assertEquals("native sendKey 0 512", Rig.last(NativeEngine.calls));
    }

    @Test
    public void uncaughtExceptionEndsTheProcess() {
        Rig.launch(true);
        // After launch, the default handler is expected to kill this process when handed an
        // exception; calling it directly checks this without throwing on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("test crash"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
