package com.britetec.lshousekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.britetec.lshousekeeping.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期（生日）的对话框：标题、日期选择器、左右两个按钮
 */
public class DIYDialog extends Dialog {

	private TextView titleText;
	private DatePicker datePicker;
	private Button leftButton;
	private Button rightButton;

	public DIYDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_diy);
		titleText = (TextView) findViewById(R.id.diy_dialog_title);
		datePicker = (DatePicker) findViewById(R.id.diy_dialog_datepicker);
		leftButton = (Button) findViewById(R.id.diy_dialog_left_btn);
		rightButton = (Button) findViewById(R.id.diy_dialog_right_btn);
		// The picker starts at 1 January 1990 until the user changes it.
		datePicker.updateDate(1990, Calendar.JANUARY, 1);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setLeftButton(String text, final DialogInterface.OnClickListener listener) {
		leftButton.setText(text);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button reports BUTTON_POSITIVE and the right one BUTTON_NEGATIVE.
				// Listeners switching on which must follow this. Neither click dismisses the
				// dialog; the listener has to.
				listener.onClick(DIYDialog.this, DialogInterface.BUTTON_POSITIVE);
			}
		});
	}

	public void setRightButton(String text, final DialogInterface.OnClickListener listener) {
		rightButton.setText(text);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(DIYDialog.this, DialogInterface.BUTTON_NEGATIVE);
			}
		});
	}

	/**
	 * 选中的日期，如 1990-01-01
	 */
	public String getDate() {
		// DatePicker months are 0-based, hence the +1. Locale.US keeps ASCII digits whatever the
		// device locale. Example: 1990, month 0, day 1 gives "1990-01-01".
		return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
}
