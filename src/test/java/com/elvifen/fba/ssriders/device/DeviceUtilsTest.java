/*
 * Checks DeviceUtils.detectDeviceType and decodeSampled. The device type is expected to be "M" for
 * a light sensor at hdpi, and "T" with no sensor, below hdpi, or for a model in
 * EmulatorBridge.supportedDevices. decodeSampled shrinks an image by a sample factor and gives
 * null for bytes that are not an image.
 */
package com.elvifen.fba.ssriders.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.elvifen.fba.ssriders.emulator.EmulatorBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /**
     * Registers a sensor named "Light sensor" with the application's SensorManager shadow and
     * returns the application.
     */
    private static Context withLightSensor() {
        Context app = RuntimeEnvironment.getApplication();
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Light sensor");
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(light);
        return app;
    }

    /**
     * supportedDevices is static, so it is emptied after each test to keep a listed model from
     * changing later results.
     */
    @After
    public void unlist() {
        EmulatorBridge.supportedDevices = new String[0][];
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void mobileNeedsASensorAndHdpiUnlessListed() {
        assertEquals("T", DeviceUtils.detectDeviceType(RuntimeEnvironment.getApplication()));
        Context app = withLightSensor();
        assertEquals("M", DeviceUtils.detectDeviceType(app));
        // Listing this build's model and device turns the answer to "T" even with the sensor at
        // hdpi.
        EmulatorBridge.supportedDevices = new String[][] {{Build.MODEL, Build.DEVICE}};
        assertEquals("T", DeviceUtils.detectDeviceType(app));
    }

    @Test
    public void belowHdpiIsATv() {
        // Without the hdpi qualifier the density is below hdpi, so the answer is "T" even with the
        // sensor.
        assertEquals("T", DeviceUtils.detectDeviceType(withLightSensor()));
    }

    @Test
    public void decodeSampled() {
        // Makes Robolectric refuse non-image bytes, so the null case at the end is reachable.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A factor of 4 takes the 64 by 32 image to 16 by 8.
        Bitmap sampled = DeviceUtils.decodeSampled(new ByteArrayInputStream(png.toByteArray()), 4);
        assertEquals(16, sampled.getWidth());
        assertEquals(8, sampled.getHeight());
        assertNull(DeviceUtils.decodeSampled(new ByteArrayInputStream("no image".getBytes()), 4));
    }
}
