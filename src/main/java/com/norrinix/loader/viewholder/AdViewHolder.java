/*
 * Binds a creative's native content onto ad views and turns show and click events into tracking
 * requests or user actions. renderAdView fills the text and image views from the creative's
 * adm/nativ data and sets a click listener that calls onAdClick. onAdShow sends exposure tracks
 * through hidden 1x1 WebViews added to the container. onAdClick takes the click track URL, reads
 * its ad_type value, and then opens the URL with ACTION_VIEW, loads it in a hidden WebView, or
 * downloads an APK on a background thread with a progress notification. Before a download starts,
 * a package broadcast receiver is registered so that installing the expected package reports the
 * install track. The install URL and package name are fields shared by downloadFile and that
 * receiver, and mContext is never assigned in this class, so a subclass such as BannerAdViewHolder
 * must set it first.
 */
package com.norrinix.loader.viewholder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrinix.common.utils.Logger;
import com.norrinix.loader.R;
import com.norrinix.loader.entity.AdResponseObj;
import com.norrinix.loader.entity.TrackResponseObj;
import com.norrinix.loader.listener.NotificationBroadcastReceiver;
import com.norrinix.net.AdApi;
import com.norrinix.net.HttpCallback;
import com.norrinix.net.OkHttpException;

import app.core.util.AdItem;
import app.util.ApkInstaller;
import app.util.FileDownloader;

import java.io.File;
import java.util.List;

/**
 * 该类的主要功能：
 * 1.给广告view设置广告内容
 * 2.广告曝光、点击动作的响应
 * 3.应用下载、广告界面打开
 */
public class AdViewHolder {
    String TAG = "AdViewHolder";

    protected Context mContext;

    /**
     * These tag strings are passed to showText and showImageView only to label log lines; they are
     * not view tags.
     */
    protected String titleTextViewTag = "titleTextView";
    protected String descTextViewTag = "descTextView";
    protected String imageViewTag = "mainImageView";
    protected String iconImageViewTag = "iconImageView";
    protected String nativeAdCallToActionBtnTag = "nativeAdCallToActionBtn";
    /**
     * Notification id for every notify call in downloadFile, so progress and completion updates
     * replace one notification instead of adding new ones.
     */
    private final int NO_3 = 3;
    /**
     * Channel id created on Android O and later and given to the notification builder; creating a
     * channel again with the same id does not add a second channel.
     */
    private static final String CHANNEL_ID = "reaper_ad_download";
    // 广告下载完成之后广播监听器，接收系统app的安装信息，监听到安装完成之后会上报track
    private String installTrackUrl;
    /**
     * Package name expected from the current download; the receiver ignores broadcasts for any
     * other package, and a later download overwrites it.
     */
    private String installPackageName;
    /**
     * Only ACTION_PACKAGE_ADDED for installPackageName is acted on, although the filter also
     * delivers replaced and removed events. The name is the data URI's scheme-specific part, e.g.
     * package:com.example.app gives com.example.app.
     */
    private BroadcastReceiver mAppInstallBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                    if (intent.getData() != null && TextUtils.equals(intent.getData().getSchemeSpecificPart(), installPackageName)) {
                        String packageName = intent.getData().getSchemeSpecificPart();
                        Logger.debug(TAG, "安装的app的包名是-------->" + packageName);
                        AdApi.requestTrack(installTrackUrl, new HttpCallback<TrackResponseObj>() {

                            @Override
                            public void onSuccess(TrackResponseObj responseObj) {
                                Logger.debug(TAG, "trackQikuAd install  onSuccess");
                                unRegisterInstallAppBroadcastReceiver(mContext);
                            }

                            @Override
                            public void onFailure(OkHttpException failuer) {
                                // On failure the receiver is not unregistered, so a later matching
                                // install would report the track again.
                                Logger.error(TAG, "trackQikuAd install  onFailure" + failuer.toString());
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Reads ad_type by text search instead of URI parsing: from the first occurrence of ad_type it
     * takes what follows the next '=' up to the next '&', or to the end. For example
     * ...?id=9&ad_type=1&x=2 gives "1", and ...?ad_type=2 gives "2". Returns null when ad_type
     * does not appear; a longer name containing ad_type, such as sub_ad_type, also matches.
     */
    private String getAdType(String urlStr) {
         Logger.debug(TAG, "getAdType url = " + urlStr);
         // 需要对url进行解析，获取出ad_type=1这个参数，1代表下载类型广告，2代表跳转类型广告
         int index = urlStr.indexOf("ad_type");
         if (index < 0) {
             return null;
         }
         String adType = urlStr.substring(index);

         index = adType.indexOf("=");
         // index is relative to the substring starting at ad_type, so start points just past the
         // first '=' after it.
         int start = index + "=".length(); // 获取=的角标，然后获取它后面的一个子串

         // The '&' search also runs on that substring, so the next parameter after ad_type ends
         // the value.
         int end = adType.indexOf("&");

         adType = end < 0 ? adType.substring(start) : adType.substring(start, end);
         Logger.debug(TAG, "getAdType adType = " + adType);

             return adType;
    }

    /**
     * 注册分应用安装广播监听
     *
     * @param context
     */
    private void registerInstallAppBroadcastReceiver(Context context) {
        // The filter needs the package data scheme because package broadcasts carry package:<name>
        // data URIs, and a filter without a data scheme matches none of them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(mAppInstallBroadcastReceiver, filter);
    }

    /**
     * 解注分应用安装广播监听
     *
     * @param context
     */
    private void unRegisterInstallAppBroadcastReceiver(Context context) {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so this must only follow registerInstallAppBroadcastReceiver.
        context.unregisterReceiver(mAppInstallBroadcastReceiver);
    }

    /**
     * Downloads the creative's interaction URL as an APK, shows progress in a notification, starts
     * the installer when done and reports the download-complete track (event type 6). The install
     * track (event type 5) and package name are stored first so the receiver can report the
     * install later. Called from onAdClick only when ad_type is 1 and down_src is 1.
     */
    protected void downloadFile(final AdResponseObj.AdsBean.CreativeBean creativeBean) {
        String url = creativeBean.interaction_object.url;
        // 获取安装完成的track地址
        installTrackUrl = getTrackUrl(creativeBean.getEvent_track(), "5");
        installPackageName = creativeBean.getPackage_name();
        Logger.debug(TAG, "downloadFile url = " + url);
        // Returns before the receiver is registered, so a null URL leaves no receiver behind,
        // though the two fields above have already been overwritten.
        if (url == null) {
            Logger.error(TAG, "downloadFile url is null");
            return;
        }

        // 注册apk安装完成后的广播，上报appInstall的track，先注册广播再开始下载
        registerInstallAppBroadcastReceiver(mContext);

        // Manager and builder are final so the download callbacks can keep updating the same
        // notification.
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; on earlier versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(mContext.getString(R.string.download))
                .setContentText(mContext.getString(R.string.download_status_downloading))
                .setAutoCancel(true);
        // The first notification is posted before setProgress, so it shows only the downloading
        // text; the bar appears with the first onDownloading update.
        manager.notify(NO_3, builder.build());
        builder.setProgress(100, 0, false);
        // The file goes to the root of external storage, named by AdItem.fileNameOf on the URL
        // plus ".apk".
        final String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String destFileName = AdItem.fileNameOf(url) + ".apk";

        // 在新线程中下载文件
        Thread mThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // 下载文件
                FileDownloader.getInstance().download(mContext, url, destFileDir, destFileName,
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onDownloadSuccess(File targetFile) {
                                Logger.debug(TAG, "downloadFile onDownloadSuccess");
                                // 点击通知栏时发送带有文件信息的广播
                                Intent intent = new Intent(mContext, NotificationBroadcastReceiver.class);
                                // The action and the directory and file name extras go with the
                                // broadcast to NotificationBroadcastReceiver when the completed
                                // notification is tapped.
                                intent.setAction("notification_clicked");
                                intent.putExtra(NotificationBroadcastReceiver.DEST_FILE_DIR, destFileDir);
                                intent.putExtra(NotificationBroadcastReceiver.DEST_FILE_NAME, destFileName);
                                // FLAG_ONE_SHOT makes the tap broadcast usable only once.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                builder.setContentIntent(pendingIntent);
                                builder.setProgress(100, 100, false);
                                builder.setContentText(mContext.getString(R.string.download_status_complete));
                                manager.notify(NO_3, builder.build());

                                // The installer is also started directly, so the user need not tap
                                // the notification; the download track below is sent whatever the
                                // install outcome.
                                ApkInstaller.install(mContext, targetFile);
                                // 上报下载完成的track
                                AdApi.requestTrack(getTrackUrl(creativeBean.getEvent_track(), "6"), new HttpCallback<TrackResponseObj>() {
                                    @Override
                                    public void onSuccess(TrackResponseObj responseObj) {
                                        Logger.debug(TAG, "trackQikuAd download onSuccess");
                                    }

                                    @Override
                                    public void onFailure(OkHttpException failuer) {
                                        Logger.error(TAG,"trackQikuAd download onFailure" + failuer.toString());
                                    }
                                });

                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                // 下载失败
                                Logger.debug(TAG, "downloadFile onDownloadFailed " + e.toString());
                            }

                            @Override
                            public void onDownloading(int progress) {
                                // progress is taken as a percentage, matching the maximum of 100.
                                builder.setProgress(100, progress, false);
                                manager.notify(NO_3, builder.build());
                                builder.setContentText(mContext.getString(R.string.download) + progress + "%");
                                Logger.debug(TAG, "downloadFile onDownloading progress = " + progress);
                            }
                        }
                );
            }
        };
        mThread.start();
    }

    /**
     * 根据传入的类型（展示、点击等等）返回相应的track
     *
     * @param eventTrackBeans
     * @param eventType
     * @return
     */
    public String getTrackUrl(List<AdResponseObj.AdsBean.CreativeBean.EventTrackBean> eventTrackBeans,
                               String eventType) {
            // Returns the notify_url of the first entry whose event_type equals eventType exactly,
            // without trimming, or null when none matches. For example, with entries of types 1, 2
            // and 5, asking for "5" gives the third entry's URL. The list must not be null, since
            // it is iterated directly.
            String track = null;
            for (AdResponseObj.AdsBean.CreativeBean.EventTrackBean eventTrackBean : eventTrackBeans) {
                if (eventTrackBean.getEvent_type() != null &&
                            eventTrackBean.getEvent_type().equals(eventType)) {
                        track = eventTrackBean.getNotify_url();
                        break;
                }
            }
            return track;
        }

    /**
     * 隐藏view的内容，通过设置visibility = View.GONE实现
     *
     * @param view
     */
    protected void hideView(final View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs an exposure script by loading it as HTML into a 1x1 WebView added to the container, so
     * it executes without being seen.
     */
    protected void loadSrcipt(final ViewGroup containerView, final String notify_script) {
        Logger.debug(TAG, "loadSrcipt , the notify_script = " + notify_script);
        WebView webView = new WebView(mContext);
        // 设置宽和高都为 1
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1,1);
        webView.setLayoutParams(layoutParams);
        containerView.addView(webView);
        // JavaScript is enabled only in this script WebView; the WebView in loadUrl keeps the
        // default, which has it off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(TAG, "loadSrcipt onPageFinished : url" + url);
            }

            // This overload is only called from API 23; older platforms use the deprecated
            // onReceivedError, which is not overridden here.
            @Override
            @RequiresApi(api = 23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                CharSequence desc = error.getDescription();
                Logger.debug(TAG, "loadSrcipt onReceivedError ErrorCode = " + errorCode + " ,Description =" + desc);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                view.loadUrl(url1);
                return true;
            }
        });
        // Html.fromHtml decodes entities and drops markup before loading, so an escaped
        // &lt;script&gt; in the track becomes a real script tag.
        webView.loadData(Html.fromHtml(notify_script).toString(),"text/html","UTF-8");
    }

    /**
     * Sends a tracking URL by loading it in a 1x1 WebView inside the container; used for exposure
     * tracks and for click URLs of download ads whose down_src is 0.
     */
    protected void loadUrl(final ViewGroup containerView,final String url) {
        Logger.debug(TAG, "loadUrl , the notify_url = " + url);
        WebView webView = new WebView(mContext);
        // 设置宽和高都为 1
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1,1);
        webView.setLayoutParams(layoutParams);
        containerView.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(TAG, "loadUrl onPageFinished : url" + url);
            }

            @Override
            @RequiresApi(api = 23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                int errorCode = error.getErrorCode();
                CharSequence desc = error.getDescription();
                Logger.debug(TAG, "loadUrl onReceivedError ErrorCode = " + errorCode + " ,Description =" + desc);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                view.loadUrl(url1);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Picks the click track from entries with event_type "2" (after trim) and notify_type 1; the
     * loop does not break, so the last such entry wins. The ad_type read from that URL chooses the
     * action: "1" is a download ad handled by down_src, "2" opens the URL in a viewer activity,
     * and any other value does nothing.
     */
    protected void onAdClick(final ViewGroup containerView, final AdResponseObj.AdsBean.CreativeBean creativeBean) {
        List<AdResponseObj.AdsBean.CreativeBean.EventTrackBean> eventTrackBeans = creativeBean.getEvent_track();
        String notify_url = null;
        if (eventTrackBeans != null && eventTrackBeans.size() > 0) {
                for (AdResponseObj.AdsBean.CreativeBean.EventTrackBean eventTrackBean : eventTrackBeans) {
                    if (eventTrackBean.getEvent_type() != null
                            && eventTrackBean.getEvent_type().trim().equals("2")) {
                        if (eventTrackBean.getNotify_type() == 1) {
                            notify_url = eventTrackBean.getNotify_url();
                        }
                    } else {
                        Logger.error(TAG, "onAdClick , Event_type is null or Event_type is Not AdClick");
                    }
                }
        } else {
                Logger.error(TAG, "onAdClick , eventTrackBeans is null or size = 0");
        }

         if (notify_url != null) {
             String adType = getAdType(notify_url);
             if (!TextUtils.isEmpty(adType)) {
                 // 下载类型广告
                 if (adType.trim().equals("1")) {
                     AdResponseObj.AdsBean.CreativeBean.InteractionBean interactionBean = creativeBean.interaction_object;
                     if (interactionBean != null) {
                         // 根据down_src值，1-表示下载文件，0-表示通过notify_url跳转
                         if (interactionBean.down_src == 0) {
                             loadUrl(containerView, notify_url);
                         } else if (interactionBean.down_src == 1) {
                             downloadFile(creativeBean);
                         }
                     } else {
                         Logger.debug(TAG, "The creativeBean.interaction_object is null");
                     }

                 } else if (adType.trim().equals("2")) {
                     // 跳转类型广告
                     Uri uri = Uri.parse(notify_url);
                     Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                     // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity,
                     // and starting an activity from a non-activity context without it throws.
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     mContext.startActivity(intent);
                 }
             } else {
                 Logger.error(TAG, "onAdClick , adType is null");
             }
        } else {
                Logger.error(TAG, "onAdClick , notify_url IS NULL");
        }
    }

    public void onAdShow(final ViewGroup containerView,
                             final AdResponseObj.AdsBean.CreativeBean creativeBean) {
            // Reads exposure entries with event_type "1": notify_type 1 supplies a URL, any other
            // value a script, and with several entries the last of each kind wins. The script is
            // loaded first, then the URL, each in its own hidden WebView in containerView; nothing
            // is loaded when the track list is null or empty.
            List<AdResponseObj.AdsBean.CreativeBean.EventTrackBean> eventTrackBeans = creativeBean.getEvent_track();
            String notify_url = null;
            String notify_script = null;
            if (eventTrackBeans != null && eventTrackBeans.size() > 0) {
                // 遍历获取曝光track
                for (AdResponseObj.AdsBean.CreativeBean.EventTrackBean eventTrackBean : eventTrackBeans) {
                    if (eventTrackBean.getEvent_type() != null
                            && eventTrackBean.getEvent_type().trim().equals("1")) {
                        // 根据Notify_type的值获取所要上报的track
                        if (eventTrackBean.getNotify_type() == 1) {
                            notify_url = eventTrackBean.getNotify_url();
                        } else {
                            notify_script = eventTrackBean.getNotify_script();
                        }
                    } else {
                        Logger.error(TAG, "onAdShow , Event_type is null or Event_type is Not AdShow");
                    }
                }

                // 请求script地址
                if (!TextUtils.isEmpty(notify_script)) {
                    loadSrcipt(containerView, notify_script);
                } else {
                    Logger.error(TAG, "onAdShow , notify_script IS NULL");
                }

                // 请求url地址
                if (!TextUtils.isEmpty(notify_url)) {
                    loadUrl(containerView, notify_url);
                } else {
                    Logger.error(TAG, "onAdShow , notify_url IS NULL");
                }

            } else {
                Logger.error(TAG, "onAdShow , eventTrackBeans is null or size = 0");
            }
        }

    /**
     * 将广告内容渲染到view上面去
     *
     * @param containerView
     * @param contentView
     * @param creativeBean
     * @param widget
     */
    protected void renderAdView(final ViewGroup containerView, final View contentView,
                                final AdResponseObj.AdsBean.CreativeBean creativeBean, final AdWidget widget) {
        // desc >> adm >> nativ
        AdResponseObj.AdsBean.CreativeBean.AdmBean admBean = creativeBean.getAdm();
        // A missing adm or nativ stops rendering before any view is set or the click listener is
        // added, so such an ad does not respond to clicks.
        if (admBean == null) {
                Logger.error(TAG, "renderAdView , AdmBean is null");
                return;
        }
        AdResponseObj.AdsBean.CreativeBean.AdmBean.NativBean nativBean = admBean.getNativ();
        if (nativBean == null) {
                Logger.error(TAG, "renderAdView , NativBean is null");
                return;
        }
        // 设置广告描述文本
        this.showText(widget.descTextView, nativBean.getDesc(), descTextViewTag);

        // 设置点击按钮文本
        this.showText(widget.creativeBtn, nativBean.getButtonTxt(), nativeAdCallToActionBtnTag);

        // 获取图片列表，通过ImgListBean的type区分主图和icon
        List<AdResponseObj.AdsBean.CreativeBean.AdmBean.NativBean.ImgListBean> imgListBeans = nativBean.getImgList();
        // Images are chosen by type, 1 for the main image and 2 for the icon; if several share a
        // type the last URL wins, and a missing type leaves a null URL so showImageView hides that
        // view. With a null or empty list both image views are left as they were.
        if (imgListBeans != null && imgListBeans.size() != 0) {
                String mainImageUrl = null;
                String iconImageUrl = null;
                for (AdResponseObj.AdsBean.CreativeBean.AdmBean.NativBean.ImgListBean imgListBean : imgListBeans) {
                        if (imgListBean != null) {
                            // type = 1：主图
                            if (imgListBean.getType() == 1) {
                                mainImageUrl = imgListBean.getUrl();
                                // type = 2：icon
                            } else if (imgListBean.getType() == 2) {
                                iconImageUrl = imgListBean.getUrl();
                            }
                        } else {
                            Logger.error(TAG, "renderAdView，ImgListBean is null");
                        }
                }
                // 设置主图和图标
                this.showImageView(mContext, widget.mainImageView, mainImageUrl, imageViewTag);
                this.showImageView(mContext, widget.iconImageView, iconImageUrl, iconImageViewTag);
        } else {
                Logger.error(TAG, "renderAdView , ImgList is null or ImgList.size = 0");
        }

        // 设置广告标题
        AdResponseObj.AdsBean.CreativeBean.AdmBean.NativBean.TitleBean titleBean = nativBean.getTitle();
        // A missing title bean leaves the title view as it was instead of hiding it.
        if (titleBean == null) {
                Logger.error(TAG, "renderAdView , TitleBean is null");
        } else {
                this.showText(widget.titleTextView, titleBean.getText(), titleTextViewTag);
        }

        // 设置点击事件
        contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole content view takes the click, while the click-track WebViews are
                    // added to containerView.
                    onAdClick(containerView, creativeBean);
                }
        });
    }
    /**
     * 展示“广告”水印标签
     *
     * @param adFlagView
     * @param tag
     */
    protected void showAdFlag(final View adFlagView, final String tag) {
        Logger.debug(TAG, "showAdFlag , tag: " + tag);
        // Only TextView flags are styled; the default ad_flag text and the ad_flag_bg background
        // are applied only when the view has none, so text or background from the layout is kept.
        // The drawable gets a stroke in the text's default color when it is a GradientDrawable.
        if (adFlagView != null && adFlagView instanceof TextView) {
                adFlagView.setVisibility(View.VISIBLE);
                TextView adFlagTextView = (TextView) adFlagView;
                if (TextUtils.isEmpty(adFlagTextView.getText())) {
                    adFlagTextView.setText(R.string.ad_flag);
                }

                if (adFlagView.getBackground() == null) {
                    Drawable drawableAdFlag = mContext.getResources()
                            .getDrawable(R.drawable.ad_flag_bg);
                    if (adFlagTextView.getTextColors() != null && drawableAdFlag instanceof GradientDrawable) {
                        ((GradientDrawable) drawableAdFlag).setStroke(mContext
                                .getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width), adFlagTextView
                                .getTextColors().getDefaultColor());
                    }
                    adFlagView.setBackground(drawableAdFlag);
                }
        }
    }

    /**
     * 显示ImageView，当imageUrl不为空时，将imageUrl对应的图片加载到ImageView中，并且设置可见性为VISIBLE，否则将可见性设置为GONE。
     *
     * @param context
     * @param imageView   要显示图片的ImageView
     * @param imageUrl    要加载的图片url
     * @param imageViewId 日志中使用的tag
     */
    protected void showImageView(final Context context, final ImageView imageView, final String imageUrl, final String imageViewId) {
        if (imageView != null) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Glide loads asynchronously, so the view is made visible at once and filled
                    // when the image arrives.
                    Glide.with(context).load(imageUrl).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    Logger.debug(TAG, "showImageView load image url into image view, set visibility VISIBLE. "
                                + "tag: " + imageViewId + ", imageUrl: " + imageUrl);
                } else {
                    imageView.setVisibility(View.GONE);
                    Logger.debug(TAG, "showImageView imageUrl is empty, set visibility GONE. "
                                + "tag: " + imageViewId);
                }
        } else {
                Logger.debug(TAG, "showImageView imageView is null, tag: " + imageViewId);
        }
    }

    /**
     * 设置TextView的text，当text不为空时，将text设置给TextView，并且设置可见性为VISIBLE，否则将可见性设置为GONE。
     */
    protected void showText(final TextView textView, final String text, final String textViewId) {
        if (textView != null) {
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                    textView.setVisibility(View.VISIBLE);
                    Logger.debug(TAG, "showText  tag: " + textViewId + ", text: " + text);
                } else {
                    textView.setVisibility(View.GONE);
                    Logger.debug(TAG, "showText text is empty, set visibility GONE. "
                                + "tag: " + textViewId);
                }
        } else {
                Logger.debug(TAG, "showText textView is null, tag: " + textViewId);
        }
    }

}
