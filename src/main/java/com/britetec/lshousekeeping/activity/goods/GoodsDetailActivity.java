/*
 * Shows one product fetched from the server by the integer "id" extra and lets the user go on to
 * order it. onCreate reads the id, binds the views, then requests the detail. On a successful
 * response the callback replaces the shared entity field with the returned GoodEntity, fills the
 * views and enables the order button, which stays disabled until then. When the button is pressed
 * and the repair price is zero, the product goes straight to OrderFromActivity. Otherwise a dialog
 * asks whether the repair and installation service is wanted, and the answer is passed on as
 * "needRepair".
 */
package com.britetec.lshousekeeping.activity.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.base.BaseDialog;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.entity.GoodEntity;
import com.britetec.lshousekeeping.net.CallerHelper;
import com.britetec.lshousekeeping.util.PictureUrlCreate;
import com.britetec.lshousekeeping.util.PriceFactory;
import com.britetec.lshousekeeping.view.ProgressHUD;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity {

	private int id;
	private TextView price, oriPrice, brand, material, plus, title, content,
			made_by, made_in;
	private ProgressHUD progressHud;
	private GoodEntity entity;
	private ImageView picIv;
	private Button orderBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// Defaults to 0 when the extra is missing, and that 0 is still sent as the product id.
		id = getIntent().getIntExtra("id", 0);
		initView();
		initData();
	}

	private void initView() {
		price = (TextView) findViewById(R.id.now_price);
		oriPrice = (TextView) findViewById(R.id.ori_price);
		brand = (TextView) findViewById(R.id.brand);
		material = (TextView) findViewById(R.id.material);
		plus = (TextView) findViewById(R.id.plus);
		content = (TextView) findViewById(R.id.content);
		title = (TextView) findViewById(R.id.title);
		made_by = (TextView) findViewById(R.id.made_by);
		made_in = (TextView) findViewById(R.id.made_in);
		picIv = (ImageView) findViewById(R.id.pic);
		orderBt = (Button) findViewById(R.id.order);
		// 商品详情到达前不能下单
		orderBt.setEnabled(false);
		orderBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exact comparison with zero, so any nonzero repair fee, however small, brings up
				// the confirmation dialog.
				if (entity.repair_price == 0.00) {
					startGo(false);
				} else {
					showMyDialog();
				}
			}
		});
	}

	private void initData() {
		setTitle(getResources().getString(R.string.goods_detail));
		// Empty placeholder until the response arrives; the disabled order button keeps the click
		// handler from using it.
		entity = new GoodEntity();
		getGoodDetail(id);
	}

	protected void refreshPage() {
		price.setText(PriceFactory.getPrice(entity.real_price));
		oriPrice.setText(PriceFactory.getOriginPrice(entity.origin_price));
		content.setText(entity.content);
		title.setText(entity.title);
		brand.setText(entity.brand);
		material.setText(entity.material);
		plus.setText(entity.plus);
		made_by.setText(entity.made_by);
		made_in.setText(entity.made_in);
		ImageLoader.getInstance().displayImage(
				PictureUrlCreate.getPictureUrl(entity.picture), picIv);
		// plus is first set raw, then rewritten when non-empty with each full-width semicolon
		// turned into a line break, e.g. "A；B" shows as two lines.
		if (!TextUtils.isEmpty(entity.plus)) {
			plus.setText(entity.plus.replaceAll("；", "\n"));
		}
	}

	protected void getGoodDetail(int id) {
		JSONObject jsonObj = new JSONObject();
		progressHud = ProgressHUD.show(GoodsDetailActivity.this, "加载中", true);
		// If building the JSON body throws, params stays null and is passed to the request
		// unchanged.
		StringEntity params = null;
		try {
			// The id is sent as a string, e.g. 42 becomes {"sid":"42"}.
			jsonObj.put("sid", id + "");
			params = new StringEntity(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CallerHelper.getGoodDetail(GoodsDetailActivity.this, params,
				new CallerHelper.OnGetMessageListener() {

					@Override
					public void onSuccess(CommonMsgEntity entity) {
						// Hides the loading indicator opened above, whether or not the server
						// reported success.
						progressHud.dismiss();
						if (entity.isOk()) {
							// The callback parameter shadows the field, hence the qualified this;
							// the payload is cast to GoodEntity.
							GoodsDetailActivity.this.entity = (GoodEntity) entity
									.getObj();
							refreshPage();
							// Enabled only after the page is filled; on a server error message the
							// button stays disabled.
							orderBt.setEnabled(true);
						} else {
							Toast.makeText(GoodsDetailActivity.this,
									entity.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

	private void showMyDialog() {
		// The fee in the message is formatted by PriceFactory; "否" leads to startGo(false) and "是"
		// to startGo(true).
		BaseDialog dialog = BaseDialog.createDialog(this, "提示", "该商品的维修安装费为"
				+ PriceFactory.getPrice(entity.repair_price) + "元"
				+ "，你是否需要此服务？（点击“是”，我们将会派工人带该商品上门维修）", "否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startGo(false);
						dialog.dismiss();
					}
				}, "是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startGo(true);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Sends the entity under "good" and the repair choice under "needRepair" in one bundle; this
	 * screen is not finished, so back returns to it.
	 */
	private void startGo(boolean needRepair) {
		Intent intent = new Intent(this, OrderFromActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("good", entity);
		bundle.putBoolean("needRepair", needRepair);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
