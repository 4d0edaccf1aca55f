/*
 * Shows a map around the device's position, sends that position to the backend, and lets the user
 * search for people within a radius chosen on a seek bar. init() wires the views, reads the
 * coordinates from LocationUtils and posts them. The reply's profile picture is loaded by Picasso,
 * cut into a circle and pinned on the map at those coordinates. onMapReady asks for location
 * permissions through Dexter before it turns on the my-location layer. The search button reads the
 * position again and sends it with the radius in kilometres; a reply with data goes to
 * SearchUserListActivity, and this screen closes.
 */
package com.pritafen.app.view.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.SearchNearByUserRequestModel;
import com.pritafen.app.model.SearchNearByUserResponseModel;
import com.pritafen.app.model.UpdateLocationRequestModel;
import com.pritafen.app.model.UpdateLocationRespnseModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.LocationUtils;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;


/**
 * Registered as the map's ready callback through getMapAsync(this), and implements the
 * GoogleApiClient connection and failure callbacks.
 */
public class SearchNearByUserActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    Button btnSearchUser;
    /**
     * Set to this activity in onCreate and used as the context for Picasso.
     */
    Context mctx;
    /**
     * Label that shows the seek bar value followed by " Kms".
     */
    TextView dist;
    Toolbar toolbar;
    private ImageView imgback;
    /**
     * Set in onMapReady so the permission callback can reach the map after the map callback has
     * returned.
     */
    private GoogleMap mMap;
    LocationUtils locationUtils;
    /**
     * Device coordinates, read in init() and again before each search. The profile marker is also
     * placed at these coordinates.
     */
    double longitude, latitude;
    /**
     * Filled only in callSearchUserApi, with the seek bar value as text; unit is always "km".
     */
    public String distance;
    SeekBar seekBar;
    public String unit;
    /**
     * Read in init() from the app's stored value under Constants.qbUserId and sent with the
     * location update.
     */
    private String userId;

    App app;
    private String viewProfileUrl;
    private static CircleImageView markerImage;
    QBHelper qbHelper;
    QBUser currentUser;
    Bitmap bitmap;
    /** Picasso holds its target only weakly, so the marker's target is kept here while it loads. */
    Target target;
    /**
     * Last seek bar progress. It stays 0 until the bar moves, is sent as the search radius and is
     * passed on to the list screen.
     */
    int progresschangedValue=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mctx = this;
        // Runs after setContentView because init() looks up the map fragment and the views inside
        // this layout.
        init();

    }

    /**
     * Order matters here: the coordinates and userId are read before callUpdateLocationApi posts
     * them. The map itself arrives later in onMapReady, so nothing in this method may touch mMap.
     */
    private void init() {
        Log.d("TAGA", "init");
        locationUtils = new LocationUtils(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.search_map);
        mapFragment.getMapAsync(this);
        app = App.getInstance();
        latitude = locationUtils.getLatitude();
        longitude = locationUtils.getLongitude();
        btnSearchUser = (Button) findViewById(R.id.btnSearchUser);
        toolbar = findViewById(R.id.toolbar);
        imgback = findViewById(R.id.imgSearchBack);
        seekBar = (SeekBar) findViewById(R.id.search_seekbar);
        dist = findViewById(R.id.txt_dist_view);
        userId = app.getValue(Constants.qbUserId, String.class);
        Log.d("userID", " Check " + userId);
        qbHelper = QBHelper.getInstance();
        currentUser = qbHelper.getCurrentUser();

        // Sends the location update once each time the screen is created; its reply is what puts
        // the profile marker on the map.
        callUpdateLocationApi();

        btnSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSearchUserApi();
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the progress value is tracked. For example, dragging to 25 shows "25 Kms", and a
        // later search sends distance "25".
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                progresschangedValue = progress;
                dist.setText(progresschangedValue + " Kms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Posts userId and the coordinates read in init() along with the stored auth key. The request
     * runs on the io scheduler and the reply is handled on the main thread, where the toast and
     * the Picasso call have to run.
     */
    private void callUpdateLocationApi() {

        DataManager dataManager = new DataManager();
        UpdateLocationRequestModel updateLocationRequestModel = new UpdateLocationRequestModel();
        updateLocationRequestModel.setLatitude(latitude);
        updateLocationRequestModel.setLongitute(longitude);
        updateLocationRequestModel.setUserId(userId);
        dataManager.updateslocation(app.getValue(Constants.authKey, String.class), updateLocationRequestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UpdateLocationRespnseModel>() {
                    @Override
                    public void accept(UpdateLocationRespnseModel updateLocationRespnseModel) throws Exception {

                        CommonUtils.closeProgressDialog();
                        Toast.makeText(SearchNearByUserActivity.this, updateLocationRespnseModel.getMessage(), Toast.LENGTH_SHORT).show();

                        // The profile_pic URL from the reply becomes the image for the map marker.
                        viewProfileUrl = updateLocationRespnseModel.getProfile_pic();

                        // Stored in the field before into() is called, so the target stays
                        // reachable after this callback returns.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Log.d("TAGA", "onBitmapLoaded");
                                // The picture may finish loading before the map is ready, so the
                                // marker is added once the map fragment hands the map out.
                                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.search_map)).getMapAsync(googleMap -> googleMap.addMarker(new MarkerOptions()
                                        .anchor(0.0f, 1.0f)
                                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                        .position(new LatLng(latitude, longitude))));
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // If the load fails, no marker is added and only a log line is
                                // written.
                                Log.d("TAGA", "onBitmapFailed");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                Log.d("TAGA", "onPrepareLoad");
                            }
                        };

                        // resize without a crop option scales the picture to exactly 150×150.
                        // CircleTransform then gets a square with size 150, offsets 0 and 0, and
                        // draws a circle of radius 75.
                        Picasso.with(mctx)
                                .load(viewProfileUrl)
                                .resize(150, 150)
                                .transform(new CircleTransform())
                                .into(target);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    /**
     * Sets the map type and zoom 15, then asks Dexter for coarse location, fine location and Wi-Fi
     * state in one request. The outcome arrives in onPermissionsChecked.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for the permission callback below.
        mMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
        Dexter.withActivity(SearchNearByUserActivity.this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE
                ).withListener(new MultiplePermissionsListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // Collects the distinct names of the granted permissions; afterwards only whether
                // the list is empty matters.
                List<String> grantedPermissions = new ArrayList<String>();
                for (PermissionGrantedResponse permissionGrantedResponse : report.getGrantedPermissionResponses()) {

                    if (!grantedPermissions.contains(permissionGrantedResponse.getPermissionName()))
                        grantedPermissions.add(permissionGrantedResponse.getPermissionName());

                }

                // If nothing was granted, for example all three were denied, a toast is shown and
                // the map stays at zoom 15 without the my-location layer.
                if (grantedPermissions.size() == 0) {

                    Toast.makeText(SearchNearByUserActivity.this, "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();

                } else {


                    Log.e("Granted", "Granted");

                    // Some permission was granted, but this check still returns unless fine or
                    // coarse location is held. So a grant of Wi-Fi state alone changes nothing on
                    // the map, and setMyLocationEnabled is only reached with a location
                    // permission.
                    if (ActivityCompat.checkSelfPermission(SearchNearByUserActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SearchNearByUserActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            Log.d("TAGA", "onMapReady");
                        }
                    });

                    mMap.setMyLocationEnabled(true);
                    // Centres the map on the coordinates read in init() at zoom 17, closer than
                    // the 15 set earlier.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Lets the system permission dialog continue without showing a custom explanation
                // first.
                token.continuePermissionRequest();
            }
        }).check();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Sends the same three-permission request as onMapReady but only reports the outcome
        // through a toast or a log line; it does nothing to the map.
        Dexter.withActivity(SearchNearByUserActivity.this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_WIFI_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                List<String> grantedPermissions = new ArrayList<String>();
                for (PermissionGrantedResponse permissionGrantedResponse : report.getGrantedPermissionResponses()) {

                    if (!grantedPermissions.contains(permissionGrantedResponse.getPermissionName()))
                        grantedPermissions.add(permissionGrantedResponse.getPermissionName());

                }

                if (grantedPermissions.size() == 0) {

                    Toast.makeText(SearchNearByUserActivity.this, "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();

                } else {


                    Log.e("Granted", "Granted");

                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Crops the centre square of the image and paints it through a circle. For a 200×100 source,
     * size is 100, x is 50 and y is 0, and the circle has radius 50 centred at (50, 50). Pixels
     * outside the circle are not painted.
     */
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // createBitmap can return the source itself when the crop covers the whole bitmap, so
            // source is recycled only when a different bitmap comes back.
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // CLAMP repeats the edge pixels, but the circle lies inside the square, so none of
            // those repeated pixels are drawn.
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The intermediate square is freed once it has been drawn; only the circular bitmap is
            // returned to Picasso.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso includes this key in its cache key, so circle-cropped images are cached
            // apart from untransformed ones.
            return "circle";
        }
    }

    //Calls Search Api and peforms validation
    private void callSearchUserApi() {
        // The position is read again so that a search made after the device moves uses the current
        // fix, not the one from init().
        latitude = locationUtils.getLatitude();
        longitude = locationUtils.getLongitude();
        // For example, progress 25 gives distance "25" and unit "km"; a bar that was never moved
        // sends "0".
        distance =  String.valueOf(progresschangedValue);
        unit ="km";

        // The dialog opened here is closed on both the success path and the error path below.
        CommonUtils.showProgressDialog(SearchNearByUserActivity.this);
        DataManager dataManager = new DataManager();
        SearchNearByUserRequestModel searchNearByUserRequestModel= new SearchNearByUserRequestModel();
        searchNearByUserRequestModel.setLatitude(latitude);
        searchNearByUserRequestModel.setLongitute(longitude);
        searchNearByUserRequestModel.setDistance(distance);
        searchNearByUserRequestModel.setUnit(unit);

        Log.d("SearchInfo", "searchdata" + longitude + latitude);

        // Uses the same scheduler setup as the location update: the network call runs on io and
        // the results come back on the main thread.
        dataManager.searchNearbyUser(app.getValue(Constants.authKey, String.class), searchNearByUserRequestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<SearchNearByUserResponseModel>() {
                    @Override
                    public void accept(SearchNearByUserResponseModel searchNearByUserResponseModel) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(SearchNearByUserActivity.this,searchNearByUserResponseModel.getMessage(),Toast.LENGTH_SHORT).show();

                        // A reply with data moves on to the list screen. The auth key message is
                        // checked separately, so one reply can trigger both actions.
                        if(searchNearByUserResponseModel!=null){
                            if(searchNearByUserResponseModel.getData()!=null) {
                                sucessSearchUserList(searchNearByUserResponseModel);
                            }
                            if(searchNearByUserResponseModel.getMessage()!=null && searchNearByUserResponseModel.getMessage().contains("Invalid Auth Key.")) {
                                Toast.makeText(getApplicationContext(), "Invalid Auth Key.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.closeProgressDialog();
                        // Shows the exception's message, for example from a failed network call,
                        // and stays on this screen.
                        Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    //If Search Data is successfully retrieved to list
    private void sucessSearchUserList(SearchNearByUserResponseModel searchNearByUserResponseModel) {
        try {
            // The whole response is sent as a Serializable extra under "searchlist", and the
            // radius is sent as an int under "progress_value".
            Intent intent = new Intent(SearchNearByUserActivity.this, SearchUserListActivity.class);
            intent.putExtra("searchlist", searchNearByUserResponseModel);
            intent.putExtra("progress_value", progresschangedValue);
            Log.d("displaySearchlist1","Show "+searchNearByUserResponseModel.getData().get(0).getUser());
            startActivity(intent);
            // finish() takes this screen off the back stack, so pressing back from the list does
            // not return here. The list screen starts a new search screen when the radius is
            // changed.
            finish();
        }catch (Exception e){
            // Any exception before finish() is only logged, so this screen stays open.
            Log.d("displaySearchlist2","Show "+e.getMessage());
        }
    }
}
