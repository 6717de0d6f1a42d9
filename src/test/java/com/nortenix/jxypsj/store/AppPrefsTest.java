/*
 * Checks AppPrefs round trips: a saved login with its seller and shop, an address edit made
 * afterwards, and a decoration list all read back correctly. After clear() they read as empty or
 * null while first-run stays off. init must run before any other AppPrefs call.
 */
package com.nortenix.jxypsj.store;

import android.app.Application;

import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stored login that routing at launch and every seller request rest on: it survives the store as a
 * whole, shop edits land in it, and clear() drops it without turning the next launch into a first
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    @Before
    public void setUp() {
        // Each test starts from an initialised and emptied store, so nothing stored by another
        // test is read.
        AppPrefs.init(RuntimeEnvironment.getApplication());
        AppPrefs.clear();
    }

    @Test
    public void loginIsStoredEditedAndCleared() {
        LoginInfo login = new LoginInfo();
        login.authorization = "token-1";
        login.seller = new LoginInfo.SellerBean();
        login.seller.id = "s1";
        login.seller.status = 11;
        login.shop = new LoginInfo.ShopBean();
        login.shop.name = "店";
        AppPrefs.saveLoginInfo(login);
        // The address is edited after the login is saved, and the read below shows the edit landed
        // in the stored login.
        AppPrefs.setShopAddress("路1号");
        AppPrefs.saveDecorationInfos(Collections.singletonList(new DecorationInfo("banner")));

        assertTrue(AppPrefs.isLoggedIn());
        assertEquals("token-1", AppPrefs.getAuthorization());
        assertEquals("s1", AppPrefs.getSellerId());
        assertEquals(11, AppPrefs.getSellerStatus());
        assertEquals("店", AppPrefs.getShopName());
        assertEquals("路1号", AppPrefs.getShopAddress());
        assertEquals("banner", AppPrefs.getDecorationInfos().get(0).type);

        // After clear() the seller id reads null and the decoration list reads as empty, not null.
        AppPrefs.clear();
        assertFalse(AppPrefs.isLoggedIn());
        assertNull(AppPrefs.getSellerId());
        // isFirstIn stays false across clear().
        assertFalse(AppPrefs.isFirstIn());
        assertTrue(AppPrefs.getDecorationInfos().isEmpty());
    }
}
