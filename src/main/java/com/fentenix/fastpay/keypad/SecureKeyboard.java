/*
 * Builds and shows a payment PIN keypad in a full-screen PopupWindow in place of the system soft
 * keyboard. The constructor stores the Activity and hint, setAnchorView and setListener are
 * optional, and show() rebuilds the whole view tree on every call: a titled panel with a masked,
 * non-focusable text field above four rows of buttons. The buttons are given IDs, fetched back by
 * those same IDs into fields, handed click listeners built with this instance, and then relabelled
 * with a shuffled order of the digits 0 to 9.
 */
package com.fentenix.fastpay.keypad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentenix.android.res.R;
import com.fentenix.fastpay.util.DisplayUtil;

import java.lang.reflect.Method;
import java.util.Random;

public final class SecureKeyboard {

	/** 键盘监听。 */
	KeyboardListener listener;
	/** 键盘根视图。 */
	private View rootView;
	/**
	 * The ten digit buttons, in layout order. show() overwrites their labels with shuffled digits,
	 * so key0 may display "7"; the field name gives the button's position, not its label.
	 */
	Button key0;
	Button key1;
	Button key2;
	Button key3;
	Button key4;
	Button key5;
	Button key6;
	Button key7;
	Button key8;
	Button key9;
	private Button deleteButton;
	private Button clearButton;
	private Button confirmButton;
	/**
	 * The masked field built in show(); it is replaced each time show() runs.
	 */
	EditText input;
	/**
	 * Initial text for the field, set from the argument of show().
	 */
	private String password = new String();
	/**
	 * The value of 50 never takes effect, because the constructor always sets 3 before show() can
	 * read it.
	 */
	private int maxLength = 50;
	private String hint = new String();
	private Activity activity;
	private View anchorView;
	/**
	 * Created anew by every show() call, sized to the full display.
	 */
	PopupWindow popupWindow;
	/**
	 * The editable text of the current input field, captured in show() after the field is
	 * configured.
	 */
	Editable editable;
	String pending;

	/**
	 * @param act
	 *            弹出键盘的Activity
	 * @param hint
	 *            密码框提示文字，为空时使用默认提示
	 */
	public SecureKeyboard(Activity act, String hint) {
		this.activity = act;
		this.hint = hint;
		// This is the limit that show() passes to the LengthFilter on the input field.
		maxLength = 3;
	}

	/**
	 * Generate a no-repeat array.
	 * 
	 * @return digits
	 */
	private static int[] shuffleDigits() {
		// Fills the array one slot at a time, drawing random digits until it finds one not already
		// used. Because a new int array starts as all zeros, 0 cannot be told apart from an empty
		// slot, so the zeroFirst flag handles 0 separately. For example, if draws of 3 and 0 fill
		// slots 0 and 1 and a later draw of 3 comes, the scan finds 3 and draws again.
		Random random = new Random();
		boolean next = true;
		int[] digits = new int[10];
		boolean zeroFirst = true;
		for (int i = 0; i < 10; i++) {
			boolean searching = true;
			while (searching) {
				int rnd = random.nextInt(10);
				// 数组初始全为0，第一次抽到0时保留当前位置的0
				if (rnd == 0 && zeroFirst) {
					zeroFirst = false;
					searching = false;
				}
				// Scans all ten slots, including those not yet filled. Any draw of 0 therefore
				// matches and is never written. The first 0 still ends the search, through the
				// flag above, leaving that slot at 0.
				for (int s : digits) {
					if (rnd == s) {
						next = false;
						break;
					}
					next = true;
				}
				// next is true only when the scan ended without a match, so only an unused nonzero
				// digit is stored.
				if (next) {
					digits[i] = rnd;
					searching = false;
				}
			}

		}
		return digits;
	}

	/**
	 * 
	 * @param view
	 *            键盘弹出时所依附的视图。
	 */
	public final void setAnchorView(View view) {
		this.anchorView = view;

	}

	/**
	 * 设置键盘事件监听。
	 * 
	 * @param listener
	 *            the listener to set
	 */
	public final void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	/**
	 * content is read for its length, so it must be non-null; an empty string leaves the field
	 * showing its hint. The method hides any system keyboard, builds the layout, wires the keys
	 * and opens the popup.
	 */
	public final void show(String content) {
		this.password = content;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the system soft keyboard for whichever view holds focus, so it does not cover the
		// popup. With no focused view, nothing needs hiding.
		View focus = activity.getCurrentFocus();
		if (focus != null) {

			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		Activity context = this.activity;

		// A vertical panel holding the title, the field and the four key rows. It is pinned to the
		// bottom of the RelativeLayout with 24px margins on the left, right and bottom.
		LinearLayout mainLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayoutParams.setMargins(24, 0, 24, 24);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mainLayout.setPadding(10, 10, 10, 10);
		mainLayout.setLayoutParams(mainLayoutParams);

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// The background is a top-to-bottom three-colour gradient rectangle with a 1dp border and
		// 6dp rounded corners.
		float roundRadius = DisplayUtil.dipToPx(6, context);
		int fillColor1 = Color.parseColor("#91979c");
		int fillColor2 = Color.parseColor("#697076");
		int fillColor3 = Color.parseColor("#2d343c");
		int[] gradientColorArray = new int[] { fillColor1, fillColor2, fillColor3 };
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				gradientColorArray);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setStroke(DisplayUtil.dipToPx(1, context), Color.parseColor("#212a37"));
		gd.setCornerRadius(roundRadius);

		mainLayout.setBackgroundDrawable(gd);

		TextView title = new TextView(context);
		title.setText("一键支付安全键盘");
		title.setTextSize(20);
		title.setTextColor(Color.parseColor("#d4dce3"));
		title.setPadding(5, 5, 3, 3);

		LayoutParams titleLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout.addView(title, titleLp);

		EditText targetPad = new EditText(context);
		targetPad.setHint("请输入密码");
		// The field is found again by this same ID after the tree is built, so the two values must
		// stay equal.
		targetPad.setId(2131230737);
		targetPad.setSingleLine(true);
		targetPad.setTextSize(16);
		targetPad.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LayoutParams padLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		mainLayout.addView(targetPad, padLp);

		LinearLayout rowLayoutOne = new LinearLayout(context);
		rowLayoutOne.setLayoutParams(p);
		rowLayoutOne.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout rowLayoutTwo = new LinearLayout(context);
		rowLayoutTwo.setLayoutParams(p);
		rowLayoutTwo.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout rowLayoutThree = new LinearLayout(context);
		rowLayoutThree.setLayoutParams(p);
		rowLayoutThree.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout rowLayoutFour = new LinearLayout(context);
		rowLayoutFour.setLayoutParams(p);
		rowLayoutFour.setOrientation(LinearLayout.HORIZONTAL);

		Button btn_0 = new Button(context);
		// Each button's ID is reused verbatim in the findViewById calls further down. Changing one
		// side alone would make that lookup miss its button.
		btn_0.setId(R.style.WiGame_Borderless_Dialog);
		btn_0.setText("0");
		btn_0.setTextSize(20);
		btn_0.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		// Zero width with weight 1 shares each row's width among its buttons by weight. Row one
		// and row two each hold four digits, so every key gets a quarter of the row.
		LinearLayout.LayoutParams hlp1 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		hlp1.weight = 1;
		hlp1.setMargins(3, 3, 3, 3);

		rowLayoutOne.addView(btn_0, hlp1);

		Button btn_1 = new Button(context);
		btn_1.setId(R.style.YYHAppBaseTheme);
		btn_1.setText("1");
		btn_1.setTextSize(20);
		btn_1.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));
		rowLayoutOne.addView(btn_1, hlp1);

		Button btn_2 = new Button(context);
		btn_2.setId(R.style.YYHAppTheme);
		btn_2.setText("2");
		btn_2.setTextSize(20);
		btn_2.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		rowLayoutOne.addView(btn_2, hlp1);

		Button btn_3 = new Button(context);
		btn_3.setId(R.style.YYHDialogThemeHigh);
		btn_3.setText("3");
		btn_3.setTextSize(20);
		btn_3.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		rowLayoutOne.addView(btn_3, hlp1);

		Button btn_4 = new Button(context);
		btn_4.setId(R.style.YYHMyProgressDialog);
		btn_4.setText("4");
		btn_4.setTextSize(20);
		btn_4.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		Button btn_5 = new Button(context);
		btn_5.setId(R.style.YYHWebviewProgressBar);
		btn_5.setText("5");
		btn_5.setTextSize(20);
		btn_5.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		Button btn_6 = new Button(context);
		btn_6.setId(R.style.upomp_bypay_MyDialog);
		btn_6.setText("6");
		btn_6.setTextSize(20);
		btn_6.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		Button btn_7 = new Button(context);
		btn_7.setId(com.norroro.pocketfairy.R.style.AppBaseTheme);
		btn_7.setText("7");
		btn_7.setTextSize(20);
		btn_7.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		rowLayoutTwo.addView(btn_4, hlp1);
		rowLayoutTwo.addView(btn_5, hlp1);
		rowLayoutTwo.addView(btn_6, hlp1);
		rowLayoutTwo.addView(btn_7, hlp1);

		Button btn_8 = new Button(context);
		btn_8.setId(com.norroro.pocketfairy.R.style.AppTheme);
		btn_8.setText("8");
		btn_8.setTextSize(20);
		btn_8.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		Button btn_9 = new Button(context);
		btn_9.setId(2131230730);
		btn_9.setText("9");
		btn_9.setTextSize(20);
		btn_9.setBackgroundDrawable(KeyBackgrounds.digitKeyBackground(context));

		Button btn_del = new Button(context);
		btn_del.setId(2131230731);
		btn_del.setText("删除");
		btn_del.setTextSize(20);
		btn_del.setBackgroundDrawable(KeyBackgrounds.functionKeyBackground(context));

		rowLayoutThree.addView(btn_8, hlp1);
		rowLayoutThree.addView(btn_9, hlp1);

		// Weight 2 is used for the function keys. In row three, 8 and 9 at weight 1 plus delete at
		// weight 2 total 4, so delete gets half the row and each digit a quarter.
		LinearLayout.LayoutParams hlp2 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		hlp2.weight = 2;
		hlp2.setMargins(3, 3, 3, 3);

		rowLayoutThree.addView(btn_del, hlp2);

		Button btn_c = new Button(context);
		btn_c.setId(2131230732);
		btn_c.setText("清空");
		btn_c.setTextSize(20);
		btn_c.setBackgroundDrawable(KeyBackgrounds.functionKeyBackground(context));

		Button btn_ok = new Button(context);
		btn_ok.setId(2131230733);
		btn_ok.setText("确定");
		btn_ok.setTextSize(20);
		btn_ok.setBackgroundDrawable(KeyBackgrounds.functionKeyBackground(context));

		// Clear and confirm both have weight 2, so each takes half of the last row.
		rowLayoutFour.addView(btn_c, hlp2);
		rowLayoutFour.addView(btn_ok, hlp2);

		mainLayout.addView(rowLayoutOne, p);
		mainLayout.addView(rowLayoutTwo, p);
		mainLayout.addView(rowLayoutThree, p);
		mainLayout.addView(rowLayoutFour, p);
		// This full-size container with the overlay background becomes the popup's content, with
		// the panel pinned to its bottom.
		RelativeLayout layout = new RelativeLayout(context);
		new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		layout.setBackgroundDrawable(KeyBackgrounds.overlayBackground());
		layout.addView(mainLayout);

		this.rootView = layout;

		// The lookups run on the finished tree, which is why the IDs set above must match.
		input = (EditText) this.rootView.findViewById(2131230737);
		// Not focusable, so tapping the field does not bring up the system keyboard; text reaches
		// it only through the keypad's own buttons.
		input.setFocusable(false);
		// The initial text is set and the cursor moved to its end before the LengthFilter is
		// installed. The filter applies to changes made after it is set, which keeps later input
		// to maxLength characters.
		if (this.password.length() > 0) {
			input.setText(this.password);
			input.setSelection(this.password.length());
		}
		// 安全键盘的初始密码框中长度不能超过3位。
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength) });
		// Reflection is used to switch off the system soft keyboard on focus where the platform
		// has this public method. Where it does not, the lookup throws and the empty catch leaves
		// the field as it is.
		Class<? extends EditText> widgetCls = this.input.getClass();
		try {
			Method method = widgetCls.getMethod("setShowSoftInputOnFocus",
					new Class[] { boolean.class });
			method.setAccessible(true);
			method.invoke(this.input, false);

		} catch (Exception e) {
			// 方法不存在时忽略
		}
		// Captured only after the text, the filters and the soft-input setting are in place.
		editable = input.getEditableText();
		// An empty hint keeps the default prompt that was set when the field was created.
		if (hint.length() != 0) {
			this.input.setHint(hint);
		}
		// Fetches every button by the same ID it was given when created, filling the fields that
		// the click listeners are built around.
		key0 = (Button) this.rootView.findViewById(R.style.WiGame_Borderless_Dialog);
		key1 = (Button) this.rootView.findViewById(R.style.YYHAppBaseTheme);
		key2 = (Button) this.rootView.findViewById(R.style.YYHAppTheme);
		key3 = (Button) this.rootView.findViewById(R.style.YYHDialogThemeHigh);

		key4 = (Button) this.rootView.findViewById(R.style.YYHMyProgressDialog);
		key5 = (Button) this.rootView.findViewById(R.style.YYHWebviewProgressBar);
		key6 = (Button) this.rootView.findViewById(R.style.upomp_bypay_MyDialog);

		key7 = (Button) this.rootView.findViewById(com.norroro.pocketfairy.R.style.AppBaseTheme);
		key8 = (Button) this.rootView.findViewById(com.norroro.pocketfairy.R.style.AppTheme);
		key9 = (Button) this.rootView
				.findViewById(2131230730);
		deleteButton = (Button) this.rootView.findViewById(2131230731);
		clearButton = (Button) this.rootView.findViewById(2131230732);
		confirmButton = (Button) this.rootView.findViewById(2131230733);

		// Each listener is constructed with this keypad instance. The digit listeners are bound to
		// buttons, not to digit values, so the shuffled labels below do not change which listener
		// a button has.
		key0.setOnClickListener(new Key0ClickListener(this));
		key1.setOnClickListener(new Key1ClickListener(this));
		key2.setOnClickListener(new Key2ClickListener(this));
		key3.setOnClickListener(new Key3ClickListener(this));
		key4.setOnClickListener(new Key4ClickListener(this));
		key5.setOnClickListener(new Key5ClickListener(this));
		key6.setOnClickListener(new Key6ClickListener(this));
		key7.setOnClickListener(new Key7ClickListener(this));
		key8.setOnClickListener(new Key8ClickListener(this));
		key9.setOnClickListener(new Key9ClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		// Relabels the keys after the listeners are attached. The result is a permutation of 0 to
		// 9, so each digit appears on exactly one key and the layout differs from one show() to
		// the next.
		int[] digits = shuffleDigits();

		key0.setText(digits[0] + "");
		key1.setText(digits[1] + "");
		key2.setText(digits[2] + "");
		key3.setText(digits[3] + "");

		key4.setText(digits[4] + "");
		key5.setText(digits[5] + "");
		key6.setText(digits[6] + "");

		key7.setText(digits[7] + "");
		key8.setText(digits[8] + "");

		key9.setText(digits[9] + "");

		// Sizes the popup to the default display's full width and height. The final true makes the
		// popup focusable.
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		this.popupWindow = new PopupWindow(this.rootView, display.getWidth(),
				display.getHeight(), true);

		// Gives the popup the same overlay background as its root layout.
		this.popupWindow.setBackgroundDrawable(KeyBackgrounds.overlayBackground());
		if (this.anchorView != null) {
			// With an anchor set, the popup is placed bottom-left, offset 120px from the left and
			// 120px from the bottom.
			this.popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.LEFT, 120, 120);

		} else {

			// Without an anchor, the first child of the Activity's content view supplies the
			// window token, and the popup is placed at the bottom-left corner with no offset.
			popupWindow.showAtLocation(((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0),
					Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		}
		// Applies the current size and position to the popup now that it is showing.
		popupWindow.update();
	}
}
