/*
 * Presents a login entry made of a primary kuwifiButton and, when the show_3rdparty_login boolean
 * resource is true, a MenuView row of three third-party login items. Children are wired in
 * onFinishInflate, so button text set earlier is held in kuwifiButtonText and applied then. A
 * click on a menu item maps its id to a login type code, asks AccountManager to log in with the
 * activity and callback given to setLoginContext, and then reports the type to the optional
 * LoginButtonClickListener.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuItemView;
import com.pelvevik.coolwifi.menu.MenuView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.ArrayList;

public class LoginEntranceView extends LinearLayout {

	private static final String TAG = "LoginEntranceView";

	private static final boolean DEBUG = false;

	private static final int TYPE_QQ = 1;

	private static final int TYPE_WEIBO = 3;

	private static final int TYPE_WECHAT = 2;

	/**
	 * Stays null until setLoginContext is called; the third-party path passes it to
	 * KeyboardUtils.checkActivity before logging in.
	 */
	Activity activity = null;
	
	LoginListener loginCallback = null;
	
	LoginButtonClickListener loginButtonClickListener = null;
	
	private ColorButton kuwifiButton;
	
	private CharSequence kuwifiButtonText;
	
	/**
	 * 登陆按钮点击监听器
	 */
	public interface LoginButtonClickListener {
		
		void onLoginClick(int type);
	}

	/**
	 * Attached to kuwifiButton in onFinishInflate.
	 */
	private View.OnClickListener clickListener = new LoginEntranceClickListener(this);
	
	public LoginEntranceView(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public LoginEntranceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		kuwifiButton = (ColorButton) findViewById(R.id.kuwifi_auth);
		kuwifiButton.setOnClickListener(clickListener);
		kuwifiButton.setVisibility(View.VISIBLE);
		// Applies any text stored by setKuwifiLoginButtonText before inflation finished.
		updateButtonText();
		
		boolean show3rdPartyLogin = getResources().getBoolean(
				R.bool.show_3rdparty_login);
		if (show3rdPartyLogin) {
			findViewById(R.id.oauth_login_text).setVisibility(View.VISIBLE);
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
			ArrayList<MenuItem2> items = new ArrayList<>();
			items.add(new MenuItem2(getContext(), TYPE_QQ,
					R.string.qq_login,
					R.drawable.umeng_socialize_qq_on));
			items.add(new MenuItem2(getContext(), TYPE_WECHAT,
					R.string.wechat_login,
					R.drawable.umeng_socialize_wechat));
			items.add(new MenuItem2(getContext(), TYPE_WEIBO,
					R.string.weibo_login,
					R.drawable.umeng_socialize_sina_on));
			ThirdPartyLoginListener l = new ThirdPartyLoginListener();
			MenuView menuView = new MenuView(getContext(), items, l, false);
			// The menu's view is appended after the inflated children, so it sits last in this
			// layout.
			addView(menuView.getView());
		}
	}

	public void setLoginContext(Activity owner, LoginListener listener) {
		activity = owner;
		loginCallback = listener;
	}

	public void setOnLoginButtonClickListener(LoginButtonClickListener l) {
		loginButtonClickListener = l;
	}

	class ThirdPartyLoginListener implements OnMenuItemClickListener {

		@Override
		public void onItemClick(MenuItemView item, MenuItem2 menuInfo) {
			AccountManager accountManager = AccountManager
					.getInstance();
			// Menu ids differ from login type codes. TYPE_WEIBO (3) becomes 2, TYPE_WECHAT (2)
			// becomes 5 and TYPE_QQ (1) stays 1; any other id leaves -1.
			int type = -1;
			switch (menuInfo.getId()) {
			case TYPE_WEIBO:
				type = 2;
				break;
			case TYPE_WECHAT:
				type = 5;
				break;
			case TYPE_QQ:
				type = 1;
				break;
			}
			// Login and the click callback run only when checkActivity accepts the current
			// activity.
			if (KeyboardUtils.checkActivity(activity)) {
				accountManager.login(activity, type, loginCallback);
				if (loginButtonClickListener != null) {
					loginButtonClickListener.onLoginClick(type);
				}
			}
		}
	}
	
	/**
	 * 设置库WiFi登陆按钮是否显示
	 */
	public void setKuwifiButtonShow(boolean show) {
		// Before inflation the button is null and the call is ignored.
		if (kuwifiButton != null) {
			kuwifiButton.setVisibility(
					show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置库WiFi登陆按钮显示文本
	 */
	public void setKuwifiLoginButtonText(CharSequence text) {
		kuwifiButtonText = text;
		updateButtonText();
	}
	
	private void updateButtonText() {
		// Empty text is skipped, so the button text cannot be cleared this way. A value set before
		// the button is found stays stored until onFinishInflate applies it.
		if (kuwifiButton != null && !TextUtils.isEmpty(kuwifiButtonText)) {
			kuwifiButton.setText(kuwifiButtonText);
		}
	}
}
