/*
 * Home screen fragment with a banner carousel, a four-column menu grid, an activity image and a
 * tab pager holding one InformationFragment per content category. initView fills these from the
 * home page saved in FamilyInfoCache, then calls loadHomePage; pull-to-refresh, login events and
 * onLoadPage use the same call. A successful load replaces each section, rebuilds the page
 * fragments, shifts the pager's item ids so the new fragments are swapped in, caches the response
 * and refreshes the visible page. categoryTags and informationFragments are shared with
 * MainPagerAdapter and rebuilt together, so index i of one matches index i of the other.
 */
package com.briletec.tax.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvoto.doctor.common.base.BaseFragment;
import com.cyvoto.doctor.common.base.ListRefreshHelper;
import com.cyvoto.doctor.common.listener.OnItemClickListener;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.doctor.common.util.ImageLoader;
import com.cyvoto.doctor.common.util.ViewUtils;
import com.cyvoto.doctor.common.widget.CustomBannerView;
import com.cyvoto.doctor.common.widget.CustomToolbar;
import com.cyvoto.doctor.common.widget.banner.listener.OnBannerClickListener;
import com.cyvoto.live.api.service.ContentApi;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.briletec.model.BannerInfo;
import com.briletec.model.HomePageInfo;
import com.briletec.model.information.CatagaryTagInfo;
import com.briletec.tax.R;
import com.briletec.tax.ui.common.banner.BannerNavigator;
import com.briletec.tax.ui.information.InformationFragment;
import com.briletec.tax.ui.login.LoginEvent;
import com.briletec.tax.ui.main.adpter.BannerBtnAdapter;
import com.briletec.tax.util.FamilyInfoCache;
import com.briletec.tax.util.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ListRefreshHelper.PageLoadListener, OnBannerClickListener {

    @BindView(R.id.main_appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.convenientBanner)
    CustomBannerView mBannerView;
    @BindView(R.id.main_page_btn_recyclerview)
    RecyclerView mRecylerViewBtn;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.main_page_img_activity)
    SimpleDraweeView mImgActivity;
    @BindView(R.id.toolbar)
    CustomToolbar mToolBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    Unbinder unbinder;
    /**
     * One page fragment per entry of categoryTags, in the same order. MainPagerAdapter returns
     * these by position but counts categoryTags, so both lists must be rebuilt together.
     */
    private List<InformationFragment> informationFragments = new ArrayList<>();
    private List<CatagaryTagInfo> categoryTags = new ArrayList<>();
    /**
     * This is the same list instance that menuAdapter displays, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<BannerInfo> menuItems = new ArrayList<>();
    private ContentApi contentApi;
    /**
     * Set only by a successful network load; onViewClicked navigates to it when the activity image
     * is tapped.
     */
    private BannerInfo activityInfo;
    /**
     * The list last handed to the banner view, which onBannerClick uses to turn a clicked position
     * into a banner.
     */
    private List<BannerInfo> banners;
    private MainPagerAdapter pagerAdapter;
    private BannerBtnAdapter menuAdapter;

    public static MainPageFragment newInstance() {
        return new MainPageFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page, container, false);
    }

    @Override
    public void initView() {
        // contentApi must exist before the first loadHomePage call further down.
        contentApi = new ContentApi();
        ViewUtils.setTextDrawable(getContext(), mToolBar.getMainTitle(), R.mipmap.logo_s);

        mBannerView.setHolderCreator(new BannerHolderCreator());
        mBannerView.startTurning(5000);
        mBannerView.setOnBannerClickListener(this);

        mRecylerViewBtn.setLayoutManager(new GridLayoutManager(getContext(), 4));
        menuAdapter = new BannerBtnAdapter(menuItems);
        mRecylerViewBtn.setAdapter(menuAdapter);
        menuAdapter.setItemClickListener(new OnItemClickListener<BannerInfo>() {
            @Override
            public void onItemClick(View itemView, BannerInfo data, int position) {
                new BannerNavigator().navigate(getContext(), data);
            }
        });

        // banner height keeps a 375:130 ratio to its width
        mBannerView.post(new Runnable() {
            @Override
            public void run() {
                // post runs this block on a later turn of the main thread, when layout has usually
                // set the width; a zero width leaves the height untouched. For a 1080 px wide
                // banner, the height becomes 1080 * 130 / 375 = 374 after integer division.
                if (mBannerView.getWidth() != 0) {
                    int value = mBannerView.getWidth() * 130 / 375;
                    ViewUtils.setHeight(mBannerView, value);
                }
            }
        });

        // activity image height keeps a 375:70 ratio to its width
        mImgActivity.post(new Runnable() {
            @Override
            public void run() {
                if (mImgActivity.getWidth() != 0) {
                    // Same scheme as the banner: a 1080 px wide image gets 1080 * 70 / 375 = 201
                    // px of height.
                    int value = mImgActivity.getWidth() * 70 / 375;
                    ViewUtils.setHeight(mImgActivity, value);
                }
            }
        });


        // The key is "MainPageFragment_1", the same one loadHomePage saves under, so this shows
        // the last successful response; null means nothing was saved yet.
        HomePageInfo homePageInfo = (HomePageInfo) FamilyInfoCache.getInstance().loadObject(MainPageFragment.class.getSimpleName() + "_" + 1);
        if (homePageInfo != null) {
            // Unlike loadHomePage, this path does not hide the banner view for an empty list and
            // leaves activityInfo unset, so tapping the activity image does nothing until a load
            // succeeds.
            banners = homePageInfo.getBannerDTOList();
            mBannerView.setData(banners);

            if (homePageInfo.getUserHomeMenuConfigs() != null) {
                menuItems.addAll(homePageInfo.getUserHomeMenuConfigs());
            }

            if (homePageInfo.getContent() != null) {
                categoryTags.addAll(homePageInfo.getContent());
                // One fragment is built per cached category before setupViewPager runs, so the
                // pager starts with these pages.
                informationFragments.clear();
                for (int i = 0; i < categoryTags.size(); i++) {
                    InformationFragment fragment = InformationFragment.newInstance(categoryTags.get(i).getId());
                    informationFragments.add(fragment);
                }
            }
            mImgActivity.setVisibility(View.GONE);
            if (homePageInfo.getActivity() != null) {
                mImgActivity.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(homePageInfo.getActivity().getIcon(), mImgActivity);
            }

        }
        loadHomePage(0);

        // The pager and tabs are built from whatever categories the cache supplied; an empty cache
        // gives a pager with no pages until a load brings content.
        setupViewPager();
        setupTabs();

        // Pull-to-refresh reloads page 0; loadHomePage stops the refresh indicator on both success
        // and failure.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadHomePage(0);
            }
        });

    }

    @Override
    public void onBannerClick(int position) {
        // Every banner click is counted as an analytics event.
        recordEvent(PrefKeys.mainBanner);
        // banners is null until some data arrives, and the position is checked against the current
        // list because each load replaces it.
        if (banners == null || position >= banners.size()) {
            return;
        }
        BannerInfo info = banners.get(position);
        new BannerNavigator().navigate(getContext(), info);
    }


    /**
     * Fetches the home page for the given id and, on success, applies it to every section.
     * Whatever id is passed, the response is cached under the single key that initView reads.
     */
    private void loadHomePage(int id) {

        contentApi.getHomePage(id, new HttpCallback<HomePageInfo>() {
            @Override
            public void onSuccess(HomePageInfo info, String code, String msg) {
                mRefreshLayout.finishRefresh();
                activityInfo = info.getActivity();
                banners = info.getBannerDTOList();
                // The banner view is hidden unless the response carries at least one banner, so a
                // null or empty list shows nothing.
                mBannerView.setVisibility(View.GONE);
                if (banners != null && banners.size() > 0) {
                    mBannerView.setData(banners);
                    mBannerView.setVisibility(View.VISIBLE);
                }
                // Cleared before refilling so repeated loads do not stack entries; a null config
                // leaves the grid empty after the notify below.
                menuItems.clear();
                if (info.getUserHomeMenuConfigs() != null) {
                    menuItems.addAll(info.getUserHomeMenuConfigs());
                }
                menuAdapter.notifyDataSetChanged();

                // The activity image is likewise shown only when the response has an activity.
                mImgActivity.setVisibility(View.GONE);
                if (info.getActivity() != null) {
                    mImgActivity.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(info.getActivity().getIcon(), mImgActivity);
                }


                // A null content list keeps the current tabs and fragments as they were.
                if (info.getContent() != null) {
                    //初始化资讯列表数据
                    int shownCount = categoryTags.size();
                    // shownCount, taken before this clear, is the number of pages the pager still
                    // shows; bumpItemIds needs it to move past the old ids.
                    categoryTags.clear();
                    categoryTags.addAll(info.getContent());
                    informationFragments.clear();
                    for (int i = 0; i < categoryTags.size(); i++) {
                        InformationFragment fragment = InformationFragment.newInstance(categoryTags.get(i).getId());
                        informationFragments.add(fragment);
                    }
                    // FragmentPagerAdapter finds an existing fragment by its item id and reuses
                    // it. Without moving the ids, the old fragments would stay on screen and
                    // getItem would never hand over the new ones. The shift must come before
                    // notifyDataSetChanged, which drops every current page because getItemPosition
                    // returns POSITION_NONE.
                    pagerAdapter.bumpItemIds(shownCount);
                    pagerAdapter.notifyDataSetChanged();
                }
                // Saved after the lists are rebuilt; the next initView starts from this copy.
                FamilyInfoCache.getInstance().saveObject(MainPageFragment.class.getSimpleName() + "_" + 1, info);

                //刷新资讯列表数据
                if (informationFragments != null && informationFragments.size() > 0 && mViewPager.getCurrentItem() < informationFragments.size()) {
                    // Only the page the pager is showing is told to reload; the bounds check
                    // covers a current index beyond the new number of pages.
                    informationFragments.get(mViewPager.getCurrentItem()).refresh();
                }

            }

            @Override
            public void onFailure(int code, String message, String msg) {
                // On failure the indicator still stops and the earlier content stays on screen;
                // msg is the text shown to the user.
                mRefreshLayout.finishRefresh();
                MainPageFragment.this.showToast(msg);
            }
        });
    }


    /**
     * Page requests from ListRefreshHelper pass their page id straight through as the home page
     * id.
     */
    @Override
    public void onLoadPage(int pageId) {
        loadHomePage(pageId);
    }

    /**
     * Delivered on the main thread, so the handler can touch views; a login reloads page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        loadHomePage(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so login events stop
        // arriving once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupTabs() {
        // Scrollable mode lets many categories sit in a sideways-scrolling tab strip.
        // setupWithViewPager takes the titles from getPageTitle and rebuilds the tabs whenever the
        // adapter reports a change, so it must run after setupViewPager has set the adapter.
        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTablayout.setupWithViewPager(mViewPager);
    }

    private void setupViewPager() {
        // The child fragment manager is used because the pages are nested fragments. The adapter
        // keeps a reference to categoryTags, so reloads that change the list show up on the next
        // notify.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), categoryTags);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @OnClick(R.id.main_page_img_activity)
    public void onViewClicked() {
        if (activityInfo != null) {
            new BannerNavigator().navigate(getContext(), activityInfo);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages come from informationFragments, while the count and titles come from categories; both
     * are indexed by the same position.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        // shifted on every reload so the pager creates new fragments instead of reusing old ones
        private long idOffset = 0;

        public MainPagerAdapter(FragmentManager fm, List<CatagaryTagInfo> categories) {
            super(fm);
            this.categories = categories;
        }

        List<CatagaryTagInfo> categories;

        @Override
        public Fragment getItem(int position) {
            return informationFragments.get(position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index past the list gives an empty title rather than an exception.
            if (categories != null && position < categories.size()) {
                return categories.get(position).getName();
            }
            return "";
        }

        @Override
        public long getItemId(int position) {
            return idOffset + position;
        }

        public void bumpItemIds(int shownCount) {
            // getCount already reflects the newly loaded categories; shownCount is the number of
            // pages shown before, so the new ids start past the old ones. With 5 pages shown and
            // 3 categories loaded, the offset goes from 0 to 8, so ids become 8 to 10.
            idOffset += getCount() + shownCount;
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged remove every current page, so the pager asks
         * for all pages again under the new item ids.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
