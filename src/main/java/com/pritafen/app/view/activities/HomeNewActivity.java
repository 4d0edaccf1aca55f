package com.pritafen.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.SearchListener;
import com.pritafen.app.view.fragments.ChatListFragment;
import com.pritafen.app.view.fragments.ContactListFragment;
import com.pritafen.app.view.fragments.GroupListFragment;

/**
 * The dashboard: Chats, Groups and Contacts tabs, a search box that filters the shown tab, and an
 * options menu leading to the other screens and to log out. The tab views hold the unread badges
 * txtUnreadCountPrivateDialog and txtUnreadCountGroupDialog, which ChatListFragment and
 * GroupListFragment look up in this window.
 */
public class HomeNewActivity extends BaseActivity implements TextWatcher {

    ViewPager vpgrDashboard;
    TabLayout tabsDashboard;
    TextView txtTitle;
    ImageView imgChat;
    ImageView imgGroupChat;
    ImageView imgContact;

    EditText edtSearch;
    private DashboardPagerAdapter pagerAdapter;
    /**
     * The tab whose list the search box filters.
     */
    private int shownTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        // The tab views are inflated with the layout (TabItem android:layout), so the bound icons
        // exist by now.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtTitle.setText(R.string.app_name);

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(this);

        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        vpgrDashboard.setAdapter(pagerAdapter);
        // All three tabs stay alive, so both unread badges are filled from the start.
        vpgrDashboard.setOffscreenPageLimit(2);

        // The tabs come from the layout, so the pager is linked by listeners: setupWithViewPager
        // would replace them with plain text tabs.
        vpgrDashboard.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabsDashboard));
        tabsDashboard.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpgrDashboard));
        vpgrDashboard.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Clearing the box while shownTab is still the old tab gives that tab its full
                // list back, so a filter never stays on a tab that is not shown.
                if (edtSearch.length() > 0) {
                    edtSearch.setText("");
                }
                shownTab = position;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Fragment fragment = pagerAdapter.getFragment(shownTab);
        if (fragment instanceof SearchListener) {
            ((SearchListener) fragment).searchText(s.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                openChild("profile");
                return true;
            case R.id.action_edit_profile:
                openChild("editprofile");
                return true;
            case R.id.action_new_group:
                openChild("createnewgoyo");
                return true;
            case R.id.action_my_events:
                openChild("myevets");
                return true;
            case R.id.action_add_event:
                openChild("addevent");
                return true;
            case R.id.action_share_location:
                openChild("sharelocation");
                return true;
            case R.id.action_live_cctv:
                openChild("livecctv");
                return true;
            case R.id.action_settings:
                openChild("settings");
                return true;
            case R.id.action_search_nearby:
                startActivity(new Intent(this, SearchNearByUserActivity.class));
                return true;
            case R.id.action_seeds:
                startActivity(new Intent(this, SeedCategoryActivity.class));
                return true;
            case R.id.action_notification_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_my_profile:
                startActivity(new Intent(this, ProfileNewActivity.class));
                return true;
            case R.id.action_logout:
                logout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ChildActivity shows the screen named by its "which" extra.
     */
    private void openChild(String which) {
        Intent intent = new Intent(this, ChildActivity.class);
        intent.putExtra("which", which);
        startActivity(intent);
    }

    /**
     * Logs out of QuickBlox chat, forgets the stored login and the cached dialogs, and starts
     * again from the launcher screen in a new task.
     */
    private void logout() {
        QBHelper.getInstance().logout();
        App.getInstance().clearSharedPrefs();
        App.getInstance().clearArrayList();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Chats, Groups and Contacts, in the order of the tabs. The fragment at each position is
     * remembered when the pager instantiates it, including one the fragment manager restored.
     */
    class DashboardPagerAdapter extends FragmentPagerAdapter {
        private final SparseArray<Fragment> fragments = new SparseArray<>();

        DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ChatListFragment.getInstance("");
                case 1:
                    return GroupListFragment.getInstance("");
                default:
                    // Any value but "Group" gives the plain contact list, without check boxes.
                    return ContactListFragment.getInstance("Home");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
