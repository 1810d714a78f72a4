/*
 * Receives axis events and stores their two values, then forwards them to native code through
 * OPD_input_c. Ids 12288 and 12292 go into the shared static axisValues, and id 12296 goes into
 * the controller's triggerValues.
 */
package com.elvifen.opd;

import com.calvanex.api.AxisListener;
import com.calvanex.api.input.AxisInputEvent;

final class AxisEventListener implements AxisListener {
	final OPD_input_c controller;

	AxisEventListener(OPD_input_c controller) {
		super();
		this.controller = controller;
	}

  @Override
  public final void onAxisEvent(AxisInputEvent axis)
  {
	  int deviceId = axis.getDeviceId();
	  int axisStyle = axis.getAxisId();
	  // Id 12288 gives direction 0 and 12292 gives direction 1, and any other id except 12296 is
	  // ignored. deviceId indexes four-row arrays, so it must be 0 to 3.
	  if ((axisStyle == 12288) || (axisStyle == 12292)){
		  int axisDirection;
		  axisDirection = axisStyle == 12288 ? 0 : axisStyle == 12292 ?  1: 0;
		  
		  // axis.getValues() must hold at least two values. The stored values are what resetState zeroes.
		  OPD_input_c.axisValues[deviceId][0] = axis.getValues()[0];
		  OPD_input_c.axisValues[deviceId][1] = axis.getValues()[1];
		  controller.sendKeyAxisJoy(deviceId, axisDirection, OPD_input_c.axisValues[deviceId][0], OPD_input_c.axisValues[deviceId][1]);
	  }
	  else if (axisStyle == 12296){
		  controller.triggerValues[deviceId][0] = axis.getValues()[0];
		  controller.triggerValues[deviceId][1] = axis.getValues()[1];
	    
		  controller.sendKeyAxisTrigger(deviceId, controller.triggerValues[deviceId][0], controller.triggerValues[deviceId][1]);
	  }
  }
}
