/*
 * Shows the user's bound bank card and lets them unbind it. Each onResume asks BankCardViewModel
 * for the card, and the status observer either fills the one-row list or switches to the empty
 * state. The state adapter's action opens BindBankCardActivity. A tap on the unbind button passes
 * through a chain of closures: onClick hands BankCardClickInvoker to LimitClickAspect, that
 * closure calls handleOnClickAspect, and handleOnClickAspect hands a second closure to
 * CheckNetAspect. The join-point static part and both annotations sit in static fields that every
 * instance shares.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.frame.widget.state.StateViewFactory;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.BankCardAdapter;
import com.nortenix.jxypsj.adapter.BankCardMultiStateAdapter;
import com.nortenix.jxypsj.entity.BankCard;
import com.nortenix.jxypsj.viewmodel.BankCardViewModel;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.Collections;

/**
 * 银行卡
 */
public class BankCardActivity extends AppActivity<BankCardViewModel> implements View.OnClickListener {
    /**
     * initJoinPoints fills this once from the static initializer, so it is set before any onClick
     * builds a join point from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * This field and the next start null. Each is read by reflection on the first click and then
     * reused by every later click on any instance.
     */
    private static Annotation checkNetAnnotation;
    private static Annotation limitClickAnnotation;

    private RecyclerView recyclerView;
    private ShapeButton unbindButton;

    private BankCardAdapter adapter = new BankCardAdapter();

    static {
        initJoinPoints();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_card;
    }

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.bank_card);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();
        builder.build();
    }

    @Override
    public StateViewFactory getMultiStateAdapter() {
        // The runnable opens BindBankCardActivity. Coming back from that screen fires onResume,
        // which loads the card again.
        return new BankCardMultiStateAdapter(new Runnable() {
            @Override
            public void run() {
                startActivity(null, BindBankCardActivity.class);
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.bank_card_rv);
        recyclerView.setAdapter(adapter);

        // 更换/解除绑定
        unbindButton = findViewById(R.id.unbind_bank_card_btn);

        initNavigationBar();
    }

    @Override
    public void initListener() {
        // The activity is the listener for this button alone, which is why the click chain below
        // never checks the view id.
        unbindButton.setOnClickListener(this);

        // A loaded card replaces the list, so a reload on resume shows it once. After unbinding,
        // the empty state replaces the list.
        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                // Any other key is ignored. The card is cast from the Bundler's default value, so
                // a GET result must carry a BankCard.
                switch (bundler.getKey()) {
                    case "RESULT_CODE_GET_BIND_BANK_CARD":
                        adapter.setItems(Collections.singletonList((BankCard) bundler.getDefault()));
                        break;
                    case "RESULT_CODE_UNBIND_BANK_CARD":
                        showEmptyStatus();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not once at start, so the list catches up after the
        // user returns from the bind screen.
        requestData();
    }

    @Override
    public void requestData() {
        viewModel.loadBankCard();
    }

    @Override
    @CheckNet
    @LimitClick
    public void onClick(View v) {
        // The click runs through the LimitClick aspect first, then the CheckNet aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            // The order here (activity, view, join point) must match the indexes
            // BankCardClickInvoker casts when it runs.
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new BankCardClickInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            if (annotation == null) {
                // Reads the LimitClick annotation from this same onClick method. getDeclaredMethod
                // can throw NoSuchMethodException, which the catch below rethrows.
                annotation = BankCardActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            // aroundLimitClick decides whether and when the closure runs, and with it the CheckNet
            // step.
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable is rethrown unchanged, because OnClickListener.onClick cannot declare
            // checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Second step of the chain: wraps unbindCard in a closure for the CheckNet aspect.
     */
    static final void handleOnClickAspect(BankCardActivity activity, View view, JoinPoint joinPoint) throws NoSuchMethodException {
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        Object[] state = {activity, view, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new BankCardUnbindInvoker(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        if (annotation == null) {
            annotation = BankCardActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    /**
     * This is the final step of the chain. It ignores the view and join point and hands the work
     * to the view model.
     */
    static final void unbindCard(BankCardActivity activity, View view, JoinPoint joinPoint) {
        activity.viewModel.unbindBankCard();
    }

    // Static part of the join point for the execution of onClick(View)
    private static void initJoinPoints() {
        Factory factory = new Factory("BankCardActivity.java", BankCardActivity.class);
        // Describes an execution of onClick that takes one android.view.View named v and returns
        // void. Every click's join point is built from it.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.income.activity.BankCardActivity",
                        "android.view.View", "v", "", "void"), 98);
    }

    /**
     * The cast to T is erased, so the throwable escapes as it is. The RuntimeException return type
     * only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
