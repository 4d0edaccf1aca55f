package com.pritafen.app.view.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pritafen.app.R;
import com.pritafen.app.data.google_place_api.RetrofitMaps;
import com.pritafen.app.model.ShareLocationModel;
import com.pritafen.app.util.LocationUtils;
import com.pritafen.app.util.ShareEventLocationOnSelectListener;
import com.pritafen.app.view.adapters.ShareLocationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the device's place and the places around it on a map and in a list. Tapping a row stores
 * it in {@link #shareLocation} and tells the host activity, which then opens the recipient picker.
 */
public class ShareLocationFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * The place picked last. The share screens read it when they build the location message.
     */
    public static ShareLocationModel shareLocation;

    private static final int MAX_PLACES = 10;

    ListView listPlaces;
    private ArrayList<ShareLocationModel> places = new ArrayList<>();
    private ShareLocationAdapter adapter;
    private GoogleMap mMap;
    private double latitude;
    private double longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_share_location, container, false);
        listPlaces = (ListView) view.findViewById(R.id.listPlaces);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocationUtils locationUtils = new LocationUtils(getActivity());
        latitude = locationUtils.getLatitude();
        longitude = locationUtils.getLongitude();

        places.clear();
        adapter = new ShareLocationAdapter(getActivity(), places);
        listPlaces.setAdapter(adapter);
        listPlaces.setOnItemClickListener((parent, view1, position, id) -> {
            shareLocation = places.get(position);
            ((ShareEventLocationOnSelectListener) getActivity()).onSelectLocationClicked();
        });

        // A map restored with this fragment's state is reused rather than added twice.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapShareLocation);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().add(R.id.mapShareLocation, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);

        new LoadPlacesTask().execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        showPlacesOnMap();
    }

    /**
     * Runs once both the map and the places are there, whichever arrives last.
     */
    private void showPlacesOnMap() {
        if (mMap == null || places.isEmpty()) {
            return;
        }
        for (ShareLocationModel place : places) {
            mMap.addMarker(new MarkerOptions().position(new LatLng(place.getLatitude(), place.getLongitude())));
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
    }

    /**
     * The first row is the device's own position, named after the nearest address when the
     * Geocoder knows one. Every other address the Geocoder returns becomes a nearby place.
     */
    private class LoadPlacesTask extends AsyncTask<Void, Void, List<Address>> {

        // Made on the main thread, so the background lookup never needs the activity.
        private final Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

        @Override
        protected List<Address> doInBackground(Void... voids) {
            if (!Geocoder.isPresent()) {
                return null;
            }
            try {
                return geocoder.getFromLocation(latitude, longitude, MAX_PLACES);
            } catch (IOException e) {
                Log.e("ShareLocation", "geocoder: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            if (getView() == null) {
                return;
            }
            if (addresses != null && !addresses.isEmpty()) {
                places.add(place(latitude, longitude, addresses.get(0)));
            } else {
                places.add(place(latitude, longitude, "Current Location", latitude + ", " + longitude));
            }

            if (addresses != null) {
                for (int i = 1; i < addresses.size(); i++) {
                    Address address = addresses.get(i);
                    if (address.hasLatitude() && address.hasLongitude()) {
                        places.add(place(address.getLatitude(), address.getLongitude(), address));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            showPlacesOnMap();
        }
    }

    /**
     * A row named after the address's feature, described by its first address line (or locality).
     */
    private ShareLocationModel place(double lat, double lng, Address address) {
        String desc = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality();
        return place(lat, lng, address.getFeatureName() != null ? address.getFeatureName() : desc, desc);
    }

    private ShareLocationModel place(double lat, double lng, String name, String desc) {
        ShareLocationModel place = new ShareLocationModel();
        place.setLatitude(lat);
        place.setLongitude(lng);
        place.setLocationName(name);
        place.setLocationDesc(desc);
        place.setUrl(mapImageUrl(lat, lng));
        return place;
    }

    /**
     * A small Static Maps picture of the place for its row, the same service the share screen
     * uses for the message image. With a url set the adapter has no place-id icon to look up.
     */
    private String mapImageUrl(double lat, double lng) {
        return RetrofitMaps.baseUrl() + "api/staticmap?markers=color:red|" + lat + "," + lng
                + "&zoom=16&size=100x100&key=" + getString(R.string.map_key);
    }
}
