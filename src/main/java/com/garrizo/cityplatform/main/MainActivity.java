/*
 * onCreate stores any call carried in by a push, wires each bottom-bar view to selectTab with its
 * index, and opens tab 0. selectTab and createTab share the tabs array and the current index. One
 * transaction hides the shown fragment and either adds the chosen one, created on first use, or
 * shows it again.
 */
package com.garrizo.cityplatform.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.evaluate.EvaluateActivity;
import com.garrizo.cityplatform.message.MessageMainFragment;
import com.garrizo.cityplatform.trtc.model.impl.base.OfflineMessageBean;

/**
 * Main screen: home, evaluation, message and me tabs in a bottom bar. A tab's fragment is added the
 * first time it is chosen and then only shown or hidden, so each keeps its state.
 */
public class MainActivity extends BaseActivity {

    /**
     * Indexed like tabViews. An entry stays null until its tab is first chosen and then keeps the
     * fragment that was added.
     */
    public Fragment[] tabs = new Fragment[4];
    public TextView[] tabViews;
    /**
     * -1 means nothing is shown yet. The first selectTab therefore has nothing to hide and is not
     * skipped by the same-index check.
     */
    public int current = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 离线推送带来的来电: saved here, BaseActivity's resume starts it or reports its timeout
        OfflineMessageBean bean = (OfflineMessageBean) getIntent().getSerializableExtra("Bean");
        if (bean != null) {
            ProfileManager.getInstance().setCallModel(bean.content);
        }

        tabViews = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_evaluate),
                findViewById(R.id.tab_message), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(v -> selectTab(index));
        }
        // Home is added and marked selected when the activity starts.
        selectTab(0);
    }

    public final void selectTab(int index) {
        // Tapping the tab already shown returns at once and leaves both the fragments and the
        // highlights as they are.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        // A tab that is never chosen never gets a fragment.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.main_container, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commit();
        // Only the chosen tab view is marked selected, and every other one is cleared.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        current = index;
    }

    public final Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new EvaluateActivity();
            case 2:
                return new MessageMainFragment();
            default:
                // Any index other than 0 to 2, including 3 from the me tab, yields the user info
                // fragment.
                return new UserInfoFragment();
        }
    }
}
