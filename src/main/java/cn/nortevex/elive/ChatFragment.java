/*
 * Chat page. The send button trims the input and warns when it is empty. Otherwise it hands the
 * text to the Callback with the user's real name as channel, echoes it locally as "我: text" and
 * scrolls to the end. Incoming messages arrive through recievedMsg and are appended as "channel:
 * message". Both paths share the msgs list behind the adapter.
 */
package cn.nortevex.elive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.nortevex.LiveApp;
import cn.nortevex.base.CommonAdapter;
import cn.nortevex.base.ViewHolder;
import cn.nortevex.controller.UserDataController;

import java.util.ArrayList;

public class ChatFragment extends Fragment {

    private ListView mMsgListView;
    private Callback callback;
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private ArrayList<String> msgs;
    private CommonAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fg_page1, container, false);

        mMsgListView = (ListView) view.findViewById(R.id.list_view_msg);
        final EditText etText = (EditText) view.findViewById(R.id.et_text);

        View btnSend = view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    LiveApp.getMyApplication().showWarnToast("请输入发送内容！");
                    return;
                }
                // Without a callback a send does nothing: the text stays in the field and is not
                // echoed.
                if (callback != null) {
                    String channel = UserDataController.getInstance().getUserInfo().getUser().getRealname();
                    callback.sendMsg(channel, text);
                    msgs.add("我: " + text);
                    adapter.notifyDataSetChanged();
                    etText.setText("");
                    // Jumps to the newest row only once the list holds more than one row.
                    if (mMsgListView.getCount() > 1) {
                        mMsgListView.setSelection(mMsgListView.getCount() - 1);
                    }
                }
            }
        });

        // msgs and adapter are created here, before the view is returned, so they exist before the
        // click handler can run.
        msgs = new ArrayList<>();
        adapter = new CommonAdapter<String>(getActivity(), new int[]{R.layout.message_without_header_item}, msgs) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                tvContent.setText(item);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        };
        mMsgListView.setAdapter(adapter);

        return view;
    }

    /**
     * Only valid after onCreateView, which creates msgs and adapter. Each message is also shown as
     * a "channel-message" toast.
     */
    public void recievedMsg(String channel, String message) {
        msgs.add(channel + ": " + message);
        adapter.notifyDataSetChanged();
        LiveApp.getMyApplication().showWarnToast(channel + "-" + message);
    }
}
