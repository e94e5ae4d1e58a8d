/*
 * Holds the answer to a dispatched event: whether it was handled, an optional text reply and an
 * optional byte payload. It converts to and from a Bundle the same way MmiEvent does.
 */
package com.alibaba.ailabs.agui.event;

import android.os.Bundle;

public class MmiEventResponse {
	private boolean isHandled;
	private String data;
	public byte[] extraData;

	public String getData() {
		return data;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public boolean isHandled() {
		return isHandled;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}

	public void setHandled(boolean handled) {
		isHandled = handled;
	}

	/**
	 * A null response gives an empty bundle. The method returns null only if an exception is
	 * thrown while filling the bundle.
	 */
	public static Bundle toBundle(MmiEventResponse response) {
		try {
			Bundle bundle = new Bundle();
			if (response != null) {
				bundle.putBoolean("", response.isHandled);
				String data = response.data;
				if( data != null )
				bundle.putString("", data);
				byte[] extraData = response.extraData;
				if( extraData != null && extraData.length > 0) {
					bundle.putByteArray("red", extraData);
				}
			}
			return bundle;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null bundle gives a default response: not handled, with null data and null payload. The
	 * method returns null only on an exception.
	 */
	public static MmiEventResponse toMmiEventResponse(Bundle bundle) {
		try {
			MmiEventResponse mmiEventResponse = new MmiEventResponse();
			if (bundle != null) {
				mmiEventResponse.isHandled = bundle.getBoolean("", false);
				mmiEventResponse.data = bundle.getString("", null);
				mmiEventResponse.extraData = bundle.getByteArray("red");
			}
			return mmiEventResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "MmiEventResponse{" +
				"isHandled=" + isHandled +
				", data='" + data + '\'' +
				'}';
	}
}
