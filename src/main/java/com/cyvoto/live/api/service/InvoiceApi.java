/*
 * Invoice endpoints: verifying an invoice from its printed fields, looking one up by code, listing
 * and deleting saved invoices, and managing and searching company payable records. Each method
 * builds a fresh string map and calls the inherited get or post, so BaseApi signs the request and
 * resolves its path against the base URL. Only submitPayable uses post. Deletions go through get
 * with the id in the query string.
 */
package com.cyvoto.live.api.service;

import android.text.TextUtils;

import com.cyvoto.doctor.common.http.HttpCallback;
import com.briletec.model.ListResponse;
import com.briletec.model.invoice.InvoiceIndexInfo;
import com.briletec.model.invoice.InvoiceInfo;
import com.briletec.model.invoice.PayableInfo;

import java.util.HashMap;
import java.util.Map;

public class InvoiceApi extends BaseApi {

    public void verifyInvoice(String code, String no, String date, String verifyCode, HttpCallback<InvoiceInfo> callback) {
        // Arguments are renamed for the server: no becomes number, date becomes time and
        // verifyCode becomes checkCode. type is always "10".
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("number", no);
        params.put("time", date);
        params.put("checkCode", verifyCode);
        params.put("type", "10");
        get("invoice/verify", params, callback);
    }

    public void getInvoiceList(HttpCallback<ListResponse<InvoiceInfo>> callback) {
        get("invoice/list", new HashMap<String, String>(), callback);
    }

    /**
     * The path comes from the caller, so one method serves any endpoint taking these fields. post
     * still adds the base URL prefix.
     */
    public void submitPayable(PayableInfo info, String url, HttpCallback<PayableInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // taxCode and companyName are always put, even when null. The other five fields are sent
        // only when non-empty, so an empty id leaves the id key out entirely.
        params.put("taxCode", info.getTaxCode());
        params.put("companyName", info.getCompanyName());
        if(!TextUtils.isEmpty(info.getBank()))
            params.put("bank", info.getBank());
        if(!TextUtils.isEmpty(info.getBankAccount()))
            params.put("bankAccount", info.getBankAccount());
        if(!TextUtils.isEmpty(info.getPhone()))
            params.put("phone", info.getPhone());
        if(!TextUtils.isEmpty(info.getAddress()))
            params.put("address", info.getAddress());
        if(!TextUtils.isEmpty(info.getId()))
            params.put("id", info.getId());
        post(url, params, callback);
    }

    public void getInvoiceHome(HttpCallback<InvoiceIndexInfo> callback) {
        get("invoice/home", new HashMap<String, String>(), callback);
    }

    public void getPayableList(HttpCallback<ListResponse<PayableInfo>> callback) {
        get("invoice/payable/list", new HashMap<String, String>(), callback);
    }

    public void searchCompany(String text, HttpCallback<ListResponse<PayableInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", text);
        get("companyQuery/search", params, callback);
    }

    public void getCompanyDetail(String id, HttpCallback<PayableInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("companyQuery/detail", params, callback);
    }

    /**
     * Uses get, so the id travels in the signed query string.
     */
    public void deletePayable(String id, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        get("invoice/payable/delete", params, callback);
    }

    public void deleteInvoice(String invoiceIds, HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // invoiceIds is sent as the single string given; nothing here joins or splits it.
        params.put("invoiceIds", invoiceIds);
        get("invoice/deleteUserInvoice", params, callback);
    }

    public void getInvoiceByCode(String code, HttpCallback<InvoiceInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        get("invoice/verifyCode", params, callback);
    }
}
