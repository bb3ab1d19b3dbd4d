/*
 * Edits the housing part of a loan record: city, property certificate type, certificate number,
 * loan months and street address. The record arrives as an extra from start() and fills the form.
 * The save button checks the fields in a fixed order, writes them back into that record and posts
 * it as a type 1 LoanEvent before closing. LoanActivity then replaces its own record with the
 * posted one.
 */
package com.briletec.tax.ui.special.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvoto.doctor.common.base.BaseActivity;
import com.briletec.model.city.AddressCityInfo;
import com.briletec.model.special.SpecialLoanInfo;
import com.briletec.tax.R;
import com.briletec.tax.ui.city.CityPickDialog;
import com.briletec.tax.util.OptionDictionary;
import com.briletec.tax.widget.layout.CustomCityDialogView;
import com.briletec.tax.widget.layout.CustomLayoutDialogView;
import com.briletec.tax.widget.layout.CustomLayoutInputView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**房贷信息的界面*/
public class HousingLoanActivity extends BaseActivity {
    /**
     * Extra key shared by start() and initView(); both must use the same key for the record to
     * arrive.
     */
    private static final String LOAN_INFO_KEY="LOAN_INFO";
    @BindView(R.id.loan_ly_city)
    CustomCityDialogView mLyCity;
    /*** 产权证明类型 */
    @BindView(R.id.loan_ly_hourse_papers_type)
    CustomLayoutDialogView mLyHoursePapersType;
    /** 证书编号 */
    @BindView(R.id.loan_ly_paper_number)
    CustomLayoutInputView mLyPaperNumber;
    /** 贷款月数 */
    @BindView(R.id.loan_ly_loan_count)
    CustomLayoutInputView mLyLoanCount;
    /** 详细地址 */
    @BindView(R.id.loan_ly_city_desc)
    CustomLayoutInputView mLyCityDesc;
    /** 保存按钮 */
    @BindView(R.id.family_mannage_tv_ok)
    TextView mTvOk;

    /**
     * Record read from the intent. The city picker callback and the save button write into it. It
     * is null when the caller passes a null record.
     */
    private SpecialLoanInfo loanInfo;
    public static void start(Context context, SpecialLoanInfo loanInfo) {
        Intent intent=new Intent(context,HousingLoanActivity.class);
        intent.putExtra(LOAN_INFO_KEY,loanInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentLayout(R.layout.activity_housing_loan);
    }

    @Override
    public void initView() {
        setToolbarTitle("房贷信息");
        loanInfo= (SpecialLoanInfo) getIntent().getSerializableExtra(LOAN_INFO_KEY);
        mLyHoursePapersType.setListCotentDefault(OptionDictionary.loadHouseCertificates());
        // Picked cities go straight into the record, not into a field of this screen, so they
        // reach LoanActivity only if save is later pressed and the record posted.
        mLyCity.setOnCityPickerViewCallback(new CityPickDialog.CityPickListener() {
            @Override
            public void onCityPicked(List<AddressCityInfo> addressCityInfos) {
                loanInfo.setListCity(addressCityInfos);
            }
        });
       fillForm();
    }

    private void fillForm(){
        // A blank certificate number is read as no saved housing data, so the form stays empty
        // even if other fields of the record hold values.
        if (loanInfo == null || TextUtils.isEmpty(loanInfo.getCertNo())) {
            return;
        }

        mLyCityDesc.setText(loanInfo.getHouseAddress());
        mLyPaperNumber.setText(loanInfo.getCertNo());
        mLyLoanCount.setText(loanInfo.getLoanDeadlines());
        mLyHoursePapersType.setText(loanInfo.getHoursePapersType());
        mLyCity.setCityList(loanInfo.getListCity());
    }


    @OnClick({R.id.family_mannage_tv_ok})
    public void onViewClicked() {
        // Checks stop at the first empty field, so one toast is shown per tap and nothing is
        // written to the record until every check passes.
        if (TextUtils.isEmpty(mLyHoursePapersType.getTextContent())) {
            showToast("请选择产权证明");
            return;
        }

        if (TextUtils.isEmpty(mLyPaperNumber.getTextContent()) ){
            showToast("请输入证书编号");
            return;
        }

        if (TextUtils.isEmpty(mLyLoanCount.getTextContent()) ){
            showToast("请输入贷款月数");
            return;
        }

        if (TextUtils.isEmpty(mLyCityDesc.getTextContent()) ){
            showToast("请输入详细地址");
            return;
        }

        // The loan term must be 1 to 360 months. The empty check above runs first, and text that
        // is not up to nine digits is refused before it is parsed.
        if (!mLyLoanCount.getTextContent().matches("\\d{1,9}") || Integer.parseInt(mLyLoanCount.getTextContent()) <= 0 || Integer.parseInt(mLyLoanCount.getTextContent()) > 360) {
            // Examples: "360" and "0012" pass, the latter as 12; "0" and "361" fail; a ten-digit
            // value fails the pattern without being parsed.
            showToast("贷款月数不能小于0或大于360");
            return;
        }

        // Fields are copied only after all checks pass; the city list was already set by the
        // picker callback.
        loanInfo.setCertNo(mLyPaperNumber.getTextContent());
        loanInfo.setHoursePapersType(mLyHoursePapersType.getTextContent());//产权证明
        loanInfo.setLoanDeadlines(mLyLoanCount.getTextContent());// 还款期限
        loanInfo.setHouseAddress(mLyCityDesc.getTextContent());// 房产座落地址
        // Type 1 makes LoanActivity.onLoanEvent replace its whole record with this one, so
        // everything the record carried in goes back, not just these fields.
        EventBus.getDefault().post(new LoanEvent(loanInfo, 1));
        finish();

    }

}
