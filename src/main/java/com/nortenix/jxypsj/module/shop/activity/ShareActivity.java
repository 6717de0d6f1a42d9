/*
 * Shows the shop's promotion share screen. The header is filled from AppPrefs: logo, name,
 * announcement and invitation code. Two tabs switch between the user and shop invitation links.
 * init asks the view model for the links; the status observer stores them in invitationLinks and
 * shows the user link, and each tab click updates selectedTab and swaps the link text. onClick
 * shares or copies whatever link text is currently shown. Because of that, the shared link follows
 * the selected tab, and nothing happens while the link view is empty.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.indicator.EasyIndicator;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.entity.InvitationCodeLinks;
import com.nortenix.jxypsj.viewmodel.InvitationViewModel;
import com.nortenix.jxypsj.widget.ShareTitleView;
import com.nortenix.social.share.ShareHelper;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 描述：分享页面
 */
public class ShareActivity extends AppActivity<InvitationViewModel> implements View.OnClickListener {
    // 标签指示器
    private EasyIndicator tabIndicator;
    // 头像、店铺名、店铺简介、邀请码信息、邀请链接、分享给微信好友和微信朋友圈
    private ImageView portraitImage;
    /**
     * invitationLinkText both displays the current link and is the value onClick reads when
     * sharing or copying.
     */
    private ShapeTextView shopNameText, shopIntroText, invitationCodeText, invitationLinkText, momentShareText, friendShareText;
    // tab标签
    private List<String> tabTitles = new ArrayList<>();
    // 邀请码链接
    private InvitationCodeLinks invitationLinks;
    // 头像占位图
    private Drawable defaultPortrait = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);
    // 选择第几个tab
    private int selectedTab = 0;
    // 邀请码
    private String invitationCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        tabIndicator = findViewById(R.id.share_indicator);
        portraitImage = findViewById(R.id.share_shop_portrait_img);
        shopNameText = findViewById(R.id.share_shop_name_tv);
        shopIntroText = findViewById(R.id.share_shop_introduction_tv);
        invitationCodeText = findViewById(R.id.share_shop_invitation_tv);
        invitationLinkText = findViewById(R.id.share_shop_invitation_link_tv);
        momentShareText = findViewById(R.id.we_chat_moment_tv);
        friendShareText = findViewById(R.id.we_chat_friend_tv);

        // initTabs builds the tab navigator and hands it to tabIndicator, so it must run
        // after tabIndicator is found. A second call would append both titles again.
        initTabs();
        initNavigationBar();
    }

    private void initNavigationBar() {
        int backgroundColor = ResUtils.getColor(R.color.transparent);

        NavigationBar.create(this).addLeftImageRes(R.drawable.ic_black_left_arrow)
                .setTitleRes(R.string.promote_share)
                .setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        finish();
                    }
                })
                .setBackgroundColor(backgroundColor)
                .setStatusBarColor(backgroundColor)
                .setStatusBarMargin().build();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Uses the views found in initView, so it needs initView to have run already.
        super.init(savedInstanceState);

        // 加载logo
        ImageRequest.create().setUrl(AppPrefs.getShopLogo()).setCornerRadius(0)
                .setErrorDrawable(defaultPortrait)
                .setPlaceholderDrawable(defaultPortrait)
                .preload()
                .into(portraitImage);

        // The code is read once here and formatted into the invite_code_str string; switching tabs
        // later only changes whether it is visible.
        invitationCode = AppPrefs.getInvitationCode();
        shopNameText.setText(AppPrefs.getShopName());
        shopIntroText.setText(AppPrefs.getShopAnnouncement());
        invitationCodeText.setText(getString(R.string.invite_code_str, invitationCode));
        // The links do not come back from this call; they arrive in the status observer registered
        // in initListener.
        viewModel.loadInvitationLinks();
    }

    @Override
    public void initListener() {
        momentShareText.setOnClickListener(this);
        friendShareText.setOnClickListener(this);
        invitationLinkText.setOnClickListener(this);
        // Every status event is cast to InvitationCodeLinks. This fills the cache that tab clicks
        // read, then reveals the link view showing the user link.
        viewModel.getStatus().observe(this, bundler -> {
            invitationLinks = (InvitationCodeLinks) bundler.getDefault();
            invitationLinkText.setVisibility(View.VISIBLE);
            invitationLinkText.setText(invitationLinks.userCodeLink);
        });
    }

    @Override
    public void onClick(View v) {
        // Sharing reads the view's text rather than invitationLinks, so it always sends whichever
        // link is displayed. If the text is empty, all three actions are skipped.
        String shareUrl = invitationLinkText.getText().toString();
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        switch (v.getId()) {
            case R.id.we_chat_friend_tv:
                // Friend and moments sharing differ only in the ShareHelper channel name passed to
                // the view model.
                viewModel.share(ShareHelper.WECHAT_NAME, shareUrl);
                break;
            case R.id.we_chat_moment_tv:
                viewModel.share(ShareHelper.MOMENTS_NAME, shareUrl);
                break;
            case R.id.share_shop_invitation_link_tv:
                // Tapping the link view itself copies the link instead of sharing it.
                viewModel.copyToClipboard(shareUrl);
                break;
        }
    }

    private void initTabs() {
        // Index 0 is the user code tab and index 1 the shop code tab; the checks on selectedTab
        // below rely on this order.
        tabTitles.add(getString(R.string.user_invite_code));
        tabTitles.add(getString(R.string.shop_invite_code));
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode lets the two titles share the navigator's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from tabTitles, so the navigator shows exactly the two titles
                // added above.
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ShareTitleView titleView = new ShareTitleView(context);
                titleView.setText(tabTitles.get(position));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The indicator is moved here directly from the title click, using the
                        // captured position.
                        tabIndicator.onPageSelected(position);
                        // 0 selects the user tab, which shows the invitation code and the user
                        // link; 1 selects the shop tab, which hides the code and shows the shop
                        // link.
                        selectedTab = position;
                        // 仅用户邀请码tab显示邀请码
                        invitationCodeText.setVisibility(selectedTab == 0 ? View.VISIBLE : View.INVISIBLE);
                        // Until the links arrive, switching tabs only toggles the code text, and
                        // the link view keeps its current content.
                        if (invitationLinks != null) {
                            invitationLinkText.setText(selectedTab == 0 ? invitationLinks.userCodeLink : invitationLinks.shopCodeLink);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                // A line height of 1dp is converted to pixels for the screen density.
                indicator.setLineHeight(DimenUtils.dpToPx(1f));
                indicator.setColors(ResUtils.getColor(R.color.color_FF7A00));
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);
    }
}
