/*
 * Shows a message center with three tabs on a SlidingTabStrip, each backed by a fragment that
 * shares this activity's IndexPresenter. Selections reported to onTabSelected go to showTab, which
 * creates the chosen fragment on first use and shows or hides the others in one transaction. The
 * starting tab comes from saved state, else from the launching intent, and onNewIntent can change
 * it later. Each resume reloads switches, and the presenter reports per-tab dot flags through
 * updateDotVisibility.
 */
package com.solronix.kamenglib.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.IndexContract;
import com.solronix.kamenglib.entity.TabInfo;
import com.solronix.kamenglib.presenter.SwitchPresenter;
import com.solronix.kamenglib.util.BitmapLoader;
import com.solronix.kamenglib.widget.SlidingTabStrip;

public class MessageCenterActivity extends BaseActivity<IndexContract.IndexPresenter>
        implements IndexContract.IndexView, SlidingTabStrip.OnSelectChangedListener {

    /**
     * showTab matches each entry's id against the selected index and looks up its fragment by its
     * tag.
     */
    public static final TabInfo ANNOUNCEMENT_TAB = new TabInfo(0, "message_center_tab_one",
            AnnouncementFragment.class, "");
    public static final TabInfo USER_TAB = new TabInfo(1, "message_center_tab_two",
            MessageSessionsFragment2.class, "");
    public static final TabInfo NEWS_TAB = new TabInfo(2, "message_center_tab_third",
            SystemMessageFragment.class, "");
    /**
     * Order must stay in step with the titles set in initData and the indices used in
     * updateDotVisibility.
     */
    public static final TabInfo[] TABS = {ANNOUNCEMENT_TAB, USER_TAB, NEWS_TAB};
    /**
     * Bundle key that holds the selected tab index across recreation.
     */
    public static final String TAB_SELECTED_KEY = "home_tab_selected";

    public SlidingTabStrip tabStrip;

    public static IndexContract.IndexPresenter newMessageCenterPresenter() {
        return new SwitchPresenter();
    }

    @Override
    public final void initTitleBar() {
        titleBar.setContainerBackgroundColor(Constants.ThemeColors.PRIMARY)
                .setLeftVisibility(0)
                .setLeftClickListener(new View.OnClickListener() {
                    // The title-bar click closes the screen, which also clears the BitmapLoader
                    // cache.
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back)
                .setCenterTextColor(ContextCompat.getColor(this, R.color.sdk_textColorBlackPrimary))
                .setCenterText(getString(R.string.sdk_message_center));
    }

    @Override
    public final void initViews() {

    }

    @Override
    public final void finish() {
        super.finish();
        // Runs for every finish of this screen, not only the title-bar click.
        BitmapLoader.getInstance(this).clearMemoryCache();
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tabStrip = findViewById(R.id.slidingTabStrip_sdk_message_center);
        tabStrip.setTitles(new String[]{getString(R.string.sdk_announcement_message),
                getString(R.string.sdk_user_message), getString(R.string.sdk_news_center)});
        tabStrip.setOnSelectChangedListener(this);
        tabStrip.setBackgroundColor(Constants.ThemeColors.PRIMARY);
        // A saved index wins over the intent; both default to TABS[0].id, which is 0.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt(TAB_SELECTED_KEY, TABS[0].id);
            tabStrip.setIndex(index);
        } else {
            selectTabFromIntent(getIntent());
        }
    }

    @Override
    public final void updateDotVisibility(boolean[] visibility) {
        // Needs at least three flags; positions 0 to 2 follow the TABS order.
        tabStrip.setOneDotShow(visibility[0]);
        tabStrip.setTwoDotShow(visibility[1]);
        tabStrip.setThirdDotShow(visibility[2]);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets later getIntent calls see its extras.
        setIntent(intent);
        selectTabFromIntent(intent);
    }

    private void selectTabFromIntent(Intent intent) {
        if (intent != null) {
            int tabId = intent.getIntExtra("extra_key_select_index", TABS[0].id);
            tabStrip.setIndex(tabId);
        }
    }

    @Override
    public final IndexContract.IndexPresenter onCreatePresenter() {
        return new SwitchPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_activity_message_center;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadSwitches();
    }

    @Override
    public final int getThemeColor() {
        return Constants.ThemeColors.PRIMARY;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_SELECTED_KEY, tabStrip.getIndex());
    }

    @Override
    public final void onTabSelected(int index) {
        showTab(index);
    }

    /**
     * For each tab, a fragment found under its tag but of another class is removed and treated as
     * missing. A missing fragment is created only for the selected tab. Existing ones, such as
     * fragments the FragmentManager restored, get the presenter again and are shown or hidden.
     * Example: selecting index 1 the first time adds and shows only the user-tab fragment. Any
     * exception, such as from newInstance or the cast, returns false.
     */
    private boolean showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        try {
            for (TabInfo info : TABS) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(info.tag);
                if (fragment != null && fragment.getClass() != info.fragmentClass) {
                    ft.remove(fragment);
                    fragment = null;
                }
                if (fragment == null) {
                    if (index == info.id) {
                        fragment = info.fragmentClass.newInstance();
                        ((BaseFragment) fragment).setPresenter(presenter);
                        ft.add(R.id.frameLayout_sdk_message_center_container, fragment, info.tag).show(fragment);
                    }
                } else {
                    ((BaseFragment) fragment).setPresenter(presenter);
                    if (index == info.id) {
                        ft.show(fragment);
                    } else {
                        ft.hide(fragment);
                    }
                }
            }
            // Commits synchronously and does not throw when state has already been saved.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
