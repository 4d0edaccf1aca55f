/*
 * Shows a two-page intro: a ViewPager filled by a FragmentPagerAdapter with one fragment per page,
 * and a CirclePageIndicator attached to that pager. Other screens open it through getStartIntent.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.pritafen.app.R;
import com.pritafen.app.view.customviews.CirclePageIndicator;
import com.pritafen.app.view.fragments.ShowcaseOneFragment;
import com.pritafen.app.view.fragments.ShowcaseTwoFragment;

public class ShowCaseActivity extends AppCompatActivity {

    ViewPager pagerIntro;
    CirclePageIndicator indicatorPager;

    private MyPageAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_case);
        ButterKnife.bind(this);

        // The support fragment manager owns the page fragments, so they are kept across page
        // swipes rather than rebuilt each time.
        pageAdapter = new MyPageAdapter(getSupportFragmentManager());
        pagerIntro.setAdapter(pageAdapter);
        indicatorPager.setViewPager(pagerIntro);
    }

    /**
     * Returns an explicit intent for this activity, which the caller then starts.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ShowCaseActivity.class);
    }

    /**
     * The pager calls getItem only when it needs a page fragment the fragment manager does not
     * already hold. getCount limits positions to 0 and 1.
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        Fragment f;
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int pos) {
            switch(pos) {
                case 0:
                    f = ShowcaseOneFragment.newInstance("Fragment 1");
                    break;
                case 1:
                    f = ShowcaseTwoFragment.newInstance("Fragment 2");
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
