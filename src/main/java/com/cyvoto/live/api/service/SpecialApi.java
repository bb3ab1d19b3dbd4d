/*
 * Endpoints for the special records: family members, submissions for children, loan, rental,
 * education and alimony, their history and details, and the button list. Methods that take a model
 * object write it to JSON with Gson, read it back with fastjson and post the resulting map. The
 * rest build a string map by hand. Every call goes through BaseApi get or post, so each request is
 * signed and uses a relative path under the base URL.
 */
package com.cyvoto.live.api.service;

import com.alibaba.fastjson.JSON;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.live.api.common.ApiConstants;
import com.briletec.model.EnumMessageType;
import com.briletec.model.ListResponse;
import com.briletec.model.SpecialInfo;
import com.briletec.model.special.SpecialAlimonyInfo;
import com.briletec.model.special.SpecialChildrenInfo;
import com.briletec.model.special.SpecialEducationInfo;
import com.briletec.model.special.SpecialFamilyInfo;
import com.briletec.model.special.SpecialHistoryInfo;
import com.briletec.model.special.SpecialLoanInfo;
import com.briletec.model.special.SpecialRentalinfo;

import java.util.HashMap;
import java.util.Map;

public class SpecialApi extends BaseApi {

    /**
     * Posts to the same specialUser/add path as addFamilyMember, but with only the id field.
     */
    public void addSpecialUser(String id, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        post("specialUser/add", params, callback);
    }

    public void addFamilyMember(SpecialFamilyInfo familyInfo, HttpCallback<SpecialFamilyInfo> callback) {
        // Gson omits null fields, so only set fields become keys, and the model's field names
        // become the parameter names. fastjson returns its own map, whose values keep their JSON
        // types (numbers, booleans, nested objects) despite the declared String type.
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(familyInfo));
        post("specialUser/add", params, callback);
    }

    public void getFamilyList(String type, HttpCallback<ListResponse<SpecialFamilyInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // relationQueryType is sent exactly as the caller passes it.
        params.put("relationQueryType", type);
        get("specialUser/listAllByUserId", params, callback);
    }

    public void editFamilyMember(SpecialFamilyInfo familyInfo, HttpCallback<SpecialFamilyInfo> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(familyInfo));
        post("specialUser/edit", params, callback);
    }

    public void deleteFamilyMember(String id, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        post("specialUser/delete", params, callback);
    }

    /**
     * The same model-to-map conversion as addFamilyMember, so renaming a field in the model
     * renames the request parameter.
     */
    public void submitChildren(SpecialChildrenInfo info, HttpCallback<String> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(info));
        post("specialChildren/submit", params, callback);
    }

    public void submitLoan(SpecialLoanInfo info, HttpCallback<String> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(info));
        post("specialLoan/submit", params, callback);
    }

    public void submitRental(SpecialRentalinfo rentalinfo, HttpCallback<String> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(rentalinfo));
        post("specialRental/submit", params, callback);
    }

    public void submitEducation(SpecialEducationInfo info, HttpCallback<String> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(info));
        post("specialEducation/submit", params, callback);
    }

    public void submitAlimony(SpecialAlimonyInfo info, HttpCallback<String> callback) {
        Map<String, String> params = (Map) JSON.parse(BaseApi.toJson(info));
        post("specialAlimony/submit", params, callback);
    }

    public void getHistoryList(int pageNumber, HttpCallback<ListResponse<SpecialHistoryInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(pageNumber));
        // Page size is fixed at 9; only pageNumber varies between calls.
        params.put("pageSize", "9");
        get("specialHistory/listByUserId", params, callback);
    }

    public void getLoanDetail(String id, HttpCallback<SpecialLoanInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("specialLoan/historyDtail", params, callback);
    }

    public void getRentalDetail(String id, HttpCallback<SpecialRentalinfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("specialRental/historyDetail", params, callback);
    }

    public void getChildrenDetail(String id, HttpCallback<SpecialChildrenInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("specialChildren/historyDetail", params, callback);
    }

    public void getEducationDetail(String id, HttpCallback<SpecialEducationInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("specialEducation/historyDetail", params, callback);
    }

    public void getAlimonyDetail(String id, HttpCallback<SpecialAlimonyInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("specialAlimony/historyDetail", params, callback);
    }

    public void getSpecialButtons(boolean isall, HttpCallback<ListResponse<SpecialInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The flag goes out as the string "true" or "false".
        params.put("isAllButton",isall+"");
        get("user/special/special/button/list", params, callback);
    }

    public void submitSpecialByType(String type, HttpCallback<String> callback) {

        // Maps an EnumMessageType name to its submit path, so "LOAN" goes to specialLoan/submit.
        // Any other value leaves url empty, and post then sends to the base URL itself.
        String url = "";
        if(EnumMessageType.CHILDREN.name().equals(type))
            url = "specialChildren/submit";
        else if(EnumMessageType.EDUCATION.name().equals(type))
            url = "specialEducation/submit";
        else if(EnumMessageType.LOAN.name().equals(type))
            url = "specialLoan/submit";
        else if(EnumMessageType.ALIMONY.name().equals(type))
            url = "specialAlimony/submit";
        else if(EnumMessageType.RENTAL.name().equals(type))
            url = "specialRental/submit";
        Map<String, String> params = new HashMap<String, String>();
        // Only the status field is sent, set to ApiConstants.STATUS_DESUETUDE, with no record
        // fields.
        params.put("specialSubmitStatus", ApiConstants.STATUS_DESUETUDE);
        post(url, params, callback);
    }
}
