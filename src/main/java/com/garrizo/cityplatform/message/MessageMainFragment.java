/*
 * Holds message tabs, one MessageFragment page for each message menu the user's profile grants.
 * onCreate runs loadMenus to set the flags, titles and page count, then createFragments to build
 * the pages: the rubbish page first, then the supervision page. onCreateView inflates the layout
 * once and connects the ViewPager and TabLayout through MessagePagerAdapter. The adapter reads
 * pageCount, fragments and titles straight from this fragment.
 */
package com.garrizo.cityplatform.message;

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

import com.blankj.utilcode.util.StringUtils;

import com.google.android.material.tabs.TabLayout;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.MenuItem;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageMainFragment extends BaseFragment {

    /**
     * Static, so the most recent loadMenus call on any instance sets the count that every adapter
     * reports.
     */
    public static int pageCount = 3;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Default tab titles, replaced in loadMenus by the titles of the menus that are found, in menu
     * order.
     */
    public String[] titles = {"垃圾AI识别", "案件督办"};
    /**
     * Set to the number of pages in loadMenus; ViewPager raises any value below 1 to 1.
     */
    public int offscreenPageLimit = 0;
    public FrameLayout rootLayout = null;
    public boolean hasGarbageRecognition = false;
    public boolean hasSupervise = false;
    /**
     * Kept so that a second createFragments call does not add the same page to the list again.
     */
    public MessageFragment rubbishFragment = null;
    public MessageFragment superviseFragment = null;

    /**
     * Chooses pages from the profile's menu tree. Only children of the top-level "workbench" item
     * are checked. A child counts when its id matches, it is not hidden, and its children list is
     * non-null. Requires a loaded profile and a non-null top-level menu list. Example: both menus present
     * gives count 2.
     */
    public final void loadMenus() {
        List<String> menuTitles = new ArrayList<>();
        List<MenuItem> menuItems = ProfileManager.getInstance().getInfoApp().getMenus();
        int count = 0;
        for (MenuItem item : menuItems) {
            String menuId = item.getId();
            List<MenuItem> children = item.getChildren();

            // StringUtils.equals compares null ids without throwing; a workbench item with no
            // children is skipped.
            if (StringUtils.equals(menuId, "workbench") && children != null && children.size() > 0) {
                for (MenuItem menu : item.getChildren()) {
                    String childId = menu.getId();
                    if ("garbage-ai-recognition".equals(childId) && !menu.isHidden() && menu.getChildren() != null) {
                        hasGarbageRecognition = true;
                        count++;
                        menuTitles.add("垃圾AI识别");
                    }
                    if ("supervise-manage".equals(childId) && !menu.isHidden() && menu.getChildren() != null) {
                        hasSupervise = true;
                        count++;
                        menuTitles.add("案件督办");
                    }
                }
            }
        }
        // Titles are added in the order their menus appear under workbench, and getPageTitle reads
        // them by position.
        titles = menuTitles.toArray(new String[menuTitles.size()]);
        offscreenPageLimit = count;
        pageCount = count;
    }

    /**
     * Builds a page only when its flag is set and no page exists yet: type 2 for rubbish and type
     * 3 for supervision, both made with the base class's context.
     */
    public final void createFragments() {
        if (rubbishFragment == null && hasGarbageRecognition) {
            rubbishFragment = new MessageFragment(2, context);
            fragments.add(rubbishFragment);
        }
        if (superviseFragment == null && hasSupervise) {
            superviseFragment = new MessageFragment(3, context);
            fragments.add(superviseFragment);
        }
    }


    /**
     * The child fragment manager makes the pages children of this fragment; setupWithViewPager
     * builds the tabs from the adapter's page titles.
     */
    public final void setupViewPager(FrameLayout rootLayout) {
        TabLayout tabLayout = rootLayout.findViewById(R.id.tab1);
        ViewPager viewPager = rootLayout.findViewById(R.id.vp1);
        MessagePagerAdapter adapter = new MessagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadMenus must run first, because createFragments reads the flags it sets.
        loadMenus();
        createFragments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and the pager set up only once; later calls return the same root
        // view.
        if (rootLayout == null) {
            rootLayout = (FrameLayout) inflater.inflate(R.layout.activity_message, null, false);
            setupViewPager(rootLayout);
        }
        return rootLayout;
    }

    public class MessagePagerAdapter extends FragmentPagerAdapter {
        public MessagePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports the static count set by loadMenus; getItem and getPageTitle are called only
            // for positions below it.
            return pageCount;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A position indexes straight into the list that createFragments built.
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title shown on the tab at this position comes from the array that loadMenus
            // built.
            return titles[position];
        }
    }
}
