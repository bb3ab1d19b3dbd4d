/*
 * Lets the user pick a loan type and fill loan items in two LoanAddFragment instances, one in the
 * provident-fund frame and one in the commercial frame. Both fragments are always added; the
 * selected type only decides which frames are visible and which fragments are validated on save.
 * Incoming items go to the fragment whose type they match, and a saved selection, when present,
 * overrides the selector's default. Save collects the items of the chosen type into a new record
 * for LoanActivity.
 */
package com.briletec.tax.ui.special.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvoto.doctor.common.base.BaseActivity;
import com.cyvoto.live.api.common.ApiConstants;
import com.briletec.model.special.SpecialLoanInfo;
import com.briletec.model.special.SpecialLoanItemInfo;
import com.briletec.tax.R;
import com.briletec.tax.util.OptionDictionary;
import com.briletec.tax.widget.layout.CustomSingleDialogView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses LOAN_TYPE_PROVIDENT_FUND, LOAN_TYPE_COMMERCIAL or LOAN_TYPE_BOTH and edits one item
 * per type, each in its own fragment. The result goes back to LoanActivity as a type 2 LoanEvent.
 */
public class LoanAddActivity extends BaseActivity {
    /**
     * Extra key shared by start() and initView().
     */
    private static final String PARAM_INFO_KEY = "PARAM_INFO";

    /**
     * 贷款类型
     */
    @BindView(R.id.loan_tv_loan_type)
    CustomSingleDialogView mLyLoanType;
    @BindView(R.id.loan_add_ly_mpf)
    FrameLayout mLyMpf;
    @BindView(R.id.loan_add_ly_business)
    FrameLayout mLyBusiness;
    /**
     * 保存按钮
     */
    @BindView(R.id.family_mannage_tv_ok)
    TextView mTvOk;
    /**
     * Each fragment is fixed to one loan type. Both stay attached while their frame is hidden, so
     * entered data is kept when the user switches types.
     */
    private LoanAddFragment mpfFragment;
    private LoanAddFragment businessFragment;

    public static void start(Context context, SpecialLoanInfo paramInfo) {
        Intent intent = new Intent(context, LoanAddActivity.class);
        intent.putExtra(PARAM_INFO_KEY, paramInfo);
        context.startActivity(intent);
    }

    private SpecialLoanInfo paramInfo;
    private String loanType;
    /**
     * Filled only on save, with at most one item from each fragment.
     */
    private List<SpecialLoanItemInfo> loanItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentLayout( R.layout.activity_loan_add );
    }

    @Override
    public void initView() {
        setToolbarTitle("贷款方式");
        LoanAddFragment.newInstance();

        paramInfo = (SpecialLoanInfo) getIntent().getSerializableExtra(PARAM_INFO_KEY);

        mpfFragment = LoanAddFragment.newInstance();
        businessFragment = LoanAddFragment.newInstance();

        mpfFragment.setLoanType(ApiConstants.LOAN_TYPE_PROVIDENT_FUND);
        businessFragment.setLoanType(ApiConstants.LOAN_TYPE_COMMERCIAL);

        // Both fragments are added whatever type is chosen; hiding is done on their frames in
        // updateVisibility().
        getSupportFragmentManager().beginTransaction().add(R.id.loan_add_ly_mpf, mpfFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.loan_add_ly_business, businessFragment).commit();

        mLyLoanType.setListCotentDefault(OptionDictionary.loadLoanTypes());

        loanType = mLyLoanType.getTextContent();//要提前获取默认选中
        mLyLoanType.setOnSingleDialogLinstener(new CustomSingleDialogView.OnSingleSelectListener() {
            @Override
            public void onSelected(String content) {
                loanType = content;
                updateVisibility();
            }
        });
        // fillItems() runs before updateVisibility() so that a saved selection decides the visible
        // frames and the selector text.
        fillItems();
        updateVisibility();
    }

    private void fillItems() {
        // Nothing is prefilled when the record has no items, and the selector then keeps its
        // default.
        if (paramInfo == null || paramInfo.getSpecialLoanItemDTOList() == null || paramInfo.getSpecialLoanItemDTOList().isEmpty()) {
            return;
        }

        if (!TextUtils.isEmpty(paramInfo.getSelectLoanType())) {
            loanType = paramInfo.getSelectLoanType();
        }

        // Items are routed by type; an item whose type matches neither constant is ignored.
        for (SpecialLoanItemInfo info : paramInfo.getSpecialLoanItemDTOList()) {
            if (ApiConstants.LOAN_TYPE_COMMERCIAL.equals(info.getLoanType())) {
                businessFragment.setLoanItem(info);
            } else if (ApiConstants.LOAN_TYPE_PROVIDENT_FUND.equals(info.getLoanType())) {
                mpfFragment.setLoanItem(info);
            }
        }
    }

    /**
     * A type value matching no constant changes no visibility. The value is still written to the
     * selector, so it shows what fillItems() picked.
     */
    private void updateVisibility() {
        if (ApiConstants.LOAN_TYPE_COMMERCIAL.equals(loanType)) {
            mLyBusiness.setVisibility(View.VISIBLE);
            mLyMpf.setVisibility(View.GONE);
        } else if (ApiConstants.LOAN_TYPE_PROVIDENT_FUND.equals(loanType)) {
            mLyBusiness.setVisibility(View.GONE);
            mLyMpf.setVisibility(View.VISIBLE);
        } else if (ApiConstants.LOAN_TYPE_BOTH.equals(loanType)) {
            mLyBusiness.setVisibility(View.VISIBLE);
            mLyMpf.setVisibility(View.VISIBLE);
        }
        mLyLoanType.setText(loanType);
    }

    @OnClick({R.id.family_mannage_tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.family_mannage_tv_ok:
                // Only the fragments of the chosen type are validated and collected; any other
                // type value adds nothing and posts an empty list.
                if (ApiConstants.LOAN_TYPE_COMMERCIAL.equals(loanType)) {
                    if (!businessFragment.validateAndSave()) {
                        return;
                    }

                    if (businessFragment.getLoanItem() != null) {
                        loanItems.add(businessFragment.getLoanItem());
                    }
                } else if (ApiConstants.LOAN_TYPE_BOTH.equals(loanType)) {
                    // The || stops at the first failing fragment, so the commercial form is not
                    // validated while the provident-fund form fails. Items are added provident
                    // fund first.
                    if (!mpfFragment.validateAndSave()
                            || !businessFragment.validateAndSave()) {
                        return;
                    }

                    if (mpfFragment.getLoanItem() != null) {
                        loanItems.add(mpfFragment.getLoanItem());
                    }
                    if (businessFragment.getLoanItem() != null) {
                        loanItems.add(businessFragment.getLoanItem());
                    }
                } else if (ApiConstants.LOAN_TYPE_PROVIDENT_FUND.equals(loanType)) {
                    if (!mpfFragment.validateAndSave()) {
                        return;
                    }
                    if (mpfFragment.getLoanItem() != null) {
                        loanItems.add(mpfFragment.getLoanItem());
                    }
                }

                // A new record carries only the items and the chosen type, which is all
                // LoanActivity copies for a type 2 event.
                SpecialLoanInfo loanInfo = new SpecialLoanInfo();
                loanInfo.setSpecialLoanItemDTOList(loanItems);
                loanInfo.setSelectLoanType(loanType);
                EventBus.getDefault().post(new LoanEvent(loanInfo, 2));
                finish();

                break;
        }
    }

}
