/*
 * Stand-in for the game's native engine (libelvifen-activity, libelvifen-jni), which is not part
 * of this project: a Robolectric shadow of OPD_input_c, named in robolectric.properties, that
 * prints each native call as "native <method> <args>" and keeps it in calls.
 */
package host;

import com.elvifen.opd.OPD_input_c;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(OPD_input_c.class)
public class NativeEngine {

    public static final List<String> calls = new ArrayList<>();

    /** Prints "<host> <method> <args>" and keeps the line in calls; the service stand-in uses it too. */
    static void record(List<String> calls, String host, String method, Object... args) {
        StringBuilder line = new StringBuilder(host).append(' ').append(method);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println(line);
        calls.add(line.toString());
    }

    private static void call(String method, Object... args) {
        record(calls, "native", method, args);
    }

    @Implementation
    protected void sendKey(int deviceId, int keyStates) {
        call("sendKey", deviceId, keyStates);
    }

    @Implementation
    protected void sendKeyAxisJoy(int deviceId, int direction, float x, float y) {
        call("sendKeyAxisJoy", deviceId, direction, x, y);
    }

    @Implementation
    protected void sendKeyAxisTrigger(int deviceId, float x, float y) {
        call("sendKeyAxisTrigger", deviceId, x, y);
    }

    @Implementation
    protected void resetKeys() {
        call("resetKeys");
    }

    @Implementation
    protected void setOPDServiceConnected() {
        call("setOPDServiceConnected");
    }

    @Implementation
    protected void setOPDServiceDisconnected() {
        call("setOPDServiceDisconnected");
    }

    @Implementation
    protected void setOPDDeviceConnected() {
        call("setOPDDeviceConnected");
    }

    @Implementation
    protected void setOPDDeviceDisconnected() {
        call("setOPDDeviceDisconnected");
    }

    @Implementation
    protected void setIsTouchExist(int touchExist) {
        call("setIsTouchExist", touchExist);
    }
}
