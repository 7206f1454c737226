package com.norrinix.reaper.webview;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWebViewCallback extends IInterface {
    void onPageStarted(String url, Bitmap icon) throws RemoteException;

    void onPageFinished(String url) throws RemoteException;

    void shouldOverrideUrlLoading(String url) throws RemoteException;

    void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException;

    void onPageExit() throws RemoteException;

    abstract class Stub extends Binder implements IWebViewCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
