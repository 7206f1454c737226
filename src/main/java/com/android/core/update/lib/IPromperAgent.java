/*
 * Actions a prompt can trigger on the update that getInfo returns; errors arrive through the
 * inherited callback.
 */
package com.android.core.update.lib;

public interface IPromperAgent extends IErrorCallback {

    void download();

    void cancel();

    void ignore();

    void showDialog();

    UpdateInfo getInfo();
}
