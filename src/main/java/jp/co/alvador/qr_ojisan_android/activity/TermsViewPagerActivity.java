/*
 * Shows the terms in a two-page ViewPager. onCreate inflates activity_pagerview, fetches the pager
 * through the view cache and attaches a TermsPagerAdapter, which builds TermsPageAFragment for
 * position 0 and TermsPageBFragment for position 1. The activity registers itself for page
 * changes, but its listener callbacks do nothing.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.settings.TermsPageAFragment;
import jp.co.alvador.qr_ojisan_android.settings.TermsPageBFragment;

/** アプリ規約表示画面 */
public final class TermsViewPagerActivity extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    /**
     * Companion has only a private constructor and no members, so this field is the one instance
     * that code outside the class can reach.
     */
    public static final TermsViewPagerActivity.Companion Companion = new TermsViewPagerActivity.Companion();

    private HashMap<Integer, View> viewCache;


    public final ViewPager getViewPager() {
        return (ViewPager)findCachedViewById(R.id.viewPager);
    }

    private final class TermsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Called by the adapter when a position has no fragment yet; each call makes a new
         * fragment labelled with the given string.
         */
        public Fragment getItem(int i) {
            switch (i) {
                case 0 :
                    return TermsPageAFragment.Factory.newInstance("Terms #1");
                case 1 :
                    return TermsPageBFragment.Factory.newInstance("Terms #2");
                default :
                    return TermsPageAFragment.Factory.newInstance("FirstFragment, Default");
            }
        }

        /**
         * This must match the cases in getItem(int). A higher count without a new case repeats the
         * default page.
         */
        public int getCount() {
            return 2;
        }

        public TermsPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is resumed; the off-screen page stays at
            // most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view lookup, since findViewById finds nothing until the layout is
        // inflated.
        setContentView(R.layout.activity_pagerview);
        ViewPager viewPager = (ViewPager)findCachedViewById(R.id.viewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new TermsPagerAdapter(fragmentManager));
        viewPager.addOnPageChangeListener(this);
    }

    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int position) {
    }

    public void onCheckedChanged(RadioGroup radioGroup, int i) {
    }

    /**
     * Creates the map on first use, then returns a cached view or looks it up and stores it; a
     * null result is stored too, but get then returns null again, so the next call repeats the
     * lookup.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
