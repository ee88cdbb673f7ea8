/*
 * Turns server responses into MemberInfo, OrderInfo and SystemInfo by reading the "data" object
 * with opt calls, which supply a fallback for each missing key. saveMemberInfo then caches part of
 * a MemberInfo in the "memberInfo" preferences file.
 */
package com.solronix.rentfriend.utils;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.solronix.rentfriend.info.MemberInfo;
import com.solronix.rentfriend.info.OrderInfo;
import com.solronix.rentfriend.info.SystemInfo;

/**
 * 解析服务器返回的整个JSON（status, message, data），取data中的字段；
 * 缺少的字符串为""（SystemInfo为null），缺少的数字为-1（dtNumber为0，lmemberAge为0表示未知）
 */
public class Parser {

	public static MemberInfo parserMemberInfo(JSONObject response) throws JSONException {
		// Throws JSONException when response has no "data" object; the opt calls that follow never
		// throw.
		JSONObject data = response.getJSONObject("data");
		MemberInfo info = new MemberInfo();
		info.setId(data.optString("id", ""));
		info.setPhone(data.optString("phone", ""));
		info.setPhone1(data.optString("phone1", ""));
		info.setZhanghao(data.optString("zhanghao", ""));
		info.setMemberName(data.optString("memberName", ""));
		info.setMemberPicture(data.optString("memberPicture", ""));
		info.setMemberSex(data.optInt("memberSex", -1));
		info.setMemberAge(data.optInt("memberAge", -1));
		info.setMemberAddress(data.optString("memberAddress", ""));
		info.setMemberJob(data.optString("memberJob", ""));
		info.setMemberHeight(data.optInt("memberHeight", -1));
		// optDouble returns -1.0 when the weight is missing or not numeric.
		info.setMemberWeight(data.optDouble("memberWeight", -1));
		info.setWeix(data.optString("weix", ""));
		// Falls back to the string "0.00", not "".
		info.setMemberYue(data.optString("memberYue", "0.00"));
		info.setDtPicture(data.optString("dtPicture", ""));
		info.setDtNumber(data.optInt("dtNumber", 0));
		return info;
	}

	// 缓存个人信息，键与类型同读取处一致
	public static void saveMemberInfo(Context context, MemberInfo info) {
		// memberSex and dtNumber are ints, so SharedPreferencesUtil stores them with putInt, and
		// the rest go in with putString. Readers must pass an Integer default for those two keys
		// and a String default for the others. Phone, age, address, job, height and weight are not
		// cached.
		SharedPreferencesUtil sp = new SharedPreferencesUtil(context, "memberInfo");
		sp.saveSPValue("id", info.getId());
		sp.saveSPValue("memberName", info.getMemberName());
		sp.saveSPValue("memberPicture", info.getMemberPicture());
		sp.saveSPValue("memberSex", info.getMemberSex());
		sp.saveSPValue("memberYue", info.getMemberYue());
		sp.saveSPValue("dtPicture", info.getDtPicture());
		sp.saveSPValue("dtNumber", info.getDtNumber());
		sp.saveSPValue("zhanghao", info.getZhanghao());
	}

	public static OrderInfo parserOrderInfo(JSONObject response) throws JSONException {
		JSONObject data = response.getJSONObject("data");
		OrderInfo info = new OrderInfo();
		info.setOrderId(data.optString("orderId", ""));
		info.setOrderNumber(data.optString("orderNumber", ""));
		// orderStatus, payMoney, zutime and hourPay fall back to 0 in this method; only memberSex
		// and memberAge fall back to -1.
		info.setOrderStatus(data.optInt("orderStatus", 0));
		info.setPayMoney(data.optDouble("payMoney", 0));
		info.setRentTime(data.optString("rentTime", ""));
		info.setActivityContent(data.optString("activityContent", ""));
		info.setZutime(data.optInt("zutime", 0));
		info.setSpeack(data.optString("speack", ""));
		info.setBgPicture(data.optString("bgPicture", ""));
		info.setMemberId(data.optString("memberId", ""));
		info.setMemberName(data.optString("memberName", ""));
		info.setMemberPicture(data.optString("memberPicture", ""));
		info.setMemberSex(data.optInt("memberSex", -1));
		info.setMemberAge(data.optInt("memberAge", -1));
		info.setLmemberAge(data.optInt("lmemberAge", 0));
		info.setHourPay(data.optInt("hourPay", 0));
		info.setCity(data.optString("city", ""));
		info.setZhanghao(data.optString("zhanghao", ""));
		return info;
	}

	public static SystemInfo parserSystemInfo(JSONObject response) throws JSONException {
		JSONObject data = response.getJSONObject("data");
		SystemInfo info = new SystemInfo();
		info.setAgreement(data.optString("agreement", null));
		info.setPhone(data.optString("phone", null));
		info.setQq(data.optString("qq", null));
		return info;
	}
}
