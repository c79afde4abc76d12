/*
 * Stacks its views in one chain: each view gets a fixed id and a rule placing it below the one
 * before. Both buttons read the adapter from LoginViewHelper at click time, so they use whatever
 * adapter has been set for the page by then. On success, CheckManager.remove finishes and releases
 * the page by its tag.
 */
package page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

import app.cancel.view.BaseCardView;
import login.LoginUtils;
import loginui.LoginViewHelper;
import ui.CheckManager;

/**
 * The phone (phone_login_tag) or e-mail (email_login_tag) login page: an account field, a code
 * field, "get code", which asks the page's login adapter to have a code sent, and "log in",
 * which logs in with the account and the code. A successful login closes the page.
 */
public class LoginPage extends BaseCardView {
    /**
     * Set in buildContent and read by the click handlers.
     */
    private EditText accountInput;
    private EditText codeInput;

    public LoginPage(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Any tag other than the phone tag builds the e-mail form.
     */
    private boolean isPhone() {
        return "phone_login_tag".equals(getTag());
    }

    @Override
    protected void buildContent(Activity activity) {
        TextView title = addTitle(activity, LoginUtils.getInstance().getStringRes(isPhone() ? "jh_phone_login" : "jh_email_login"),
                Color.parseColor("#333333"));
        // The fixed ids let each following view's below rule refer to this one, so they must stay
        // unique within the page.
        accountInput = addInput(activity, 10040, title.getId(), isPhone() ? "jh_phone_hint" : "jh_email_hint",
                isPhone() ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        codeInput = addInput(activity, 10041, accountInput.getId(), "jh_code_hint", InputType.TYPE_CLASS_NUMBER);
        Button getCode = addButton(activity, 10042, codeInput.getId(), LoginUtils.getInstance().getStringRes("jh_get_code"),
                "login_shape_round_bg_gray", Color.parseColor("#3875F6"));
        // With no adapter or a blank trimmed account, the click does nothing and shows no message.
        getCode.setOnClickListener(v -> {
            AbstractLoginAdapter adapter = LoginViewHelper.getLoginAdapter(this);
            String account = accountInput.getText().toString().trim();
            if (adapter != null && !TextUtils.isEmpty(account)) {
                adapter.getVerifyCode(account);
            }
        });
        Button login = addButton(activity, 10043, getCode.getId(), LoginUtils.getInstance().getStringRes("jh_login_btn"),
                "login_shape_round_bg_blue", Color.WHITE);
        login.setOnClickListener(v -> {
            AbstractLoginAdapter adapter = LoginViewHelper.getLoginAdapter(this);
            String account = accountInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // All three must be present, or the click is ignored.
            if (adapter == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                return;
            }
            // The callback is set before login so that a result reported during login still
            // reaches it. A failed login leaves the page open.
            adapter.setLoginDoneCallback(isSuccess -> {
                if (isSuccess) {
                    // remove also clears the page's listener and adapter in LoginViewHelper
                    // through release.
                    CheckManager.getInstance().remove((String) getTag());
                }
            });
            adapter.login(account, code);
        });
        addBottomSpace(activity, login.getId());
    }

    /**
     * Builds a single-line, full-width field with the hint looked up by resource name. It is
     * placed below the view with id below.
     */
    private EditText addInput(Activity activity, int id, int below, String hint, int inputType) {
        EditText input = new EditText(activity);
        input.setId(id);
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setHint(LoginUtils.getInstance().getStringRes(hint));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, below);
        params.setMargins(toPx(20), toPx(12), toPx(20), 0);
        addView(input, params);
        return input;
    }
}
