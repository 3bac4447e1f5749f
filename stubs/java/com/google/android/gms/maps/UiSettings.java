// Stand-in for the Google Maps UiSettings: the gesture switches do nothing.
package com.google.android.gms.maps;

public class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}
}
