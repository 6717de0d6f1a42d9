/*
 * Saves remote pictures to the device's public Pictures directory and shares a single image.
 * Downloads go through one Downloader, created at field initialisation with that directory. Each
 * finished file triggers a media-scanner broadcast, and a completion or failure hides the loading
 * dialog on the status view. Batch saving uses selectedPaths and savedCount as shared state, reset
 * at the start of each batch, to detect when the last file finishes. Sharing checks availability,
 * compresses the bitmap inside an Observable, then hands it to ShareHelper with shareListener,
 * which turns each outcome into a toast.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.store.Downloader;
import com.nortenix.jxypsj.store.ScreenshotUtil;
import com.nortenix.social.share.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureShareViewModel extends BaseViewModel {

    /**
     * 选中图片的网络地址的路径集合
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * 已保存图片的数量
     */
    private int savedCount = 0;

    /** 接收分享回调对象 */
    private ShareHelper.ShareListener shareListener = new ShareHelper.ShareListener() {
        @Override
        public void onError() {
            ToastHelper.show(ResUtils.getResString(R.string.share_error));
        }

        @Override
        public void onCancel() {
            ToastHelper.show(ResUtils.getResString(R.string.share_cancel));
        }

        @Override
        public void onComplete() {
            ToastHelper.show(ResUtils.getResString(R.string.share_success));
        }
    };

    /** 文件保存器 */
    private Downloader fileSaver = new Downloader(getPicturesDirectory());

    public PictureShareViewModel(Application application) {
        super(application);
    }

    /**
     * 获取手机图片保存路径
     * @return 手机图片保存路径
     */
    private String getPicturesDirectory() {
        // The boolean from mkdirs is ignored, so an existing or uncreatable directory still yields
        // its absolute path. Only exceptions, such as a SecurityException, are caught and printed.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }

    /**
     * 批量下载图片并保存
     * @param pictures 视图数据模型
     */
    public void savePictures(List<SelectPictureItem> pictures) {
        // 清空集合数据，防止重复数据
        selectedPaths.clear();
        // 收集图片地址
        for (SelectPictureItem item : pictures) {
            selectedPaths.add(item.imageUrl);
        }

        // savedCount must restart at 0 so that the comparison in onCompleted matches this batch's
        // size.
        savedCount = 0;
        fileSaver.downloadAll(selectedPaths, new Downloader.DownloadCallback() {
            @Override
            public void onFailed() {
                // A failure hides the dialog but does not advance savedCount, so the all-done
                // event is not posted for that batch.
                getStatusView().hideLoadingDialog();
            }

            /**
             * 单张图片保存完成
             * @param fileName 图片名称
             */
            @Override
            public void onCompleted(String fileName) {
                // For example, with three URLs the dialog is hidden and Bundler.create() is posted
                // on the third completion. The scan broadcast below still runs for every file,
                // including the last.
                savedCount ++;
                // 如果全部下载完毕，关闭弹窗
                if (savedCount == selectedPaths.size()) {
                    getStatusView().hideLoadingDialog();
                    // 通知界面图片全部下载保存成功
                    getStatus().post(Bundler.create());
                }
                // 通知手机图片资源更新
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + getPicturesDirectory() + "/" + fileName)));
            }
        });
    }

    /**
     * 下载单张图片,并保存图片到手机
     * @param url 图片URL
     */
    public void savePicture(String url) {
        // A single save reports success by toast rather than by posting on getStatus(). Its scan
        // path is built from fileSaver.getSaveDir().
        fileSaver.download(url, new Downloader.DownloadCallback() {
            @Override
            public void onFailed() {
                getStatusView().hideLoadingDialog();
            }

            /**
             * 下载单张图片后回调
             * @param fileName 图片的名称
             */
            @Override
            public void onCompleted(String fileName) {
                getStatusView().hideLoadingDialog();
                ToastHelper.show(ResUtils.getResString(R.string.save_success));
                // 通知手机图片资源更新
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + fileSaver.getSaveDir() + "/" + fileName)));
            }
        });
    }

    /**
     * 分享图片
     * @param url   图片URL
     * @param image 图片
     */
    public void sharePicture(String url, Bitmap image) {
        // 校验是否可以分享
        if (!ShareHelper.getInstance(getContext()).isWechatValid()) {
            // Without a valid share target, the method returns before the loading dialog is shown.
            ToastHelper.show(ResUtils.getResString(R.string.app_not_installed));
            return;
        }

        // The dialog stays up until the compressed bitmap arrives in accept below.
        getStatusView().showLoadingDialog();

        addDisposable(io.reactivex.Observable
                // 先对图片进行压缩
                .create(new io.reactivex.ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Bitmap> e) {
                        // Emits exactly one compressed bitmap and never calls onComplete; the
                        // share is driven by that single item.
                        e.onNext(ScreenshotUtil.compressBitmap(image));
                    }
                })
                .compose(GsonUtil.applySchedulers())
                .subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        // The dialog is hidden before sharing starts, so shareListener's toasts
                        // appear without it.
                        getStatusView().hideLoadingDialog();

                        // 分享图片
                        ShareHelper.getInstance(getContext()).shareImage(url, bitmap, shareListener);
                    }
                }));
    }
}
