package com.android.core.update.lib;

import android.content.Intent;

public interface IController {
    void addCanShowUpgradeActs(Class cls);

    void check();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onResume();

    void setAppChannel(String appChannel);

    void setAppId(int appId);

    void setChecker(IUpdateChecker checker);

    void setDebug(boolean debug);

    void setDialogUpdate(IUpdateDialog dialogUpdate);

    void setDownloadCallback(IDownloadCallback downloadCallback);

    void setErrorCallback(IErrorCallback errorCallback);

    void setInstallCallback(IInstallCallback installCallback);

    void setManual(boolean manual);

    void setOnlyWifiCheck(boolean onlyWifi);

    void setPrompter(IUpdatePrompter prompter);
}
