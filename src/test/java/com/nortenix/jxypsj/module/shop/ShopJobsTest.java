/*
 * Exercises the shop tab and the screens it opens end to end: the dashboard's figures and
 * shortcuts, certification routed by the seller's status, the certification form's input limits,
 * picture upload through camera, gallery and crop, and text fields saved one at a time. The tests
 * edit the server's JSON in place through data() and then observe the app's next answer, so the
 * order of steps matters. Screens the app starts are caught with openNext or nextScreen. Dialogs
 * and results for started activities are answered by hand through Robolectric shadows.
 */
package com.nortenix.jxypsj.module.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonObject;
import com.nortenix.frame.widget.refresh.EasyRefreshLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.income.fragment.IncomeFragment;
import com.nortenix.jxypsj.module.shop.activity.CertificationActivity;
import com.nortenix.jxypsj.module.shop.activity.CertificationInfoActivity;
import com.nortenix.jxypsj.module.shop.activity.EditShopInfoActivity;
import com.nortenix.jxypsj.module.shop.activity.InputShopInfoActivity;
import com.nortenix.jxypsj.module.shop.activity.NoCertificationActivity;
import com.nortenix.jxypsj.module.shop.activity.ShareActivity;
import com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity;
import com.nortenix.jxypsj.module.shop.activity.ShopInfoActivity;
import com.nortenix.jxypsj.module.shop.fragment.ShopFragment;
import com.nortenix.jxypsj.module.transaction.activity.CustomerManagementActivity;
import com.nortenix.jxypsj.module.transaction.activity.GoodsManagementActivity;
import com.nortenix.jxypsj.module.transaction.activity.MyOrdersActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.ui.EnhancedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop dashboard, certification status, certification, shop images and shop text fields. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends JobTestSupport {

    /**
     * An 18-character number, the length the number field allows. It is used to check masking and
     * truncation.
     */
    private static final String ID_NUMBER = "330106199001011234";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first object of the named array in the server's data. It is the live object, so
     * adding a property changes what the server answers next, as the refresh step below shows.
     */
    private static JsonObject data(String list) {
        return server.data.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** Taps a control past the click limit (800 ms, shared by every limited control) of an earlier tap. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /**
     * Only for views that are TextViews; any other view throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the EditText inside an EnhancedItem row, where typing and input filters take effect.
     */
    private static EditText edit(Activity activity, int item) {
        return ((EnhancedItem) activity.findViewById(item)).getEditText();
    }

    /** An item's centre text: the view it adds last. */
    private static String centre(Activity activity, int item) {
        EnhancedItem view = activity.findViewById(item);
        // Relies on the item's child order: any child added after the centre text would be read
        // instead.
        return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
    }

    /** Waits for a selection list to show and taps its row (row 0 is the list's heading). */
    private static void choose(int row) throws Exception {
        // A one-slot array lets the polling lambda record the list it finds.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // Every dialog that is still showing and holds a selection list is checked, and the
            // last one found is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.selection_lv) != null) {
                    list[0] = d.findViewById(R.id.selection_lv);
                }
            }
            // Also waits until the list has the requested row, so a row that is not there yet is
            // never clicked.
            return list[0] != null && list[0].getCount() > row;
        });
        shadowOf(list[0]).performItemClick(row);
    }

    @Test
    public void dashboardShowsTodayRefreshesAndOpensEachShortcut() throws Exception {
        MainActivity main = openMain();
        // Polls until the first figure shows the server's memberCount of 6. The other figures are
        // then read without further waiting.
        waitFor(() -> "6".equals(text(main, R.id.today_customer_tv)));
        assertEquals("3", text(main, R.id.today_order_num_tv));
        assertEquals("268.50", text(main, R.id.today_order_amount_tv));
        assertEquals(data("shops").get("name").getAsString(), text(main, R.id.shop_name_tv));

        // Raises the count to 7 on the server, so the refresh has to show a new value rather than
        // the one already on screen.
        data("todayData").addProperty("memberCount", 7);
        EasyRefreshLayout refresh = main.findViewById(R.id.shop_erl);
        refresh.autoRefresh();
        // Also waits for refreshing to stop, so the taps that follow do not land during a refresh.
        waitFor(() -> "7".equals(text(main, R.id.today_customer_tv)) && !refresh.isRefreshing());

        // shortcuts[i] must open screens[i]. Most screens appear twice because two controls lead
        // to them, such as the logo and the info row.
        int[] shortcuts = {R.id.shop_logo_img, R.id.shop_info_item, R.id.today_customer_tv, R.id.customer_management_item,
                R.id.today_order_num_tv, R.id.order_management_item, R.id.share_item, R.id.shop_decoration_item,
                R.id.goods_management_item};
        Class<?>[] screens = {ShopInfoActivity.class, ShopInfoActivity.class, CustomerManagementActivity.class,
                CustomerManagementActivity.class, MyOrdersActivity.class, MyOrdersActivity.class, ShareActivity.class,
                ShopDecorationActivity.class, GoodsManagementActivity.class};
        // tap waits out the shared click limit, so each of the nine taps in a row is counted and
        // opens its screen.
        for (int i = 0; i < shortcuts.length; i++) {
            tap(main, shortcuts[i]);
            assertEquals(screens[i].getName(), nextScreen());
        }
        // The order amount opens no screen of its own; it switches the main screen to the income
        // tab.
        tap(main, R.id.today_order_amount_tv);
        waitFor(() -> hidden(main, ShopFragment.class) && !hidden(main, IncomeFragment.class));
    }

    /**
     * Reports whether the added fragment of that class is hidden. A tab that was never added fails
     * the test with its class as the message.
     */
    private static boolean hidden(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.isHidden();
            }
        }
        throw new AssertionError(tab);
    }

    @Test
    public void certificationOpensByTheSellersStatus() throws Exception {
        // The seller's status decides what the certificate item does. Status 2 opens the notice,
        // 10 shows the under-review toast, 12 reopens the form filled with the old data, and 11
        // shows the certification info.
        JsonObject seller = data("sellers");
        seller.addProperty("status", 2);
        MainActivity main = openMain();
        tap(main, R.id.certificate_item);
        openNext(NoCertificationActivity.class);

        seller.addProperty("status", 10);
        tap(main, R.id.certificate_item);
        waitFor(() -> app.getString(R.string.certification_being_reviewed_hint).equals(lastToast()));

        seller.addProperty("status", 12);
        // The form refilled for status 12 needs a number to submit, so the seller is given one
        // first.
        seller.addProperty("credentialsNumber", ID_NUMBER);
        tap(main, R.id.certificate_item);
        CertificationActivity again = openNext(CertificationActivity.class);
        assertEquals(app.getString(R.string.certification_fail_certificate_again), lastToast());
        assertEquals(seller.get("realName").getAsString(), edit(again, R.id.input_real_name_item).getText().toString());
        // the form sends the seller's ID type code: the server refuses a submission without one
        tap(again, R.id.commit_certificate_btn);
        // The form finishing is the sign that the submission was accepted.
        waitFor(again::isFinishing);

        seller.addProperty("status", 11);
        tap(main, R.id.certificate_item);
        CertificationInfoActivity info = openNext(CertificationInfoActivity.class);
        // For 330106199001011234 the first eight characters stay and eight asterisks follow,
        // giving exactly the form asserted here.
        assertEquals("33010619********4", centre(info, R.id.certificate_num_item));
        assertEquals(seller.get("credentialsTypeDesc").getAsString(), centre(info, R.id.certificate_type_item));
        // Certified is kept: the next tap opens the info without asking the server.
        seller.addProperty("status", 2);
        tap(main, R.id.certificate_item);
        assertEquals(CertificationInfoActivity.class.getName(), nextScreen());

        // Certifying again opens an empty form, not one filled from the stored seller.
        tap(info, R.id.commit_certificate_again_btn);
        CertificationActivity blank = openNext(CertificationActivity.class);
        assertEquals("", edit(blank, R.id.input_real_name_item).getText().toString());

        // only the masked range is replaced, where its digits repeat too, and a short number keeps its start
        assertEquals("11111111********1", centre(certificationInfo(main, "111111111111111111"), R.id.certificate_num_item));
        // The nine-character number keeps its first eight characters, followed by eight asterisks.
        assertEquals("E1234567********", centre(certificationInfo(main, "E12345678"), R.id.certificate_num_item));
    }

    /** The certification info of a seller certified with this number, opened as the shop tab does. */
    private static CertificationInfoActivity certificationInfo(MainActivity main, String number) throws Exception {
        // Only the number is set and the rest of the bean keeps its defaults, which is enough for
        // the number row.
        LoginInfo.SellerBean seller = new LoginInfo.SellerBean();
        seller.credentialsNumber = number;
        CertificationInfoActivity.launch(main, seller);
        return openNext(CertificationInfoActivity.class);
    }

    @Test
    public void submittedCertificationGoesUnderReview() throws Exception {
        // With status 2 the shop tab opens the notice first.
        data("sellers").addProperty("status", 2);
        MainActivity main = openMain();
        tap(main, R.id.certificate_item);
        NoCertificationActivity notice = openNext(NoCertificationActivity.class);
        tap(notice, R.id.go_to_certificate_btn);
        CertificationActivity form = openNext(CertificationActivity.class);
        // The notice closes itself when it hands over to the form.
        assertTrue(notice.isFinishing());

        edit(form, R.id.input_real_name_item).setText("李华");
        tap(form, R.id.choose_certificate_type_item);
        // Row 2 of the type list is the passport, since row 0 is the heading.
        choose(2);
        assertEquals("护照", centre(form, R.id.choose_certificate_type_item));
        // With a name and a type but no number yet, commit stays disabled.
        assertFalse(form.findViewById(R.id.commit_certificate_btn).isEnabled());
        edit(form, R.id.input_certificate_num_item).setText("E12345678");
        tap(form, R.id.commit_certificate_btn);
        waitFor(form::isFinishing);
        assertEquals(app.getString(R.string.commit_success_please_wait_to_review), lastToast());

        JsonObject seller = data("sellers");
        // The server moves the seller to status 10 and stores each field as sent.
        assertEquals(10, seller.get("status").getAsInt());
        assertEquals("李华", seller.get("realName").getAsString());
        assertEquals("护照", seller.get("credentialsTypeDesc").getAsString());
        assertEquals("E12345678", seller.get("credentialsNumber").getAsString());
    }

    @Test
    public void certificationFormRefusesIncompleteOrMisshapenInput() throws Exception {
        logIn();
        // Built directly after logIn, without the shop tab, so only the form's own rules are
        // tested.
        CertificationActivity form = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        View commit = form.findViewById(R.id.commit_certificate_btn);
        EditText name = edit(form, R.id.input_real_name_item);
        EditText number = edit(form, R.id.input_certificate_num_item);
        name.setText("欧阳明月清风徐来小店");
        // The name field keeps at most eight characters, so the ten characters set are cut to the
        // first eight.
        assertEquals("欧阳明月清风徐来", name.getText().toString());
        // The keys are sent one at a time so the input filter sees each one. The X key is dropped
        // and the digits stay, giving "31".
        for (int key : new int[]{KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_1}) {
            number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("31", number.getText().toString());
        // Twenty characters are cut to the first eighteen.
        number.setText(ID_NUMBER + "99");
        assertEquals(ID_NUMBER, number.getText().toString());
        // A name and a number are not enough while no type has been chosen.
        assertFalse(commit.isEnabled());

        tap(form, R.id.choose_certificate_type_item);
        choose(1);
        // Choosing row 1 enables commit, and clearing the name disables it again, so the state is
        // rechecked on every change.
        assertTrue(commit.isEnabled());
        name.setText("");
        assertFalse(commit.isEnabled());
    }

    @Test
    public void shopImagesArePickedCroppedCompressedUploadedAndKept() throws Exception {
        // The picture flow needs camera and storage access; granting it up front means no
        // permission request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that answers the crop action for images, so the app's crop intent
        // resolves to a handler and is started.
        ComponentName cropScreen = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropScreen);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropScreen, crop);

        MainActivity main = openMain();
        tap(main, R.id.shop_logo_img);
        ShopInfoActivity info = openNext(ShopInfoActivity.class);
        tap(info, R.id.shop_logo_item);
        // Row 1 of the picture source list takes a photo.
        choose(1);
        // The capture result carries no data, because the picture is written to the output Uri the
        // app provided.
        answer(info, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(info, "com.android.camera.action.CROP", null);
        // The stored logo only becomes a server URL after the upload finishes, so the test polls
        // for that.
        waitFor(() -> AppPrefs.getShopLogo().startsWith(server.baseUrl()));
        assertEquals(AppPrefs.getShopLogo(), data("shops").get("logo").getAsString());
        // The uploaded file is read back through its URL and must start as a JPEG.
        assertJpeg(AppPrefs.getShopLogo());
        waitFor(() -> showsPicture(info, R.id.shop_logo_item));

        EditShopInfoActivity edit = Robolectric.buildActivity(EditShopInfoActivity.class).setup().get();
        // The signboard row starts with no loaded picture, so the later check shows that this
        // upload's picture was displayed.
        assertFalse(showsPicture(edit, R.id.signboard_item));
        tap(edit, R.id.signboard_item);
        // Row 2 picks from the gallery.
        choose(2);
        // The gallery file is written under the app's cache directory and returned as a file Uri
        // in the pick result.
        File picked = new File(app.getCacheDir(), "gallery.jpg");
        write(new FileOutputStream(picked));
        answer(edit, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked)));
        answer(edit, "com.android.camera.action.CROP", null);
        waitFor(() -> AppPrefs.getShopSignboard().startsWith(server.baseUrl()));
        assertEquals(AppPrefs.getShopSignboard(), data("shops").get("signboard").getAsString());
        assertJpeg(AppPrefs.getShopSignboard());
        waitFor(() -> showsPicture(edit, R.id.signboard_item));
    }

    /** Answers the screen the activity started for a result, as that screen would: its picture goes to the output it was given. */
    private void answer(Activity activity, String action, Intent result) throws Exception {
        // Takes the oldest unanswered start-for-result, so answers must follow the order in which
        // the screens were started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // When the request names an EXTRA_OUTPUT Uri, a 64×64 JPEG is written there before the
        // result is sent.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            write(app.getContentResolver().openOutputStream(output));
        }
        // The result goes back as RESULT_OK; result is null when the answer carries no data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** The row shows a picture that loaded, not a placeholder or an error picture. */
    private static boolean showsPicture(Activity activity, int row) {
        // A target built over the row's ImageView reads the request Glide last attached to that
        // view.
        Request shown = new DrawableImageViewTarget(((EnhancedItem) activity.findViewById(row)).getSecondaryRightImg()).getRequest();
        return shown != null && shown.isComplete();
    }

    private static void write(OutputStream out) throws Exception {
        try (OutputStream o = out) {
            // A blank 64×64 picture at JPEG quality 90. The try block closes the stream it was
            // given, including a content-resolver stream.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** The URL serves a JPEG picture. */
    private static void assertJpeg(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Every JPEG starts with the bytes 0xFF 0xD8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void shopTextFieldsSaveThroughTheirOwnEndpointsAndShowOnReturn() throws Exception {
        MainActivity main = openMain();
        tap(main, R.id.shop_info_item);
        // The info screen is rebuilt from the intent the tap started and kept as a controller, so
        // it can be paused and resumed later.
        ActivityController<ShopInfoActivity> info = Robolectric.buildActivity(ShopInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        save(info.get(), R.id.shop_name_item, "明明优选");
        save(info.get(), R.id.shop_address_item, "杭州市滨江区江南大道 8 号");
        save(info.get(), R.id.service_phone_num_item, "057188886666");
        // The announcement row lives on the shop edit screen, not on the info screen.
        save(Robolectric.buildActivity(EditShopInfoActivity.class).setup().get(), R.id.shop_announcement_item, "全场包邮");

        JsonObject shop = data("shops");
        assertEquals("明明优选", shop.get("name").getAsString());
        assertEquals("杭州市滨江区江南大道 8 号", shop.get("address").getAsString());
        assertEquals("057188886666", shop.get("telephone").getAsString());
        assertEquals("全场包邮", shop.get("announcement").getAsString());
        // Only the announcement is also checked in AppPrefs.
        assertEquals("全场包邮", AppPrefs.getShopAnnouncement());
        // Pausing and resuming makes the rows show what was saved, which is how returning to the
        // screen is checked.
        info.pause().resume();
        assertEquals("明明优选", ((EnhancedItem) info.get().findViewById(R.id.shop_name_item)).getRightTvText());
        assertEquals("057188886666", ((EnhancedItem) info.get().findViewById(R.id.service_phone_num_item)).getRightTvText());
        assertEquals("杭州市滨江区江南大道 8 号", ((EnhancedItem) info.get().findViewById(R.id.shop_address_item)).getRightTvText());
    }

    /** Opens a field's input from its row, finds empty input refused, then saves the value. */
    private void save(Activity from, int row, String value) throws Exception {
        tap(from, row);
        InputShopInfoActivity input = openNext(InputShopInfoActivity.class);
        EditText field = input.findViewById(R.id.input_shop_info_edit);
        // Emptying the field first shows that save is disabled for empty input before the real
        // value is typed.
        field.setText("");
        assertFalse(input.findViewById(R.id.input_shop_info_save_btn).isEnabled());
        field.setText(value);
        tap(input, R.id.input_shop_info_save_btn);
        // The input screen finishes on a successful save, and only then is the save toast checked.
        waitFor(input::isFinishing);
        assertEquals(app.getString(R.string.save_success), lastToast());
    }
}
