/*
 * Builds, caches and shares a seller's invitation links. loadInvitationLinks first checks AppPrefs
 * for saved links. Only when none are saved does it shorten two login URLs, zip the results into
 * an InvitationCodeLinks, save it and post it on the status event. copyToClipboard and share act
 * on text the caller passes in and report the outcome with toasts.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.ProductApi;
import com.nortenix.jxypsj.entity.InvitationCodeLinks;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.social.share.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class InvitationViewModel extends BaseViewModel {

    private ProductApi repository;
    private ClipboardManager clipboardManager;

    public InvitationViewModel(Application application) {
        super(application);
        repository = new ProductApi();
        // Clipboard service fetched once from the application and reused by every copyToClipboard
        // call.
        clipboardManager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private Observable<RequestResult<String>> buildPcLoginUrl() {
        // The seller id from AppPrefs becomes the pid query value; the shortened result becomes
        // the shop link.
        String loginUrl = "http://r.mall.example/pages/login/index?pid=" + AppPrefs.getSellerId();
        return repository.shortenUrl(loginUrl);
    }

    private Observable<RequestResult<String>> buildMobileLoginUrl() {
        // The stored invitation code becomes seller_code; the shortened result becomes the user
        // link.
        String loginUrl = "http://m.mall.example/pages/login?seller_code=" + AppPrefs.getInvitationCode();
        return repository.shortenUrl(loginUrl);
    }

    public void copyToClipboard(String text) {
        // Replaces the clipboard contents with plain text under a fixed label, then shows the
        // save-success toast.
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
        ToastHelper.show(ResUtils.getResString(R.string.save_success));
    }

    public void loadInvitationLinks() {
        InvitationCodeLinks invitationCodeLinks = AppPrefs.getInvitationCodeLinks();
        // Saved links skip the network: they are posted at once, and no loading dialog is shown.
        if (invitationCodeLinks != null) {
            getStatus().postValue(Bundler.withDefault(invitationCodeLinks));
            return;
        }
        // zipWith waits for both shorten requests and pairs their results. If either fails, the
        // error consumer runs and nothing is saved or posted.
        addDisposable(
                buildMobileLoginUrl()
                        .zipWith(
                                buildPcLoginUrl(),
                                new BiFunction<RequestResult<String>, RequestResult<String>, InvitationCodeLinks>() {
                                    @Override
                                    public InvitationCodeLinks apply(RequestResult<String> userCode,
                                                                     RequestResult<String> shopCode) {
                                        // The mobile result fills the user link and the PC result
                                        // the shop link; only getData is taken from each.
                                        return new InvitationCodeLinks(userCode.getData(), shopCode.getData());
                                    }
                                })
                        .compose(GsonUtil.applySchedulers())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                // Shows the loading dialog on subscription; both the success and
                                // the error consumer hide it again.
                                getStatusView().showLoadingDialog();
                            }
                        })
                        .subscribe(new Consumer<InvitationCodeLinks>() {
                            @Override
                            public void accept(InvitationCodeLinks links) {
                                getStatusView().hideLoadingDialog();
                                // Saving before posting means later calls take the cached branch
                                // instead of requesting again.
                                AppPrefs.saveInvitationCodeLinks(links);
                                getStatus().postValue(Bundler.withDefault(links));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                getStatusView().hideLoadingDialog();
                            }
                        }));
    }

    /**
     * Shared listener that turns the error, cancel and complete outcomes into their matching
     * toasts.
     */
    private ShareHelper.ShareListener shareCallback = new ShareHelper.ShareListener() {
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

    public void share(String title, String content) {
        // Passes the title and text to the ShareHelper instance for this context, with the
        // listener above.
        ShareHelper.getInstance(getContext()).shareText(title, content, shareCallback);
    }

}
