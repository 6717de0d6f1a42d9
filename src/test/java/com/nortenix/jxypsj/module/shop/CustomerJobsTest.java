/*
 * Signs in, opens customer management from the shop tab and checks its grouped customers against
 * the inherited server's data: avatar binding on reused rows, keyword search, a customer's detail
 * and moving a customer to another group, and adding, renaming and deleting groups followed by a
 * reload. Views are found by id, by their shown text with withText, or inside a showing dialog
 * with shown. Screens opened by a click are built from the intent the shadow application recorded.
 * The group editor's result is handed back to the group screen by edit through receiveResult.
 */
package com.nortenix.jxypsj.module.shop;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.CustomerGroupAdapter;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.jxypsj.module.transaction.activity.CustomGroupActivity;
import com.nortenix.jxypsj.module.transaction.activity.CustomerActivity;
import com.nortenix.jxypsj.module.transaction.activity.CustomerGroupActivity;
import com.nortenix.jxypsj.module.transaction.activity.CustomerManagementActivity;
import com.nortenix.ui.EnhancedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The customer list and search, the customer detail and customer groups: from Main's shop tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest extends JobTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The view under root that shows this text, or null. */
    private static View withText(View root, String text) {
        // Searches depth-first, checking the view itself and then each child in order, so with
        // duplicate texts the first one in the tree wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id in a dialog that is showing, or null. */
    private static View shown(int id) {
        // The isShowing check skips listed dialogs that are no longer on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    /** Signs in and opens customer management from the shop tab's shortcut, its groups loaded. */
    private ActivityController<CustomerManagementActivity> openCustomers() throws Exception {
        // The shortcut starts management asynchronously, so waitFor peeks until an activity is
        // queued without removing it.
        tap(openMain().findViewById(R.id.customer_management_item));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Built from the recorded intent so the screen gets whatever extras the shortcut sent, and
        // returned as a controller so tests can pause and resume it.
        ActivityController<CustomerManagementActivity> screen =
                Robolectric.buildActivity(CustomerManagementActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Groups load from the server after setup, so callers get a list that is already filled.
        waitFor(() -> groups(screen.get()).getGroupCount() > 0);
        return screen;
    }

    private static ExpandableListAdapter groups(CustomerManagementActivity screen) {
        return ((ExpandableListView) screen.findViewById(R.id.customer_management_lv)).getExpandableListAdapter();
    }

    /** Taps the customer with this nickname in the group with this name. */
    private static void openCustomer(CustomerManagementActivity screen, String group, String nickname) {
        ExpandableListView list = screen.findViewById(R.id.customer_management_lv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Matches by name, so the first group and the first customer with those names win.
            if (((CustomerGroup) adapter.getGroup(g)).name.equals(group)) {
                list.expandGroup(g);
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (((CustomerGroup.Customer) adapter.getChild(g, c)).nickname.equals(nickname)) {
                        // A child has a flat position only once its group is expanded, which is
                        // why expandGroup comes first.
                        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                        return;
                    }
                }
            }
        }
        // Reached when no group of that name holds the nickname.
        throw new AssertionError(nickname + " not in " + group);
    }

    @Test
    public void customerListSearchesByKeywordAndOpensCustomerAndGroups() throws Exception {
        // Gives the fourth customer an avatar path; the reuse check below expects to see it on
        // group 1's first child.
        server.data.getAsJsonArray("customers").get(3).getAsJsonObject().addProperty("avatar", "files/goods.png");
        CustomerManagementActivity screen = openCustomers().get();
        assertEquals(3, groups(screen).getGroupCount());
        // a row of the first group, handed again to the list for the second group's 陈晓东, shows his avatar
        ExpandableListView lists = screen.findViewById(R.id.customer_management_lv);
        // Gets a view for group 0's first child, then passes it as convertView for group 1's first
        // child, so the adapter must rebind the avatar rather than keep the first row's.
        View reused = groups(screen).getChildView(1, 0, false, groups(screen).getChildView(0, 0, false, null, lists), lists);
        assertEquals(server.baseUrl() + "files/goods.png", reused.findViewById(R.id.customer_picture_img).getTag(R.id.index_tag));

        ((EditText) screen.findViewById(R.id.search_edit)).setText("芳");
        // Search runs as the text changes; "芳" leaves one group, 新客户, holding one customer.
        waitFor(() -> groups(screen).getGroupCount() == 1);
        CustomerGroup found = (CustomerGroup) groups(screen).getGroup(0);
        assertEquals("新客户", found.name);
        assertEquals(1, found.customers.size());

        openCustomer(screen, "新客户", "刘芳");
        CustomerActivity customer = openNext(CustomerActivity.class);
        assertEquals("刘芳", ((TextView) customer.findViewById(R.id.customer_name_tv)).getText().toString());
        // The detail's group item shows the name of the group the customer was found in.
        assertEquals("新客户", ((EnhancedItem) customer.findViewById(R.id.customer_group_name_item)).getLeftTv().getText().toString());

        withText(screen.getWindow().getDecorView(), app.getString(R.string.group_management)).performClick();
        assertEquals(CustomGroupActivity.class.getName(), nextScreen());
    }

    @Test
    public void customerIsMovedToAnotherGroupAndMessaged() throws Exception {
        ActivityController<CustomerManagementActivity> screen = openCustomers();
        openCustomer(screen.get(), "老客户", "王小红");
        // Management is paused while the detail is in front, so the resume below stands for
        // returning to it.
        screen.pause();
        CustomerActivity customer = openNext(CustomerActivity.class);
        EnhancedItem group = customer.findViewById(R.id.customer_group_name_item);

        tap(group);
        waitFor(() -> shown(R.id.selection_lv) != null);
        ListView picker = (ListView) shown(R.id.selection_lv);
        // Three groups to pick from; position 2 is 批发客户.
        assertEquals(3, picker.getAdapter().getCount());
        picker.performItemClick(picker, 2, 2);
        waitFor(() -> "批发客户".equals(group.getLeftTv().getText().toString()));

        tap(customer.findViewById(R.id.send_message_btn));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomerChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the id of 王小红, the customer shown.
        assertEquals("m2001", chat.getStringExtra("KEY_CHAT_ID"));

        screen.resume();
        // After resuming, 批发客户 at index 2 holds two customers, and opening 王小红 in it shows that
        // the move reached the list.
        waitFor(() -> ((CustomerGroup) groups(screen.get()).getGroup(2)).customers.size() == 2);
        openCustomer(screen.get(), "批发客户", "王小红");
    }

    @Test
    public void groupsAreAddedRenamedAndDeletedAndTheListReloads() throws Exception {
        withText(openCustomers().get().getWindow().getDecorView(), app.getString(R.string.group_management)).performClick();
        ActivityController<CustomGroupActivity> controller =
                Robolectric.buildActivity(CustomGroupActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CustomGroupActivity groups = controller.get();
        RecyclerView list = groups.findViewById(R.id.custom_group_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        withText(groups.getWindow().getDecorView(), app.getString(R.string.add)).performClick();
        // edit fills in the editor and hands its result back, after which the list reloads to four
        // rows.
        edit(groups, "团购客户");
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("团购客户", name(list, 3));

        // Tapping a group's name opens the editor again, this time to rename it.
        tap(row(list, 3).findViewById(R.id.custom_group_name_tv));
        edit(groups, "团购");
        waitFor(() -> "团购".equals(name(list, 3)));

        tap(row(list, 3).findViewById(R.id.custom_group_delete_btn));
        // Confirms the delete in the hint dialog.
        shown(R.id.hint_dialog_right_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A fresh screen built from the same intent loads from the server, which shows the delete
        // reached it and 批发客户 is back at index 2.
        RecyclerView reopened = Robolectric.buildActivity(CustomGroupActivity.class, groups.getIntent()).setup()
                .get().findViewById(R.id.custom_group_rv);
        waitFor(() -> reopened.getAdapter().getItemCount() == 3);
        assertEquals("批发客户", name(reopened, 2));
    }

    /** Fills the editor that the group screen opened, taps finish and hands its result back. */
    private void edit(CustomGroupActivity groups, String name) throws Exception {
        // The group screen started this editor for a result.
        CustomerGroupActivity editor = openNext(CustomerGroupActivity.class);
        ((EditText) editor.findViewById(R.id.customer_group_name_edit)).setText(name);
        withText(editor.getWindow().getDecorView(), app.getString(R.string.finish)).performClick();
        waitFor(editor::isFinishing);
        // Passes the editor's result code to the group screen's onActivityResult under the request
        // code of the recorded start, with no data intent.
        shadowOf(groups).receiveResult(shadowOf(groups).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), null);
    }

    private static String name(RecyclerView list, int position) {
        // Reads the name from the adapter's items, which needs no bound row.
        return ((CustomerGroupAdapter) list.getAdapter()).getItems().get(position).name;
    }

    private static View row(RecyclerView list, int position) {
        // Specs of 0 are UNSPECIFIED with size 0; the layout that follows gives a 1080 by 1920
        // frame, enough here for four rows to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void emptyGroupNameIsRefused() {
        // Built on its own with no intent, so no group is being edited.
        CustomerGroupActivity editor = Robolectric.buildActivity(CustomerGroupActivity.class).setup().get();
        withText(editor.getWindow().getDecorView(), app.getString(R.string.finish)).performClick();
        assertEquals(app.getString(R.string.please_input_group_name), lastToast());
        // An empty name must leave the editor open.
        assertFalse(editor.isFinishing());
    }
}
