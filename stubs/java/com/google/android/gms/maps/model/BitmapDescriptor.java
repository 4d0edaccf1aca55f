// Stand-in for Google Maps' BitmapDescriptor (a marker image), not the real library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
