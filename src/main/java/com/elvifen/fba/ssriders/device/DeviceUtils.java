/*
 * Static helpers: one decodes an image stream, downsampled, into 16-bit RGB_565 pixels. The other
 * labels the running device "T" or "M" using a known model list, its sensor names, whether a
 * telephony service exists and its screen density.
 */
package com.elvifen.fba.ssriders.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.elvifen.fba.ssriders.emulator.EmulatorBridge;

import java.io.InputStream;
import java.util.List;

public final class DeviceUtils {
	/**
	 * An inSampleSize of 4 gives about a quarter of the width and height. The result is null if
	 * BitmapFactory cannot decode the stream.
	 */
	public static Bitmap decodeSampled(InputStream stream, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(stream, null, opts);
	}
	
	public static String detectDeviceType(Context context) {
		
		String[][] supportedDevices = EmulatorBridge.supportedDevices;
		
		// Each row is read as model at index 0 and device code at index 1, and both must match to
		// return "T" before any sensor lookup.
		for(int i = 0; i < supportedDevices.length; i ++) {
			if(Build.MODEL.equals(supportedDevices[i][0])
					&& Build.DEVICE.equals(supportedDevices[i][1])) {
				return "T";
			}
		}
		
		// get sensors
		SensorManager sManager = (SensorManager)context.getSystemService( Context.SENSOR_SERVICE );
		List<Sensor> mSupportedSensors = sManager.getSensorList( Sensor.TYPE_ALL );
		StringBuffer sensorNames = new StringBuffer();
		for (Sensor sensor : mSupportedSensors) {
			sensorNames.append(sensor.getName() + ",");
		}
		String sensorNameList = sensorNames.toString();
		
		boolean isMobile = false;
		// && binds tighter than ||, so the sensor count above 3 only gates the "Acceler" test. Any
		// of the other three names passes on its own, and a telephony service must still be
		// present.
		if( (mSupportedSensors.size() > 3 && sensorNameList.contains("Acceler")
				|| sensorNameList.contains("ACCELER")
				|| sensorNameList.contains("Light")
				|| sensorNameList.contains("LIGHT")
				)
				&& context.getSystemService(Context.TELEPHONY_SERVICE) != null) 
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
	        Display localDisplay = wm.getDefaultDisplay();
	        localDisplay.getMetrics(localDisplayMetrics);
			
			// A 160 dpi device that passes the sensor test still gets "T".
			isMobile = (localDisplayMetrics.densityDpi >= 240); // hdpi

		}
		return isMobile ? "M" : "T";
		
	}
}
