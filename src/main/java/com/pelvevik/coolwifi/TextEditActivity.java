/*
 * Lets the user enter text and returns it to the caller. The launching intent sets the title,
 * hint, input type, initial text, button label, description and maximum length through the keys
 * below; a missing extra leaves the layout's default. The IME send action, the submit button and
 * the text watcher each get a listener object holding this activity. submitText finishes with the
 * trimmed text under RESULT_TEXT_KEY.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.ui.InputView;
import com.pelvevik.coolwifi.util.KeyboardUtils;

public class TextEditActivity extends BaseActivity {
	/**
	 * Also used as the result code in submitText, so callers must compare resultCode against this
	 * value rather than RESULT_OK.
	 */
	public static final int REQUEST_CODE = 10001;

    /**
     * Pass to/retrieve from the result bundle
     */
	public static final String RESULT_TEXT_KEY = "result_text";
    /**
     * Pass to the Intent
     */
	public static final String TITLE_TEXT_KEY = "title_text";
    /**
     * Pass to the Intent
     */
    public static final String LABEL_TEXT_KEY = "label_text";
    /**
     * Pass to the Intent
     */
    public static final String INITIAL_TEXT_KEY = "initial_text";
    /**
     * Pass to the Intent
     */
    public static final String BUTTON_TEXT_KEY = "button_text";
    /**
     * Pass to the Intent
     */
    public static final String DESC_TEXT_KEY = "desc_text";
    /**
     * Pass to the Intent
     */
    public static final String MAX_LENGTH_KEY = "max_length";
    /**
     * Pass to the Intent
     */
    public static final String INPUT_TYPE_KEY = "input_type";

	InputView inputView;
	TextView submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup rootView = (ViewGroup) View.inflate(this, R.layout.activity_text_edit, null);
		setContentView(rootView);
        Intent intent = getIntent();

		String title = intent.getStringExtra(TITLE_TEXT_KEY);
		if (!TextUtils.isEmpty(title)) {
			ActionBar titleBar = (ActionBar) findViewById(R.id.title_bar);
			titleBar.setTitle(title);
		}

		inputView = new InputView(this);
        // Falls back to plain text when the caller sets no input type.
        int inputType = intent.getIntExtra(INPUT_TYPE_KEY, InputType.TYPE_CLASS_TEXT);
        inputView.setInputType(inputType);

        String label = intent.getStringExtra(LABEL_TEXT_KEY);
        if (!TextUtils.isEmpty(label)) {
            inputView.setHint(label);
        }

		// Index 1 makes the input view the second child of the inflated root.
		rootView.addView(inputView, 1);
		inputView.setImeOptions(EditorInfo.IME_ACTION_SEND);
		inputView.setOnEditorActionListener(new TextEditActionListener(this));
		inputView.addTextWatcher(new TextEditWatcher(this));

        // The default 0, or any negative value, sets no length limit here.
        int maxLength = intent.getIntExtra(MAX_LENGTH_KEY, 0);
        if (maxLength > 0) {
            inputView.setMaxLength(maxLength);
        }

		submitButton = (TextView) findViewById(R.id.submit);
        String buttonText = intent.getStringExtra(BUTTON_TEXT_KEY);
        if (!TextUtils.isEmpty(buttonText)) {
            submitButton.setText(buttonText);
        }
		submitButton.setOnClickListener(new TextEditClickListener(this));

        String initialText = intent.getStringExtra(INITIAL_TEXT_KEY);
        // Set even when the extra is absent, in which case setText receives null.
        inputView.setText(initialText);

		String desc = intent.getStringExtra(DESC_TEXT_KEY);
		if (!TextUtils.isEmpty(desc)) {
			TextView descView = (TextView) findViewById(R.id.edit_description);
			descView.setText(desc);
		}

		// Posted on the edit text, so the task runs on the UI thread about 100 ms after onCreate.
		inputView.getEditText().postDelayed(new TextEditShowKeyboardTask(this), 100);
	}

    final void submitText() {
        // Blank or whitespace-only input is ignored: the activity stays open and no result is set.
        final String text = inputView.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            Intent result = new Intent();
            result.putExtra(RESULT_TEXT_KEY, text);
            setResult(REQUEST_CODE, result);
            finish();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard bound to the edit text as the activity is destroyed.
		KeyboardUtils.hideSoftInput(this, inputView.getEditText());
	}

}
