/*
 * Content endpoints for the home page, messages, questions, information articles and the home
 * calculator menu. Each method puts its arguments as strings into a new map and calls the
 * inherited get or post with a relative path. BaseApi then adds the base URL, the device and token
 * fields and the signature. addProblem and likeProblem use post; every other method uses get.
 */
package com.cyvoto.live.api.service;

import com.cyvoto.doctor.common.http.HttpCallback;
import com.briletec.model.BannerInfo;
import com.briletec.model.CalculationInfo;
import com.briletec.model.HomePageInfo;
import com.briletec.model.ListResponse;
import com.briletec.model.information.CatagaryTagInfo;
import com.briletec.model.information.InformationInfo;
import com.briletec.model.problem.ProblemInfo;

import java.util.HashMap;
import java.util.Map;

public class ContentApi extends BaseApi {

    public void getHomePage(int pageNumber, HttpCallback<HomePageInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Page numbers go out as decimal strings, so 2 becomes "2". No page size is sent here.
        params.put("pageNumber", String.valueOf(pageNumber));
        get("home/index1", params, callback);
    }

    public void getMessageList(int pageNumber, HttpCallback<ListResponse<BannerInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(pageNumber));
        get("message/list", params, callback);
    }

    public void getProblemList(int pageNumber, HttpCallback<ListResponse<ProblemInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(pageNumber));
        // isReplied is always sent as "1"; callers cannot change it.
        params.put("isReplied", "1");
        get("problem/list", params, callback);
    }

    public void getProblemDetail(String problemId, HttpCallback<ProblemInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("problemId", problemId);
        get("problem/detail", params, callback);
    }

    public void addProblem(String content, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // Sent by post, so the content travels in the signed map instead of the URL.
        post("problem/add", params, callback);
    }

    // 赞同
    public void likeProblem(String problemId, HttpCallback<ProblemInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("problemId", problemId);
        // problem/relation takes a type field, and this method only ever sends LIKE.
        params.put("type", "LIKE");
        post("problem/relation", params, callback);
    }

    /**
     * The empty map is still signed, so the request carries the device, token and signature
     * fields.
     */
    public void getCategoryList(HttpCallback<ListResponse<CatagaryTagInfo>> callback) {
        get("information/categoryList", new HashMap<String, String>(), callback);
    }

    public void getInformationList(String categoryId, int pageNumber, HttpCallback<ListResponse<InformationInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", categoryId);
        params.put("pageNumber", String.valueOf(pageNumber));
        get("information/list", params, callback);
    }

    public void getMessageDetail(String id, HttpCallback<ProblemInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("message/detail", params, callback);
    }

    /**
     * 首页计算器
     * @param callback
     */
    public void getCalculationMenu(HttpCallback<CalculationInfo> callback){
        get("home/calculationMenu",new HashMap<>(),callback);
    }
}
