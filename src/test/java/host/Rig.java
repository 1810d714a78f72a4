package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calvanex.api.DeviceAgent;
import com.calvanex.api.workmode.btcursor.BtCursorWorkMode;
import com.calvanex.api.workmode.mode1.Mode1WorkMode;
import com.calvanex.api.workmode.mode2.Mode2WorkMode;
import com.calvanex.api.workmode.mode4.Mode4WorkMode;
import com.elvifen.fba.ssriders.MainActivity;
import com.elvifen.opd.OPD_input_c;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The tests' shared set-up: fresh singletons, the service stand-in, the start. */
public final class Rig {
    public static DeviceManagementService service;
    public static ActivityController<MainActivity> activity;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric keeps static state from test to test: drop it, and install the service app. */
    public static DeviceManagementService reset(boolean installed) {
        for (Class<?> c : new Class<?>[] {DeviceAgent.class, Mode1WorkMode.class, Mode2WorkMode.class,
                Mode4WorkMode.class, BtCursorWorkMode.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        OPD_input_c.getInstance().reset();
        NativeEngine.calls.clear();
        service = installed ? EmulatorHost.installService(app()) : null;
        return service;
    }

    /** The game's start, as EmulatorHost runs it. */
    public static DeviceManagementService launch(boolean installed) {
        reset(installed);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return service;
    }

    public static String screen() {
        return EmulatorHost.screenText(activity.get());
    }

    /** The SDK alone: a fresh agent bound to the service. */
    public static DeviceAgent bind() {
        reset(true);
        DeviceAgent agent = DeviceAgent.getInstance();
        agent.init2(app());
        agent.connect();
        idle();
        return agent;
    }

    /** The last call a stand-in kept. */
    public static String last(List<String> calls) {
        return calls.get(calls.size() - 1);
    }
}
