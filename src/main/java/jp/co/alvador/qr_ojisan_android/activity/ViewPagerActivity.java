/*
 * Shows the tutorial in a ViewPager whose page count comes from the static pageCount, set to 2 in
 * the static initializer. onCreate inflates activity_pagerview, attaches a TutorialPagerAdapter
 * built on the support fragment manager, and registers the activity for page changes, whose
 * callbacks do nothing. The adapter builds TutorialPageAFragment for position 0,
 * TutorialPageBFragment for position 1, and another TutorialPageAFragment for any other position.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.settings.TutorialPageAFragment;
import jp.co.alvador.qr_ojisan_android.settings.TutorialPageBFragment;

public final class ViewPagerActivity extends FragmentActivity
        implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private HashMap<Integer, View> viewCache;

    /**
     * Static so the adapter can read it. The value 2 matches the two cases in getItem(int).
     */
    public static final int getPageCount() {
        return pageCount;
    }

    public final ViewPager getViewPager() {
        return (ViewPager)findCachedViewById(R.id.viewPager);
    }

    private final class TutorialPagerAdapter extends FragmentPagerAdapter {
        public Fragment getItem(int i) {
            switch (i) {
                case 0 :
                    return TutorialPageAFragment.Factory.newInstance("Tutorial #1");
                case 1 :
                    return TutorialPageBFragment.Factory.newInstance("Tutorial #2");
                default :
                    return TutorialPageAFragment.Factory.newInstance("FirstFragment, Default");
            }
        }

        public int getCount() {
            // Reads the static count on each call, so it reflects pageCount at the moment
            // ViewPager asks.
            return ViewPagerActivity.getPageCount();
        }

        public TutorialPagerAdapter(FragmentManager fm) {
            // Only the page on screen reaches resumed; its neighbours stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come first; lookups before it find no pager.
        setContentView(R.layout.activity_pagerview);
        ViewPager viewPager = (ViewPager)findCachedViewById(R.id.viewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new TutorialPagerAdapter(fragmentManager));
        viewPager.addOnPageChangeListener(this);
    }

    public void onPageSelected(int position) {
        // 処理なし
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int position) {
    }

    public void onCheckedChanged(RadioGroup radioGroup, int i) {
    }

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

    static {
        // Runs once when the class is initialized, before any instance exists, so the adapter sees
        // 2; the blank final Companion must be assigned exactly once, here.
        pageCount = 2;  // 画面数
        Companion = new ViewPagerActivity.Companion();
    }

    /**
     * Has no initializer; static initializers run in textual order, so one added here would run
     * after the block above and overwrite the 2.
     */
    private static int pageCount;
    public static final ViewPagerActivity.Companion Companion;
}
