/*
 * Drives the shop decoration flow in Robolectric against the test server. The page is reached from
 * the main screen's shop shortcut, and its module list is read back through the DecorationAdapter.
 * Editor and picker screens are built from the intents the code under test starts. A picker's
 * result is handed back by hand with returnResult, and after an editor finishes, backOnPage
 * delivers the started intent to the page controller that is still alive. Lists are laid out on a
 * tall fixed frame so every row has a view holder before a control in it is clicked, and saved
 * state is checked both on screen and through AppPrefs.
 */
package com.nortenix.jxypsj.module.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.DecorationAdapter;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.shop.activity.ChooseGoodsActivity;
import com.nortenix.jxypsj.module.shop.activity.ChooseGoodsCategoryActivity;
import com.nortenix.jxypsj.module.shop.activity.ChoosePictureActivity;
import com.nortenix.jxypsj.module.shop.activity.EditBannerActivity;
import com.nortenix.jxypsj.module.shop.activity.EditBigPictureActivity;
import com.nortenix.jxypsj.module.shop.activity.EditNavigationActivity;
import com.nortenix.jxypsj.module.shop.activity.EditShopInfoActivity;
import com.nortenix.jxypsj.module.shop.activity.EditTwoColumnsGoodsActivity;
import com.nortenix.jxypsj.module.shop.activity.InsertModuleActivity;
import com.nortenix.jxypsj.module.shop.activity.ShopDecorationActivity;
import com.nortenix.jxypsj.store.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop decoration page, its module editors and pickers: from the shop tab against the server. */
@RunWith(RobolectricTestRunner.class)
public class DecorationJobsTest extends JobTestSupport {

    /**
     * Shared application whose shadow queues started activities; getNextStartedActivity removes
     * one intent at a time, so each test consumes them in the order they were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the first item on the right of a screen's navigation bar (publish, finish). */
    private static void tapBarAction(Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.default_navigation_bar_right_ll)).getChildAt(0).performClick();
    }

    /** Signs in, taps the shop tab's decoration shortcut and waits for the page's modules. */
    private ActivityController<ShopDecorationActivity> openDecoration() throws Exception {
        MainActivity main = openMain();
        tap(main.findViewById(R.id.shop_decoration_item));
        // Peek rather than get, so the intent stays queued for the next line; the wait covers a
        // start that does not happen within the tap itself.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopDecorationActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the captured intent so any extras the shop tab put in reach it;
        // setup runs create, start and resume, which begins the load.
        ActivityController<ShopDecorationActivity> page = Robolectric.buildActivity(ShopDecorationActivity.class, intent).setup();
        // An empty adapter means the server's modules have not arrived yet, and every caller
        // relies on at least one module being present.
        waitFor(() -> modules(page.get()).getItemCount() > 0);
        return page;
    }

    private static DecorationAdapter modules(ShopDecorationActivity page) {
        // The cast holds only while the page's list uses DecorationAdapter; any other adapter
        // fails here with ClassCastException.
        return (DecorationAdapter) ((RecyclerView) page.findViewById(R.id.shop_decoration_rv)).getAdapter();
    }

    private static List<String> types(ShopDecorationActivity page) {
        // Keeps display order, e.g. [banner, menu, goods_one, goods_two] for the page as served,
        // so a single equals checks both content and order.
        List<String> types = new ArrayList<>();
        for (DecorationInfo info : modules(page).getItems()) {
            types.add(info.type);
        }
        return types;
    }

    /** The row a list shows at a position, the list laid out tall enough to show them all. */
    private static View row(RecyclerView list, int position) {
        // Robolectric does no real layout, so the list is measured and laid out by hand. The 1080
        // by 40000 frame is tall enough for every row here to bind; otherwise
        // findViewHolderForAdapterPosition returns null for an unbound position and the next
        // dereference throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The up, down or delete control of the module shown at a position. */
    private static View editorButton(ShopDecorationActivity page, int position, int button) {
        // Each call lays the list out again, so positions reflect the adapter after earlier moves
        // and deletes.
        return row(page.findViewById(R.id.shop_decoration_rv), position).findViewById(button);
    }

    /** Hands a picker's result back to the screen that started it for that result. */
    private static void returnResult(Activity from, Activity picker) {
        // Fails early unless the picker has finished, since only then has it set the result the
        // caller should receive.
        assertTrue(picker.isFinishing());
        // Passing the picker's own start intent lets the shadow match it to the pending
        // startActivityForResult request and call the caller's onActivityResult with that request
        // code.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Brings the decoration page back on top with the intent an editor's finish started. */
    private static void backOnPage(ActivityController<ShopDecorationActivity> page) {
        // An editor's finish starts the page again instead of returning a result, so this intent
        // is the only way the page learns of the saved module.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopDecorationActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent delivers the intent to the existing page instance and keeps its adapter,
        // instead of building a second page.
        page.newIntent(intent);
    }

    @Test
    public void decorationPageLoadsReordersDeletesAndPublishesThePage() throws Exception {
        ShopDecorationActivity page = openDecoration().get();
        assertEquals(Arrays.asList("banner", "menu", "goods_one", "goods_two"), types(page));
        assertEquals("明明小店", ((TextView) page.findViewById(R.id.shop_name_tv)).getText().toString());

        // Trace: moving index 3 up gives banner, menu, goods_two, goods_one; deleting index 0 then
        // removes banner, which leaves the three types asserted next.
        editorButton(page, 3, R.id.decoration_editor_up_btn).performClick();
        editorButton(page, 0, R.id.decoration_editor_delete_btn).performClick();
        assertEquals(Arrays.asList("menu", "goods_two", "goods_one"), types(page));
        // Publishing sends the edited list, and the success toast is the only sign that the server
        // accepted it.
        tapBarAction(page);
        waitFor(() -> app.getString(R.string.publish_success).equals(lastToast()));

        // A fresh page started with no intent must load back the published order, which shows that
        // the reorder and delete reached the server and not only the adapter.
        ShopDecorationActivity again = Robolectric.buildActivity(ShopDecorationActivity.class).setup().get();
        waitFor(() -> modules(again).getItemCount() > 0);
        assertEquals(Arrays.asList("menu", "goods_two", "goods_one"), types(again));

        page.findViewById(R.id.decoration_edit_tv).performClick();
        assertEquals(EditShopInfoActivity.class.getName(), nextScreen());
        page.findViewById(R.id.decoration_insert_tv).performClick();
        assertEquals(InsertModuleActivity.class.getName(), nextScreen());
        // The stored module list also holds exactly the three published modules.
        assertEquals(3, AppPrefs.getDecorationInfos().size());
    }

    @Test
    public void anEmptyPageIsNotPublished() throws Exception {
        ShopDecorationActivity page = openDecoration().get();
        // Always deletes the top row until the adapter is empty, so the loop ends however many
        // modules the server returned.
        while (modules(page).getItemCount() > 0) {
            editorButton(page, 0, R.id.decoration_editor_delete_btn).performClick();
        }
        // Publishing with no modules must stop at the toast.
        tapBarAction(page);
        assertEquals(app.getString(R.string.please_insert_module), lastToast());
    }

    @Test
    public void aModuleOpensItsEditorAtItsIndexAndFinishSavesItBack() throws Exception {
        ActivityController<ShopDecorationActivity> page = openDecoration();
        List<String> types = types(page.get());
        // Found by type rather than by a fixed index.
        int menuAt = types.indexOf("menu");
        GridView menu = row(page.get().findViewById(R.id.shop_decoration_rv), menuAt).findViewById(R.id.item_menu_gv);
        // The menu grid is laid out by hand so that child 0 exists for the item click.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 400);
        Thread.sleep(850);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // Clicking a menu item opens the navigation editor for that module, with its slots filled
        // from the module's content.
        EditNavigationActivity editor = openNext(EditNavigationActivity.class);
        RecyclerView slots = editor.findViewById(R.id.edit_navigation_rv);
        assertEquals("大米", ((EditText) row(slots, 0).findViewById(R.id.input_navigation_name_edit)).getText().toString());

        // The up button on slot 3 swaps it with slot 2; the last assertion reads index 3 after
        // this swap.
        row(slots, 3).findViewById(R.id.decoration_editor_up_btn).performClick();
        ((EditText) row(slots, 0).findViewById(R.id.input_navigation_name_edit)).setText("稻米");
        // Opening the link dialog on slot 1 and choosing the customer-service entry sets that
        // slot's link, which is checked below as type customerService.
        tap(row(slots, 1).findViewById(R.id.add_link_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.service_link_tv));
        tapBarAction(editor);
        backOnPage(page);

        // Editing a module in place must not add, remove or reorder modules.
        assertEquals(types, types(page.get()));
        List<DecorationInfo.DecorationContent> saved = modules(page.get()).getItems().get(menuAt).content;
        assertEquals("稻米", saved.get(0).title);
        assertEquals("customerService", saved.get(1).type);
        assertEquals("c31", saved.get(3).id);
    }

    @Test
    public void insertedBannerTakesAPagedPictureAndLinksFromThePickers() throws Exception {
        ActivityController<ShopDecorationActivity> page = openDecoration();
        // The inserted module is expected at this index, appended after the existing ones.
        int modulesBefore = modules(page.get()).getItemCount();
        page.get().findViewById(R.id.decoration_insert_tv).performClick();
        // choose_one_tv picks the banner type, as the type check on the added module confirms.
        tap(openNext(InsertModuleActivity.class).findViewById(R.id.choose_one_tv));
        EditBannerActivity editor = openNext(EditBannerActivity.class);
        // A fresh banner has no rows until one is added; the picture and link taps below target
        // this row 0.
        editor.findViewById(R.id.add_ads_btn).performClick();
        RecyclerView rows = editor.findViewById(R.id.edit_banner_rv);

        tap(row(rows, 0).findViewById(R.id.banner_picture_img));
        ChoosePictureActivity pictures = openNext(ChoosePictureActivity.class);
        ViewPager tabs = pictures.findViewById(R.id.choose_picture_vp);
        // The pager needs its two tabs before the first tab's fragment is looked up.
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2);
        // The tab fragments are children of the picker's top fragment, so two fragment managers
        // are walked.
        Fragment firstTab = pictures.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        RefreshRecyclerLayout grid = firstTab.getView().findViewById(R.id.app_list_rrl);
        // Twenty items is one page; autoLoadMore then brings the count to 25, which shows a second
        // page of five arrived and was appended.
        waitFor(() -> grid.getRecyclerView().getAdapter().getItemCount() == 20);
        grid.autoLoadMore();
        waitFor(() -> grid.getRecyclerView().getAdapter().getItemCount() == 25);
        // Position 23 lies in the second page, so the chosen picture comes from the loaded-more
        // data; its URL is checked as files/goods.png under the server base.
        row(grid.getRecyclerView(), 23).performClick();
        returnResult(editor, pictures);

        tap(row(rows, 0).findViewById(R.id.add_link_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.category_link_tv));
        ChooseGoodsCategoryActivity categories = openNext(ChooseGoodsCategoryActivity.class);
        RecyclerView grid2 = categories.findViewById(R.id.goods_category_rv);
        // Eight categories are listed and the fifth is chosen; it is checked as id c21 of type
        // category.
        waitFor(() -> grid2.getAdapter().getItemCount() == 8);
        row(grid2, 4).performClick();
        returnResult(editor, categories);
        tapBarAction(editor);
        backOnPage(page);
        assertEquals(modulesBefore + 1, modules(page.get()).getItemCount());
        DecorationInfo added = modules(page.get()).getItems().get(modulesBefore);
        assertEquals("banner", added.type);
        assertEquals(server.baseUrl() + "files/goods.png", added.content.get(0).image);
        assertEquals("c21", added.content.get(0).id);
        assertEquals("category", added.content.get(0).type);
    }

    @Test
    public void goodsPickerSearchesAndNeedsAChoice() throws Exception {
        logIn();
        // Built directly after logIn, not from the page, so no module exists; the link tap still
        // opens the goods picker.
        EditBigPictureActivity editor = Robolectric.buildActivity(EditBigPictureActivity.class).setup().get();
        tap(editor.findViewById(R.id.add_link_tv));
        ChooseGoodsActivity goods = openNext(ChooseGoodsActivity.class);
        RecyclerView list = ((RefreshRecyclerLayout) goods.findViewById(R.id.app_list_rrl)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        tapBarAction(goods);
        // Finishing with nothing checked gives a toast and returns no choice.
        assertEquals(app.getString(R.string.please_choose_goods), lastToast());

        ((EditText) goods.findViewById(R.id.search_edit)).setText("咖啡");
        // A single remaining row shows that the query replaced the list instead of adding to it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Checking the only row is what lets the next finish return a result.
        row(list, 0).findViewById(R.id.choose_goods_cb).performClick();
        tapBarAction(goods);
        returnResult(editor, goods);
        // The chosen goods' name fills the editor's title field.
        assertEquals("云南小粒咖啡豆 500g", ((EditText) editor.findViewById(R.id.input_title_edit)).getText().toString());
    }

    @Test
    public void editorsRefuseIncompleteModules() throws Exception {
        // Each editor is built alone, with no page and no login, so only its own checks run on
        // finish.
        EditBannerActivity banner = Robolectric.buildActivity(EditBannerActivity.class).setup().get();
        tapBarAction(banner);
        assertEquals(app.getString(R.string.please_add_picture_or_link), lastToast());
        // A row added with neither a picture nor a link is still refused.
        banner.findViewById(R.id.add_ads_btn).performClick();
        // Toasts are reset so each assertion sees only the toast from its own tap.
        ShadowToast.reset();
        tapBarAction(banner);
        assertEquals(app.getString(R.string.please_add_picture_or_link), lastToast());

        ShadowToast.reset();
        tapBarAction(Robolectric.buildActivity(EditNavigationActivity.class).setup().get());
        assertEquals(app.getString(R.string.please_add_picture_title_or_link), lastToast());

        EditBigPictureActivity bigPicture = Robolectric.buildActivity(EditBigPictureActivity.class).setup().get();
        EditText title = bigPicture.findViewById(R.id.input_title_edit);
        // The field keeps only 30 characters, so the longer text is cut; a title alone, with no
        // picture or link, is still refused.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出的字");
        assertEquals(30, title.length());
        ShadowToast.reset();
        tapBarAction(bigPicture);
        assertEquals(app.getString(R.string.please_add_picture_title_or_link), lastToast());

        tapBarAction(Robolectric.buildActivity(EditTwoColumnsGoodsActivity.class).setup().get());
        assertEquals(app.getString(R.string.please_add_goods), lastToast());
        // None of the refusals stored a module or started a screen.
        assertEquals(0, AppPrefs.getDecorationInfos().size());
        assertNull(nextScreen());
    }
}
