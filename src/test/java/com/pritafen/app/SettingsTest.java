/*
 * Tests for the settings screens, the live CCTV page and the seed category lists. The child helper
 * opens ChildActivity on the screen named by "which", and opensPage taps a row, checks the
 * WebView's URL and title, then goes back. Most tests need no signed-in user. Only the
 * notification test registers and logs in one, because its toggles end up in the user's tags on
 * the QuickBlox server.
 */
package com.pritafen.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.*;
import com.pritafen.app.view.fragments.SettingsFragment;
import com.quickblox.stub.QBServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.pritafen.app.TestSupport.click;
import static com.pritafen.app.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // No login here; tests that need a user register their own.
        TestSupport.backend();
    }

    /** ChildActivity showing the screen named by "which", as the home screen's menu opens it. */
    private static ChildActivity child(String which) {
        return TestSupport.open(ChildActivity.class, new Intent(App.getInstance(), ChildActivity.class).putExtra("which", which));
    }

    /** Taps the row, checks the web page it opens and its title, and goes back. */
    private static void opensPage(ChildActivity child, int row, String url, String title) {
        click(child, row);
        // The shadow WebView records the last URL loaded, so the page is checked without any
        // network.
        assertEquals(url, shadowOf((WebView) child.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(title, text(child, R.id.txtName));
        child.onBackPressed();
        TestSupport.idle();
        // Back must return to the list with the row visible again, so that calls to opensPage can
        // follow one another.
        assertTrue(child.findViewById(row).isShown());
    }

    @Test
    public void s3_settingsShowAboutContactAndWebPages() {
        ChildActivity child = child("settings");
        click(child, R.id.llAboutUs);
        assertEquals("Version : 2.0", text(child, R.id.txtVersionNo));
        assertEquals("About Us", text(child, R.id.txtName));
        child.onBackPressed();
        TestSupport.idle();
        // Back from About Us restores SettingsFragment in container_child.
        assertTrue(child.getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof SettingsFragment);

        click(child, R.id.llContactUs);
        Intent email = shadowOf(child).getNextStartedActivity();
        // The contact row starts a SENDTO intent with a mailto address.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@example.com", email.getDataString());

        opensPage(child, R.id.llPrivacyPolicy, "https://www.example.com/privacy-policy", "Privacy Policy");
        opensPage(child, R.id.llTermsConditions, "https://www.example.com/terms-conditions", "Terms & Conditions");
    }

    @Test
    public void s3_contactRowWithoutAMailAppKeepsTheScreen() {
        ChildActivity child = child("settings");
        shadowOf(child.getApplication()).checkActivities(true); // no app on the device handles mail links
        click(child, R.id.llContactUs);
        // With no mail app, the tap leaves the settings row on screen instead of leaving it.
        assertTrue(child.findViewById(R.id.llContactUs).isShown());
    }

    @Test
    public void s4_notificationTogglesReachTheProfileTags() throws Exception {
        TestSupport.Account me = TestSupport.logIn(TestSupport.register("Me"));
        SettingsActivity settings = TestSupport.open(SettingsActivity.class, null);
        // One tap turns private chat notifications off, stored as a preference.
        click(settings, R.id.tBtnMsgNotification);
        assertEquals(Constants.PRIVATE_NOTIFICATION_FLAG_OFF, App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class));
        click(settings, R.id.tBtnGoyoNotification);
        // A second tap turns the group toggle back on.
        click(settings, R.id.tBtnGoyoNotification);
        assertEquals(Constants.GROUP_NOTIFICATION_FLAG_ON, App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class));

        ChildActivity edit = child("editprofile");
        click(edit, R.id.btnSubmit);
        // The latest toast's text is compared here rather than any toast shown so far.
        TestSupport.idleUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Saving the edit screen sends all four tags: "online", the gender, then the private and
        // group notification flags set by the toggles above.
        assertEquals(Arrays.asList("online", "Gender", Constants.PRIVATE_NOTIFICATION_FLAG_OFF, Constants.GROUP_NOTIFICATION_FLAG_ON),
                QBServer.get().getUser(me.qbId).getTags());
    }

    @Test
    public void v1_liveCctvLabelsOpenTheirPages() {
        ChildActivity child = child("livecctv");
        opensPage(child, R.id.tvJASA_MARGA, "http://jasamargalive.com", "JASA MARGA");
        opensPage(child, R.id.tvKEMENHUB, "http://rttmc.dephub.go.id/rttmc/m/page/cctv", "KEMENHUB");
    }

    @Test
    public void d1_seedCategoryOpensItsSeeds() {
        SeedCategoryActivity categories = TestSupport.open(SeedCategoryActivity.class, null);
        RecyclerView list = categories.findViewById(R.id.recSeedCategory);
        assertEquals(10, list.getAdapter().getItemCount());
        // Position 2 is the third row, named "Category 3".
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals("Category 3", ((TextView) row.itemView.findViewById(R.id.txtCategoryName)).getText().toString());
        row.itemView.performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        // The intent from the tapped row opens SeedsActivity, whose title shows the chosen
        // category.
        SeedsActivity seeds = TestSupport.open(SeedsActivity.class, intent);
        assertEquals("Category 3", text(seeds, R.id.txtCategoryTitle));
        RecyclerView items = seeds.findViewById(R.id.recSeeds);
        assertEquals(6, items.getAdapter().getItemCount());
        // The two seeds are on consecutive lines, so Seed 1 is listed before Seed 2.
        assertTrue(Start.screen(seeds).contains("Seed 1\n  Seed 2\n"));
    }
}
