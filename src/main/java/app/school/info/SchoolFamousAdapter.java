/*
 * Lists key/name/value entries as rows with a circular image. The key is loaded as the image, name
 * fills the name line and value fills the tip line. The adapter delegates each bind to its holder,
 * which reads the model from the shared famousList by position and loads the picture through the
 * host's image loader.
 */
package app.school.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.school2.SchoolInfoView;
import app.sectionlist.SectionViewHolder;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.offer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SchoolFamousAdapter extends RecyclerView.Adapter<SectionViewHolder> {
    public List<OFRKeyNameValueModel> famousList;
    public SchoolInfoView host;

    public SchoolFamousAdapter(SchoolInfoView host, List<OFRKeyNameValueModel> famousList) {
        this.famousList = famousList;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_school_info_famous_content, parent, false);
        return new SchoolFamousViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return famousList == null ? 0 : famousList.size();
    }

    class SchoolFamousViewHolder extends SectionViewHolder {
        private CircleImageView photoView;
        private TextView nameView;
        private TextView tipView;

        public SchoolFamousViewHolder(View view) {
            super(view);
            photoView = (CircleImageView) view.findViewById(R.id.school_info_famous_photo);
            nameView = (TextView) view.findViewById(R.id.school_info_famous_cname);
            tipView = (TextView) view.findViewById(R.id.school_info_famous_tip);
        }

        @Override
        public void bindPosition(int position) {
            OFRKeyNameValueModel model = famousList.get(position);
            // Here key is treated as the image address, centre-cropped into the circular view with
            // avatar_default as the placeholder.
            host.getImageLoader().load(model.key)
                    .centerCrop()
                    .placeholder(R.mipmap.avatar_default)
                    .into(photoView);
            // Both text fields are overwritten on every bind, so reused rows never show a previous
            // entry's text.
            nameView.setText(model.name);
            tipView.setText(model.value);
        }
    }
}
