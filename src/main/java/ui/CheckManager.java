package ui;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.login.ui.LoginAvatarStyle;
import app.login.ui.LoginBaseStyle;
import app.login.ui.LoginButtonStyle;
import app.login.ui.LoginHintStyle;
import app.login.ui.LoginInputStyle;
import app.login.ui.LoginLoadingView;
import app.login.ui.LoginOtherTypeView;
import app.login.ui.LoginTextStyle;
import app.login.ui.LoginThemeStyle;
import app.login.ui.LoginTitleStyle;
import callback.BaseCallback;
import core.ActivityStackHolder;
import login.LoginUtils;
import loginui.LoginView;
import page.LoginPage;

/**
 * Opens the account dialogs by tag: it creates the tag's view on the top activity, hands it the
 * listener and shows it (the view attaches itself), and keeps it by tag until it is removed. A
 * tag shown again first finishes the view it had.
 */
public class CheckManager {
    private static final CheckManager instance = new CheckManager();
    private final Map<String, LoginView> views = new HashMap<>();
    private final Map<String, String> args = new HashMap<>();
    private final Map<String, BaseCallback> listeners = new HashMap<>();

    public static CheckManager getInstance() {
        return instance;
    }

    private static LoginView create(Context context, String tag) {
        switch (tag) {
            case "loading_main_tag":
                return new LoginOtherTypeView(context, tag);
            case "loading_login_tag":
                return new LoginLoadingView(context, tag);
            case "login_status_tag":
                return new LoginAvatarStyle(context, tag);
            case "login_offsite_tag":
                return new LoginTextStyle(context, tag);
            case "bind_fail_exist_account":
                return new LoginButtonStyle(context, tag);
            case "login_out_tag":
                return new LoginHintStyle(context, tag);
            case "Cancellation_out_tag":
                return new LoginBaseStyle(context, tag);
            case "Cancellation_Check_tag":
                return new LoginInputStyle(context, tag);
            case "cancellation_success_tag":
                return new LoginTitleStyle(context, tag);
            case "user_security_tag":
                return new LoginThemeStyle(context, tag);
            case "phone_login_tag":
            case "email_login_tag":
                return new LoginPage(context, tag);
            default:
                return null;
        }
    }

    /**
     * Shows the tag's dialog with arg and listener; null when the tag is unknown or no activity
     * is there to show it on.
     */
    public synchronized LoginView show(String tag, String arg, BaseCallback listener) {
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        LoginView view = activity == null ? null : create(activity, tag);
        if (view == null) {
            LoginUtils.log("CheckManager --- cannot show " + tag);
            if (listener != null) {
                listener.onNoUiMiss();
            }
            return null;
        }
        remove(tag);
        view.init();
        view.setCallback(listener);
        views.put(tag, view);
        args.put(tag, arg);
        listeners.put(tag, listener);
        view.showView(arg);
        return view;
    }

    public LoginView showCheckView(String tag, String arg, BaseCallback listener) {
        return show(tag, arg, listener);
    }

    /**
     * Shows a page (the phone or e-mail login page).
     */
    public LoginPage showPage(String tag, String arg) {
        return (LoginPage) show(tag, arg, null);
    }

    public void open(String tag) {
        show(tag, "", null);
    }

    /**
     * Shows the tag's dialog again with the arg and listener it was shown with.
     */
    public synchronized void refresh(String tag) {
        if (views.containsKey(tag)) {
            show(tag, args.get(tag), listeners.get(tag));
        }
    }

    public synchronized void remove(String... tags) {
        for (String tag : tags) {
            LoginView view = views.remove(tag);
            args.remove(tag);
            listeners.remove(tag);
            if (view != null) {
                view.finish();
                view.release();
            }
        }
    }
}
