/*
 * Shows one mail as a sectioned list: a single leading header row with subject, sender,
 * recipients, date, HTML body and attachment count, followed by one content row per attached file,
 * with no trailing rows. The header holder and the attachment holders both read the
 * MailDetailModel and the files list held by this adapter, so they describe the same mail. Tapping
 * an attachment row hands its FileModel to the MailDetailView passed in as the listener.
 */
package mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.region.ListUtils;
import app.sectionlist.SectionViewHolder;
import app.sectionlist.SectionedAdapter;

import com.evtetec.web.view.BaseWebView;
import com.evtetec.model.file.FileModel;
import com.evtetec.model.mail.MailDetailModel;
import com.evtetec.offer.R;

import com.google.gson.internal.bind.util.ISO8601Utils;
import filetype.FileIcon;
import filetype.FileTypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mailbox.MailDetailView;

public class MailDetailAdapter extends SectionedAdapter<SectionViewHolder> {

    /**
     * Receives attachment taps; it is the view given to the constructor.
     */
    private final MailDetailView listener;
    private MailDetailModel mailDetail;

    /**
     * Taken once from mailDetail.files in the constructor and may be null; it drives both the
     * content row count and the header's attachment count.
     */
    private final List<FileModel> files;

    /**
     * Reads mailDetail.files immediately, so mailDetail must not be null.
     */
    public MailDetailAdapter(MailDetailView fragment, MailDetailModel mailDetail) {
        this.files = mailDetail.files;
        this.listener = fragment;
        this.mailDetail = mailDetail;
    }

    @Override
    protected int getContentCount() {
        // A null attachment list yields zero content rows instead of failing.
        return files != null ? files.size() : 0;
    }

    @Override
    protected int getTrailingCount() {
        return 0;
    }

    @Override
    protected int getLeadingCount() {
        // Exactly one leading row, the mail header built by DetailHeadHolder.
        return 1;
    }

    @Override
    protected void bindContentViewHolder(SectionViewHolder holder, int position) {
        // Delegates to AnnexHolder.bindPosition, which indexes files directly with this position.
        holder.bindPosition(position);
    }

    @Override
    protected void bindTrailingViewHolder(SectionViewHolder holder, int position) {

    }

    @Override
    protected void bindLeadingViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    protected SectionViewHolder createContentViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_annex, parent, false);
        return new AnnexHolder(view);
    }

    @Override
    protected SectionViewHolder createTrailingViewHolder(ViewGroup parent, int type) {
        // getTrailingCount returns 0, so this holder is not expected to be needed.
        return null;
    }

    @Override
    protected SectionViewHolder createLeadingViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_detail_head, parent, false);
        return new DetailHeadHolder(view);
    }

    class DetailHeadHolder extends SectionViewHolder {
        private BaseWebView webView;
        private AppCompatTextView titleView;
        private AppCompatTextView senderView;
        private AppCompatTextView addresseeView;
        private AppCompatTextView dateView;
        private AppCompatTextView annexView;
        private LinearLayout annexContainer;

        public DetailHeadHolder(View itemView) {
            super(itemView);

            webView = itemView.findViewById(R.id.mail_detail_webview);
            titleView = itemView.findViewById(R.id.mail_detail_title);
            senderView = itemView.findViewById(R.id.mail_detail_sender);
            addresseeView = itemView.findViewById(R.id.mail_detail_addressee);
            dateView = itemView.findViewById(R.id.mail_detail_date);
            annexView = itemView.findViewById(R.id.mail_detail_annex);
            annexContainer = itemView.findViewById(R.id.mail_detail_annex_contain);

            // Text autosizing and overview mode are set once per holder here, because the settings
            // belong to this WebView and carry over to every later bind.
            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            webSettings.setLoadWithOverviewMode(true);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            Context context = itemView.getContext();

            titleView.setText(mailDetail.title);

            // The sender key is substituted into the mail_sender format string resource.
            senderView.setText(String.format(context.getString(R.string.mail_sender),
                    mailDetail.from.key));

            // Each recipient key is followed by a semicolon, so keys a and b produce a;b;
            // including the trailing separator.
            StringBuffer recipients = new StringBuffer();
            for (MailDetailModel.ToBean to : mailDetail.to) {
                recipients.append(to.key);
                recipients.append(";");
            }
            addresseeView.setText(String.format(context.getString(R.string.mail_addressee),
                    recipients.toString()));

            // The pattern gives year, month and day, each followed by its unit character, then a
            // 24-hour time with seconds.
            DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            try {
                // iso_time is parsed as an ISO 8601 timestamp; on a ParseException the trace is
                // printed and the date view is not updated.
                Date date = ISO8601Utils.parse(mailDetail.iso_time, new ParsePosition(0));
                dateView.setText(String.format(context.getString(R.string.mail_date),
                        format.format(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (mailDetail.html_content != null) {
                // Loaded with no base URL as inline UTF-8 HTML; a null body leaves the WebView
                // showing whatever it had before.
                webView.loadDataWithBaseURL(null, mailDetail.html_content, "text/html", "UTF-8", null);
            }

            // The attachment container and count appear only when isNotEmpty reports files has
            // entries; three files, for example, put "3" into the mail_annex_count format.
            annexContainer.setVisibility(ListUtils.isNotEmpty(files) ? View.VISIBLE : View.GONE);
            if (ListUtils.isNotEmpty(files)) {
                annexView.setText(String.format(context.getString(R.string.mail_annex_count),
                        String.valueOf(files.size())));
                annexView.setVisibility(files.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    class AnnexHolder extends SectionViewHolder {
        private final AppCompatImageView picView;
        private final AppCompatTextView nameView;
        private final AppCompatTextView sizeView;
        private final AppCompatTextView statusView;

        public AnnexHolder(View view) {
            super(view);
            picView = view.findViewById(R.id.item_mail_annex_pic);
            nameView = view.findViewById(R.id.item_mail_annex_name);
            sizeView = view.findViewById(R.id.item_mail_annex_size);
            statusView = view.findViewById(R.id.item_mail_annex_status);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            // position is used directly as an index into files.
            final FileModel file = files.get(position);

            // The icon is looked up by FileTypes from the file's type and applied as a drawable
            // resource.
            FileIcon icon = FileTypes.iconFor(file.type);
            picView.setImageResource(icon.getIconRes());

            nameView.setText(file.name);
            sizeView.setText(file.size);

            // The click listener is replaced on each bind and captures this row's FileModel, so a
            // recycled row opens the file it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showFile(file);
                }
            });

        }
    }
}
