// Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient: an in-process IM for this device.
// There is no IM server: every message stays in this process. A user connects with a token that
// names them (see io.rong.imkit.RongIM). A sent message is kept in the sender's conversation with
// the SENT status and handed to the receive listeners; a private message is also delivered into
// the recipient's conversation on this device (unread until that user opens it), and a group
// message into the group conversation of every other user on this device who has one. Sending
// while no user is connected fails with NOT_CONNECTED.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    private final Set<Class<?>> messageTypes = new HashSet<Class<?>>(Arrays.<Class<?>>asList(TextMessage.class,
            ImageMessage.class, VoiceMessage.class, LocationMessage.class, RichContentMessage.class));
    private final List<OnReceiveMessageListener> observers = new CopyOnWriteArrayList<OnReceiveMessageListener>();
    /** Every user's copies of the messages on this device, oldest first. */
    private final List<Entry> entries = new ArrayList<Entry>();
    private int lastMessageId;
    private int lastUid;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    /** One user's copy of a message; the copies of one sent message share a uid. */
    private static final class Entry {
        final String owner;
        final int uid;
        final Message message;
        boolean unread;

        Entry(String owner, int uid, Message message, boolean unread) {
            this.owner = owner;
            this.uid = uid;
            this.message = message;
            this.unread = unread;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.add(type);
        }
    }

    /** Connects as the user that the token names; an empty token is incorrect. */
    public void connect(String token, ConnectCallback callback) {
        if (token == null || token.trim().length() == 0) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        // Unlike the library, which opens a connection to the RongCloud server and reports the
        // result later, this stub takes the trimmed token itself as the user id. It reports
        // CONNECTED and calls onSuccess at once, before connect returns.
        String userId;
        synchronized (this) {
            userId = currentUserId = token.trim();
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Only CONNECTED and DISCONNECTED ever reach the status listener in this stub. The library
     * also reports states such as NETWORK_UNAVAILABLE and KICKED_OFFLINE_BY_OTHER_CLIENT when the
     * network drops or another device logs in.
     */
    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            status = newStatus;
        }
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Entry entry : entries) {
            if (entry.unread && entry.owner.equals(currentUserId)) {
                count++;
            }
        }
        return count;
    }

    /** The connected user's conversation, or null when it holds no message. */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        List<Message> history = getHistoryMessages(type, targetId);
        if (history.isEmpty()) {
            return null;
        }
        int unread = 0;
        for (Entry entry : entries) {
            if (entry.unread && isOf(entry, currentUserId, type, targetId)) {
                unread++;
            }
        }
        return new Conversation(type, targetId, unread, history.get(history.size() - 1));
    }

    /** The connected user's messages of a conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = new ArrayList<Message>();
        for (Entry entry : entries) {
            if (isOf(entry, currentUserId, type, targetId)) {
                messages.add(entry.message);
            }
        }
        return messages;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            for (Entry entry : entries) {
                if (isOf(entry, currentUserId, type, targetId)) {
                    entry.unread = false;
                }
            }
        }
        return true;
    }

    private static boolean isOf(Entry entry, String owner, Conversation.ConversationType type, String targetId) {
        return entry.owner.equals(owner) && entry.message.getConversationType() == type
                && entry.message.getTargetId() != null && entry.message.getTargetId().equals(targetId);
    }

    /** Keeps a message in the connected user's conversation without sending it. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        ErrorCode error = null;
        synchronized (this) {
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (type == null || targetId == null || content == null) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                String sender = senderUserId == null ? currentUserId : senderUserId;
                boolean mine = sender.equals(currentUserId);
                message.setSenderUserId(sender);
                message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
                message.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
                keep(currentUserId, message, false);
            }
        }
        if (error == null) {
            changed(message);
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(error);
            }
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        ErrorCode error = attach(message);
        if (callback != null) {
            callback.onAttached(message);
        }
        if (error == null) {
            error = deliver(message);
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        }
    }

    /** Sends an image message. There is no file server: the image stays at its local URI. */
    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        ErrorCode error = message != null && message.getContent() instanceof ImageMessage ? attach(message) : ErrorCode.PARAMETER_ERROR;
        if (callback != null) {
            callback.onAttached(message);
        }
        if (error == null) {
            ImageMessage image = (ImageMessage) message.getContent();
            if (image.getRemoteUri() == null) {
                Uri local = image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri();
                image.setRemoteUri(local);
            }
            if (callback != null) {
                // The library reports upload progress in steps as the file goes up. Here
                // onProgress fires only once, at 100, and nothing is uploaded.
                callback.onProgress(message, 100);
            }
            error = deliver(message);
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        }
    }

    /** Keeps an outgoing message in the sender's conversation with the SENDING status. */
    private ErrorCode attach(Message message) {
        if (message == null || message.getConversationType() == null || message.getTargetId() == null
                || message.getContent() == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        synchronized (this) {
            if (currentUserId == null) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return ErrorCode.NOT_CONNECTED;
            }
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentStatus(Message.SentStatus.SENDING);
            if (find(message.getMessageId()) == null) {
                keep(currentUserId, message, false);
            }
        }
        changed(message);
        return null;
    }

    /** Marks an attached message sent and delivers it to its recipients on this device. */
    private ErrorCode deliver(Message message) {
        ErrorCode error = null;
        synchronized (this) {
            Entry sent = find(message.getMessageId());
            if (currentUserId == null || sent == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (!messageTypes.contains(message.getContent().getClass())) {
                error = ErrorCode.UNKNOWN_MESSAGE_TYPE;
            }
            if (error != null) {
                message.setSentStatus(Message.SentStatus.FAILED);
            } else {
                message.setSentStatus(Message.SentStatus.SENT);
                message.setSentTime(System.currentTimeMillis());
                for (String recipient : recipients(message)) {
                    Message copy = Message.obtain(message.getConversationType() == Conversation.ConversationType.PRIVATE
                            ? message.getSenderUserId() : message.getTargetId(), message.getConversationType(), message.getContent());
                    copy.setSenderUserId(message.getSenderUserId());
                    copy.setMessageDirection(Message.MessageDirection.RECEIVE);
                    copy.setSentStatus(Message.SentStatus.RECEIVED);
                    copy.setSentTime(message.getSentTime());
                    copy.setExtra(message.getExtra());
                    entries.add(new Entry(recipient, sent.uid, copy, true));
                    copy.setMessageId(++lastMessageId);
                }
            }
        }
        changed(message);
        if (error == null && receiveMessageListener != null) {
            // The left argument is always 0 here, because each message is handed over alone. In
            // the library it counts the messages still waiting in the same batch.
            receiveMessageListener.onReceived(message, 0);
        }
        return error;
    }

    private List<String> recipients(Message message) {
        List<String> recipients = new ArrayList<String>();
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            if (!message.getTargetId().equals(currentUserId)) {
                recipients.add(message.getTargetId());
            }
        } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            for (Entry entry : entries) {
                if (!entry.owner.equals(currentUserId) && !recipients.contains(entry.owner)
                        && isOf(entry, entry.owner, message.getConversationType(), message.getTargetId())) {
                    recipients.add(entry.owner);
                }
            }
        }
        return recipients;
    }

    private void keep(String owner, Message message, boolean unread) {
        message.setMessageId(++lastMessageId);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        entries.add(new Entry(owner, ++lastUid, message, unread));
    }

    private Entry find(int messageId) {
        for (Entry entry : entries) {
            if (entry.message.getMessageId() == messageId) {
                return entry;
            }
        }
        return null;
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        Entry entry;
        synchronized (this) {
            entry = find(messageId);
            if (entry != null) {
                entry.message.setSentStatus(sentStatus);
            }
        }
        if (entry != null) {
            changed(entry.message);
        }
        if (callback != null) {
            callback.onSuccess(entry != null);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Message removed = null;
        synchronized (this) {
            for (int id : messageIds) {
                Entry entry = find(id);
                if (entry != null && entry.owner.equals(currentUserId)) {
                    entries.remove(entry);
                    removed = entry.message;
                }
            }
        }
        if (removed != null) {
            changed(removed);
        }
        if (callback != null) {
            callback.onSuccess(removed != null);
        }
    }

    /** Takes a sent message back from the sender's and every recipient's conversation. */
    public void recallMessage(Message message) {
        // Every copy is simply removed, and no recall notice takes its place. The library instead
        // replaces a recalled message with a recall notification message.
        synchronized (this) {
            Entry sent = find(message.getMessageId());
            if (sent == null) {
                return;
            }
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                if (it.next().uid == sent.uid) {
                    it.remove();
                }
            }
        }
        changed(message);
    }

    /** Kit views observe every change of the store through these listeners. */
    public void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        observers.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        observers.remove(listener);
    }

    private void changed(Message message) {
        for (OnReceiveMessageListener observer : observers) {
            observer.onReceived(message, 0);
        }
    }

    /**
     * This stub has only three codes, with no numeric values. In the library the error codes are
     * many, and each carries a value and a message.
     */
    public enum ErrorCode {
        PARAMETER_ERROR, NOT_CONNECTED, UNKNOWN_MESSAGE_TYPE
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * This stub lacks some of the library's states, such as CONNECTING.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "网络不可用"),
            CONNECTED(0, "已连接"),
            DISCONNECTED(2, "已断开"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "已在其他设备登录");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
