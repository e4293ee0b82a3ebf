/*
 * Lists visa service details from a list of VisaDetailItem. getItemViewType maps each item's type
 * string to a number. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands off to that holder's bindPosition, which reads the item at that position.
 * The list is kept by reference, so the adapter shows whatever its owner puts in it after a notify
 * call. The DetailView host provides the activity for detail screens, the image loader for banners
 * and the page name for banner tasks.
 */
package app.visa;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sectionlist.SectionViewHolder;
import mvp.DetailView;
import task.TaskLauncher;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.visa.VisaDetailItem;
import com.evtetec.model.visa.VisaSerViceDetail;
import com.evtetec.offer.R;
import com.evtetec.offer.visa.VisaMaterialDetailActivity;

import java.util.List;

public class VisaDetailAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    /**
     * Used only at bind or click time, for the activity, the image loader and the page name.
     */
    private DetailView host;
    /**
     * Kept by reference, and every holder indexes into it directly. Changes made elsewhere need a
     * notify call before rows rebind.
     */
    private List<VisaDetailItem> items;

    public VisaDetailAdapter(DetailView host, List<VisaDetailItem> items) {
        this.items = items;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        // Each holder subclass fetches its own item from the list by this position.
        holder.bindPosition(position);
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Numbers come from getItemViewType. Type 4 reuses TitleHolder with the attention-title
        // layout, so that layout must hold the same title text id. Any other number throws.
        switch (viewType) {
            case 0: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visa_service_detail_title, parent, false);
                return new TitleHolder(itemView);
            }
            case 1: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visa_service_detail_subtitle, parent, false);
                return new SubtitleHolder(itemView);
            }
            case 2: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visa_service_detail_content, parent, false);
                return new ContentHolder(itemView);
            }
            case 3: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visa_service_detail_banner, parent, false);
                return new BannerHolder(itemView);
            }
            case 4: {
                itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visa_service_detail_attenttitle, parent, false);
                return new TitleHolder(itemView);
            }
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Empties the list shared with the presenter, which fills it again right after.
     */
    public void clear() {
        // A null list is tolerated, and the notify still runs so the view redraws.
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0, so getItemViewType is never reached.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null type makes the String switch throw NullPointerException, and an unknown string
        // throws IllegalStateException. For example, "material_attenttitle" gives 4, which
        // inflates the attention-title layout with a TitleHolder.
        String type = items.get(position).type;
        switch (type) {
            case "material_attenttitle":
                return 4;
            case "material_title":
                return 0;
            case "material_subtitle":
                return 1;
            case "material_content":
                return 2;
            case "material_banner":
                return 3;
            default:
                throw new IllegalStateException("未知类型的key");
        }
    }

    class TitleHolder extends SectionViewHolder {

        final TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.visa_service_deatil_titleTxt);
        }

        @Override
        public void bindPosition(int position) {
            VisaDetailItem item = items.get(position);
            // Title rows show the string form of their data, which must not be null.
            titleText.setText(item.data.toString());
        }
    }

    class SubtitleHolder extends SectionViewHolder {

        final TextView subtitleText;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitleText = (TextView) itemView.findViewById(R.id.visa_service_deatil_sbutitleTxt);
        }

        @Override
        public void bindPosition(int position) {
            VisaDetailItem item = items.get(position);
            subtitleText.setText(item.data.toString());
        }
    }

    class ContentHolder extends SectionViewHolder {

        final TextView contentText;

        public ContentHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.visa_service_deatil_contentTxt);
        }

        @Override
        public void bindPosition(int position) {
            VisaDetailItem item = items.get(position);
            Object data = item.data;
            // Only Material or Attention data is handled, and both open VisaMaterialDetailActivity
            // with a title and news_id. Other data sets nothing, so a recycled row keeps its
            // earlier text and click listener.
            if (data instanceof VisaSerViceDetail.Material) {
                final VisaSerViceDetail.Material material = (VisaSerViceDetail.Material) data;
                contentText.setText(material.material_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(host.getActivity2(), VisaMaterialDetailActivity.class);
                        intent.putExtra("visa_material_detail_title", material.material_name);
                        intent.putExtra("visa_material_detail_id", material.news_id);
                        host.getActivity2().startActivity(intent);
                    }
                });
            } else if (data instanceof VisaSerViceDetail.Attention) {
                final VisaSerViceDetail.Attention attention = (VisaSerViceDetail.Attention) data;
                contentText.setText(attention.attention_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(host.getActivity2(), VisaMaterialDetailActivity.class);
                        intent.putExtra("visa_material_detail_title", attention.attention_name);
                        intent.putExtra("visa_material_detail_id", attention.news_id);
                        host.getActivity2().startActivity(intent);
                    }
                });
            }
        }
    }

    class BannerHolder extends SectionViewHolder {

        final ImageView bannerImage;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.visa_service_deatil_bannerImg);
        }

        @Override
        public void bindPosition(int position) {
            VisaDetailItem item = items.get(position);
            Object data = item.data;
            // Non-Banner data leaves the image and click listener from the row's earlier binding
            // in place.
            if (data instanceof Banner) {
                final Banner banner = (Banner) item.data;
                host.getImageLoader().load(banner.pic_url).into(bannerImage);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs the banner's task from the clicked view's context, tagged with the
                        // host's page name.
                        TaskLauncher.launchTask(view.getContext(), banner.task, host.getPageName());
                    }
                });
            }
        }
    }
}
