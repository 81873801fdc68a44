/*
 * Edits the user's address, gender and birthday and posts them to the server. Gender comes back
 * from GenderChooseActivity through onActivityResult, birthday comes from a date dialog, and the
 * address is typed into its item. On submit, all three must be non-empty, and the request body is
 * a UTF-8 JSON string that also carries the stored username and token. A reply with status 1 sets
 * RESULT_OK and closes the screen; any other status opens LoginActivity instead.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.dialog.DIYDialog;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;
import com.britetec.lshousekeeping.view.LSLinearLayoutItem;
import com.britetec.lshousekeeping.view.ProgressHUD;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity {

    private LSLinearLayoutItem addressItem, genderItem, birthdayItem;
    private Button submmitButton;

    private ProgressHUD progressHUD;
    private DIYDialog birthdayDialog;
    /**
     * onActivityResult acts only on this request code; results returned under REQUEST_LOGIN fall
     * through its switch.
     */
    private static final int REQUEST_CODE_GENDER = 10;
    public static final int REQUEST_LOGIN = 11;

    /**
     * Code picked in GenderChooseActivity: 1 for 男, 2 for 女, 3 for 保密. It stays 0 until a pick is
     * returned, and parseGender relies on that.
     */
    private int chosenGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.change_user_info);
        // Default result until the server accepts the change.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_change_user_info);
        initItems();
    }

    /**
     * A new dialog is built on each birthday click. The confirm button copies the dialog's date
     * into birthdayItem, and both buttons dismiss it.
     */
    private void initDialog() {
        birthdayDialog = new DIYDialog(mContext);
        birthdayDialog.setTitle("生日");
        birthdayDialog.setLeftButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                birthdayItem.setValue(birthdayDialog.getDate());
                birthdayDialog.dismiss();
            }
        });
        birthdayDialog.setRightButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                birthdayDialog.dismiss();
            }
        });
        birthdayDialog.show();
    }

    private void initItems() {
        submmitButton = (Button) findViewById(R.id.change_user_info_button);
        addressItem = (LSLinearLayoutItem) findViewById(R.id.change_user_address);
        genderItem = (LSLinearLayoutItem) findViewById(R.id.change_user_gender);
        birthdayItem = (LSLinearLayoutItem) findViewById(R.id.change_user_birthday);

        addressItem.setKeyText("地址");
        genderItem.setKeyText("性别");
        birthdayItem.setKeyText("生日");

        addressItem.hideImage();
        genderItem.hideImage();
        birthdayItem.hideImage();

        // Address is the only typed field, so it is read with getEditValue, while gender and
        // birthday are read with getValue.
        addressItem.setEditable(true);
        addressItem.hideEnterIndicator();
        addressItem.setHint("填写地址");

        // One listener class handles every click and branches on the view id. A click on the
        // address item matches no case and does nothing.
        addressItem.setOnClickListener(new OnViewItemsClickListener());
        genderItem.setOnClickListener(new OnViewItemsClickListener());
        birthdayItem.setOnClickListener(new OnViewItemsClickListener());

        submmitButton.setOnClickListener(new OnViewItemsClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs a non-cancelled result and a non-zero gender extra before it looks at the request
        // code. Example: a reply with gender 2 sets chosenGender to 2 and shows 女. A value outside
        // 1 to 3 is stored but leaves the shown text unchanged.
        if (resultCode != RESULT_CANCELED && data.getIntExtra("gender", 0) != 0) {
            switch (requestCode) {
                case REQUEST_CODE_GENDER:
                    chosenGender = data.getIntExtra("gender", 0);
                    switch (chosenGender) {
                        case 1:
                            genderItem.setValue("男");
                            break;
                        case 2:
                            genderItem.setValue("女");
                            break;
                        case 3:
                            genderItem.setValue("保密");
                            break;
                    }
                    break;
            }
        }
    }

    private boolean validateInfo() {
        // TextUtils.isEmpty treats null and "" alike, so an unset value also fails the check.
        return !TextUtils.isEmpty(addressItem.getEditValue()) && !TextUtils.isEmpty(genderItem.getValue()) && !TextUtils.isEmpty(birthdayItem.getValue());
    }

    class OnViewItemsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_user_gender:
                    Intent genderIntent = new Intent(mContext, GenderChooseActivity.class);
                    startActivityForResult(genderIntent, REQUEST_CODE_GENDER);
                    break;
                case R.id.change_user_birthday:
                    initDialog();
                    break;
                case R.id.change_user_info_button:
                    if (validateInfo()) {
                        progressHUD = ProgressHUD.show(mContext, "修改中...", true);
                        tryChangeUserInfo();
                    } else {
                        showToast("信息填写不完整！");
                    }
                    break;
            }
        }
    }

    private void goLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void tryChangeUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", PreferencesUtils.getString(mContext, "username"));
            jsonObject.put("private_token", PreferencesUtils.getString(mContext, "token"));
            jsonObject.put("address", addressItem.getEditValue());
            jsonObject.put("sex", parseGender(genderItem.getValue()));
            jsonObject.put("birthday", birthdayItem.getValue());

            // The JSON object goes out as a UTF-8 string body, not as form parameters.
            StringEntity entity = new StringEntity(String.valueOf(jsonObject), "UTF-8");
            HttpUtil.post(mContext, URLConst.ChangeInfoUrl, entity, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    progressHUD.dismiss();
                    try {
                        // Any status other than 1 opens LoginActivity, and this class takes no
                        // further action on that screen's result.
                        switch (response.getInt("status")) {
                            case 1:
                                showToast("修改成功");
                                setResult(RESULT_OK);
                                finish();
                                break;
                            default:
                                goLogin();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Dismisses the overlay shown on submit so it does not stay on screen after a
                    // network error.
                    progressHUD.dismiss();
                    showToast("网络异常");
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Prefers the code picked during this session; otherwise it maps the shown text back to a
     * code. Example: with chosenGender 0 and text 女, it returns 2. Text matching none of the three
     * labels gives 0.
     */
    private int parseGender(String gender) {
        int gen;
        if (chosenGender != 0) {
            gen = chosenGender;
        } else {
            gen = gender.equals("男") ? 1 : (gender.equals("女") ? 2 : (gender.equals("保密") ? 3 : 0));
        }
        return gen;
    }
}
