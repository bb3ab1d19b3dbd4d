/*
 * Shows and submits a housing-loan-interest deduction record whose parts are edited in three
 * sub-screens: housing, loan items and spouse. Each sub-screen gets the current record through its
 * start() method. The housing and loan-item screens send their results back as LoanEvent on the
 * EventBus, and onLoanEvent() merges them, caches a draft and redraws through showLoanInfo(). With
 * an id the record is fetched from the server; without one, a draft saved in FamilyInfoCache under
 * this class's simple name is restored. Submit runs a chain of checks before submitLoanInfo()
 * sends the record, clears the draft, posts MainRefreshEvent and closes.
 */
package com.briletec.tax.ui.special.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvoto.doctor.common.base.BaseActivity;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.doctor.common.util.DensityUtils;
import com.cyvoto.live.api.common.ApiConstants;
import com.cyvoto.live.api.common.ApiUrls;
import com.cyvoto.live.api.core.UserManager;
import com.cyvoto.live.api.service.SpecialApi;
import com.briletec.model.EnumMessageType;
import com.briletec.model.UserInfo;
import com.briletec.model.city.AddressCityInfo;
import com.briletec.model.special.SpecialFamilyInfo;
import com.briletec.model.special.SpecialLoanInfo;
import com.briletec.model.special.SpecialLoanItemInfo;
import com.briletec.tax.R;
import com.briletec.tax.ui.common.CommonWebViewActivity;
import com.briletec.tax.ui.login.CompanyListActivity;
import com.briletec.tax.ui.main.MainRefreshEvent;
import com.briletec.tax.ui.sign.SignActivity;
import com.briletec.tax.util.FamilyInfoCache;
import com.briletec.tax.util.OptionDictionary;
import com.briletec.tax.util.PrefKeys;
import com.briletec.tax.util.SpecialNavigator;
import com.briletec.tax.widget.layout.ReportYearView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贷款利息的界面
 */

public class LoanActivity extends BaseActivity {
    /**
     * Intent extra keys written by start() and read in initView(); an empty id means a new record.
     */
    private static final String ID_KEY="ID";
    private static final String STATE_KEY="STATE";
    @BindView(R.id.loan_tv_loan_type)
    TextView mTvLoanType;
    /** 查看住房贷款信息 */
    @BindView(R.id.loan_tv_add_housing_loan)
    TextView mTvAddHousingLoan;
    /** 扣除金额 */
    @BindView(R.id.common_tv_cash)
    TextView mTvCash;
    @BindView(R.id.loan_tv_add_loan)
    TextView mTvAddLoan;
    @BindView(R.id.loan_ly_base_content)
    LinearLayout mLyBaseContent;
    /** 房贷信息 */
    @BindView(R.id.loan_ly_loan_content)
    LinearLayout mLyLoanContent;
    @BindView(R.id.loan_tv_add_spouse)
    TextView mTvAddSpouse;
    @BindView(R.id.family_tv_name)
    TextView mTvName;
    @BindView(R.id.family_tv_spouse_idcard)
    TextView mTvSpouseIdcard;
    @BindView(R.id.family_ly_spouse)
    LinearLayout mLySpouse;
    /** 选择扣除年度 */
    @BindView(R.id.loan_ly_year)
    ReportYearView mLyYear;
    @BindView(R.id.common_tv_desuetude)
    TextView mTvDesuetude;
    /** 提交 */
    @BindView(R.id.common_tv_commit)
    TextView mTvCommit;

    public static void start(Context context, String id, String state) {
        Intent intent = new Intent(context, LoanActivity.class);
        intent.putExtra(ID_KEY, id);
        intent.putExtra(STATE_KEY, state);
        context.startActivity(intent);
    }

    /**
     * Record being built or edited. initView() first sets an empty instance, then a fetched or
     * cached one may replace it, and onLoanEvent() either replaces it or merges into it.
     */
    private SpecialLoanInfo loanInfo;
    private SpecialApi loanApi;
    /**
     * Mode passed by the caller; it is only compared against ApiConstants.STATE_ADD to hide the
     * desuetude button.
     */
    private String loanState;
    /**
     * Non-empty when an existing record is opened. It switches between fetching and draft caching
     * and decides where the displayed spouse comes from.
     */
    private String loanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentLayout( R.layout.activity_loan );
        // Registration here is paired with unregister in onDestroy(); without it the LoanEvent
        // results of the sub-screens would not reach this activity.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        setToolbarTitle("住房贷款利息");
        SpecialNavigator.showMessage(mContext, getString(R.string.dialog_special_loan_text));

        loanApi=new SpecialApi();
        // An empty record is set before any fetch, so clicks made before the server answers still
        // have an object to work on.
        loanInfo = new SpecialLoanInfo();
        loanState = getIntent().getStringExtra(STATE_KEY);
        loanId = getIntent().getStringExtra(ID_KEY);
        if (!TextUtils.isEmpty(loanId)) {
            fetchLoanInfo();
        } else {
            // A draft is restored only for new records, from the key that cacheLoanInfo() writes
            // and a successful submit removes.
            SpecialLoanInfo newInfo = (SpecialLoanInfo) FamilyInfoCache.getInstance().loadObject(LoanActivity.class.getSimpleName());
            if (newInfo != null) {
                loanInfo = newInfo;
            }
            showLoanInfo();
        }
        // The desuetude button is hidden when editing an existing record or when the caller passes
        // the add state.
        if (!TextUtils.isEmpty(loanId) || ApiConstants.STATE_ADD.equals(loanState)) {
            mTvDesuetude.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws the screen from loanInfo. It runs again after each fetch, restored draft and
     * LoanEvent, so each section is rebuilt rather than appended to.
     */
    private void showLoanInfo() {
        if (loanInfo == null) {
            return;
        }

        // When the record has no year, the year view keeps what it already shows.
        if (!TextUtils.isEmpty(loanInfo.getDeductYear())) {
            mLyYear.setText(loanInfo.getDeductYear());
        }

        // A non-empty certificate number marks the housing section as filled. The address is all
        // city names joined with no separator, followed by the street address; cities A and B with
        // address C give ABC.
        if (!TextUtils.isEmpty(loanInfo.getCertNo())) {
            mTvAddHousingLoan.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(mContext, 12));
            StringBuffer houseAddress = new StringBuffer("");
            if (loanInfo.getListCity() != null) {
                for (AddressCityInfo cityInfo : loanInfo.getListCity()) {
                    houseAddress.append(cityInfo.getName());
                }
            }

            String housePapers = "产权证明:" + OptionDictionary.loadHouseCertificates().get(loanInfo.getHoursePapersType());
            SpannableString loanText = new SpannableString(housePapers
                    + "\n证书编号:" + loanInfo.getCertNo()
                    + "\n房产座落地址:" + houseAddress + loanInfo.getHouseAddress());
            // Only the first line, the certificate label, is enlarged by a third; the loan rows
            // and the spouse block below use the same pattern.
            loanText.setSpan(new RelativeSizeSpan(1.33f), 0, housePapers.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvAddHousingLoan.setText(loanText);

            int cashNum = 0;
            // The amount depends only on isBefore: any non-empty value other than "0" gives 500,
            // and empty or "0" gives 1000. It is also written into the record so that submit sends
            // it.
            if (!TextUtils.isEmpty(loanInfo.getIsBefore()) && !loanInfo.getIsBefore().equals("0")) {
                cashNum = 500;
            } else {
                cashNum = 1000;
            }
            mTvCash.setText(cashNum + " 元");
            loanInfo.setAmountDeducted("" + cashNum);
        }
        // With no loan items the summary block is hidden and the add prompt shown instead; both
        // views open LoanAddActivity.
        if (loanInfo.getSpecialLoanItemDTOList() == null || loanInfo.getSpecialLoanItemDTOList().isEmpty()) {
            mLyBaseContent.setVisibility(View.GONE);
            mTvAddLoan.setVisibility(View.VISIBLE);
        } else {
            mTvLoanType.setText("贷款方式:" + OptionDictionary.loadLoanTypes().get(loanInfo.getSelectLoanType()));
            mLyBaseContent.setVisibility(View.VISIBLE);
            mTvAddLoan.setVisibility(View.GONE);
            // Rows are cleared first because this method runs again after every event; without
            // this, each redraw would duplicate them.
            mLyLoanContent.removeAllViews();
            for (int i = 0; i < loanInfo.getSpecialLoanItemDTOList().size(); i++) {
                SpecialLoanItemInfo info = loanInfo.getSpecialLoanItemDTOList().get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_loan_text, null);
                TextView textView = (TextView) itemView.findViewById(R.id.loan_tv_content);
                String loanTypeName=OptionDictionary.loadLoanTypes().get(info.getLoanType());
                // The bank line is dropped entirely when no bank is set, so the row then has four
                // lines.
                String loanBank="";
                if (!TextUtils.isEmpty(info.getLoanBank())){
                    loanBank="\n贷款银行:" + info.getLoanBank();
                }
                SpannableString sp=new SpannableString(
                          loanTypeName
                        + loanBank
                        + "\n贷款合同编号:" + info.getLoanContractNo()
                        + "\n首次还款日期:" + SpecialNavigator.formatDate(info.getFirstRepaymentDate())
                        + "\n还款期限(月数):" + info.getLoanDeadline() + "个月");
                sp.setSpan(new RelativeSizeSpan(1.33f),0,loanTypeName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(sp);
                mLyLoanContent.addView(itemView);
            }
        }

        SpecialFamilyInfo spouse = null;
        //如果从详情进入，就使用加载到的信息，如果是新建的，使用当前用户的配偶信息
        if (!TextUtils.isEmpty(loanId)) {
            // An existing record shows the spouse it was loaded with.
            spouse = loanInfo.getSpouse();
        } else {
            // For a new record only a spouse id triggers a lookup, and the name shown comes from
            // the logged-in user. If that user has no spouse, both id and spouse are cleared from
            // the record so the old choice is not submitted.
            if (!TextUtils.isEmpty(loanInfo.getSpouseId())) {//如果存在新的配偶，使用新的配偶
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getSpouse() != null) {
                    spouse = userInfo.getSpouse();
                } else {
                    loanInfo.setSpouseId(null);
                    loanInfo.setSpouse(null);
                }
            }
        }

        // Used as the first, enlarged line of the spouse block when no spouse is found.
        String name = "无配偶";
        if (spouse != null) {
            name = spouse.getName();
        }
        
        // The spouse block is rewritten only once isBefore is set; until then the view keeps its
        // layout text.
        if (!TextUtils.isEmpty( loanInfo.getIsBefore())){// 是否首套贷款
            mTvAddSpouse.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtils.sp2px(mContext, 12));
            SpannableString spouseText=new SpannableString(
                    name
                            + "\n本人是否借款人:" + OptionDictionary.loadYesNoFlags().get(loanInfo.getIsBorrower())
                            + "\n是否婚前各自首套贷款，且婚后分别扣除50%:" + OptionDictionary.loadYesNoFlags().get(loanInfo.getIsBefore()) );
            spouseText.setSpan(new RelativeSizeSpan(1.33f),0,name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvAddSpouse.setText(spouseText);
        }

        // Read-only records lose the submit button. Nothing here makes it visible again, and
        // onViewClicked() blocks edits for the same flag.
        if (loanInfo.getReadOnly() == 1) {
            mTvCommit.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.loan_ly_base_content, R.id.loan_tv_add_loan, R.id.loan_tv_add_spouse, R.id.loan_tv_add_housing_loan, R.id.common_tv_commit, R.id.common_tv_desuetude, R.id.special_tv_help})
    public void onViewClicked(View view) {
        // Read-only records may only open help; every other button shows an error toast.
        if (loanInfo.getReadOnly() == 1 && view.getId() != R.id.special_tv_help) {
            showToast(getString(R.string.special_error));
            return;
        }

        switch (view.getId()) {
            case R.id.loan_tv_add_housing_loan://住房贷款
                // Sub-screens get the current record as an intent extra; housing and loan results
                // come back through onLoanEvent().
                HousingLoanActivity.start(mContext, loanInfo);
                break;
            case R.id.loan_ly_base_content://贷款信息
            case R.id.loan_tv_add_loan:
                LoanAddActivity.start(mContext, loanInfo);
                break;
            case R.id.loan_tv_add_spouse:
                LoanSpouseActivity.start(mContext, loanInfo);
                break;
            case R.id.common_tv_commit:
                if (loanInfo == null) {
                    return;
                }

                // Submit checks run in a fixed order and stop at the first failure: housing data,
                // loan items, isBefore, login, company, spouse still valid, agreement, signature.
                // The later ones may open another screen or dialog and then return.
                if (TextUtils.isEmpty(loanInfo.getCertNo())) {
                    showToast("请填写完整的房贷信息");
                    return;
                }
                if (loanInfo.getSpecialLoanItemDTOList() == null || loanInfo.getSpecialLoanItemDTOList().isEmpty()) {
                    showToast("请填写贷款方式");
                    return;
                }

                if (TextUtils.isEmpty(loanInfo.getIsBefore())) {
                    showToast("请填写贷款信息");
                    return;
                }

                if (!SpecialNavigator.checkLogin(mContext)) {
                    return;
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo.getCompany() == null) {
                    CompanyListActivity.start(mContext);
                    return;
                }

                if (isSpouseChanged()) {
                    return;
                }

                // The first tap that passes the earlier checks only shows the agreement and sets
                // the flag, so the user must tap submit again. The flag lasts only as long as this
                // activity instance.
                if (!agreementShown) {
                    SpecialNavigator.showAgreement(mContext);
                    agreementShown = true;
                    return;
                }

                if (userInfo != null && TextUtils.isEmpty(userInfo.getAutograph())) {
                    SignActivity.start(mContext);
                    return;
                }

                // The year is read from the view only at submit time and overwrites any year the
                // record held.
                loanInfo.setDeductYear(mLyYear.getTextContent());
                loanInfo.setSpecialSubmitStatus(ApiConstants.STATUS_SUBMIT);
                submitLoanInfo();
                // The event is recorded as soon as the request starts, before its result is known.
                recordEvent(PrefKeys.loanSubmit);
                break;
            case R.id.common_tv_desuetude:
                recordEvent(PrefKeys.loanSubmitNot);
                // This path skips every submit check and sends the record with STATUS_DESUETUDE.
                loanInfo.setSpecialSubmitStatus(ApiConstants.STATUS_DESUETUDE);
                submitLoanInfo();
                break;
            case R.id.special_tv_help:
                HashMap<String, String> map = new HashMap<>();
                map.put("type", EnumMessageType.LOAN.name());
                CommonWebViewActivity.start(mContext, ApiUrls.SPECIAL_HELP_URL, map);
                break;
        }
    }

    boolean agreementShown;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it redraws views. Type 2 from LoanAddActivity copies only
     * the items and the selected loan type into the current record. Type 1 from
     * HousingLoanActivity replaces the record, because that screen was started with this record
     * and sends it back whole.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoanEvent(LoanEvent event) {
        SpecialLoanInfo newInfo = event.loanInfo;
        if (event == null || newInfo == null) {
            return;
        }

        //addLoan
        if (event.type == 2) {
            loanInfo.setSpecialLoanItemDTOList(newInfo.getSpecialLoanItemDTOList());
            loanInfo.setSelectLoanType(newInfo.getSelectLoanType());
        } else if (event.type == 1) { // addHouseLoan
            loanInfo = newInfo;
        }

        // The draft is saved before redrawing, so the latest sub-screen result is kept if the
        // activity is closed.
        cacheLoanInfo();
        showLoanInfo();
    }

    /**
     * On success the draft is removed, MainRefreshEvent is posted and this screen closes. On
     * failure the record and screen stay as they were, so the user can retry.
     */
    public void submitLoanInfo() {
        showLoading();
        loanApi.submitLoan(loanInfo, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data, String code, String msg) {
                hideLoading();
                showToast("提交成功");
                FamilyInfoCache.getInstance().removeObject(LoanActivity.class.getSimpleName());
                EventBus.getDefault().post(new MainRefreshEvent());
                finish();
            }

            @Override
            public void onFailure(int code, String message, String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    private void fetchLoanInfo() {
        // On failure the message is shown and the screen keeps the empty info created in initView().
        loanApi.getLoanDetail(loanId, new HttpCallback<SpecialLoanInfo>() {
            @Override
            public void onSuccess(SpecialLoanInfo data, String code, String msg) {
                // A null body leaves the screen as it is.
                if (data != null) {
                    loanInfo = data;
                    showLoanInfo();
                }
            }

            @Override
            public void onFailure(int code, String message, String msg) {
                showToast(msg);
            }
        });
    }

    private void cacheLoanInfo() {
        // Only new records are cached as drafts. Edits of a fetched record are never written, so
        // they cannot overwrite the draft of a new one.
        if (!TextUtils.isEmpty(loanId)) {
            return;
        }

        FamilyInfoCache.getInstance().saveObject(LoanActivity.class.getSimpleName(), loanInfo);
    }

    /**
     * 配偶信息已失效时提示重新选择，并返回true
     */
    public boolean isSpouseChanged() {
        // A record with no spouse always passes; any non-zero obsolete value blocks submit.
        if (loanInfo.getSpouse() != null && loanInfo.getSpouse().getObsolete() != 0) {
            SpecialNavigator.showMessage(mContext, "配偶信息已变更，请重新选择后再提交");
            return true;
        }
        return false;
    }
}
