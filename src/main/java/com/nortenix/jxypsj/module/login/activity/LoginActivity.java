/*
 * Runs the login screen. A form validator enables the login button from the phone and auth-code
 * inputs. Each click then goes through LimitClickAspect, then CheckNetAspect, then submitLogin,
 * which sends both values to LoginViewModel. Each advice receives a closure holding the activity,
 * view and JoinPoint, and the closure's run enters the next step, so login happens only when both
 * advices proceed.
 */
package com.nortenix.jxypsj.module.login.activity;

import android.text.InputFilter;
import android.view.View;

import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.CheckNetAspect;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.aspect.LimitClickAspect;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FormValidator;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.viewmodel.LoginViewModel;
import com.nortenix.jxypsj.widget.AuthCodeEditText;
import com.nortenix.ui.SuperEditText;
import com.nortenix.ui.shape.ShapeButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * @Description: 登录界面
 */
public class LoginActivity extends AppActivity<LoginViewModel> implements View.OnClickListener {
    /**
     * Set by initStaticParts from the static initializer, before any onClick can pass it to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * These two fields lazily cache the annotations on onClick, so the reflective lookup runs only
     * on the first click that reaches each advice.
     */
    private static Annotation checkNetAnnotation;
    private static Annotation limitClickAnnotation;

    private SuperEditText phoneInput;
    private AuthCodeEditText authCodeInput;
    private ShapeButton loginButton;

    static {
        initStaticParts();
    }

    // 点击的切面链：LimitClick -> CheckNet -> 登录
    static final void checkBeforeClick(LoginActivity activity, View v, JoinPoint joinPoint) throws NoSuchMethodException {
        // This is the second step of the chain, reached from LoginClickTrackAction.run once the
        // click-limit advice proceeds. It wraps the same state in a LoginSubmitAction closure.
        CheckNetAspect aspect = CheckNetAspect.aspectOf();
        // The order activity, view, JoinPoint must match the casts in LoginSubmitAction.
        Object[] state = {activity, v, joinPoint};
        ProceedingJoinPoint proceedingJoinPoint = new LoginSubmitAction(state).linkClosureAndJoinPoint(69648);
        Annotation annotation = checkNetAnnotation;
        // On the first call the CheckNet annotation is read from onClick by reflection, which is
        // why this method declares NoSuchMethodException.
        if (annotation == null) {
            annotation = LoginActivity.class.getDeclaredMethod("onClick", View.class)
                    .getAnnotation(CheckNet.class);
            checkNetAnnotation = annotation;
        }
        aspect.aroundCheckNet(proceedingJoinPoint, (CheckNet) annotation);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.nortenix.jxypsj.module.login.activity.LoginActivity", "android.view.View",
                        "v", "", "void"), 61);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initListener() {
        // The validator watches the phone field and the inner auth-code EditText, and its single
        // boolean result directly sets the login button's enabled state. This hook uses the views
        // found in initView, so it must run after that method.
        FormValidator.FormBuilder formBuilder = FormValidator.newBuilder();
        formBuilder.addInput(phoneInput);
        formBuilder.addInput(authCodeInput.getInputAuthCodeEdit());
        formBuilder.setListener(new FormValidator.ResultListener() {
            @Override
            public void onResult(boolean enable) {
                loginButton.setEnabled(enable);
            }
        });
        formBuilder.build();

        loginButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        phoneInput = findViewById(R.id.login_input_phone_number_edit);
        authCodeInput = findViewById(R.id.login_input_auth_code_edit);
        loginButton = findViewById(R.id.login_btn);

        authCodeInput.setInputPhoneNumberEdit(phoneInput);
        // The phone input is capped with MaxLengthInputFilter at 11, and setFilters replaces any
        // filters set on the field before.
        phoneInput.setFilters(new InputFilter[]{new MaxLengthInputFilter(11)});

        StatusBarUtil.setLightMode(this);
    }

    @Override
    @CheckNet
    @LimitClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LimitClickAspect aspect = LimitClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new LoginClickTrackAction(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = limitClickAnnotation;
            if (annotation == null) {
                annotation = LoginActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(LimitClick.class);
                limitClickAnnotation = annotation;
            }
            aspect.aroundLimitClick(proceedingJoinPoint, (LimitClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the advices or the reflective lookup is rethrown as it is, since
            // onClick cannot declare checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    static final void submitLogin(LoginActivity activity, View v, JoinPoint joinPoint) {
        // The current phone text and auth code are read at submit time; the view and JoinPoint
        // arguments are not used.
        String phoneNumber = activity.phoneInput.getText().toString();
        String authCode = activity.authCodeInput.getInputAuthCodeEditStr();

        activity.viewModel.login(phoneNumber, authCode);
    }

    // 不经包装地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
