/*
 * Holds the server endpoint strings that the network helpers post to, each formed by plain string
 * concatenation. Most sit under an API prefix derived from BaseUrl, while the APK download link
 * sits directly under BaseUrl.
 */
package com.britetec.lshousekeeping.net;

/**
 * Every endpoint is built from BaseUrl, so changing BaseUrl moves all of them at once. BaseUrl is the
 * system property lshousekeeping.base_url when set (a run points it at its own server), else the default.
 */
public class URLConst {
	
	public static final String BaseUrl = System.getProperty("lshousekeeping.base_url", "https://www.home-service.example");
	/**
	 * These fields are computed at class initialization rather than being compile-time constants,
	 * so they are set in declaration order. ApiUrl must stay below BaseUrl and above every field
	 * that uses it.
	 */
	private static final String ApiUrl = BaseUrl + "/api/v1";
	public static final String RegisterUrl = ApiUrl + "/consumer/register";
	public static final String LoginUrl = ApiUrl + "/consumer/login";
	public static final String LogoutUrl = ApiUrl + "/consumer/logout";	
	public static final String ChangeInfoUrl = ApiUrl + "/consumer/change_info";
	public static final String ForgetPasswordUrl = ApiUrl + "/consumer/forget_password";
	public static final String ResetPasswordUrl = ApiUrl + "/consumer/reset_password";
	public static final String ChangePasswordUrl = ApiUrl + "/consumer/change_password";
	/**
	 * Both LSOrderHelper and OrderHelper post here. With BaseUrl set to a host H, this becomes
	 * H/api/v1/consumer/get_all_orders.
	 */
	public static final String GetAllOrdersUrl = ApiUrl + "/consumer/get_all_orders";	
	public static final String SendPicture = ApiUrl + "/consumer/upload_picture";
	public static final String NewFeedbackUrl = ApiUrl + "/consumer/new_feedback";
	public static final String GetMessagesUrl = ApiUrl + "/consumer/get_messages";
	public static final String ReadMessageUrl = ApiUrl + "/consumer/read_message";	
	public static final String AppraiseUrl = ApiUrl + "/consumer/appraise";
	public static final String GetCouponsUrl = ApiUrl + "/consumer/get_coupons";
	public static final String GetAndroidVersionUrl = ApiUrl + "/consumer/get_android_version";	
	/**
	 * This resolves to the same path as SendPhoneToGetTokenWithoutLogin, so editing one path
	 * without the other makes them diverge.
	 */
	public static final String SendRegVerifyUrl = ApiUrl + "/consumer/send_verify";	
	public static final String GetCityListUrl = ApiUrl + "/consumer/get_city_list";	
	public static final String CitySearchUrl = ApiUrl + "/consumer/city_search";
	public static final String CheckGameUrl = ApiUrl + "/consumer/check_game";
	public static final String PlayGameUrl = ApiUrl + "/consumer/play_game";
	public static final String GetInviteCouponUrl = ApiUrl + "/consumer/get_invite_coupon";
	public static final String GetUnreadMessageCountUrl = ApiUrl + "/consumer/get_unread_message_count";	
	public static final String SendPhoneToGetTokenWithoutLogin= ApiUrl + "/consumer/send_verify";
	public static final String SendVerificationToGetTokenWithoutLogin= ApiUrl + "/consumer/verify_consumer";
	public static final String SendOrder = ApiUrl + "/consumer/create_pay_order";	
	public static final String ServiceAndInstallListDetail= ApiUrl + "/consumer/get_homeitem_detail";		
	public static final String ServiceAndInstall= ApiUrl + "/consumer/get_homeitem";
	public static final String GetFirstLevelGoods= ApiUrl + "/consumer/get_goods_item";
	public static final String GetSecondLevelGoods= ApiUrl + "/consumer/get_goods_sec_item";
	public static final String GetGoodsDetail= ApiUrl + "/consumer/get_goods_detail";
	public static final String SendOrderWithoutGood= ApiUrl + "/consumer/create_appointment";
	public static final String QuereOrder= ApiUrl + "/consumer/get_charge_status";	
	public static final String RecommendList= ApiUrl + "/consumer/get_recommand";
	
	/**
	 * 广告
	 */
	public static final String GET_AD = ApiUrl + "/consumer/get_advertisment";
	
	/**
	 * 下载新版本的apk
	 */
	public static final String DownloadNewAPKUrl = BaseUrl + "/apk/latest.apk";	
}
