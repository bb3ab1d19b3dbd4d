// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: the outcome
// of a push-service operation such as registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /**
     * @param data for registration, the device token (a String)
     * @param flag operation flag, 0 here
     */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
