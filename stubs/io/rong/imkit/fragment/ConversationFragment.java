package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

/**
 * 融云 IM 界面库的小型替代品（非原 SDK）：会话界面。setUri(rong://包名/conversation/类型?targetId=...) 之后
 * 在列表(android.R.id.list)中列出会话的消息，每条由为其类型注册的模板绘制，点击交给模板；
 * 下方的输入框(android.R.id.edit)和发送按钮(android.R.id.button1)经 RongIMClient 发出文字消息。
 */
public class ConversationFragment extends Fragment {
    private ListView listView;
    private EditText input;
    private Conversation.ConversationType type;
    private String targetId;
    private List<Message> messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(inflater.getContext());
        listView.setId(android.R.id.list);
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        input = new EditText(inflater.getContext());
        input.setId(android.R.id.edit);
        view.addView(input);
        Button send = new Button(inflater.getContext());
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        view.addView(send);
        return view;
    }

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        // Messages come only from the in-memory lists of the RongIMClient stub, while the SDK
        // fragment loads stored history.
        messages = RongIMClient.getInstance().getMessages(type, targetId);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = messages.get(position);
                View view = template(message).newView(parent.getContext(), parent);
                template(message).bindView(view, position, message.getContent(), new UIMessage(message));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = messages.get(position);
                template(message).onItemClick(view, position, message.getContent(), new UIMessage(message));
            }
        });
    }

    /** 回到界面时显示会话现有的消息（可能已被清空） */
    @Override
    public void onResume() {
        super.onResume();
        if (type != null) {
            messages = RongIMClient.getInstance().getMessages(type, targetId);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @SuppressWarnings("rawtypes")
    private static IContainerItemProvider.MessageProvider template(Message message) {
        return RongIM.getMessageTemplate(message.getContent().getClass());
    }

    private void send() {
        // Only text can be sent here, while the SDK input bar also offers voice, images and emoji.
        RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(input.getText().toString()),
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
