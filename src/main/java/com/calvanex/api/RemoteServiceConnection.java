/*
 * Handles binding results for connect. On connection it stores the service proxy in the agent,
 * registers the agent's callback object and reports status 0x4001. On loss it clears the proxy and
 * reports 0x4000.
 */
package com.calvanex.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvanex.api.event.ServiceStateEvent;
import com.calvanex.remote.DeviceServiceStub;

final class RemoteServiceConnection
 implements ServiceConnection {
	final DeviceAgent agent;

	RemoteServiceConnection(DeviceAgent agent) {
		this.agent = agent;
	}

	public final void onServiceConnected(
			ComponentName componentname, IBinder ibinder) {
		agent.remoteService = DeviceServiceStub.asInterface(ibinder);
		try {
			// If registration throws, handleRemoteError reports 0x4000 and 0x4001 is never sent,
			// though the proxy stays stored.
			agent.remoteService.registerCallback(agent.serviceCallback);
			ServiceStateEvent state = new ServiceStateEvent(0x4001, System.currentTimeMillis());
			agent.notifyConnectState(state);
		} catch (RemoteException remoteException) {
			agent.handleRemoteError(remoteException);
		}
	}

	public final void onServiceDisconnected(
			ComponentName componentname) {
		agent.remoteService = null;
		ServiceStateEvent state = new ServiceStateEvent(0x4000, System.currentTimeMillis());
		agent.notifyConnectState(state);
	}
}
