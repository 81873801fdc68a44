/*
 * Lets a signed-in user change their password. A click on the button checks the three fields,
 * shows a progress overlay, and sends the trimmed old and new passwords through AccountHelper,
 * together with the stored username and token. The JSON callback dismisses the overlay; on status
 * 1 it sets RESULT_OK and closes the screen. onFailed dismisses the overlay as well. Separately, a
 * touch outside the focused edit text hides the soft keyboard.
 */
package com.britetec.lshousekeeping.activity.me;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.net.AccountHelper;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    private EditText oldPassword, newPassword, verifyPassword;
    private Button changePasswordButton;

    private ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle(R.string.change_password);

        // Default result, so leaving with the back key reports a cancel. It is replaced with
        // RESULT_OK only after a successful change.
        setResult(RESULT_CANCELED);

        initViews();

    }

    private void initViews() {
        oldPassword = (EditText) findViewById(R.id.old_password_edittext);
        newPassword = (EditText) findViewById(R.id.new_password_edittext);
        verifyPassword = (EditText) findViewById(R.id.verify_password_edittext);
        changePasswordButton = (Button) findViewById(R.id.change_password_button);

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateEdit(oldPassword, newPassword, verifyPassword)) {
                    // The request callbacks dismiss progressHUD, so it must be assigned here
                    // before the request starts.
                    progressHUD = ProgressHUD.show(mContext, "加载中...", true);
                    try {
                        tryChangePassword(oldPassword.getText().toString().trim(), newPassword.getText().toString().trim());
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when all three fields are non-empty after trimming and the new password
     * equals the confirmation. Otherwise it shows a toast and returns false. Example: a new
     * password "abc " and a confirmation "abc" pass, since both trim to "abc".
     */
    private boolean validateEdit(EditText oldPassword, EditText newPassword, EditText verifyPassword) {
        boolean flag = false;
        if (!TextUtils.isEmpty(oldPassword.getText().toString().trim())
                && !TextUtils.isEmpty(newPassword.getText().toString().trim())
                && !TextUtils.isEmpty(verifyPassword.getText().toString().trim())
                && newPassword.getText().toString().trim().equals(verifyPassword.getText().toString().trim())) {
            flag = true;
        } else {
            Toast.makeText(mContext, "请正确填写密码！", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a finger-down checks the focus, so a drag or lift never hides the keyboard. The
        // event is still passed to the superclass in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused edit text's bounds in window coordinates, using
     * strict comparisons, so a touch on the edge counts as outside. Example: for a field at left
     * 40, top 200, 300 wide and 80 high, the keyboard stays only for x between 40 and 340 and y
     * between 200 and 280, edges excluded.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // With no window token there is nothing to hide against, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void tryChangePassword(String oldPassword, final String newPassword) throws UnsupportedEncodingException, JSONException {
        String userName = PreferencesUtils.getString(mContext, "username");
        String token = PreferencesUtils.getString(mContext, "token");
        // Only the JSONObject overload acts on the reply; the CommonMsgEntity overload is empty.
        AccountHelper.tryChangePassword(mContext, userName, token, oldPassword, newPassword, new AccountHelper.OnRequestSuccessListener() {
            @Override
            public void onSuccess(CommonMsgEntity msg) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                progressHUD.dismiss();
                try {
                    int result = response.getInt("status");
                    // Status 1 means success. Any other value keeps the screen open and shows a
                    // failure toast.
                    if (result == 1) {
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                progressHUD.dismiss();
                showToast("网络异常，更改失败！");
            }
        });
    }
}
