/*
 * Guides the user through making this app the default Wi-Fi connection tool. On each resume,
 * WifiUtils.getWifiSettingsState picks what to show: an "already set" view, or a two-step view in
 * which step 1 clears another default and step 2 opens the system Wi-Fi settings. The views are
 * inflated from ViewStubs on first use and kept in fields, so later resumes only restyle the
 * buttons or swap the steps. The button fields are bound only when step 1 is shown, and onResume
 * uses them to tell whether step 1 has been displayed.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.squareup.phrase.Phrase;
import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.util.WifiUtils;

public class SetWifiConnectionToolActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Must stay above the step-text arrays: its value comes from a method call, and static
	 * initializers run in text order, so arrays declared before it would read 0.
	 */
	private static final int LIGHT_BLUE_COLOR = ResourceUtils.getColor(R.color.light_blue);
	/**
	 * Built once when the class loads; Phrase replaces the {button} placeholder in each step
	 * string with a light-blue copy of the button label. Each string must contain exactly the keys
	 * put here, or Phrase throws. Indexes 0 to 2 feed step1_text0 to step1_text2.
	 */
	private static final CharSequence[] CLEAR_STEPS_TEXT = {
			Phrase.from(ResourceUtils.getString(R.string.wifi_default_clear_step0)).put("button",
					ResourceUtils.getColoredString(R.string.wifi_default_clear_step0_val, LIGHT_BLUE_COLOR)).format(),
			Phrase.from(ResourceUtils.getString(R.string.wifi_default_clear_step1)).put("button",
					ResourceUtils.getColoredString(R.string.wifi_default_clear_step1_val, LIGHT_BLUE_COLOR)).format(),
			Phrase.from(ResourceUtils.getString(R.string.wifi_default_clear_step2)).put("button",
					ResourceUtils.getColoredString(R.string.wifi_default_clear_step2_val, LIGHT_BLUE_COLOR)).format(),
	};
	/**
	 * The last entry fills two placeholders, btn_one and btn_two, in one string; indexes 0 to 2
	 * feed step2_text0 to step2_text2.
	 */
	private static final CharSequence[] SET_STEPS_TEXT = {
			Phrase.from(ResourceUtils.getString(R.string.wifi_default_set_step0)).put("button",
					ResourceUtils.getColoredString(R.string.wifi_default_set_step0_val, LIGHT_BLUE_COLOR)).format(),
			Phrase.from(ResourceUtils.getString(R.string.wifi_default_set_step1)).put("button",
					ResourceUtils.getColoredString(R.string.wifi_default_set_step1_val, LIGHT_BLUE_COLOR)).format(),
			Phrase.from(ResourceUtils.getString(R.string.wifi_default_set_step2)).put("btn_one",
					ResourceUtils.getColoredString(R.string.wifi_default_set_step2_val1, LIGHT_BLUE_COLOR)).put(
					"btn_two", ResourceUtils.getColoredString(R.string.wifi_default_set_step2_val2,
							LIGHT_BLUE_COLOR)).format(),
	};

	private View notYetSetView;
	private View hasBeenSetView;

	private ColorButton clearSettingButton;
	private ColorButton nextStepButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wifi_connection_tool);

		ActionBar titleBar = (ActionBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.settings_default_wifi_connection_tool);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 0: not yet set, 1: already set, 2: another default has to be cleared first
		switch (WifiUtils.getWifiSettingsState(this)) {
			case 0: {
				// The buttons are still null when step 1 has never been shown, so the screen goes
				// straight to step 2 with no completed mark; once step 1 has appeared on an
				// earlier resume, the clear button is greyed out and next step is enabled instead.
				if (clearSettingButton == null || nextStepButton == null) {
					showNotYetSetView(false);
				} else {
					styleButton(clearSettingButton, false, ResourceUtils.getColor(R.color.gray_white),
							ResourceUtils.getColor(R.color.middle_gray));
					styleButton(nextStepButton, true, ResourceUtils.getColor(R.color.light_blue),
							ResourceUtils.getColor(R.color.abs_white));
				}
			}
			break;
			case 1: {
				// Inflated only on the first resume in this state; later resumes leave the view as
				// it is.
				if (hasBeenSetView == null) {
					showHasBeenSetView();
				}
			}
			break;
			case 2: {
				// The first time in this state, step 1 is inflated and its buttons are bound.
				// Afterwards step 1 is shown again with step 2 hidden, clear enabled and next step
				// disabled, which undoes an earlier next-step click.
				if (notYetSetView == null || clearSettingButton == null ||
						nextStepButton == null) {
					showNotYetSetView(true);
				} else {
					notYetSetView.findViewById(R.id.step1).setVisibility(View.VISIBLE);
					notYetSetView.findViewById(R.id.step2).setVisibility(View.GONE);
					styleButton(clearSettingButton, true, ResourceUtils.getColor(R.color.light_blue),
							ResourceUtils.getColor(R.color.abs_white));
					styleButton(nextStepButton, false, ResourceUtils.getColor(R.color.gray_white),
							ResourceUtils.getColor(R.color.middle_gray));
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.clear_setting:
				// Builds the app-details intent for the package WifiUtils reports; when the user
				// comes back, onResume reads the state again and restyles the buttons.
				intent = KeyboardUtils.buildAppDetailsIntent(WifiUtils.getWifiSettingsPackage(this));
				break;
			case R.id.next_step:
				// Stays in this activity: it hides step 1 and shows step 2 with the completed
				// mark, and launches nothing.
				if (notYetSetView != null) {
					notYetSetView.findViewById(R.id.step1).setVisibility(View.GONE);
					notYetSetView.findViewById(R.id.step2).setVisibility(View.VISIBLE);
					showStep2(notYetSetView, true);
				}
				break;
			case R.id.immediately_set:
				intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				break;
		}

		// Only the clear and set buttons produce an intent; next step leaves it null.
		if (intent != null) {
			KeyboardUtils.startActivity(this, intent);
		}
	}

	private void showHasBeenSetView() {
		hasBeenSetView = inflateStub(R.id.has_been_setted_stub,
				R.layout.has_been_set_default_wifi_connect_tool);
		RoundedImageView roundedImageView = (RoundedImageView) hasBeenSetView.findViewById(
				R.id.round_icon);
		roundedImageView.setImageResource(R.drawable.ic_launcher);
	}

	private void showNotYetSetView(boolean showStep1) {
		// inflateStub can return null, and the check below keeps updateStepView from running on a
		// missing view.
		if (notYetSetView == null) {
			notYetSetView = inflateStub(R.id.not_yet_setting_stub,
					R.layout.yet_set_default_wifi_connect_tool);
		}

		if (notYetSetView != null) {
			updateStepView(notYetSetView, showStep1);
		}
	}

	/**
	 * Inflates layoutResId into the stub when the id still refers to a ViewStub and returns the
	 * inflated view; any other view found under the id, or null, is returned unchanged, and a zero
	 * layout gives null.
	 */
	private View inflateStub(int placeHolderId, int layoutResId) {
		View view = findViewById(placeHolderId);
		if (view instanceof ViewStub) {
			if (layoutResId != 0) {
				ViewStub stub = (ViewStub) view;
				stub.setLayoutResource(layoutResId);
				view = stub.inflate();
			} else {
				view = null;
			}
		}

		return view;
	}

	private void updateStepView(View view, boolean showStep1) {
		// False shows step 2 without the completed mark and binds no buttons; true shows step 1
		// and binds both buttons.
		if (!showStep1) {
			showStep2(view, false);
		} else {
			bindNotYetSetView(view);
		}
	}

	private void bindNotYetSetView(View view) {
		view.findViewById(R.id.step1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.step2).setVisibility(View.GONE);

		setStep1Texts(view);

		// onResume later tests these two fields to tell whether step 1 has been shown.
		clearSettingButton = (ColorButton) view.findViewById(R.id.clear_setting);
		clearSettingButton.setOnClickListener(this);

		nextStepButton = (ColorButton) view.findViewById(R.id.next_step);
		nextStepButton.setOnClickListener(this);
	}

	private void showStep2(View view, boolean clearStepCompleted) {
		// Only makes step 2 visible; hiding step 1 is left to the caller.
		view.findViewById(R.id.step2).setVisibility(View.VISIBLE);

		ImageView clearStepCompletedView = (ImageView) view.findViewById(R.id.image_step2);
		// The completed mark appears only when step 2 is reached through the next-step button.
		if (clearStepCompleted) {
			clearStepCompletedView.setVisibility(View.VISIBLE);
		} else {
			clearStepCompletedView.setVisibility(View.GONE);
		}

		setStep2Texts(view);

		View settingView = view.findViewById(R.id.immediately_set);
		settingView.setOnClickListener(this);
	}

	private void setStep1Texts(View view) {
		TextView stepText = (TextView) view.findViewById(R.id.step1_text0);
		stepText.setText(CLEAR_STEPS_TEXT[0]);

		stepText = (TextView) view.findViewById(R.id.step1_text1);
		stepText.setText(CLEAR_STEPS_TEXT[1]);

		stepText = (TextView) view.findViewById(R.id.step1_text2);
		stepText.setText(CLEAR_STEPS_TEXT[2]);
	}

	private void setStep2Texts(View view) {
		TextView stepText = (TextView) view.findViewById(R.id.step2_text0);
		stepText.setText(SET_STEPS_TEXT[0]);

		stepText = (TextView) view.findViewById(R.id.step2_text1);
		stepText.setText(SET_STEPS_TEXT[1]);

		stepText = (TextView) view.findViewById(R.id.step2_text2);
		stepText.setText(SET_STEPS_TEXT[2]);
	}

	private void styleButton(ColorButton button, boolean enabled, int defaultColor,
							 int textColor) {
		// onResume passes light blue with white text for an enabled button, and gray white with
		// middle gray text for a disabled one.
		button.setEnabled(enabled);
		button.setDefaultColor(defaultColor);
		button.setTextColor(textColor);
	}
}
