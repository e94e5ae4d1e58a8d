/*
 * Defines the integer event codes and source flags, and a mutable event that carries a code,
 * source, flag, time, text data and a byte payload. Codes are grouped in numeric ranges: system,
 * operation, function, direction, media, volume, vision, private and vision-control. Each range
 * has a MIN and MAX bound, and its members are MIN plus a small offset. toBundle and toEvent copy
 * an event into and out of an Android Bundle so it can be passed along as one. A code of
 * EVENT_CODE_INVALID marks an empty or unusable event in both directions.
 */
package com.alibaba.ailabs.agui.event;

import android.os.Bundle;

public class MmiEvent {

	/**
	 * Sentinel for "no event": the constructor starts every event with it, and toEvent stops
	 * reading at it.
	 */
	public static final int EVENT_CODE_INVALID = -1;
	/**
	 * Each range's MIN equals the previous range's MAX, and members are MIN plus 1 or more, so
	 * they lie strictly between the bounds; boot-up, for example, is 0 + 1 = 1.
	 */
	public static final int EVENT_CODE_SYSTEM_MIN = 0;
	/**
	 * 启动
	 */
	public static final int EVENT_CODE_SYSTEM_BOOT_UP = EVENT_CODE_SYSTEM_MIN + 1;
	/**
	 * 关机
	 */
	public static final int EVENT_CODE_SYSTEM_SHUTDOWN = EVENT_CODE_SYSTEM_MIN + 2;
	/**
	 * 待机
	 */
	public static final int EVENT_CODE_SYSTEM_STANDBY = EVENT_CODE_SYSTEM_MIN + 3;
	/**
	 * 休眠
	 */
	public static final int EVENT_CODE_SYSTEM_SLEEP = EVENT_CODE_SYSTEM_MIN + 4;
	public static final int EVENT_CODE_SYSTEM_MAX = 200;
	/**
	 * Operation codes run from 200 + 1 = 201 (ok) up to 204 (back).
	 */
	public static final int EVENT_CODE_OPERATION_MIN = 200;
	/**
	 * ok
	 */
	public static final int EVENT_CODE_OK = EVENT_CODE_OPERATION_MIN + 1;
	/**
	 * 取消
	 */
	public static final int EVENT_CODE_CANCEL = EVENT_CODE_OPERATION_MIN + 2;
	/**
	 * 退出
	 */
	public static final int EVENT_CODE_EXIT = EVENT_CODE_OPERATION_MIN + 3;
	/**
	 * 返回
	 */
	public static final int EVENT_CODE_BACK = EVENT_CODE_OPERATION_MIN + 4;
	public static final int EVENT_CODE_OPERATION_MAX = 400;
	/**
	 * Function codes start at 401 (menu) and end at 408 (smart zoom).
	 */
	public static final int EVENT_CODE_FN_MIN = 400;
	/**
	 * 菜单
	 */
	public static final int EVENT_CODE_FN_MENU = EVENT_CODE_FN_MIN + 1;
	/**
	 * 设置
	 */
	public static final int EVENT_CODE_FN_SETTINGS = EVENT_CODE_FN_MIN + 2;
	/**
	 * 首页
	 */
	public static final int EVENT_CODE_FN_HOME = EVENT_CODE_FN_MIN + 3;
	/**
	 * 信号源、摄像头切换
	 */
	public static final int EVENT_CODE_FN_SOURCE_SWITCH = EVENT_CODE_FN_MIN + 4;
	/**
	 * 收藏
	 */
	public static final int EVENT_CODE_FN_COLLECTION = EVENT_CODE_FN_MIN + 5;
	/**
	 * 放大
	 */
	public static final int EVENT_CODE_FN_ZOOM_IN = EVENT_CODE_FN_MIN + 6;
	/**
	 * 缩小
	 */
	public static final int EVENT_CODE_FN_ZOOM_OUT = EVENT_CODE_FN_MIN + 7;
	/**
	 * 智能放大
	 */
	public static final int EVENT_CODE_FN_SMART_ZOOM = EVENT_CODE_FN_MIN + 8;
	public static final int EVENT_CODE_FN_MAX = 600;
	/**
	 * Direction codes are 600 + n. Previous is 605 and next is 606, so their order in the source
	 * differs from their numbers. Click sits in this range at 611.
	 */
	public static final int EVENT_CODE_DIRECTION_MIN = 600;
	/**
	 * 左
	 */
	public static final int EVENT_CODE_DIRECTION_LEFT = EVENT_CODE_DIRECTION_MIN + 1;
	/**
	 * 右
	 */
	public static final int EVENT_CODE_DIRECTION_RIGHT = EVENT_CODE_DIRECTION_MIN + 2;
	/**
	 * 上
	 */
	public static final int EVENT_CODE_DIRECTION_UP = EVENT_CODE_DIRECTION_MIN + 3;
	/**
	 * 下
	 */
	public static final int EVENT_CODE_DIRECTION_DOWN = EVENT_CODE_DIRECTION_MIN + 4;
	/**
	 * 下一个
	 */
	public static final int EVENT_CODE_DIRECTION_NEXT = EVENT_CODE_DIRECTION_MIN + 6;
	/**
	 * 上一个
	 */
	public static final int EVENT_CODE_DIRECTION_PREVIOUS = EVENT_CODE_DIRECTION_MIN + 5;
	/**
	 * 翻页向左
	 */
	public static final int EVENT_CODE_DIRECTION_PAGE_LEFT = EVENT_CODE_DIRECTION_MIN + 7;
	/**
	 * 翻页向右
	 */
	public static final int EVENT_CODE_DIRECTION_PAGE_RIGHT = EVENT_CODE_DIRECTION_MIN + 8;
	/**
	 * 翻页向上
	 */
	public static final int EVENT_CODE_DIRECTION_PAGE_UP = EVENT_CODE_DIRECTION_MIN + 9;
	/**
	 * 翻页向下
	 */
	public static final int EVENT_CODE_DIRECTION_PAGE_DOWN = EVENT_CODE_DIRECTION_MIN + 10;
	/**
	 * CLICK
	 */
	public static final int EVENT_CODE_CLICK = EVENT_CODE_DIRECTION_MIN + 11;
	public static final int EVENT_CODE_DIRECTION_MAX = 800;
	/**
	 * Media codes run from 801 (play) to 810 (channel down).
	 */
	public static final int EVENT_CODE_MEDIA_MIN = 800;
	/**
	 * 播放
	 */
	public static final int EVENT_CODE_MEDIA_PLAY = EVENT_CODE_MEDIA_MIN + 1;
	/**
	 * 暂停
	 */
	public static final int EVENT_CODE_MEDIA_PAUSE = EVENT_CODE_MEDIA_MIN + 2;
	/**
	 * 下一个
	 */
	public static final int EVENT_CODE_MEDIA_NEXT = EVENT_CODE_MEDIA_MIN + 3;
	/**
	 * 上一个
	 */
	public static final int EVENT_CODE_MEDIA_PREVIOUS = EVENT_CODE_MEDIA_MIN + 4;
	/**
	 * 停止
	 */
	public static final int EVENT_CODE_MEDIA_STOP = EVENT_CODE_MEDIA_MIN + 5;
	/**
	 * 恢复播放
	 */
	public static final int EVENT_CODE_MEDIA_RESUME = EVENT_CODE_MEDIA_MIN + 6;
	/**
	 * 快进
	 */
	public static final int EVENT_CODE_MEDIA_FAST_FORWARD = EVENT_CODE_MEDIA_MIN + 7;
	/**
	 * 快退
	 */
	public static final int EVENT_CODE_MEDIA_FAST_BACKWARD = EVENT_CODE_MEDIA_MIN + 8;
	/**
	 * 切换频道UP
	 */
	public static final int EVENT_CODE_MEDIA_CHANNEL_UP = EVENT_CODE_MEDIA_MIN + 9;
	/**
	 * 切换频道DOWN
	 */
	public static final int EVENT_CODE_MEDIA_CHANNEL_DOWN = EVENT_CODE_MEDIA_MIN + 10;
	public static final int EVENT_CODE_MEDIA_MAX = 1000;

	/**
	 * Volume codes run from 1001 (mute) to 1005 (adjust).
	 */
	public static final int EVENT_CODE_VOLUME_MIN = 1000;
	/**
	 * 静音
	 */
	public static final int EVENT_CODE_VOLUME_MUTE = EVENT_CODE_VOLUME_MIN + 1;
	/**
	 * 取消静音
	 */
	public static final int EVENT_CODE_VOLUME_UN_MUTE = EVENT_CODE_VOLUME_MIN + 2;
	/**
	 * 增大音量
	 */
	public static final int EVENT_CODE_VOLUME_UP = EVENT_CODE_VOLUME_MIN + 3;
	/**
	 * 减小音量
	 */
	public static final int EVENT_CODE_VOLUME_DOWN = EVENT_CODE_VOLUME_MIN + 4;
	/**
	 * 调节音量
	 */
	public static final int EVENT_CODE_VOLUME_ADJUST = EVENT_CODE_VOLUME_MIN + 5;
	public static final int EVENT_CODE_VOLUME_MAX = 1200;
	/**
	 * Vision detection codes are 1201 and 1202.
	 */
	public static final int EVENT_CODE_VISION_MIN = 1200;
	public static final int EVENT_CODE_VISION_CHILD_FACE_DETECTION = EVENT_CODE_VISION_MIN + 1;
	public static final int EVENT_CODE_VISION_DISTANCE_DETECTION = EVENT_CODE_VISION_MIN + 2;
	public static final int EVENT_CODE_VISION_MAX = 1400;

	/**
	 * The private range spans 50000 to 60000; UI gesture is 50001, and the others start at 50100.
	 */
	public static final int EVENT_CODE_PRIVATE_MIN = 50000;
	public static final int EVENT_CODE_UI_GESTURE = EVENT_CODE_PRIVATE_MIN + 1;
	public static final int EVENT_CODE_PRIVATE_VIRTUAL_MMI = EVENT_CODE_PRIVATE_MIN + 100;
	public static final int EVENT_CODE_PRIVATE_GET_CONTEXT_INFO = EVENT_CODE_PRIVATE_MIN + 101;
	public static final int EVENT_CODE_PRIVATE_GET_MEDIA_POLICY = EVENT_CODE_PRIVATE_MIN + 102;
	public static final int EVENT_CODE_SESSION_STATUS_CHANGED = EVENT_CODE_PRIVATE_MIN + 103;
	public static final int EVENT_CODE_PRIVATE_MAX = 60000;

	/**
	 * The vision-control block has a base but no MAX, and its members are 70100 through 70104.
	 */
	public static final int EVENT_CODE_VISION_CTL = 70000;
	/**
	 * 手势识别
	 */
	public static final int EVENT_CODE_GESTURE_RESULT = EVENT_CODE_VISION_CTL + 100;
	/**
	 * 距离识别
	 */
	public static final int EVENT_CODE_DISTANCE_RESULT = EVENT_CODE_VISION_CTL + 101;
	/**
	 * 优先特征
	 */
	public static final int EVENT_CODE_VISION_FEATURE_RESULT = EVENT_CODE_VISION_CTL + 102;
	/**
	 * VAD的输出
	 */
	public static final int EVENT_CODE_VISION_VAD_RESULT = EVENT_CODE_VISION_CTL + 103;
	/**
	 * 人物检索
	 */
	public static final int EVENT_CODE_PERSON_SEARCH_DB = EVENT_CODE_VISION_CTL + 104;

	/**
	 * Sources are single bits (1, 2, 4, 8, 16) so they can be OR-ed together; ALL is 31 =
	 * 1|2|4|8|16, and UNKNOWN sets no bit.
	 */
	public static final int EVENT_SOURCE_UNKNOWN = 0;
	public static final int EVENT_SOURCE_KEYBOARD = 1;
	public static final int EVENT_SOURCE_TOUCHSCREEN = 2;
	public static final int EVENT_SOURCE_GESTURE = 4;
	public static final int EVENT_SOURCE_SPEECH = 8;
	public static final int EVENT_SOURCE_VISION = 16;
	public static final int EVENT_SOURCE_ALL = 31;

	private int code;

	private String data;

	private int source;

	private int flag;

	private long time;

	private byte[] extraData;

	/**
	 * Only code gets a non-zero default, so a freshly made event reads as invalid until setCode is
	 * called.
	 */
	public MmiEvent() {
		code = EVENT_CODE_INVALID;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Never returns null. A null event yields a bundle holding only the invalid code. Any
	 * exception is printed and swallowed, and the bundle is returned with whatever was written
	 * before the failure.
	 */
	public static Bundle toBundle(MmiEvent event) {
		Bundle bundle = new Bundle();
		try {
			if (event != null) {
				bundle.putInt("", event.code);
				bundle.putInt("", event.source);
				bundle.putInt("", event.flag);
				bundle.putLong("", event.time);
				String data = event.data;
				// A null data string is left out rather than stored.
				if (data != null) {
					bundle.putString("", data);
				}
				byte[] extraData = event.extraData;
				// A null or zero-length payload is left out of the bundle.
				if (extraData != null && extraData.length > 0) {
					bundle.putByteArray("", extraData);
				}
			} else {
				bundle.putInt("", EVENT_CODE_INVALID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * Never returns null. A null bundle makes getInt throw, which is caught, so the caller gets a
	 * new event whose code is EVENT_CODE_INVALID.
	 */
	public static MmiEvent toEvent(Bundle bundle) {
		MmiEvent event = new MmiEvent();
		try {
			event.code = bundle.getInt("", EVENT_CODE_INVALID);
			// When the code is invalid, the other fields keep their defaults: null data, source 0,
			// flag 0 and time 0.
			if (event.code == EVENT_CODE_INVALID) {
				return event;
			}
			event.data = bundle.getString("", null);
			event.source = bundle.getInt("", EVENT_SOURCE_UNKNOWN);
			event.flag = bundle.getInt("", 0);
			event.time = bundle.getLong("", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * The byte payload is left out of this text.
	 */
	@Override
	public String toString() {
		return "MmiEvent{" +
				"code=" + code +
				", source=" + source +
				", flag=" + flag +
				", time=" + time +
				", data='" + data + '\'' +
				'}';
	}
}
