/*
 * Draws a modal card dialog on the current top activity. showView first lays a dimming,
 * touch-swallowing overlay over the whole content, then adds the card centred above it, then the
 * close button, and finally lets the subclass fill it through buildContent. Subclasses stack their
 * views with addTitle, addButton and addBottomSpace, each placed BELOW an earlier view's id, so
 * the fixed ids set here are the start of that chain. finish undoes showView by removing the
 * card's children, the card and the overlay.
 */
package app.cancel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.BaseCallback;
import app.launcher.DensityUtil;
import core.ActivityStackHolder;
import login.LoginUtils;
import loginui.LoginView;
import loginui.LoginViewHelper;
import resource.ResourceUtil;

/**
 * A white card over a dimming overlay that swallows touches, on the top activity, with a close
 * button that tells the listener onDisMiss: the frame of the main login page, the user center
 * and the phone / e-mail login page.
 */
public abstract class BaseCardView extends RelativeLayout implements LoginView {
    /**
     * Kept so finish can remove the overlay, which is added to the activity's content as a sibling
     * of the card, not as its child.
     */
    private RelativeLayout overlay;

    public BaseCardView(Context context, String tag) {
        super(context);
        setTag(tag);
    }

    /**
     * Builds the card's content on it; the card is attached already.
     */
    protected abstract void buildContent(Activity activity);

    @Override
    public void showView(String arg) {
        Activity activity = ActivityStackHolder.getInstance().getTopActivity();
        // Without a live top activity the method returns before adding any view.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        overlay = new RelativeLayout(activity);
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch, so the views beneath cannot be reached while the
        // card is up.
        overlay.setOnTouchListener((v, event) -> true);
        // The overlay is added before the card so the card lands above it in the content frame.
        activity.addContentView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 360 dp, capped at the screen width minus 20 pixels: at density 2.0 a 1080 px screen
        // gives 720 px, and a 600 px screen gives 580 px.
        params.width = Math.min(toPx(360), DensityUtil.getScreenWidth(activity) - 20);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);
        // The close button is added before buildContent runs, so subclass content is added after
        // it.
        addCloseButton(activity);
        buildContent(activity);
    }

    private void addCloseButton(Activity activity) {
        ImageView close = new ImageView(activity);
        close.setId(10030);
        close.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        LayoutParams params = new LayoutParams(toPx(20), toPx(20));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        params.setMargins(0, toPx(20), toPx(20), 0);
        close.setOnClickListener(v -> {
            // The callback is looked up before finish tears the card down, and it hears onDisMiss
            // only after the card is gone.
            BaseCallback callback = LoginViewHelper.getCallback(this);
            finish();
            if (callback != null) {
                callback.onDisMiss();
            }
        });
        addView(close, params);
    }

    /**
     * A bold title at the top of the card.
     */
    protected TextView addTitle(Activity activity, String text, int color) {
        TextView title = new TextView(activity);
        // Subclasses pass this id as the below argument so their first view sits under the title.
        title.setId(10031);
        title.setText(text);
        title.setTextColor(color);
        title.setTextSize(LoginUtils.getInstance().getDimenValue("jh_text_18"));
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.setMargins(0, toPx(20), 0, 0);
        addView(title, params);
        return title;
    }

    /**
     * A full-width button with a drawable background, below the view with id below.
     */
    protected Button addButton(Activity activity, int id, int below, String text, String background, int textColor) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(LoginUtils.getInstance().getDimenValue("jh_text_button"));
        button.setBackgroundResource(ResourceUtil.getResId("drawable", background));
        // 46 dp tall; MATCH_PARENT with 20 dp side margins spans the card's width.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, toPx(46));
        params.addRule(BELOW, below);
        params.setMargins(toPx(20), toPx(12), toPx(20), 0);
        addView(button, params);
        return button;
    }

    /**
     * Leaves room under the last view.
     */
    protected void addBottomSpace(Activity activity, int below) {
        android.view.View space = new android.view.View(activity);
        // A 1 px wide, 20 dp tall view that only adds height under the given view, because the
        // card wraps its content.
        LayoutParams params = new LayoutParams(1, toPx(20));
        params.addRule(BELOW, below);
        addView(space, params);
    }

    public int toPx(int dp) {
        return DensityUtil.dip2px(getContext(), dp);
    }

    @Override
    public void finish() {
        // Children go first, then the card and the overlay leave the activity; a card that was
        // never shown, or is finished twice, has no parent or overlay and is skipped.
        removeAllViews();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
