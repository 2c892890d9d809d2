/*
 * Fragment that hosts evaluation tasks in a tabbed ViewPager. In onCreate it creates two
 * EvaluateFragment instances, constructed with 1 and 2. It inflates and wires the pager only once,
 * reusing the same root view afterwards.
 */
package com.garrizo.cityplatform.evaluate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseFragment {

    /**
     * Serves pages from fragmentList, with titles taken from titles. getCount reports 1, so only
     * the first fragment becomes a page, matching the single title.
     */
    public class EvaluatePagerAdapter extends FragmentPagerAdapter {

        public EvaluatePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    // 测评任务
    public EvaluateFragment firstFragment;
    public EvaluateFragment secondFragment;

    public List<Fragment> fragmentList = new ArrayList<>();
    public String[] titles = new String[]{"测评任务"};
    public FrameLayout rootLayout;

    public final void initFragments() {

        if (firstFragment == null) {
            // context is already set here because super.onCreate runs before initFragments.
            firstFragment = new EvaluateFragment(1, context);
        }

        if (secondFragment == null) {
            secondFragment = new EvaluateFragment(2, context);
        }

        // Called only from onCreate, so each instance of this fragment adds its pair once.
        this.fragmentList.add(firstFragment);
        this.fragmentList.add(secondFragment);
    }

    public final void setupViewPager(View view) {

        TabLayout tabLayout = view.findViewById(R.id.tab1);
        ViewPager viewPager = view.findViewById(R.id.vp1);
        EvaluatePagerAdapter adapter = new EvaluatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // An offscreen limit of 2 keeps up to two pages on each side alive instead of recreating
        // them on swipes.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and cached. Later onCreateView calls return it, so the
        // adapter and tabs are not rebuilt.
        if (rootLayout == null) {
            rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_evalute, null, false);
            setupViewPager(rootLayout);
        }

        return rootLayout;
    }
}
