/*
 * A compound input widget pairs a verification-code field, limited to six characters, with a
 * countdown button that requests an SMS code. Clicking the button reads the phone number from an
 * EditText that the host supplies through setInputPhoneNumberEdit. The number is validated, and
 * then the API is asked to send the code. Only a successful response starts the countdown, whose
 * tick and finish callbacks restyle the button. The widget registers as a lifecycle observer of
 * its context when it is built, and it disposes the latest request observer when that owner is
 * destroyed.
 */
package com.nortenix.jxypsj.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.core.util.PhoneUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.CountDownView;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.SmsLoginApi;

public class AuthCodeEditText extends LinearLayout implements LifecycleObserver {

    private EditText                inputAuthCodeEdit;
    private CountDownView           countDownView;
    private Lifecycle               lifecycle;
    private RequestObserver         requestObserver;

    private SmsLoginApi smsCodeApi = new SmsLoginApi();

    private EditText phoneNumberEdit;

    public AuthCodeEditText(Context context)
    {
        this(context, null);
    }

    public AuthCodeEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AuthCodeEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The context is cast to LifecycleOwner, so creating this widget with any other context
        // throws ClassCastException. Registering here is what lets onDestroy run on ON_DESTROY.
        lifecycle = ((LifecycleOwner) context).getLifecycle();
        lifecycle.addObserver(this);
        initViews();
        initListeners();
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.widget_auto_code_edit_text, this);
        inputAuthCodeEdit = rootView.findViewById(R.id.input_auth_code_edit);
        countDownView = rootView.findViewById(R.id.get_auth_code_tv);
        // 添加输入长度限制
        inputAuthCodeEdit.setFilters(new InputFilter[] {new MaxLengthInputFilter(6)});
    }

    private void initListeners()
    {
        // 获取验证码倒计时
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getAuthCode();
            }
        });

        // onTick and onFinish change the same gravity, colour and background in opposite
        // directions, so each must restore what the other changed.
        countDownView.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void onTick(TextView v, long millisUntilFinished)
            {
                v.setGravity(Gravity.RIGHT);
                v.setTextColor(ResUtils.getColor(R.color.color_FF5700));
                v.setBackground(null);
                // Shows whole seconds followed by a double-quote mark, because integer division
                // drops the remainder. For example, 59800 ms left shows as 59.
                v.setText((millisUntilFinished / 1000) +"\"");
            }

            @Override
            public void onFinish(TextView v)
            {
                v.setGravity(Gravity.CENTER);
                v.setTextColor(ResUtils.getColor(R.color.white));
                // Restores the background that onTick cleared with setBackground(null).
                v.setBackgroundResource(R.drawable.shape_login_get_auth_code);
                v.setText(getResources().getString(R.string.get_auth_code));
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getAuthCode()
    {
        // Does nothing until setInputPhoneNumberEdit has provided the phone field.
        if (phoneNumberEdit == null) { return; }

        String phoneNumber = phoneNumberEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber))
        {
            ToastHelper.show(ResUtils.getResString(R.string.please_input_phone_number));
            return;
        }

        // The format check is left entirely to PhoneUtils. A non-empty but invalid number only
        // shows a toast, and no request is sent.
        if (!PhoneUtils.isPhoneNumber(phoneNumber))
        {
            ToastHelper.show(ResUtils.getResString(R.string.please_input_correct_phone_number));
            return;
        }

        requestAuthCode(phoneNumber);
    }

    /**
     * 请求验证码
     *
     * @param phoneNumber 电话号码
     */
    private void requestAuthCode(String phoneNumber)
    {
        io.reactivex.Observable<RequestResult> observable = smsCodeApi.sendSmsCode(phoneNumber);
        RequestObserver observer = new RequestObserver() {

            @Override
            public void onRequestFail(String code, String msg)
            {
                ToastHelper.show(ResUtils.getResString(R.string.sms_send_fail));
            }

            @Override
            public void onRequestSuccess(Object data, String msg)
            {
                ToastHelper.show(ResUtils.getResString(R.string.sms_send_success));
                // The countdown starts only here, so a failed request shows the failure toast and
                // leaves the button in its idle state.
                countDownView.start();
            }
        };
        observable.subscribeWith(observer);
        // Only the most recent observer is kept, and it is the one onDestroy disposes.
        requestObserver = observer;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy()
    {
        // Skips disposal when no request was ever made or the observer is already disposed.
        if (requestObserver != null && !requestObserver.isDisposed())
        {
            requestObserver.dispose();
        }
    }

    public EditText getInputAuthCodeEdit()
    {
        return inputAuthCodeEdit;
    }

    public String getInputAuthCodeEditStr()
    {
        // Returns the current text, which the filter set in initViews keeps to at most six
        // characters.
        return inputAuthCodeEdit.getText().toString();
    }


    public void setInputPhoneNumberEdit(EditText phoneNumberEdit)
    {
        this.phoneNumberEdit = phoneNumberEdit;
    }


}
