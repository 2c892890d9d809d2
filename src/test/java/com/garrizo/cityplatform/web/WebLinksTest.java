/*
 * Robolectric tests that tap each web entry on a screen and check, through assertOpensWeb, that
 * the tap launched WebActivity with the expected URL and title extras. The grid test pairs each
 * cell position with a title and URL. The About test clicks two text views. The login test finds
 * the privacy span in the agreement text and clicks it directly.
 */
package com.garrizo.cityplatform.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.main.SupervisorMainFragment;
import com.garrizo.cityplatform.user.AboutActivity;
import com.garrizo.cityplatform.utils.UrlPathConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Screens whose entries open WebActivity: the supervise grid, About and the login screen's privacy links. */
public class WebLinksTest extends ServerTest {

    /**
     * Pops the next queued intent, so it must run after exactly one launch; WebActivity's extras
     * are keyed Url, with a capital U, and title.
     */
    private static void assertOpensWeb(String url, String title) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("Url"));
        assertEquals(title, next.getStringExtra("title"));
    }

    @Test
    public void superviseGridOpensItsFourPages() {
        // SupervisorMainFragment is built with buildActivity, so it is an Activity despite its
        // name.
        SupervisorMainFragment supervise = Robolectric.buildActivity(SupervisorMainFragment.class).setup().get();
        String[] titles = {"我的发起", "我的监督", "案件管理", "人员巡检"};
        String[] urls = {UrlPathConstant.MY_SPONSOR, UrlPathConstant.MY_SUPERVISOR,
                UrlPathConstant.CASE_MANAGEMENT, UrlPathConstant.PERSONNEL_INSPECTION};
        // Exactly four cells, in the order of the arrays above: cell i must show titles[i] and
        // open urls[i].
        assertEquals(4, supervise.gridView.getChildCount());
        for (int i = 0; i < 4; i++) {
            View cell = supervise.gridView.getChildAt(i);
            assertEquals(titles[i], ((TextView) cell.findViewById(R.id.txt_icon)).getText().toString());
            // The position is also passed as the item id.
            supervise.gridView.performItemClick(cell, i, i);
            assertOpensWeb(urls[i], titles[i]);
        }
    }

    @Test
    public void aboutOpensItsTwoPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_privacy_policy).performClick();
        assertOpensWeb(UrlPathConstant.PRIVACY_POLICY, "隐私政策");
        about.findViewById(R.id.tv_user_agreement).performClick();
        assertOpensWeb(UrlPathConstant.USER_AGREEMENT, "用户协议");
    }

    @Test
    public void privacyLinkOpensInWebActivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned text = (Spanned) login.privacyText.getText();
        // None of the links may be a plain URLSpan, whose default click sends an ACTION_VIEW
        // intent instead of opening WebActivity.
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        LoginActivity.WebLinkSpan[] links = text.getSpans(0, text.length(), LoginActivity.WebLinkSpan.class);
        assertEquals(2, links.length);
        for (LoginActivity.WebLinkSpan link : links) {
            // Spans come back in no promised order, so the privacy link is picked by the text it
            // covers.
            if ("《隐私政策》".contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) {
                link.onClick(login.privacyText);
                // This link opens with an empty title.
                assertOpensWeb("https://mobile.platform.example:20443/#/privacy-agreement", "");
                return;
            }
        }
        // Reached only when neither of the two links covers that text.
        throw new AssertionError("no privacy link in " + text);
    }
}
