// Stand-in for RongCloud IMKit 2.x io.rong.imkit.fragment.ConversationFragment: one conversation
// of the in-process IM. Its views are built in code: the conversation's messages (sender and send
// status, then the content: a registered message template's view, an image, or a text summary)
// and the input bar (RongExtension). Opening it clears the conversation's unread count; it
// follows every change of the conversation. Taps go to the app's ConversationBehaviorListener
// first, then to the message template.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ScrollView scroll;
    private LinearLayout messages;
    private RongExtension extension;

    /** Takes the conversation from rong://<package>/conversation/<type>?targetId=... */
    public void setUri(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("uri");
        if (uri != null) {
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(context);
        messages = new LinearLayout(context);
        messages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        extension = new RongExtension(context);
        extension.setFragment(this, conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addOnReceiveMessageListener(this);
        refresh();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeOnReceiveMessageListener(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refresh();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
        return false;
    }

    private void refresh() {
        if (messages == null || getActivity() == null || conversationType == null) {
            return;
        }
        RongIMClient client = RongIMClient.getInstance();
        client.clearMessagesUnreadStatus(conversationType, targetId);
        messages.removeAllViews();
        // Every refresh rebuilds the whole history as rows, while IMKit's fragment shows messages
        // in a list view and loads older ones in pages as the user scrolls up.
        List<Message> history = client.getHistoryMessages(conversationType, targetId);
        for (int i = 0; i < history.size(); i++) {
            messages.addView(row(history.get(i), i));
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private View row(final Message message, final int position) {
        final Context context = getActivity();
        final RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        final UIMessage uiMessage = new UIMessage(message);
        final MessageContent content = message.getContent();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        row.setPadding(16, 8, 16, 8);

        final UserInfo sender = uiMessage.getUserInfo() != null ? uiMessage.getUserInfo()
                : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        // The sender shows here as a name line with a text status, and a tap on the name reports a
        // portrait click. IMKit shows a portrait beside each message, and the portrait takes that
        // click.
        TextView name = new TextView(context);
        String status = message.getSentStatus() == Message.SentStatus.SENDING ? " 发送中"
                : message.getSentStatus() == Message.SentStatus.FAILED ? " 发送失败" : "";
        name.setText((sender != null ? sender.getName() : message.getSenderUserId()) + status);
        if (sender != null && listener != null) {
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserPortraitClick(context, conversationType, sender);
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onUserPortraitLongClick(context, conversationType, sender);
                }
            });
        }
        row.addView(name);

        final IContainerItemProvider.MessageProvider<MessageContent> template =
                (IContainerItemProvider.MessageProvider<MessageContent>) RongIM.getMessageTemplate(content.getClass());
        final View body;
        if (template != null) {
            body = template.newView(context, row);
            template.bindView(body, position, content, uiMessage);
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            AsyncImageView view = new AsyncImageView(context);
            view.setAdjustViewBounds(true);
            view.setMaxHeight(480);
            view.setMaxWidth(480);
            view.setResource(image.getThumUri() != null ? image.getThumUri()
                    : image.getLocalUri() != null ? image.getLocalUri() : image.getRemoteUri());
            body = view;
        } else {
            TextView text = new TextView(context);
            text.setText(summary(content));
            body = text;
        }
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onMessageClick(context, v, message)) {
                    return;
                }
                if (template != null) {
                    template.onItemClick(v, position, content, uiMessage);
                } else if (listener != null && content instanceof TextMessage) {
                    // Any tap on a text message's body reports its first web link here, while
                    // IMKit reacts only to a tap on the link itself.
                    Matcher link = Patterns.WEB_URL.matcher(((TextMessage) content).getContent());
                    if (link.find()) {
                        listener.onMessageLinkClick(context, link.group());
                    }
                }
            }
        });
        body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && listener.onMessageLongClick(context, v, message)) {
                    return true;
                }
                if (template != null) {
                    template.onItemLongClick(v, position, content, uiMessage);
                    return true;
                }
                return false;
            }
        });
        row.addView(body);
        return row;
    }

    private static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getContent();
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        }
        return "[" + content.getClass().getSimpleName() + "]";
    }
}
