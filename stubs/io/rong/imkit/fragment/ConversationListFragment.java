package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 融云 IM 界面库的小型替代品（非原 SDK）：会话列表，列出有消息的会话(类型:对方id)；setUri 之后刷新；
 * 点一个会话打开它（标题为对方id）。
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] conversation = ((String) parent.getItemAtPosition(position)).split(":");
                if (conversation[0].equals(Conversation.ConversationType.GROUP.getName())) {
                    RongIM.getInstance().startGroupChat(getActivity(), conversation[1], conversation[1]);
                } else {
                    RongIM.getInstance().startPrivateChat(getActivity(), conversation[1], conversation[1]);
                }
            }
        });
        return listView;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (listView != null) {
            // Rows are bare type:id keys, not the SDK's items with name, portrait and latest
            // message.
            listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1,
                    new ArrayList<String>(RongIMClient.getInstance().getConversations())));
        }
    }

    public Uri getUri() {
        return uri;
    }
}
