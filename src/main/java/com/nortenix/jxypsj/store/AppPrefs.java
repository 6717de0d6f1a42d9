/*
 * Persists the app's session and settings in the KvStore key-value store through static methods.
 * Login info is kept as one parcelable under USER_INFO. Every seller and shop getter reads that
 * record and falls back to null, an empty string or 2 when it is absent. The shop setters read,
 * change and write the whole record back. Separate boolean flags hold login, first-run and
 * reminder state, and decoration configs are kept as a Gson JSON string. init passes the context
 * to KvStore.init, and all other methods go through KvStore.getInstance().
 */
package com.nortenix.jxypsj.store;

import android.content.Context;
import android.text.TextUtils;

import com.nortenix.core.util.KvStore;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.InvitationCodeLinks;
import com.nortenix.jxypsj.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用偏好设置
 */
public class AppPrefs {
    /**
     * One shared Gson instance serves both decoration methods.
     */
    private static com.google.gson.Gson gson = new com.google.gson.Gson();

    public static void init(Context context) {
        KvStore.init(context);
    }

    /**
     * 清空数据
     */
    public static void clear() {
        KvStore.getInstance().clearAll();
        // clearAll also removes FIRST_IN, whose default is true. Writing it back as false keeps
        // isFirstIn false after a clear.
        markFirstInDone();
    }

    /**
     * 获取用户信息
     */
    public static LoginInfo getUserInfo() {
        // Returns null when nothing is stored under USER_INFO, which is the default passed here.
        return KvStore.getInstance().getParcelable("USER_INFO", LoginInfo.class, null);
    }

    /**
     * 获取商家信息
     */
    public static LoginInfo.SellerBean getSeller() {
        LoginInfo loginInfo = getUserInfo();
        if (loginInfo != null) {
            return loginInfo.seller;
        }
        return null;
    }

    /**
     * 获取授权
     */
    public static String getAuthorization() {
        LoginInfo loginInfo = getUserInfo();
        if (loginInfo != null) {
            return loginInfo.authorization;
        }
        // Without stored login info the result is an empty string. getSeller and getSellerId
        // return null in the same case.
        return "";
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(LoginInfo loginInfo) {
        KvStore.getInstance().putParcelable("USER_INFO", loginInfo);
    }

    /**
     * 保存商家信息
     */
    public static void saveSeller(LoginInfo.SellerBean seller) {
        LoginInfo loginInfo = getUserInfo();
        // Does nothing if seller is null or no login record exists. A seller therefore cannot be
        // saved before saveLoginInfo or saveUserInfo has stored a LoginInfo.
        if (loginInfo != null && seller != null) {
            loginInfo.seller = seller;
            saveUserInfo(loginInfo);
        }
    }

    /**
     * 保存登录信息，包括用户信息及登录状态
     */
    public static void saveLoginInfo(LoginInfo loginInfo) {
        saveUserInfo(loginInfo);
        // The record is written before LOGIN_STATUS is set to true. isLoggedIn reads only that
        // flag, not the record.
        setLoggedIn();
    }

    public static boolean isLoggedIn() {
        return KvStore.getInstance().getBoolean("LOGIN_STATUS", false);
    }

    /**
     * 设置登录状态
     */
    public static void setLoggedIn() {
        KvStore.getInstance().putBoolean("LOGIN_STATUS", true);
    }

    public static boolean isFirstIn() {
        return KvStore.getInstance().getBoolean("FIRST_IN", true);
    }

    /**
     * 设置已经进入过应用
     */
    public static void markFirstInDone() {
        KvStore.getInstance().putBoolean("FIRST_IN", false);
    }

    /**
     * 获取商家状态
     */
    public static int getSellerStatus() {
        LoginInfo.SellerBean sellerBean = getSeller();
        if (sellerBean != null) {
            return sellerBean.status;
        }
        // With no stored seller, the status falls back to 2.
        return 2;
    }

    /**
     * 获取商家id
     */
    public static String getSellerId() {
        LoginInfo.SellerBean sellerBean = getSeller();
        if (sellerBean != null) {
            return sellerBean.id;
        }
        return null;
    }

    /**
     * 获取聊天账号：登录只给出卖家 id，聊天账号即卖家 id
     */
    public static String getChatUserId() {
        // Returns the same value as getSellerId, including null when no seller is stored.
        return getSellerId();
    }

    public static boolean isRemindOn() {
        return KvStore.getInstance().getBoolean("REMIND_STATUS", false);
    }

    /**
     * 设置提醒状态
     */
    public static void setRemindOn() {
        KvStore.getInstance().putBoolean("REMIND_STATUS", true);
    }

    /**
     * 获取邀请码
     */
    public static String getInvitationCode() {
        LoginInfo.SellerBean seller = getSeller();
        if (seller != null) {
            return seller.invitationCode;
        }
        return "";
    }

    /**
     * 获取邀请码链接
     */
    public static InvitationCodeLinks getInvitationCodeLinks() {
        // Stored apart from USER_INFO, so saveShop and saveSeller never touch it. clear removes it
        // along with everything else.
        return KvStore.getInstance().getParcelable("INVITATION_CODE_LINK", InvitationCodeLinks.class, null);
    }

    /**
     * 保存邀请码链接
     */
    public static void saveInvitationCodeLinks(InvitationCodeLinks codeLinks) {
        KvStore.getInstance().putParcelable("INVITATION_CODE_LINK", codeLinks);
    }

    /**
     * 商家店铺
     */
    public static LoginInfo.ShopBean getShop() {
        LoginInfo loginInfo = getUserInfo();
        if (loginInfo != null) {
            return loginInfo.shop;
        }
        return null;
    }

    /**
     * 店铺id
     */
    public static String getShopId() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.id;
        }
        return null;
    }

    /**
     * 保存商家店铺信息
     */
    public static void saveShop(LoginInfo.ShopBean shop) {
        LoginInfo loginInfo = getUserInfo();
        // Uses the same guard as saveSeller: a null shop or a missing login record leaves the
        // store unchanged.
        if (loginInfo != null && shop != null) {
            loginInfo.shop = shop;
            saveUserInfo(loginInfo);
        }
    }

    /**
     * 获取商店地址
     */
    public static String getShopAddress() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.address;
        }
        return "";
    }

    /**
     * 设置商店地址
     */
    public static void setShopAddress(String address) {
        // The shop setters work as read-modify-write. getShop loads the record's shop and the
        // field is changed. saveShop then loads the login record again, puts this shop into it and
        // saves it. If no shop is stored, nothing is written.
        LoginInfo.ShopBean shop = getShop();
        if (shop != null) {
            shop.address = address;
            saveShop(shop);
        }
    }

    /**
     * 获取商店公告
     */
    public static String getShopAnnouncement() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.announcement;
        }
        return "";
    }

    public static void setShopAnnouncement(String announcement) {
        LoginInfo.ShopBean shop = getShop();
        if (shop != null) {
            shop.announcement = announcement;
            saveShop(shop);
        }
    }

    /**
     * 获取商店招牌
     */
    public static String getShopSignboard() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.signboard;
        }
        return "";
    }

    public static void setShopSignboard(String signboard) {
        LoginInfo.ShopBean shop = getShop();
        if (shop != null) {
            shop.signboard = signboard;
            saveShop(shop);
        }
    }

    /**
     * 获取商店电话
     */
    public static String getShopTelephone() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.telephone;
        }
        return "";
    }

    public static void setShopTelephone(String telephone) {
        LoginInfo.ShopBean shop = getShop();
        if (shop != null) {
            shop.telephone = telephone;
            saveShop(shop);
        }
    }

    /**
     * 获取商店LOGO
     */
    public static String getShopLogo() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.logo;
        }
        return "";
    }

    public static void setShopLogo(String logo) {
        LoginInfo.ShopBean shop = getShop();
        if (shop != null) {
            shop.logo = logo;
            saveShop(shop);
        }
    }

    public static void setShopName(String name) {
        LoginInfo.ShopBean shop = getShop();
        if (shop != null) {
            shop.name = name;
            saveShop(shop);
        }
    }

    /**
     * 获取商店名称
     */
    public static String getShopName() {
        LoginInfo.ShopBean shopBean = getShop();
        if (shopBean != null) {
            return shopBean.name;
        }
        return "";
    }

    /**
     * 获取店铺装修配置信息
     */
    public static List<DecorationInfo> getDecorationInfos() {
        String config = KvStore.getInstance().getString("SHOP_DECORATION_INFO", null);

        // A missing or empty string gives a new empty list without parsing. Otherwise the JSON is
        // read back as List<DecorationInfo> through the TypeToken's generic type.
        if (!TextUtils.isEmpty(config)) {
            return gson.fromJson(config, new com.google.gson.reflect.TypeToken<List<DecorationInfo>>() {}.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 保存店铺装修配置信息
     */
    public static void saveDecorationInfos(List<DecorationInfo> infoList) {
        String config = gson.toJson(infoList);
        KvStore.getInstance().putString("SHOP_DECORATION_INFO", config);
    }

    /**
     * Gives raw string access to the same store under any key. Calling put with
     * SHOP_DECORATION_INFO, for example, replaces the stored decoration JSON.
     */
    public static void put(String key, String content){
        KvStore.getInstance().putString(key,content);
    }

    public static String get(String key){
        // Returns null for a key that has no value.
        return KvStore.getInstance().getString(key,null);
    }
}
