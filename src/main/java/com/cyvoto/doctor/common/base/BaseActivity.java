package com.cyvoto.doctor.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvoto.doctor.common.R;
import com.cyvoto.doctor.common.widget.CustomToolbar;
import com.cyvoto.doctor.common.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. setContentLayout puts the screen's layout under the title bar
 * (R.id.toolbar), binds the views, then runs initView, initData and initRefresh. A screen with
 * {@code @Subscribe} methods is registered with EventBus from onPostCreate to onDestroy (unless it
 * registered itself).
 */
public class BaseActivity extends AppCompatActivity implements CustomToolbar.OnToolbarListener {

    protected Context mContext = this;
    /**
     * The same as mContext.
     */
    protected Context context = this;
    /**
     * The whole view set by setContentLayout: the title bar and the screen's layout.
     */
    protected View mRootView;
    /**
     * The screen's own layout, inflated by setContentLayout.
     */
    protected View contentView;
    private CustomToolbar mTitleBar;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideLoading();
        super.onDestroy();
    }

    /**
     * Registers this screen when it has {@code @Subscribe} methods and is not registered yet.
     */
    private void registerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // No @Subscribe methods: nothing to register.
        }
    }

    /**
     * Shows the layout under the title bar, binds the views and runs the init hooks.
     */
    public void setContentLayout(int layoutResId) {
        mRootView = LayoutInflater.from(this).inflate(R.layout.core_activity_base, null);
        ViewGroup container = (ViewGroup) mRootView.findViewById(R.id.core_content);
        contentView = LayoutInflater.from(this).inflate(layoutResId, container, false);
        container.addView(contentView);
        setContentView(mRootView);
        initToolbar();
        bindViews();
        initView();
        initData();
        initRefresh();
    }

    /**
     * Binds the ButterKnife fields and clicks of this screen.
     */
    public void bindViews() {
        ButterKnife.bind(this);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initTabs() {
    }

    public void initRefresh() {
    }

    /**
     * Makes this screen the listener of its title bar, if it has one.
     */
    public void initToolbar() {
        CustomToolbar toolbar = getTitleBar();
        if (toolbar != null) {
            toolbar.setListener(this);
        }
    }

    public void initTitle(int titleResId) {
        setToolbarTitle(getString(titleResId));
    }

    public void setToolbarTitle(String title) {
        CustomToolbar toolbar = getTitleBar();
        if (toolbar != null) {
            toolbar.setMainTitle(title);
        }
    }

    /**
     * The title bar (R.id.toolbar) of the current layout; null when it has none.
     */
    public CustomToolbar getTitleBar() {
        if (mTitleBar == null) {
            View view = findViewById(R.id.toolbar);
            if (view instanceof CustomToolbar) {
                mTitleBar = (CustomToolbar) view;
            }
        }
        return mTitleBar;
    }

    @Override
    public void onLeftIconClickListener(View view) {
        finish();
    }

    @Override
    public void onRightIconClickListener(View view) {
    }

    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts an analytics event.
     */
    public void recordEvent(String eventId) {
        MobclickAgent.onEvent(mContext, eventId);
    }
}
