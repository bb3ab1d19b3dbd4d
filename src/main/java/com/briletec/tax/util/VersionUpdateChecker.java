/*
 * Decides whether to offer an app update. The config's latest and OTA versions are compared with
 * the installed version name through Navigator.compareVersion, and a positive result counts as an
 * update. Each hit becomes a message on the checker's handler, and handleMessage opens the
 * matching dialog. OTA is checked first. The automatic check offers the normal update once per
 * instance, while the manual check ignores that limit, refuses while a download runs and reports
 * when nothing newer is found.
 */
package com.briletec.tax.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.cyvoto.doctor.common.util.ToastUtils;
import com.cyvoto.live.api.manager.AppConfigManager;
import com.blankj.utilcode.utils.LogUtils;
import com.briletec.model.AppConfigInfo;
import com.briletec.tax.R;
import com.briletec.tax.downloadfile.DownloadFileService;
import com.briletec.tax.widget.ApkUpdater;
import com.briletec.tax.widget.DialogHelper;
import com.briletec.tax.widget.dialog.VersionUpdateDialog;

public class VersionUpdateChecker {

    private static final String TAG = VersionUpdateChecker.class.getSimpleName();

    VersionUpdateDialog upgradeDialog;
    VersionUpdateDialog immediateUpgradeDialog;
    private Context context;
    /**
     * Message codes for the handler below; showUpdateDialog also uses them to choose which dialog
     * to build.
     */
    private static final int MSG_OTA_UPDATE = 99;
    private static final int MSG_NEW_VERSION = 100;
    /**
     * Set when the normal-update dialog is opened and never cleared, so checkForUpdate offers that
     * update at most once per instance.
     */
    private boolean upgradeDialogShown = false;


    public VersionUpdateChecker(Context context)
    {
        this.context=context;
    }
    public void checkForUpdate(){

        // The defaults of 0 and -1 both mean no update when the config or a version field is
        // missing.
        int  compareVersion=0;int otaVersion=-1;
        AppConfigInfo appConfig= AppConfigManager.getInstance().getAppConfig();
        if(appConfig!=null&&appConfig.getLATEST_VERSION()!=null) {

            compareVersion=Navigator.compareVersion(appConfig.getLATEST_VERSION(), Navigator.getVersionName(context));
            LogUtils.i(TAG,"compareVersion=="+compareVersion);

        };

        if(appConfig!=null&&appConfig.getOTA_VERSION()!=null)
        {
            otaVersion=Navigator.compareVersion(appConfig.getOTA_VERSION(), Navigator.getVersionName(context));
           LogUtils.i(TAG,"otaVersion=="+otaVersion);
        };
        // At most one message is sent per check, and OTA takes priority.
        if(otaVersion>0) {
            Message msg = new Message();
            msg.what = MSG_OTA_UPDATE;
            handler.sendMessage(msg);
        }
       else  if(compareVersion>0&&!upgradeDialogShown){
            Message msg=new Message();
            msg.what=MSG_NEW_VERSION;
            handler.sendMessage(msg);
        }
    }
    private void showUpdateDialog(int what){
        AppConfigInfo appConfig = AppConfigManager.getInstance().getAppConfig();
        // With no release notes or download URL nothing is shown, and upgradeDialogShown stays
        // unchanged.
        if(appConfig==null||appConfig.getWHATS_NEW()==null||appConfig.getDOWNLOAD_URL()==null)
        {
            return;
        };
        // The title shows LATEST_VERSION even in the OTA dialog.
        Spanned title = Html.fromHtml(context.getString(R.string.version_update, "升级到新版本", "V" + appConfig.getLATEST_VERSION()));
        if(what==MSG_NEW_VERSION){
            // Set before the is-showing check, so a dialog that is already open still counts as
            // shown.
            upgradeDialogShown=true;
            if(upgradeDialog != null && upgradeDialog.isShowing())
            {
                return;
            }
            upgradeDialog = DialogHelper.showVersionUpdate(context,  title,
                    appConfig.getWHATS_NEW(), "马上升级",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // The service is matched by its fully qualified class name, so this
                            // string must follow the class if it is moved or renamed. A tap while
                            // the service is already running starts nothing.
                            if(!Navigator.isServiceRunning(context,"com.briletec.tax.downloadfile.DownloadFileService")) {
                                Intent intent=new Intent();
                                intent.setClass(context,
                                        DownloadFileService.class);
                                context.startService(intent);
                                ToastUtils.show("开始下载");
                            }
                        }
                    });
            upgradeDialog.showCancelButton(true);
        }
        else {//ota
            if(immediateUpgradeDialog != null && immediateUpgradeDialog.isShowing())
                {
                return;
            }
            immediateUpgradeDialog = DialogHelper.showVersionUpdate(context, title,
                    appConfig.getWHATS_NEW(), "立即升级",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ApkUpdater apkUpdater = new ApkUpdater(context);
                            apkUpdater.update();
                        }
                    });
            // The OTA dialog is set not to close on back or on outside touches, and its cancel
            // button is hidden.
            immediateUpgradeDialog.setCanceledOnTouchOutside(false);
            immediateUpgradeDialog.setCancelable(false);
            immediateUpgradeDialog.showCancelButton(false);
        }
    }
    /**
     * 手动检测更新版本
     */
    public void checkForUpdateManually() {
        if(DownloadFileService.isDownloading){
            ToastUtils.show("正在下载,请稍等...");
            return;
        }
        int  compareVersion=0;int otaVersion=-1;
        AppConfigInfo appConfig= AppConfigManager.getInstance().getAppConfig();
        if(appConfig!=null&&appConfig.getLATEST_VERSION()!=null) {

            compareVersion=Navigator.compareVersion(appConfig.getLATEST_VERSION(), Navigator.getVersionName(context));
            LogUtils.i(TAG,"compareVersion=="+compareVersion);

        };

        if(appConfig!=null&&appConfig.getOTA_VERSION()!=null)
         {
            otaVersion=Navigator.compareVersion(appConfig.getOTA_VERSION(), Navigator.getVersionName(context));
            LogUtils.i(TAG,"otaVersion=="+otaVersion);
         };
        if(otaVersion>0) {
            Message msg = new Message();
            msg.what = MSG_OTA_UPDATE;
            handler.sendMessage(msg);
        }
        else if(compareVersion>0){
            Message msg = new Message();
            msg.what = MSG_NEW_VERSION;
            handler.sendMessage(msg);
        }
        else{
            ToastUtils.show("你已是最新版本了");
        }
    }
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the checker. That thread must have a Looper, usually the main thread, and the dialogs
     * open there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_OTA_UPDATE:
                    showUpdateDialog(MSG_OTA_UPDATE);
                    break;
                case MSG_NEW_VERSION:
                    showUpdateDialog(MSG_NEW_VERSION);
                    break;

            }
        }
    };
}
