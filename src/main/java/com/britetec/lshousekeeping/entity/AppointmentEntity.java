/*
 * Appointment booking fields, all private with no constructors or accessors, so outside code
 * reaches them only by reflection.
 */
package com.britetec.lshousekeeping.entity;

public class AppointmentEntity {
	private String coupon_id;
	private Boolean use_coupon;
	private String city_number;
	private Boolean login;
	private String home_items;
	private String address;
	private String phone;
	private String private_token;
	private String hid;
}
