/*
 * Turns key events into a per-device bitmask held in OPD_input_c.keyStates and sends the whole
 * mask to native code after every event, whether or not the code is recognized. Sixteen codes each
 * own one bit from 0 to 15, and four codes each drive two bits at once. Codes 4108 and 4109 also
 * post message 900 to the event handler.
 */
package com.elvifen.opd;

import android.os.Message;

import com.calvanex.api.KeyListener;
import com.calvanex.api.input.KeyInputEvent;

final class KeyEventListener implements KeyListener {
	final OPD_input_c controller;
	

	KeyEventListener(OPD_input_c controller) {
		super();
		this.controller = controller;
	}

  @Override
  public final void onKeyEvent(KeyInputEvent key)
  {
	  int deviceId = key.getDeviceId();
	  
	  int keyCode = key.getKeyCode();
	  int keyState = key.getAction();
	  // each key code sets (state 0) or clears its bit in the device's key state
	  switch(keyCode)
	  { 
	  case 4100:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 1);
		  break;
	  }
	  case 4097:
	  {
		OPD_input_c.setKeyBit(keyState, deviceId, 0);
		  break;
	  }
	  case 4103:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 2);
		  break;
	  }
	  // Each of these four codes drives a pair of bits. For example, 8255 sets bits 7 and 5, which
	  // gives 0xA0 when no other key is down. Releasing it clears both bits, even if another key
	  // still holds one of them.
	  case 8255:
	  {
		  OPD_input_c.setKeyBits(keyState, deviceId, 7, 5);
		  break;
	  }
	  case 8254:
	  {
		  OPD_input_c.setKeyBits(keyState, deviceId, 7, 4);
		  break;
	  }
	  case 8236:
	  {
		  OPD_input_c.setKeyBits(keyState, deviceId, 6, 5);
		  break;
	  }
	  case 8235:
	  {
		  OPD_input_c.setKeyBits(keyState, deviceId, 6, 4);
		  break;
	  }
	  case 4102:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 3);
		  break;
	  }
	      
	  }
	  
	  // The two switches share no key codes, so each event hits at most one case across both.
	  switch(keyCode)
	  { 
	  case 4096:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 8);
	      break;
	  }
	  case 4099:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 9);
	      break;
	  }
	  case 4106:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 10);
	      break;
	  }
	  case 4107:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 11);
	      break;
	  }
	  case 4108:
	  {
		  // Message 900 is posted on both press and release, before the bit changes, and only once
		  // setEventHandler has supplied a handler.
		  if (controller.eventHandler != null)
			{
				Message message = controller.eventHandler.obtainMessage();
				message.what = 900;
				controller.eventHandler.sendMessage(message);
			}
		  OPD_input_c.setKeyBit(keyState, deviceId, 12);
	      break;
	  }
	  case 4109:
	  {
		  if (controller.eventHandler != null)
			{
				Message message = controller.eventHandler.obtainMessage();
				message.what = 900;
				controller.eventHandler.sendMessage(message);
			}
		  OPD_input_c.setKeyBit(keyState, deviceId, 13);
	      break;
	  }
	  case 4110:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 14);
	      break;
	  }
	  case 4111:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 15);
	      break;
	  }
	      
	  case 4116:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 4);
	      break;
	  }
	  case 4117:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 5);
	      break;
	  }
	  case 4119:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 6);
	      break;
	  }
	  case 4138:
	  {
		  OPD_input_c.setKeyBit(keyState, deviceId, 7);
	      break;
	  }
	  
	  }
	  
      // Sent for unknown key codes too, which resends the unchanged mask. A deviceId outside 0 to
      // 3 throws on the array access.
      controller.sendKey(deviceId, OPD_input_c.keyStates[deviceId]);
	 }
	}
