/*
 * Receives page-lifecycle events from a remote WebView through the IWebViewCallback binder stub.
 * Every callback here has an empty body, so page starts, page finishes, URL overrides, load errors
 * and page exits are accepted and then dropped.
 */
package app.webview;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.norrinix.reaper.webview.IWebViewCallback;

public class ReaperWebViewCallback extends IWebViewCallback.Stub {
    private static final String TAG = "ReaperWebViewCallback";

    @Override
    public void onPageStarted(String url, Bitmap icon) throws RemoteException {
    }

    @Override
    public void onPageFinished(String url) throws RemoteException {

    }
    @Override
    public void shouldOverrideUrlLoading(String url) throws RemoteException {

    }
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException {

    }
    @Override
    public void onPageExit() throws RemoteException {

    }
}
