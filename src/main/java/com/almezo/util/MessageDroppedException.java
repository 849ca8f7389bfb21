package com.almezo.util;

/**
 * Reports a queued message that the consumer thread gave up on; the message text is its content.
 */
public class MessageDroppedException extends Exception {
	private String messageContent;

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	/**
	 * Only the text set through setMessageContent is returned; it is null until that is called.
	 */
	@Override
	public String getMessage() {
		return messageContent;
	}
}
