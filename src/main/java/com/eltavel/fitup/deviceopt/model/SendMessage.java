/*
 * Immutable message for the watch: its source app type, title and content are fixed at
 * construction and are only read back through the getters.
 */
package com.eltavel.fitup.deviceopt.model;

/** A message to show on the watch. */
public class SendMessage {
    private final MessageType type;
    private final String title;
    private final String content;

    public SendMessage(MessageType type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public MessageType getType() { return type; }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
