/*
 * Checks that FormValidator reports through its listener, here by enabling a button, whether every
 * added input holds text and every added item is validated. Each state change is checked right
 * after the text or the item changes.
 */
package com.nortenix.frame.util;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * FormValidator enables its button only while every field holds text and every item is valid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormValidatorTest {

    private EditText phone;
    private EditText code;
    private View button;
    private FormValidator.FormBuilder builder;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        phone = new EditText(app);
        code = new EditText(app);
        button = new View(app);
        // Built in each test, not here, so a test can add an item first; the listener is the only
        // thing that changes the button.
        builder = FormValidator.newBuilder().addInput(phone).addInput(code)
                .setListener(new FormValidator.ResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        button.setEnabled(result);
                    }
                });
    }

    @Test
    public void enabledOnlyWhenEveryInputIsFilled() {
        builder.build();
        // build reports at once: with both inputs empty the button starts disabled.
        assertFalse(button.isEnabled());

        phone.setText("13800000000");
        assertFalse(button.isEnabled());
        code.setText("   ");
        // Text of only spaces still counts as empty.
        assertFalse(button.isEnabled());
        code.setText("1234");
        // Both inputs now hold text and there are no items, so the result turns true.
        assertTrue(button.isEnabled());
        phone.setText("");
        // Clearing one input turns the result back to false.
        assertFalse(button.isEnabled());
    }

    @Test
    public void itemMustBeValidatedToo() {
        // A new item starts out not validated, so filled inputs alone are not enough.
        FormValidator.ValidationItem item = new FormValidator.ValidationItem();
        builder.addItem(item).build();
        phone.setText("张三");
        code.setText("110101199001011234");
        assertFalse(button.isEnabled());

        item.validate();
        // validate marks the item valid and reports again, without any text change.
        assertTrue(button.isEnabled());
    }
}
