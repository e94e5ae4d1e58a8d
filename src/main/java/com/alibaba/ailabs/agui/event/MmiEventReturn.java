package com.alibaba.ailabs.agui.event;

/**
 * Plain holder for an event outcome: whether it was handled, whether to open the far microphone,
 * whether to force a close, and a message to speak. It has no Bundle conversion.
 */
public class MmiEventReturn {
	private boolean isHandled;
	private boolean isOpenFarMic;
	private boolean isForceClose;
	private String spokenMessage;

	public String getSpokenMessage() {
		return spokenMessage;
	}

	public boolean isForceClose() {
		return isForceClose;
	}

	public boolean isHandled() {
		return isHandled;
	}

	public boolean isOpenFarMic() {
		return isOpenFarMic;
	}

	public void setForceClose(boolean forceClose) {
		isForceClose = forceClose;
	}

	public void setHandled(boolean handled) {
		isHandled = handled;
	}

	public void setOpenFarMic(boolean openFarMic) {
		isOpenFarMic = openFarMic;
	}

	public void setSpokenMessage(String spokenMessage) {
		this.spokenMessage = spokenMessage;
	}

	@Override
	public String toString() {
		return "MmiEventReturn{" +
				"spokenMessage='" + spokenMessage + '\'' +
				"" + isOpenFarMic +
				", isForceClose=" + isForceClose +
				", isHandled=" + isHandled +
				'}';
	}
}
