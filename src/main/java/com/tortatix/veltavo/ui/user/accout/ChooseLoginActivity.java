/*
 * Login chooser screen that sends the user to phone or username login or to registration, and
 * closes itself once a child screen returns RESULT_LOGGED_IN. The static flag sChooseLoginShowing
 * is set by createIntent and onCreate and cleared in finish. While it is set, token-invalid
 * callers get no intent, so a second copy of the screen is not opened. createIntent also logs the
 * user out before building the intent.
 */
package com.tortatix.veltavo.ui.user.accout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;

@ViewMapping(R.layout.activity_choose_login)
public class ChooseLoginActivity extends NetRequestWarpActivity implements View.OnClickListener {
    /**
     * NORMAL always yields an intent; TOKEN_INVALID yields null while the screen is already
     * showing.
     */
    public enum TYPE {
        NORMAL,
        TOKEN_INVALID
    }

    /**
     * Result a child screen returns to make this screen finish; basing it on RESULT_FIRST_USER
     * keeps it apart from the platform's OK and CANCELED codes.
     */
    public static final int RESULT_LOGGED_IN = RESULT_FIRST_USER;
    private static final String className = ChooseLoginActivity.class.getName();
    @ViewMapping(R.id.content_layout)
    private ViewGroup contentLayout;
    @ViewMapping(R.id.login_button)
    private Button phoneLoginButton;
    @ViewMapping(R.id.username_login_button)
    private Button usernameLoginButton;
    @ViewMapping(R.id.register_button)
    private Button registerButton;
    @ViewMapping(R.id.close_button)
    private ImageView closeView;

    /**
     * Shared by all instances; true from createIntent or onCreate until finish.
     */
    private static boolean sChooseLoginShowing = false;


    public static Intent createIntent(Context context) {

        return createIntent(context, TYPE.NORMAL);
    }


    /**
     * Synchronized so two token-invalid calls cannot both see false and both get an intent.
     * Example: a first TOKEN_INVALID call sets the flag and returns an intent; a second one before
     * finish returns null without logging out, so callers must handle null.
     */
    public static synchronized Intent createIntent(Context context, TYPE type) {
        Intent intent = null;
        if (type == TYPE.TOKEN_INVALID && sChooseLoginShowing) {
            // token失效的话，如果这个页面存在了，就不再跳转登录界面
            return null;
        } else {
            sChooseLoginShowing = true;
        }
        UserManager.getInstance(context).logout();//重置各种缓存
        intent = new Intent(context, ChooseLoginActivity.class);
        // Reuses an instance already on top and clears activities above an existing one instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }


    private void bindClickListeners() {
        closeView.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }


    @Override
    public void finish() {
        super.finish();
        // Cleared after finishing so later token-invalid calls can open the screen again.
        sChooseLoginShowing = false;
        overridePendingTransition(R.anim.no_animation, R.anim.left_in);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; every child screen is started with 0.
        if (resultCode == RESULT_LOGGED_IN) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                finish();
                cancelAllRequest(className);
                break;
            case R.id.login_button:
                startActivityForResult(LoginActivity.createIntent(getApplicationContext()), 0);
                break;
            case R.id.username_login_button:
                startActivityForResult(LoginActivity.createIntent(getApplicationContext()), 0);
                break;
            // Reached by register_button, the only other view given this listener.
            default:
                startActivityForResult(RegisterActivity.newIntent(getApplicationContext()), 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so an instance the system recreates, which does not go through
        // createIntent, still marks itself showing.
        sChooseLoginShowing = true;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.no_animation);
        // The annotated view fields have no other assignment here, so mapping must come before
        // binding listeners and starting the animation.
        ViewMappingUtil.mapViews(this, this);
        bindClickListeners();
        Animation bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        bottomInAnimation.setInterpolator(new DecelerateInterpolator());
        contentLayout.startAnimation(bottomInAnimation);
    }
}
