// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Conversation: one conversation of the
// connected user, with its latest message and unread count, as RongIMClient reports it.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private final int unreadMessageCount;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, int unreadMessageCount, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    /** A plain enum (it goes into Intents as Serializable). getName() is the lower-case name used in conversation URIs. */
    public enum ConversationType {
        /**
         * Only five of the library's conversation types are here. The library also has types such
         * as DISCUSSION and CHATROOM, each with its own value.
         */
        PRIVATE(1), GROUP(3), CUSTOMER_SERVICE(5), APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum PublicServiceType {
        APP_PUBLIC_SERVICE(ConversationType.APP_PUBLIC_SERVICE.getValue()),
        PUBLIC_SERVICE(ConversationType.PUBLIC_SERVICE.getValue());

        private final int value;

        PublicServiceType(int value) {
            this.value = value;
        }

        /** The public service type whose value is the given conversation type value, or null. */
        public static PublicServiceType setValue(int value) {
            for (PublicServiceType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
