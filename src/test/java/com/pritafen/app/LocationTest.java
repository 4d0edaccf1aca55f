/*
 * Robolectric tests of location features: sending the device location into a chat, opening a
 * received location in a maps app, the home screen reporting the location to the backend, and
 * nearby-user search. placeDevice grants location permissions and gives the LocationManager shadow
 * a last known GPS fix. registerAt makes another account whose position is stored directly through
 * DataManager. fromHome opens home and clicks a menu entry. next then drops started intents until
 * it finds the wanted screen and builds it from that intent. setUp resets the backend, starts a
 * local maps server if no base URL is configured, grants contacts access, clears cached private
 * dialogs and logs in the test user.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pritafen.app.TestSupport.Account;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.model.DataSearch;
import com.pritafen.app.model.SearchNearByUserRequestModel;
import com.pritafen.app.model.UpdateLocationRequestModel;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.pritafen.app.view.activities.SearchUserListActivity;
import com.pritafen.app.view.activities.SearchNearByUserActivity;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.model.QBFile;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.google.GoogleMapsServer;

import static com.pritafen.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Location sharing (L1 to L3) and nearby search (N1, N2), with a device location the test sets. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The logged-in account. The nearby-report test checks that the backend finds it by its id.
     */
    private Account me;

    @Before
    public void setUp() throws Exception {
        backend();
        // Started only when the property is unset. The tests later read the same property to reach
        // it, so one server serves every test in the run, and port 0 lets the system choose a free
        // port.
        if (System.getProperty("google.mapsBaseUrl") == null) GoogleMapsServer.start(0);
        // Home's Contacts tab asks for this through Dexter; granted, Dexter answers at once and can take the next request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Clears cached private dialogs so that only this test's chats appear in the friend lists.
        App.getInstance().setPriavteChatDialogs(null);
        me = logIn(register("Mia"));
    }

    private static void placeDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted here. A test that wants the app's own prompt
        // denies them again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known fix, so the app can read a position
        // without any location updates being delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Another user's phone reports its position to the Goyo backend. */
    private static Account registerAt(String name, double latitude, double longitude) throws Exception {
        Account a = register(name);
        other(a);
        UpdateLocationRequestModel at = new UpdateLocationRequestModel();
        at.setLatitude(latitude);
        at.setLongitute(longitude);
        at.setUserId(String.valueOf(a.qbId));
        // blockingFirst waits for the backend's first answer, so the position is stored before the
        // account is returned.
        new DataManager().updateslocation(a.authKey, at).blockingFirst();
        return a;
    }

    /** The next screen started, once it is (started permission requests are passed over), built from its intent. */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // Each getNextStartedActivity call removes one intent. Intents without a component, or for
        // another class, such as permission requests, are dropped, and the loop returns true only
        // on a match. idleUntil runs it again until one appears.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName())) return true;
            return false;
        });
        // The screen is built from the intent it was started with, so its extras reach it, and
        // idle lets its first loads run.
        T opened = Robolectric.buildActivity(screen, next[0]).setup().get();
        idle();
        return opened;
    }

    /** The screen a home menu entry opens. */
    private static <T extends Activity> T fromHome(int menuItem, Class<T> screen) throws InterruptedException {
        // Builds a new home screen on each call and does not keep it. The screen it opens is found
        // through the started intents.
        Activity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        idle();
        shadowOf(home).clickMenuItem(menuItem);
        return next(screen);
    }

    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows that are off screen are found too.
            // Clicking the returned view runs whatever listener the adapter set on it.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) return row;
        }
        // The name must match txtName exactly. A missing row fails the test.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void shareLocation() throws Exception {
        placeDevice(-6.1754, 106.8272);
        Account friend = register("Fajar");
        QBClient friendClient = other(friend);
        QBChatDialog dialog = AttachmentTest.chatWith(friend);
        ChildActivity share = fromHome(R.id.action_share_location, ChildActivity.class);
        ListView places = share.findViewById(R.id.listPlaces);
        // The places list fills from the maps server near the device fix. The test waits until at
        // least one place is listed.
        idleUntil(() -> places.getAdapter().getCount() > 0);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) share.getSupportFragmentManager().findFragmentById(R.id.container_child)
                .getChildFragmentManager().findFragmentById(R.id.mapShareLocation)).getMapAsync(m -> map[0] = m);
        idle();
        // The first marker sits on the device latitude set above, compared to within 1e-9.
        assertEquals(-6.1754, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        // Picking the first place moves on to choosing the user to send it to.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        idle();

        share.findViewById(R.id.txtDone).performClick();
        // With no user selected, Done only shows this toast and sends nothing.
        assertEquals("Please select user", ShadowToast.getTextOfLatestToast());
        row(share.findViewById(R.id.listView), friend.name).performClick();
        share.findViewById(R.id.txtDone).performClick();
        // The friend's client polls the dialog history until the shared message arrives.
        idleUntil(() -> !AttachmentTest.messages(friendClient, dialog).isEmpty());
        QBChatMessage received = AttachmentTest.messages(friendClient, dialog).get(0);
        assertEquals(Constants.CHAT_SHARE_LOCATION_MSG_BODY, received.getBody());
        // Latitude and longitude travel as message properties. Their string forms equal the values
        // given to placeDevice.
        assertEquals("-6.1754", received.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_LAT).toString());
        assertEquals("106.8272", received.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_LNG).toString());
        assertNotNull(received.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_NAME));
        // The map image: the stand-in's 370x200 picture, scaled to 512 wide.
        assertEquals(512, BitmapFactory.decodeStream(new URL(received.getAttachments().iterator().next().getUrl()).openStream()).getWidth());
    }

    @Test
    public void searchTypedBeforeTheChatsLoad() throws Exception {
        placeDevice(-6.1754, 106.8272);
        Account friend = register("Fajar");
        other(friend);
        AttachmentTest.chatWith(friend);
        ChildActivity share = fromHome(R.id.action_share_location, ChildActivity.class);
        ListView places = share.findViewById(R.id.listPlaces);
        idleUntil(() -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // Picking a place replaces the fragment in container_child. executePendingTransactions
        // commits that at once, without an idle, so the search is typed while the friend list's
        // chats may still be loading.
        share.getSupportFragmentManager().executePendingTransactions();
        View friends = share.getSupportFragmentManager().findFragmentById(R.id.container_child).getView();
        ((EditText) friends.findViewById(R.id.edtSearch)).setText("Faj");
        // After idle, the loaded list must already be filtered by the text typed earlier, so the
        // friend's row is present.
        idle();
        assertNotNull(row(friends.findViewById(R.id.listView), friend.name));
    }

    @Test
    public void openReceivedLocation() throws Exception {
        Account friend = register("Fajar");
        QBClient friendClient = other(friend);
        QBChatDialog dialog = AttachmentTest.chatWith(friend);
        QBChatMessage location = new QBChatMessage();
        location.setBody(Constants.CHAT_SHARE_LOCATION_MSG_BODY);
        // A photo attachment whose URL points at an image on the maps server, as a shared location
        // carries.
        QBAttachment image = new QBAttachment("photo");
        image.setId("1");
        image.setUrl(System.getProperty("google.mapsBaseUrl") + "api/place/icon.png");
        location.addAttachment(image);
        // These properties mark the message as a location and give the coordinates and place name
        // that the chat row uses.
        location.setProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED, "locationAttached");
        location.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_LAT, "-6.1754");
        location.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_LNG, "106.8272");
        location.setProperty(Constants.QB_COSTOM_PARAM_LOCATION_NAME, "Monas");
        location.setProperty("save_to_history", "1");
        // The server delivers the message as sent by the friend, so it is already in the dialog
        // when the chat opens.
        QBServer.get().sendMessage(friendClient, dialog, location);
        // The maps app is installed.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        // A geo VIEW filter on a maps component in that package lets the package manager resolve
        // the app's intent.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);

        FragmentActivity chat = (FragmentActivity) AttachmentTest.openChat(dialog, friend.name);
        ListView list = chat.getSupportFragmentManager().findFragmentByTag("ChatFragment").getView().findViewById(R.id.listView);
        // Clicking the location view of the first and only message starts the maps intent.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_location_messageL).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        // The URI is built from the message properties: latitude,longitude, then a q parameter
        // with the same pair, its comma encoded as %2C, followed by the place name in parentheses,
        // and zoom level 16.
        assertEquals("geo:-6.1754,106.8272?q=-6.1754%2C106.8272(Monas)&z=16", intent.getData().toString());
    }

    @Test
    public void chatListReportsLocation() throws Exception {
        placeDevice(-6.1754, 106.8272);
        // Opening home with a device fix makes the app upload the position. The toast confirms the
        // upload finished.
        Robolectric.buildActivity(HomeNewActivity.class).setup();
        idleUntil(() -> ShadowToast.showedToast("Location updated successfully."));
        Account friend = registerAt("Fajar", -6.1760, 106.8280);
        SearchNearByUserRequestModel near = new SearchNearByUserRequestModel();
        near.setLatitude(-6.1760);
        near.setLongitute(106.8280);
        near.setDistance("1");
        near.setUnit("km");
        // The friend searches a 1 km radius around its own point. The two points differ by 0.0006
        // degrees of latitude and 0.0008 of longitude, about 110 m, so the logged-in user must
        // come first.
        List<?> found = new DataManager().searchNearbyUser(friend.authKey, near).blockingFirst().getData();
        assertEquals(me.qbId, ((DataSearch) found.get(0)).getUser().getId());
    }

    @Test
    public void searchNearbyAndChat() throws Exception {
        // Away from the other tests' users, whom the Goyo stand-in still knows.
        placeDevice(-7.2575, 112.7521);
        // Location is allowed only on the search screen's own prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Account nina = registerAt("Nina", -7.2845, 112.7521); // 3 km south
        // This account is about 80 km away, outside both radii tried below, so it must never be
        // found.
        registerAt("Fero", -7.9666, 112.6326);
        QBClient ninaClient = other(nina);
        // The near user gets a profile picture, whose private URL the result row must load.
        QBFile picture = profilePicture(nina, ninaClient, "nina.png");
        List<String> pictureLoads = new ArrayList<>();
        // Replaces Picasso's static singleton with one whose request transformer records each
        // requested URI and passes the request on unchanged.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> { pictureLoads.add(String.valueOf(request.uri)); return request; }).build());

        Activity search = fromHome(R.id.action_search_nearby, SearchNearByUserActivity.class);
        answerDexter(search, true);
        SeekBar bar = search.findViewById(R.id.search_seekbar);
        // Progress 1 searches 1 km, which does not reach the near user 3 km away, so no one is
        // found.
        bar.setProgress(1);
        search.findViewById(R.id.btnSearchUser).performClick();
        idleUntil(() -> ShadowToast.showedToast("No users found nearby."));
        bar.setProgress(5);
        // Progress 5 is shown as "5 Kms", a radius wide enough for the near user only.
        assertEquals("5 Kms", ((TextView) search.findViewById(R.id.txt_dist_view)).getText().toString());
        search.findViewById(R.id.btnSearchUser).performClick();
        Activity found = next(SearchUserListActivity.class);
        assertTrue(ShadowToast.showedToast("1 users found nearby."));
        RecyclerView users = found.findViewById(R.id.search_recyleView);
        assertEquals(1, users.getAdapter().getItemCount());
        View row = users.getChildAt(0);
        assertEquals("Nina", ((TextView) row.findViewById(R.id.txtNameSearch)).getText().toString());
        // The recorded loads must include the picture's private URL.
        assertTrue(pictureLoads.toString(), pictureLoads.contains(picture.getPrivateUrl()));

        // Clicking the result opens a chat whose screen text contains the near user's name.
        row.findViewById(R.id.searchUserListRow).performClick();
        Activity chat = next(ChildActivity.class);
        assertTrue(Start.screen(chat).contains("Nina"));
    }

    @Test
    public void nearbySearchRefused() throws Exception {
        // No location is placed, and the prompt is answered with a refusal, which must end in the
        // denial toast.
        Activity search = Robolectric.buildActivity(SearchNearByUserActivity.class).setup().get();
        idle();
        answerDexter(search, false);
        assertEquals("Sorry!!! Permission Denied", ShadowToast.getTextOfLatestToast());
    }
}
