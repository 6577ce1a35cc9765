package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * 融云 IM 界面库的小型替代品（非原 SDK）：会话列表，列出有消息的会话；setUri 之后刷新。
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (listView != null) {
            listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1,
                    new ArrayList<String>(RongIMClient.getInstance().getConversations())));
        }
    }

    public Uri getUri() {
        return uri;
    }
}
