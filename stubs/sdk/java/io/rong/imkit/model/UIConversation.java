// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.UIConversation: a conversation as a
// conversation list shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Carries only type, target and title, while IMKit's UIConversation also holds unread count,
 * latest message and time.
 */
public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;

    public UIConversation(Conversation.ConversationType conversationType, String targetId, String title) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.title = title;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }
}
