/*
 * Turns a hard shake of the phone into a server request for a repair-fund coupon, with sound,
 * animation and vibration as feedback. The accelerometer listener is registered in onResume; when
 * a reading passes the threshold it unregisters itself, plays a sound, starts the shake animation
 * and posts SHAKING, which the main-thread Handler turns into the request. A reply posts its
 * result message after 2 seconds and START after 5 seconds, and START registers the listener again
 * only while the activity is resumed. onPause unregisters and clears pending messages, and
 * onDestroy releases the sound pool.
 */
package com.britetec.lshousekeeping.activity.me;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.britetec.lshousekeeping.R;
import com.britetec.lshousekeeping.net.URLConst;
import com.britetec.lshousekeeping.base.BaseActivity;
import com.britetec.lshousekeeping.dao.Coupon;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;
import com.britetec.lshousekeeping.parser.CouponParser;
import com.britetec.lshousekeeping.util.HttpUtil;
import com.britetec.lshousekeeping.util.PreferencesUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements SensorEventListener{
	/**
	 * Minimum gap in milliseconds between two accelerometer readings that are processed; readings
	 * arriving sooner are dropped.
	 */
	public static final int UPDATE_INTERVAL_TIME = 70;
	public static final int SHAKING_SPEED = 3000;
	/**
	 * What codes for mHandler messages: SHAKING sends the request, START and STOP register and
	 * unregister the sensor listener, and the last three show the outcome of a request.
	 */
	public static final int SHAKING = 10;
	public static final int START = 11;
	public static final int STOP = 12;
	public static final int SHAKE_SUCCESS = 13;
	public static final int SHAKE_FAILED_NO_COUPON = 14;
	public static final int SHAKE_FAILED_ACCOUNT_EXCEPTION = 15;
	private SensorManager manager;
	private Vibrator mVibrator;
	private ImageView image;
	/**
	 * Time of the last processed reading; it starts at 0, so the first reading always passes the
	 * 70 ms check.
	 */
	private long lastUpdateTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	private SoundPool soundPool;
	private Animation shake;
	/**
	 * Sound ids from soundPool: key 0 is the shake sound, key 1 the match sound; filled on a
	 * background thread, so a key is absent until its load call returns.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
	// onResume 到 onPause 之间为 true；离开后到达的回复不再注册监听
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		setTitle(R.string.my_shake_item);

		// 加速器体感监听
		manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		image=(ImageView) findViewById(R.id.shake_imageview);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
		shake.setFillAfter(true);
		//加载音效
		loadSound();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long timeInterval = (System.currentTimeMillis() - lastUpdateTime);
		// 70毫秒检测一次
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = System.currentTimeMillis();
		final float[] values = event.values;
		// 获取x,y,z轴的加速度变化值
		float deltaX = values[0] - lastX;
		float deltaY = values[1] - lastY;
		float deltaZ = values[2] - lastZ;
		lastX = values[0];
		lastY = values[1];
		lastZ = values[2];
		// 计算摇晃速度
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Accelerometer values are in m/s² and include gravity (about 9.8), so a phone held still
		// stays below 19 on every axis and only a sharp movement passes; the listener is then
		// removed so one shake leads to one request until START registers it again.
		if(Math.abs(values[0])>19||Math.abs(values[1])>19||Math.abs(values[2])>19) {
			//停止监听
			stopSensorListener();
			//摇动声音提示 (音效载入后)
			if (soundPoolMap.get(0) != null) {
				// Arguments: left and right volume 1, priority 0, no loop, playback rate 1.2.
				soundPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
			}
			//摇动后的动画效果
			image.startAnimation(shake);
			//延迟发送网络请求，尝试获取新的维修基金
			mHandler.sendEmptyMessageDelayed(SHAKING, 500);
		}
	}
	
	/** 加载音效 **/
	private void loadSound(){
		// Up to two sounds can play at once, enough for the two effects loaded below.
		soundPool  = new SoundPool(2,AudioManager.STREAM_SYSTEM,5);
		// Loading runs off the main thread; until it finishes the map lacks the keys and the play
		// calls are skipped by their null checks.
		new Thread()
        {
            @Override
            public void run() {
                try{
            		soundPoolMap.put(0,soundPool.load(getAssets().openFd("sound/shake_sound_male.mp3"),1));
                	soundPoolMap.put(1,soundPool.load(getAssets().openFd("sound/shake_match.mp3"),1));
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }.start();
	}
	/** 摇动赚维修基金 **/
	private void shakeGameStart() throws JSONException, UnsupportedEncodingException{
		// The request body holds only the stored username and token.
		JSONObject root = new JSONObject();
		root.put("username", PreferencesUtils.getString(mContext,"username"));
		root.put("private_token",PreferencesUtils.getString(mContext,"token"));
		StringEntity entity = new StringEntity(root.toString());
		HttpUtil.post(mContext, URLConst.PlayGameUrl, entity,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// On a network failure the listener comes back after 5 seconds so the user
						// can shake again.
						showToast("网络异常");
						mHandler.sendEmptyMessageDelayed(START, 5000);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Whatever the status, and even when status is missing and getInt
							// throws, START follows 5 seconds later, after any 2-second result
							// message.
							switch (response.getInt("status")) {
							case 1: //摇动成功
								// For status 1 the coupon's value goes into msg.obj for the
								// SHAKE_SUCCESS case, which reads it as a Float.
								CouponParser couponParser=new CouponParser();
								CommonMsgEntity reply= couponParser.buildFromInvite(response);
								Coupon coupon=(Coupon) reply.getObj();
								Message msg=new Message();
								msg.what=SHAKE_SUCCESS;
								msg.obj=coupon.getValue();
								mHandler.sendMessageDelayed(msg, 2000);
								break;
							case 7://用户无可领取的代金券余额
								mHandler.sendEmptyMessageDelayed(SHAKE_FAILED_NO_COUPON, 2000);
								break;
							case 9: //本期该代金券已领取完
								// Status 9 shows its toast at once and posts no result message, so
								// no vibration or sound follows.
								showToast("本期机会已经用完，祝您使用愉快！");
								break;
							case 13: //账户异常
								mHandler.sendEmptyMessageDelayed(SHAKE_FAILED_ACCOUNT_EXCEPTION, 2000);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//继续监听是否摇晃
						mHandler.sendEmptyMessageDelayed(START, 5000);
					}
				});
	}
	
	/**
	 * Created on the main thread, so every message, including those posted from the HTTP
	 * callbacks, is handled there and may touch views.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHAKING://震动
				try {
					shakeGameStart();
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
				break;
			case START://开始监听
				// A START that arrives after onPause is ignored; onResume registers the listener
				// itself.
				if (resumed) {
					startSensorListener();
				}
				break;
			case STOP://停止监听
				stopSensorListener();
				break;
			case SHAKE_SUCCESS://摇动成功
				image.clearAnimation();
				// Pattern: wait 300 ms, vibrate 200 ms, pause 100 ms, vibrate 200 ms; -1 means no
				// repeat.
				mVibrator.vibrate(new long[]{300,200,100,200}, -1);
				if (soundPoolMap.get(1) != null) {
					soundPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1f);
				}
				// (float) on an Object casts to Float and unboxes, so msg.obj must be a Float
				// here.
				showToast("恭喜您获得了"+(float)msg.obj+"元的维修基金！");
				break;
			case SHAKE_FAILED_NO_COUPON://没有维修基金
				image.clearAnimation();
				mVibrator.vibrate(new long[]{300,200,100,200}, -1);
				showToast("暂时没有新的维修基金了！");
				break;
			case SHAKE_FAILED_ACCOUNT_EXCEPTION://账户异常
				image.clearAnimation();
				mVibrator.vibrate(new long[]{300,200,100,200}, -1);
				showToast("账户状态异常！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		//注册listener，第一个参数是Listener，第二个参数是只传感器要： 加速度传感器，第三个参数是更新数据的频率
		startSensorListener();
	}

	private void startSensorListener() {
		// Null only if the sensor service is unavailable; then no listener is registered.
		if (manager != null) {
			manager.registerListener(this,
					manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		stopSensorListener();
		// Clears pending START and result messages so that the listener is not registered again
		// while paused; a START that a later reply sends is ignored. onResume registers it once more.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sounds loaded in loadSound.
		soundPool.release();
	}

	private void stopSensorListener() {
		// Removes this listener from every sensor, so no readings arrive until startSensorListener
		// runs again.
		manager.unregisterListener(this);
	}
}
