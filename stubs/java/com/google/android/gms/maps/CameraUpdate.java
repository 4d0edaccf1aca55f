// Stand-in for Google Maps' CameraUpdate: a camera change, not the real library (nothing is drawn, so it moves nothing).
package com.google.android.gms.maps;

public class CameraUpdate {

    CameraUpdate() {
    }
}
