/*
 * Binds system messages from a list held by reference into rows, and gives unread rows a click
 * listener that calls markRead. markRead sends the status update. Only on success does it flip the
 * message's read_status, rebind its row and send a local broadcast. The rebind then hides the dot
 * and removes the listener, so later taps do nothing. A failed request leaves the message unread
 * and still tappable.
 */
package sysmsgadapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.OFRModel;
import com.evtetec.model.sysmsg.SysMsgList;
import com.evtetec.offer.R;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.api.RequestApi;
import app.callback.OFRModelCallback;
import app.sectionlist.SectionViewHolder;

import okhttp3.Call;

/**
 * One row per system message: content and time, with a dot while unread. The first tap on an
 * unread message marks it read on the server, which tells the messages page to recount.
 */
public class SysMsgAdapter extends RecyclerView.Adapter<SysMsgAdapter.SysMsgHolder> {

    /**
     * read_status of a message already read.
     */
    private static final String READ = "1";

    private final List<SysMsgList.SysMsg> messages;

    public SysMsgAdapter(List<SysMsgList.SysMsg> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public SysMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sysmsg, parent, false);
        return new SysMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SysMsgHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    private void markRead(final Context context, final SysMsgList.SysMsg message, final int position) {
        RequestApi.updateSysStatus(context, message.id, new OFRModelCallback<Object>(context,
                new TypeToken<OFRModel<Object>>() {
                }) {
            @Override
            public void onSuccess(Context context, Call call, OFRModel<Object> body) {
                message.read_status = READ;
                // Redraws the row at the position captured when it was bound; that rebind sees the
                // new status.
                notifyItemChanged(position);
                // Local broadcast with a fixed action string; only receivers registered in this
                // app for that action receive it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.evtetec.offer.sys.read"));
            }
        });
    }

    class SysMsgHolder extends SectionViewHolder {
        private final View dotView;
        private final TextView contentView;
        private final TextView timeView;

        SysMsgHolder(View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.item_sysmsg_dot);
            contentView = itemView.findViewById(R.id.item_sysmsg_content);
            timeView = itemView.findViewById(R.id.item_sysmsg_time);
        }

        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            final SysMsgList.SysMsg message = messages.get(position);
            // TextUtils.equals accepts null, so any read_status other than "1", including null,
            // counts as unread.
            final boolean read = TextUtils.equals(message.read_status, READ);
            // INVISIBLE keeps the dot's space in the layout, unlike GONE.
            dotView.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
            contentView.setText(message.content);
            // created is passed to DateUtils as milliseconds and shown relative to now, for
            // example "5 minutes ago". Zero or a negative value shows no time.
            timeView.setText(message.created > 0 ? DateUtils.getRelativeTimeSpanString(message.created) : "");
            // Setting null on read rows matters because holders are recycled; otherwise a listener
            // left from an earlier unread message would stay on the row.
            itemView.setOnClickListener(read ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markRead(v.getContext(), message, position);
                }
            });
        }
    }
}
