// Stand-in for the Nokia UI API's DeviceControl, which no registry serves: the phone's lights
// are a device, so this only prints which light was set and to what level.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
		System.out.println("light " + num + " set to " + level);
	}
}
