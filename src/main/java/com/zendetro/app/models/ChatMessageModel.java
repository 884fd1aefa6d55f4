package com.zendetro.app.models;

/**
 * Model representing one chat bubble in the AI assistant.
 */
public class ChatMessageModel {
    private final String message; // Text shown
    private final boolean isUser; // true = sent by the user, false = assistant

    public ChatMessageModel(String message, boolean isUser) {
        this.message = message;
        this.isUser = isUser;
    }

    public String getMessage() { return message; }
    public boolean isUser() { return isUser; }
}
