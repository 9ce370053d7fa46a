/*
 * A dropdown popup that lists saved server addresses under a target view. The constructor binds
 * the views, then initViews sizes the window from the target's width and attaches a CustomAdapter
 * that uses this class to build its rows, and initValues keeps the context used to inflate them.
 * Tapping a row sends its address and port to the listener and closes the popup. Tapping a row's
 * delete icon sends the whole entry and leaves the popup open. showAtTopLeftWithTargetView either
 * refreshes an open list or loads the data and places the window under the target.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServerListPopWindow extends BasePopWindow implements CustomAdapter.LayoutView {

    private View rootView;
    private Context context;
    @BindView(5471)
    ListView serverAddressListView;
    @BindView(4422)
    CardView listViewContainer;
    private CustomAdapter<ServerParam> adapter;
    private ServerListClickListener listener;
    private View targetView;

    /**
     * The target must already be laid out, because its width is read during construction; an
     * unmeasured target gives width 0, and the popup is then only the elevation padding wide.
     */
    public ServerListPopWindow(Context context, View targetView) {

        rootView = LayoutInflater.from(context).inflate(R.layout.pop_window_server_list, null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);
        initViews(targetView);
        initValues(context);
        initListeners();
    }

    @Override
    protected void initViews(Object... params) {
        this.targetView = (View) params[0];
        // The width adds twice the card elevation plus 6 px to the target's width; for example, a
        // 300 px target with elevation 4 gives 300 + 8 + 6 = 314.
        int popWidth = (int) (targetView.getWidth() + listViewContainer.getCardElevation() * 2 + 6);
        initWindow(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        // The list starts empty; rows appear only after data is passed to
        // showAtTopLeftWithTargetView.
        adapter = new CustomAdapter<ServerParam>(new ArrayList<>());
        adapter.setLayoutView(this);
        serverAddressListView.setAdapter(adapter);
    }

    @Override
    protected void initValues(Object... params) {
        // The context is stored after initViews, but setView needs it only once rows exist, and
        // rows exist only after data is loaded.
        this.context = (Context) params[0];
    }

    @Override
    protected void initListeners(Object... params) {
        serverAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on any row tap, even when no listener is set.
                if (listener != null) {
                    ServerParam param = adapter.getItem(position);
                    listener.onServerListItemClick(param.serverAddress, param.serverPort);
                }
                dismiss();
            }
        });
    }

    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates its layout and stores a ViewHolder in its tag; a recycled row reuses
        // the holder and skips the inflate and the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_server_address, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.serverAddressTextView.setText(adapter.getItem(position).serverAddress);
        // The delete listener is attached again on every bind, so a recycled row reports the entry
        // at its current position, not the one it first showed.
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteButtonClick(adapter.getItem(position));
                }
            }
        });
        return convertView;
    }

    public void showAtTopLeftWithTargetView(List<ServerParam> newData) {
        // Without a target there is nothing to anchor to, so the call is ignored and the data is
        // not loaded.
        if (targetView == null) {
            return;
        }
        // 首先更新数据适配器的数据
        if (isShowing()) {
            // An open popup only refreshes its rows and keeps its position.
            adapter.updateDataAndNotifyDataChanged(newData);
        } else {
            adapter.updateData(newData);
            int[] outLocation = new int[2];
            targetView.getLocationOnScreen(outLocation);
            // The popup moves left by the elevation plus 3, which is half the 2 × elevation + 6
            // added to the width, so it stays centred on the target; with elevation 4 and the
            // target at x = 100, x = 100 − 4 − 3 = 93.
            int x = (int) (outLocation[0] - listViewContainer.getCardElevation() - 3);
            int y = (outLocation[1] + targetView.getMeasuredHeight());
            // With NO_GRAVITY, x and y are offsets from the screen's top-left corner, so the
            // popup's top edge sits on the target's bottom edge.
            showAtLocation(targetView, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void setServerListItemClickListener(ServerListClickListener listener) {
        this.listener = listener;
    }

    public interface ServerListClickListener {
        void onDeleteButtonClick(ServerParam param);

        void onServerListItemClick(String serverAddress, String serverPort);

    }

    /**
     * Holds a row's address text and delete icon, found once by ButterKnife when the row is
     * inflated.
     */
    static class ViewHolder {
        @BindView(5472)
        TextView serverAddressTextView;
        @BindView(4551)
        ImageView deleteImageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
