// Stand-in for the Facebook SDK's LoginButton: a click asks the Facebook app (absent here) for a
// login with startActivityForResult(Intent LOGIN_ACTION with the read permissions under "scope",
// REQUEST_CODE). The answer comes back through the activity's CallbackManager: RESULT_OK with the
// token under EXTRA_ACCESS_TOKEN calls the registered callback's onSuccess, RESULT_CANCELED its
// onCancel, anything else its onError. A test plays the Facebook app by handing that result.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public static final String LOGIN_ACTION = "com.facebook.katana.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final int REQUEST_CODE = 64206;

    private String[] permissions = new String[0];
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Continue with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logIn();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ACCESS_TOKEN)) {
                    callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN))));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook login returned no access token"));
                }
                return true;
            }
        });
    }

    private void logIn() {
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        try {
            ((Activity) context).startActivityForResult(new Intent(LOGIN_ACTION).putExtra("scope", permissions), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("The Facebook app is not installed"));
            }
        }
    }
}
