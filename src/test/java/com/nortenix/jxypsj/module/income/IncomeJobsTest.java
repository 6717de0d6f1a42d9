/*
 * Tests the income tab and its screens under Robolectric: wallet amounts, paged records per type,
 * withdrawal, and binding and unbinding a bank card. The server keeps its data between tests, so
 * the tests run in name order: a_ reads the seeded balance of 1580.5, c_ withdraws all of it, and
 * d_ then works from the 0.0 that is left. Card state is set through BankCardApi calls, made
 * directly before the screens open, so each test starts with the cards it needs.
 */
package com.nortenix.jxypsj.module.income;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.JobTestSupport;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.BankCardApi;
import com.nortenix.jxypsj.entity.BankCard;
import com.nortenix.jxypsj.module.MainActivity;
import com.nortenix.jxypsj.module.income.activity.BankCardActivity;
import com.nortenix.jxypsj.module.income.activity.BankTypeActivity;
import com.nortenix.jxypsj.module.income.activity.BindBankCardActivity;
import com.nortenix.jxypsj.module.income.activity.IncomeDetailActivity;
import com.nortenix.jxypsj.module.income.activity.TransactionActivity;
import com.nortenix.jxypsj.module.income.activity.WithdrawalActivity;
import com.nortenix.jxypsj.module.income.fragment.IncomeFragment;
import com.nortenix.ui.EnhancedItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The income tab's jobs against the backend stand-in, in order: the withdrawal lowers the seeded balance. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IncomeJobsTest extends JobTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a tab of Main's bottom bar. */
    private static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(index).performClick();
        idleFor(100);
    }

    /** Signs in, opens Main and taps the income tab (the third). */
    private IncomeFragment openIncome() throws Exception {
        MainActivity main = openMain();
        tab(main, 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the visible IncomeFragment counts; the test fails if the tap did not bring it
            // on screen.
            if (f instanceof IncomeFragment && f.isVisible()) {
                return (IncomeFragment) f;
            }
        }
        throw new AssertionError("income tab not shown");
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // An EnhancedItem shows its value in its right-hand text; any other view is read as a
        // TextView.
        return view instanceof EnhancedItem ? ((EnhancedItem) view).getRightTvText()
                : ((TextView) view).getText().toString();
    }

    private static RecyclerView list(Fragment page) {
        return ((RefreshRecyclerLayout) page.getView().findViewById(R.id.app_list_rrl)).getRecyclerView();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Binds a card through the app's own API, as a bind on another screen would. */
    private static void bindCard(String bank, String number) {
        // blockingFirst waits for the server's answer, so the card is stored before any screen
        // loads the card list.
        new BankCardApi().bindCard("files/bank_icbc.png", bank, number, "张明").blockingFirst();
    }

    @Test
    public void a_walletShowsTheAmountsExpandsAndOpensEachScreen() throws Exception {
        View income = openIncome().getView();
        // The balance is loaded asynchronously, and it is checked only after it shows the seeded
        // ¥1580.5.
        waitFor(() -> "¥1580.5".equals(text(income, R.id.income_money_tv)));
        assertEquals("3260.0", text(income, R.id.settlement_item));
        assertEquals("420.0", text(income, R.id.trading_amount_tv));
        assertEquals("310.5", text(income, R.id.settling_amount_tv));
        // The settlement item toggles the two sections: the first click hides the trading section
        // and the second shows the settling one.
        income.findViewById(R.id.settlement_item).performClick();
        assertEquals(View.GONE, income.findViewById(R.id.trading_cl).getVisibility());
        income.findViewById(R.id.settlement_item).performClick();
        assertEquals(View.VISIBLE, income.findViewById(R.id.settling_cl).getVisibility());

        income.findViewById(R.id.check_detail_fl).performClick();
        assertEquals(IncomeDetailActivity.class.getName(), nextScreen());
        income.findViewById(R.id.trading_cl).performClick();
        // Trading records open with type 4 in KEY_PARAMS_1, and settling records with type 5.
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("KEY_PARAMS_1", 0));
        income.findViewById(R.id.settling_cl).performClick();
        assertEquals(5, shadowOf(app).getNextStartedActivity().getIntExtra("KEY_PARAMS_1", 0));
        income.findViewById(R.id.bind_bank_card_item).performClick();
        assertEquals(BankCardActivity.class.getName(), nextScreen());
    }

    @Test
    public void b_recordsArePagedPerTypeAndPullingUpLoadsTheNextPage() throws Exception {
        logIn();
        // setup runs create, start and resume, so the record types start loading at once.
        IncomeDetailActivity detail = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        ViewPager pager = detail.findViewById(R.id.income_vp);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // instantiateItem returns page 0's fragment, the list of all records.
        Fragment all = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        waitFor(() -> all.getView() != null && count(list(all)) == 20);

        RefreshRecyclerLayout layout = all.getView().findViewById(R.id.app_list_rrl);
        assertTrue(layout.autoLoadMore());
        idleFor(1000);
        // The second page adds 2 records, making 20 plus 2, or 22.
        waitFor(() -> count(list(all)) == 22);

        TransactionActivity.trading(detail);
        TransactionActivity trading = openNext(TransactionActivity.class);
        Fragment page = trading.getSupportFragmentManager().findFragmentById(R.id.transaction_fl);
        waitFor(() -> count(list(page)) == 4);
        idleFor(100);
        // A row's type label combines the record type with its status.
        assertEquals("交易中(交易中)", text(list(page).getChildAt(0), R.id.item_transaction_type_tv));
    }

    @Test
    public void c_withdrawNeedsABoundCardAndLowersTheBalance() throws Exception {
        IncomeFragment fragment = openIncome();
        View income = fragment.getView();
        // Unbinding first leaves no card, so withdrawing sends the user to the bind screen.
        new BankCardApi().unbindCard().blockingFirst();
        income.findViewById(R.id.withdraw_money_fl).performClick();
        waitFor(() -> BindBankCardActivity.class.getName().equals(nextScreen()));

        bindCard("中国工商银行", "6222020200001234");
        income.findViewById(R.id.withdraw_money_fl).performClick();
        WithdrawalActivity withdrawal = openNext(WithdrawalActivity.class);
        // The available amount equals the whole balance, 1580.5; withdraw-all copies it into the
        // input.
        waitFor(() -> "1580.5".equals(text(withdrawal.getWindow().getDecorView(), R.id.withdrawal_amount_tv)));
        withdrawal.findViewById(R.id.withdrawal_all_tv).performClick();
        assertEquals("1580.5", ((EditText) withdrawal.findViewById(R.id.input_withdrawal_amount_edit)).getText().toString());
        tap(withdrawal.findViewById(R.id.request_withdrawal_btn));
        waitFor(() -> app.getString(R.string.withdrawal_success).equals(lastToast()));
        assertTrue(withdrawal.isFinishing());

        // Leaving the income tab and coming back reloads the wallet, which then shows the emptied
        // balance of ¥0.0.
        tab(fragment.getActivity(), 0);
        tab(fragment.getActivity(), 2);
        waitFor(() -> "¥0.0".equals(text(income, R.id.income_money_tv)));
    }

    @Test
    public void d_anAmountAboveTheAvailableIsRefused() throws Exception {
        logIn();
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        TextView available = withdrawal.findViewById(R.id.withdrawal_amount_tv);
        waitFor(() -> available.getText().length() > 0);
        EditText amount = withdrawal.findViewById(R.id.input_withdrawal_amount_edit);
        // One more than the available amount, for example 1.0 after c_ left 0.0, must be refused
        // while the screen stays open.
        amount.setText(String.valueOf(Double.parseDouble(available.getText().toString()) + 1));
        tap(withdrawal.findViewById(R.id.request_withdrawal_btn));
        assertEquals(app.getString(R.string.please_input_correct_withdrawal_amount), lastToast());
        assertFalse(withdrawal.isFinishing());
    }

    @Test
    public void e_boundCardIsShownAndUnbindingLeavesTheEmptyState() throws Exception {
        logIn();
        bindCard("中国工商银行", "6222020200001234");
        ActivityController<BankCardActivity> controller = Robolectric.buildActivity(BankCardActivity.class).setup();
        BankCardActivity screen = controller.get();
        RecyclerView cards = screen.findViewById(R.id.bank_card_rv);
        // Both the adapter count and a laid-out child are awaited, so the row can be read.
        waitFor(() -> count(cards) == 1 && cards.getChildCount() == 1);
        assertEquals("中国工商银行", text(cards.getChildAt(0), R.id.bank_name_tv));
        // Only the last four digits of the card number are shown, grouped by fours.
        assertEquals("**** **** **** 1234", text(cards.getChildAt(0), R.id.bank_card_num_tv));

        tap(screen.findViewById(R.id.unbind_bank_card_btn));
        waitFor(() -> app.getString(R.string.unbind_success).equals(lastToast()));
        idleFor(100);
        View goBind = screen.findViewById(R.id.go_to_bind_btn);
        // Unbinding the only card shows the empty state with its go-to-bind button.
        assertTrue(goBind.isShown());
        tap(goBind);
        assertEquals(BindBankCardActivity.class.getName(), nextScreen());

        bindCard("中国银行", "6216610000005678");
        // Pausing and resuming the screen reloads the cards, which now show the card bound
        // elsewhere. There is still only one card, because the new bind replaced the old.
        controller.pause().resume();
        waitFor(() -> cards.getChildCount() > 0 && "中国银行".equals(text(cards.getChildAt(0), R.id.bank_name_tv)));
        assertEquals(1, count(cards));
    }

    @Test
    public void f_aCardIsBoundWithTheChosenBankNumberAndHolder() throws Exception {
        logIn();
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        ((EnhancedItem) bind.findViewById(R.id.card_num_item)).setEditTextStr("6217000011112222");
        ((EnhancedItem) bind.findViewById(R.id.cardholder_item)).setEditTextStr("张明");
        // Commit stays disabled until a bank is chosen, even with the number and holder filled in.
        assertFalse(bind.findViewById(R.id.commit_bind_btn).isEnabled());

        tap(bind.findViewById(R.id.bank_item));
        BankTypeActivity types = openNext(BankTypeActivity.class);
        RecyclerView banks = ((RefreshRecyclerLayout) types.findViewById(R.id.app_list_rrl)).getRecyclerView();
        // The bank list shows 4 banks; row 1 is picked.
        waitFor(() -> banks.getChildCount() == 4);
        banks.getChildAt(1).performClick();
        assertTrue(types.isFinishing());
        // The choice is passed back as the result of the bind screen's own request for a bank
        // type.
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertTrue(bind.findViewById(R.id.commit_bind_btn).isEnabled());

        tap(bind.findViewById(R.id.commit_bind_btn));
        waitFor(() -> app.getString(R.string.bind_success).equals(lastToast()));
        assertTrue(bind.isFinishing());
        BankCard card = new BankCardApi().getBindedCard().blockingFirst().getData();
        // The server's stored card joins the chosen bank, the typed number and the typed holder.
        assertEquals("中国建设银行 6217000011112222 张明", card.bankName + " " + card.bankNumber + " " + card.bankHolder);
    }
}
