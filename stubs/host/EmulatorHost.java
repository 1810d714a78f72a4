/*
 * Stand-in for the host's part of a run, under Robolectric: it installs the device-management
 * service app (unless the session says "absent"), launches MainActivity, plays a session file into
 * the service line by line and prints "ui <text>" whenever the screen's text changes.
 *
 *   mvn -B -q test -Dtest=EmulatorHost -Dsession=stubs/session.txt
 *
 * Session lines (# starts a comment): absent (first line only), pad <id> <type> <name> <path>,
 * unplug <id>, key <id> <code> down|up, axis <id> <axisId> <x> <y> <z>, state <id> <stateCode>,
 * combo <name>, lost.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvifen.fba.ssriders.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmulatorHost {

    public static final String SERVICE_PACKAGE = "com.calvanex.devicemanagementservice";
    public static final ComponentName SERVICE =
            new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".DeviceManagementService");

    /** Installs the service app and hands its binder to bindService. */
    public static DeviceManagementService installService(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        DeviceManagementService service = new DeviceManagementService();
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, service);
        return service;
    }

    /** The service process dies: every bound connection hears of it. */
    public static void loseService(Application app) {
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            connection.onServiceDisconnected(SERVICE);
        }
    }

    public static String screenText(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session", "stubs/session.txt")))) {
            int comment = line.indexOf('#');
            line = (comment >= 0 ? line.substring(0, comment) : line).trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        DeviceManagementService service = null;
        if (lines.isEmpty() || !lines.get(0).equals("absent")) {
            service = installService(app);
        } else {
            lines.remove(0);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String shown = show(controller.get(), null);
        for (String line : lines) {
            System.out.println("> " + line);
            String[] w = line.split("\\s+");
            if (service == null) {
                System.out.println("(no service app installed)");
                continue;
            }
            switch (w[0]) {
                case "pad":
                    service.plug(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w[3], w[4]);
                    break;
                case "unplug":
                    service.unplug(Integer.parseInt(w[1]));
                    break;
                case "key":
                    service.key(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w[3].equals("down"));
                    break;
                case "axis":
                    service.axis(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                            Float.parseFloat(w[3]), Float.parseFloat(w[4]), Float.parseFloat(w[5]));
                    break;
                case "state":
                    service.state(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "combo":
                    service.combo(w[1]);
                    break;
                case "lost":
                    loseService(app);
                    break;
                default:
                    throw new IllegalArgumentException("unknown session line: " + line);
            }
            shown = show(controller.get(), shown);
        }
        controller.pause().stop().destroy();
    }

    private static String show(MainActivity activity, String shown) {
        shadowOf(Looper.getMainLooper()).idle();
        String text = screenText(activity);
        if (!text.equals(shown)) {
            System.out.println("ui " + text);
        }
        return text;
    }
}
