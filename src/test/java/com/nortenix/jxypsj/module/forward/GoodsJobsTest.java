/*
 * Tests goods management and the goods forwarding kit under Robolectric against the local server:
 * the paged goods list, search, price changes and the kit's pictures, short video, poster and
 * picture picker. openGoods must run first, because it sets the goods field that the row helpers
 * rows, rowText, clickRow, pullUp and search read. Downloads started by the kit run only when
 * download() starts the queued services and advances the clock, so each wait on saved files calls
 * it inside its condition. Saved files are checked in the shadow external public directories and
 * through the media-scan broadcasts the app sends.
 */
package com.nortenix.jxypsj.module.forward;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.nortenix.chat.service.ui.activity.ChatDisplayImageActivity;
import com.nortenix.core.dialog.CustomDialog;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.SelectPictureAdapter;
import com.nortenix.jxypsj.adapter.SelectPictureAdapter2;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.module.transaction.activity.ForwardGoodsInfoActivity;
import com.nortenix.jxypsj.module.transaction.activity.GoodsManagementActivity;
import com.nortenix.jxypsj.module.transaction.activity.PlayVideoActivity;
import com.nortenix.jxypsj.module.transaction.activity.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods, their prices and the forwarding kit, from the shop tab against the server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends JobTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openGoods; the row helpers throw a NullPointerException if a test uses them before
     * that.
     */
    private GoodsManagementActivity goods;

    /** Storage is granted; FileDownloader keeps its records in memory (no native SQLite on every host). */
    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileDownloader.setupOnApplicationOnCreate(app).database(NoDatabaseImpl.createMaker());
    }

    private RecyclerView rows() {
        // The list sits inside the refresh layout; the adapter count includes every loaded page.
        return ((RefreshRecyclerLayout) goods.findViewById(R.id.app_list_rrl)).getRecyclerView();
    }

    private int rowCount() {
        return rows().getAdapter().getItemCount();
    }

    /** The text of a view in the row at this position. */
    private String rowText(int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. Scrolling
        // and then idling brings the row into layout first.
        rows().scrollToPosition(position);
        idleFor(100);
        return ((TextView) rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void clickRow(int position, int id) {
        rows().scrollToPosition(position);
        idleFor(100);
        rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Opens goods management from the shop tab and waits for its first page. */
    private void openGoods() throws Exception {
        tap(openMain(), R.id.goods_management_item);
        goods = openNext(GoodsManagementActivity.class);
        // The first page holds 20 goods, so a count of 20 means the first load has arrived.
        waitFor(() -> rowCount() == 20);
    }

    /** Drags the list up from its end, past the footer, and lets go; a pull's footer is gone first. */
    private void pullUp() {
        View layout = goods.findViewById(R.id.app_list_rrl);
        // Starts at the last row, with a long idle so the scroll settles; only then does the drag
        // reach the load-more footer.
        rows().scrollToPosition(rowCount() - 1);
        idleFor(1000);
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre, 10 pixels above the layout's bottom edge.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms and 40 pixels apart, drag the finger 400 pixels upwards before it lets
        // go at t plus 200 ms.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
        // The idle gives the load-more request and the footer's hiding time to run.
        idleFor(1000);
    }

    /** Types the text into the field key by key, as its input filters take it. */
    private static void type(EditText field, String text) {
        // Appending one character at a time runs the input filters on each insertion, as typing
        // would. For example, "1234567.891" ends up as "1234567.8".
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private void search(String keyword) {
        ((EditText) goods.findViewById(R.id.search_edit)).setText(keyword);
    }

    @Test
    public void goodsPageByPullingUpAndANewKeywordStartsAtPageOne() throws Exception {
        openGoods();
        assertEquals("有机富硒大米 5kg", rowText(0, R.id.goods_name_tv));
        // Cost price 19.9 and retail price 21.9 give the profit 2.0 shown in the row.
        assertEquals(app.getString(R.string.cost_price_str, "19.9"), rowText(0, R.id.goods_cost_price_tv));
        assertEquals(app.getString(R.string.retail_price_str, "21.9"), rowText(0, R.id.goods_retail_price_tv));
        assertEquals(app.getString(R.string.profit_str, "2.0"), rowText(0, R.id.goods_profit_tv));

        pullUp();
        // The second page adds 5 rows, making 20 plus 5, or 25.
        waitFor(() -> rowCount() == 25);

        search("橙");
        waitFor(() -> rowCount() == 2);
        assertEquals("赣南脐橙 10斤", rowText(0, R.id.goods_name_tv));

        // An empty keyword brings back a first page of 20. The next pull reaches 25 again, which
        // shows that paging restarted at page one.
        search("");
        waitFor(() -> rowCount() == 20);
        pullUp();
        waitFor(() -> rowCount() == 25);
    }

    @Test
    public void aNewPriceSetsTheProfitThatTheServerKeeps() throws Exception {
        openGoods();
        clickRow(0, R.id.change_price_img);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.input_price_edit);
        TextView profit = dialog.findViewById(R.id.goods_profit_tv);

        // A price equal to the 19.9 cost is refused with the input-price hint, and the dialog
        // stays open.
        type(price, "19.9");
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertEquals(app.getString(R.string.please_input_price_hint), lastToast());
        assertTrue(dialog.isShowing());

        type(price, "1234567.891");
        assertEquals("1234567.8", price.getText().toString());
        type(price, "25.5");
        // The profit is computed as the price is typed: 25.5 minus the 19.9 cost is 5.6.
        assertEquals(app.getString(R.string.profit_str, "5.6"), profit.getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
        waitFor(() -> rowText(0, R.id.goods_retail_price_tv).equals(app.getString(R.string.retail_price_str, "25.5")));
        assertEquals(app.getString(R.string.profit_str, "5.6"), rowText(0, R.id.goods_profit_tv));

        // A search fetches the row again from the server, so the price 25.5 seen here was stored
        // on the server, not only in the list.
        search("大米");
        waitFor(() -> rowCount() == 1);
        assertEquals(app.getString(R.string.retail_price_str, "25.5"), rowText(0, R.id.goods_retail_price_tv));
    }

    // ---- the forwarding kit ----

    /**
     * Lets downloads run: starts, as the device would, the services the app asked to start
     * (FileDownloader's), and lets the clock run for the callbacks it posts with a delay.
     */
    private void download() throws Exception {
        // Takes each queued service start, loads its class by the component name, then creates the
        // service and runs onStartCommand with flags 0 and start id 1. The loop ends when the
        // queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        // Advances the looper clock so that callbacks the downloader posts with a delay run.
        idleFor(50);
    }

    /** Forwards the goods of this row: the kit opens once its detail and short link are in. */
    private ForwardGoodsInfoActivity openKit(int position) throws Exception {
        // Clicks the row's forward icon; the kit screen is the next activity started.
        clickRow(position, R.id.goods_forward_img);
        return openNext(ForwardGoodsInfoActivity.class);
    }

    /** Taps a button of the kit, past the click limit of an earlier tap. */
    private static void tap(Activity kit, int id) throws InterruptedException {
        tap(kit.getWindow().getDecorView(), id);
    }

    private static void tap(View screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
    }

    private static File[] saved(String type) {
        // listFiles returns null when the folder does not exist, which is read here as no files
        // saved.
        File[] files = Environment.getExternalStoragePublicDirectory(type).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The files that media-scan broadcasts named so far. */
    private List<String> scanned() {
        List<String> paths = new ArrayList<>();
        // Broadcasts accumulate over the whole test, so this lists every file scanned since it
        // began.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                paths.add(intent.getData().getPath());
            }
        }
        return paths;
    }

    @Test
    public void forwardOpensTheKitWithTheShareTextAndTheGoodsTabs() throws Exception {
        openGoods();
        ForwardGoodsInfoActivity kit = openKit(0);
        String text = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        // The share text is the goods name, a space, and a short link under the server's "s/"
        // path. It is read from the clipboard, where opening the kit puts it.
        assertTrue(text, text.startsWith("有机富硒大米 5kg " + server.baseUrl() + "s/"));
        // The first goods has 6 kit tabs and the second has 5, so the tab count follows each
        // goods' detail.
        assertEquals(6, ((ViewPager) kit.findViewById(R.id.forward_goods_info_vp)).getAdapter().getCount());

        kit.finish();
        ForwardGoodsInfoActivity again = openKit(0);
        // Opening the kit again for the same goods yields the same text, link included.
        assertEquals(text, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
        again.finish();
        assertEquals(5, ((ViewPager) openKit(1).findViewById(R.id.forward_goods_info_vp)).getAdapter().getCount());
    }

    @Test
    public void picturesTabSavesTheChosenPicturesAndSharesThroughTheHint() throws Exception {
        openGoods();
        ForwardGoodsInfoActivity kit = openKit(0);
        RecyclerView grid = kit.findViewById(R.id.forward_picture_rv);
        assertEquals(9, grid.getAdapter().getItemCount());

        tap(kit, R.id.forward_download_tv);
        waitFor(() -> {
            // New downloads may queue service starts at any time, so download() is called on every
            // poll until all 9 scan broadcasts have been sent.
            download();
            return scanned().size() == 9;
        });
        assertEquals(9, saved(Environment.DIRECTORY_PICTURES).length);
        for (String path : scanned()) {
            // Every scanned file must be non-empty; an empty file would mean a download wrote
            // nothing.
            assertTrue(path, new File(path).length() > 0);
        }

        tap(kit, R.id.forward_we_chat_friend_tv);
        waitFor(() -> {
            download();
            return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog hint = ShadowDialog.getLatestDialog();
        ((CheckBox) hint.findViewById(R.id.remind_cb)).setChecked(true);
        hint.findViewById(R.id.go_to_we_chat_btn).performClick();
        // The hint's button opens the share app's launcher activity.
        assertEquals("com.tencent.mm/.ui.LauncherUI", shadowOf(app).getNextStartedActivity().getComponent().flattenToShortString());

        // Once told not to remind, a share opens WeChat at once, when its pictures are saved.
        tap(kit, R.id.forward_we_chat_tv);
        waitFor(() -> {
            download();
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(hint.isShowing());
        // Three saves of the same 9 pictures, made by the download button and the two share
        // buttons, leave 27 files, so each save writes new files.
        assertEquals(27, saved(Environment.DIRECTORY_PICTURES).length);
    }

    /** The view of a tab of the kit: its fragment's, once the pager shows it. */
    private static View tab(ForwardGoodsInfoActivity kit, int index) {
        ViewPager pages = kit.findViewById(R.id.forward_goods_info_vp);
        // The page is switched without smooth scrolling, and the idle lets the pager create that
        // fragment's view.
        pages.setCurrentItem(index, false);
        idleFor(100);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(index).getView();
    }

    @Test
    public void shortVideoPlaysAndIsSavedIntoMovies() throws Exception {
        openGoods();
        ForwardGoodsInfoActivity kit = openKit(0);
        tap(tab(kit, 1), R.id.short_video_img);
        // The short video's URL is passed to the player in the KEY_PARAMS_1 extra.
        assertEquals(server.baseUrl() + "files/goods.mp4",
                openNext(PlayVideoActivity.class).getIntent().getStringExtra("KEY_PARAMS_1"));

        // On the video tab the share-to-friend button saves the video into Movies and shows the
        // save-success toast.
        tap(kit, R.id.forward_we_chat_friend_tv);
        waitFor(() -> {
            download();
            return app.getString(R.string.save_success).equals(lastToast());
        });
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "goods.mp4");
        // The saved video must be as long as the server's file.
        assertEquals(new File("stubs/server/files/goods.mp4").length(), video.length());
        assertTrue(scanned().contains(video.getPath()));
    }

    @Test
    public void posterTakesANewTitleAndIsSavedAndSharedToWechat() throws Exception {
        openGoods();
        ForwardGoodsInfoActivity kit = openKit(0);
        View poster = tab(kit, 2);
        poster.findViewById(R.id.product_edit_img).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.title_edit)).setText("新米上市");
        title.findViewById(R.id.confirm_btn).performClick();
        assertEquals("新米上市", ((TextView) poster.findViewById(R.id.product_name_tv)).getText().toString());

        // storage that takes no file: the pictures folder leads where nothing can be written
        Path pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath();
        // The Pictures folder is replaced by a link to /proc/self, where the poster cannot be
        // written. The save then fails, and no scan broadcast is sent.
        Files.delete(pictures);
        Files.createSymbolicLink(pictures, Paths.get("/proc/self"));
        tap(kit, R.id.forward_download_tv);
        waitFor(() -> "保存失败".equals(lastToast()));
        assertTrue(scanned().isEmpty());
        // Removing the link lets the next save create Pictures again; exactly one poster file is
        // then saved and scanned.
        Files.delete(pictures);

        tap(kit, R.id.forward_download_tv);
        waitFor(() -> app.getString(R.string.save_success).equals(lastToast()));
        assertEquals(1, saved(Environment.DIRECTORY_PICTURES).length);
        assertTrue(scanned().contains(saved(Environment.DIRECTORY_PICTURES)[0].getPath()));

        tap(kit, R.id.forward_we_chat_friend_tv);
        // With no share app installed, sharing only shows the not-installed toast.
        waitFor(() -> app.getString(R.string.app_not_installed).equals(lastToast()));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package under that name makes the share go through and show share-success.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        tap(kit, R.id.forward_we_chat_friend_tv);
        waitFor(() -> app.getString(R.string.share_success).equals(lastToast()));
    }

    /** The picker the app started for a result, opened as the host would. */
    private SelectPictureActivity openPicker(Intent[] request) throws Exception {
        // The request is peeked, not taken, so openNext can still open it; request[0] keeps it for
        // receiveResult later.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        request[0] = shadowOf(app).peekNextStartedActivity();
        return openNext(SelectPictureActivity.class);
    }

    private static View pickerItem(SelectPictureActivity picker, int position, int id) {
        RecyclerView grid = picker.findViewById(R.id.select_picture_rv);
        grid.scrollToPosition(position);
        idleFor(100);
        // As with rows, scrolling and idling first makes sure that the view holder exists.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static List<SelectPictureItem> pickerItems(SelectPictureActivity picker) {
        // The adapter's live items, so their checked flags reflect each click at once.
        return ((SelectPictureAdapter) ((RecyclerView) picker.findViewById(R.id.select_picture_rv)).getAdapter()).getItems();
    }

    @Test
    public void pickerKeepsToItsMaximumPreviewsAndReturnsTheChoice() throws Exception {
        openGoods();
        ForwardGoodsInfoActivity kit = openKit(0);
        Intent[] request = new Intent[1];
        // Page 5 is visited and left first, to show that page 0 keeps its pictures when visited
        // again.
        tab(kit, 5); // a page left and revisited keeps its pictures
        View pictures = tab(kit, 0);
        RecyclerView grid = pictures.findViewById(R.id.forward_picture_rv);
        assertEquals(9, grid.getAdapter().getItemCount());
        tap(pictures, R.id.replace_picture_img);
        SelectPictureActivity picker = openPicker(request);
        List<SelectPictureItem> items = pickerItems(picker);
        // The picker offers 12 pictures, the goods' 10 and the content pictures; item 10 is
        // content-1.png.
        assertEquals(12, items.size());
        assertTrue(items.get(10).imageUrl.endsWith("files/content-1.png"));

        // With the kit's 9 pictures already chosen, checking item 9 is refused. Unchecking item 0
        // frees a place, and item 9 can then be checked.
        pickerItem(picker, 9, R.id.item_select_picture_check_img).performClick();
        assertFalse(items.get(9).checked);
        pickerItem(picker, 0, R.id.item_select_picture_check_img).performClick();
        pickerItem(picker, 9, R.id.item_select_picture_check_img).performClick();
        assertTrue(items.get(9).checked);

        // Tapping a picture, as opposed to its check mark, opens the full-screen preview with that
        // picture's URL.
        tap(pickerItem(picker, 10, R.id.item_select_picture_content_img), R.id.item_select_picture_content_img);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatDisplayImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(items.get(10).imageUrl, preview.getStringExtra("KEY_PARAMS_1"));

        picker.findViewById(R.id.confirm_btn).performClick();
        // The picker's result is delivered to the kit as the reply to the stored request. The grid
        // keeps 9 pictures, and the last one is now goods-10.png.
        shadowOf(kit).receiveResult(request[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(9, grid.getAdapter().getItemCount());
        assertTrue(((SelectPictureAdapter2) grid.getAdapter()).getItems().get(8).imageUrl.endsWith("files/goods-10.png"));

        tap(tab(kit, 3), R.id.forward_four_pictures_one_view);
        picker = openPicker(request);
        picker.findViewById(R.id.confirm_btn).performClick();
        // Confirming with nothing chosen shows the select-picture toast and returns nothing.
        assertEquals(app.getString(R.string.please_select_picture), lastToast());
        pickerItem(picker, 1, R.id.item_select_picture_check_img).performClick();
        pickerItem(picker, 4, R.id.item_select_picture_check_img).performClick();
        // Here only one picture stays chosen: checking item 4 unchecks item 1.
        assertFalse(pickerItems(picker).get(1).checked);
        assertTrue(pickerItems(picker).get(4).checked);
    }
}
