/*
 * Lists mails in a RecyclerView, one row per MailListItem showing sender name, relative time and
 * subject. Unread mails get a blue dot and, when they have attachments, a blue attachment icon.
 * Tapping a row marks an unread mail read locally, reports it through the MailListView, redraws
 * the row, and then asks the listener to open the mail.
 */
package mail;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;

import com.evtetec.model.mail.MailListItem;
import com.evtetec.offer.R;

import java.util.List;

import mailbox.MailListView;

public class MailListAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    
    private final List<MailListItem> mails;
    private MailListView listener;

    public MailListAdapter(List<MailListItem> mails, MailListView listener) {
        this.mails = mails;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_list, parent, false);
        return new MailItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // mails must be non-null; its size is the row count.
        return mails.size();
    }

    class MailItemHolder extends SectionViewHolder {
        private AppCompatTextView fromView;
        private AppCompatTextView timeView;
        private AppCompatTextView titleView;

        public MailItemHolder(View itemView) {
            super(itemView);

            fromView = itemView.findViewById(R.id.mail_from_tv);
            timeView = itemView.findViewById(R.id.mail_time_tv);
            titleView = itemView.findViewById(R.id.mail_title_tv);

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            final MailListItem mail = mails.get(position);

            fromView.setText(mail.from.name);

            // The dot is null for read mails, which removes the left compound drawable.
            Drawable dot = mail.is_read ? null : ContextCompat.getDrawable(
                    itemView.getContext(), R.drawable.icon_dot_blue);
            Drawable attachment = null;
            // attachment holds a count; any positive value shows the icon, blue while unread and
            // plain once read.
            if (mail.attachment > 0) {
                attachment = ContextCompat.getDrawable(itemView.getContext(), mail.is_read ?
                        R.mipmap.ic_enclosure : R.mipmap.ic_enclosure_blue);
            }
            fromView.setCompoundDrawablesWithIntrinsicBounds(dot, null, attachment, null);

            // The time is shown relative to now from the Date's milliseconds; a null time gives an
            // empty string.
            timeView.setText(mail.time != null  ? DateUtils.getRelativeTimeSpanString(
                    mail.time.getTime()) : "");

            titleView.setText(mail.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tap on an unread mail calls showCount, sets is_read and
                    // rebinds the row, so the dot disappears and the icon turns plain; later taps
                    // skip this block.
                    if (!mail.is_read) {
                        listener.showCount(mail.email_id);
                        mail.is_read = true;
                        notifyItemChanged(position);
                    }

                    // showProgress runs on every tap, read or unread, with the mail's id.
                    listener.showProgress(mail.email_id);
                }
            });
        }
    }
}
