/*
 * Renders one recommendation section of the school tab as a RecyclerView list. The section's
 * single type string sets the view type of every row, and onCreateViewHolder inflates the matching
 * layout and holder. Each holder's bindPosition reads its element from the shared data list and
 * binds it only if the element has the expected class. Images load through the host's image
 * loader. Clicks hand school or city ids back to the host, and most clicks also send an analytics
 * event tagged with the host's page name.
 */
package app.school.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.apply.Banner;
import com.evtetec.model.school.Destination;
import com.evtetec.model.school.School;
import com.evtetec.model.school.SchoolItemData;
import com.evtetec.offer.R;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.school4.SchoolHomeView;
import app.sectionlist.SectionViewHolder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import task.TaskLauncher;

/**
 * 学校tab页数据适配器
 */

public class SchoolTabAdapter2 extends RecyclerView.Adapter<SectionViewHolder> {

    /**
     * The section being shown: type picks the row layout for the whole list, and data holds the
     * raw elements, which each holder casts to the class it expects.
     */
    private SchoolItemData<List> data;
    /**
     * Supplies the image loader, activity, page name and click callbacks that every holder uses.
     */
    private SchoolHomeView host;

    public SchoolTabAdapter2(SchoolHomeView host, SchoolItemData<List> data) {
        this.host = host;
        this.data = data;
    }

    /**
     * Binding is left to the holder, which reads the element at this position from data itself.
     */
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType; values 5 and 6 have no case here, so they and any
        // other unmapped value throw.
        switch (viewType) {
            case 1:
                View hot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_hot, parent, false);
                return new SchoolHotHolder(hot);
            case 2:
                View destination = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_destination, parent, false);
                return new DestinationHolder(destination);
            case 3:
                View albums = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_albums, parent, false);
                return new AlbumHolder(albums);
            case 4:
                View profession = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_profession, parent, false);
                return new ProfessionHolder(profession);
            case 7:
                View iSchool = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_tab_recommend_ischool, parent, false);
                return new ISchoolHolder(iSchool);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the element count, and every row shares the one section type.
        return data.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The switch ignores position, so every row gets the type mapped from data.type. For
        // example, "school_tab_albums" gives 3 for all rows, and an unknown string throws as soon
        // as the first row is typed.
        switch (data.type) {
            case "school_tab_hot":
                return 1;
            case "school_tab_destination":
                return 2;
            case "school_tab_albums":
                return 3;
            case "school_tab_profession":
                return 4;
            case "school_tab_ischool":
                return 7;
            default:
                throw new IllegalStateException("未知类型的key");
        }
    }

    /**
     * 推荐学校
     */
    class SchoolHotHolder extends SectionViewHolder {

        final AppCompatTextView schoolCName;
        final AppCompatTextView schoolEName;
        final AppCompatTextView applyCount;
        final ImageView schoolImage;

        /**
         * The image and three text views are looked up once here, so each bind only sets content.
         */
        public SchoolHotHolder(View itemView) {
            super(itemView);
            schoolImage = (ImageView) itemView.findViewById(R.id.item_school_tab_recommend_hot_schoolImg);
            schoolCName = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_hot_schoolCName);
            schoolEName = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_hot_schoolEName);
            applyCount = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_hot_applyCount);
        }

        @Override
        public void bindPosition(int pos) {
            super.bindPosition(pos);
            // A row whose element is not a School binds nothing and gets no new click listener.
            if (data.data.get(pos) instanceof School) {
                final School school = (School) data.data.get(pos);
                host.getImageLoader().load(school.cover).placeholder(R.drawable.bitmap_placeholder_default).into(schoolImage);
                schoolCName.setText(school.schoolNameChn);
                schoolEName.setText(school.schoolNameEng);
                // The apply count is converted to text and substituted into the school_list_apply
                // format string, so a count of 12 appears as "12" in that sentence.
                applyCount.setText(String.format(host.getActivity2().getResources().getString(R.string.school_list_apply), String.valueOf(school.applyCount)));
                // The listener is replaced on every bind, so a recycled row opens the school it
                // currently shows; the image view goes to the host together with the id.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        host.onItemClick(school.schoolId, schoolImage);
                    }
                });

            }
        }
    }

    class DestinationHolder extends SectionViewHolder {

        final ImageView destinationImage;
        final AppCompatTextView destinationCName;
        final AppCompatTextView destinationEName;

        public DestinationHolder(View itemView) {
            super(itemView);
            destinationImage = (ImageView) itemView.findViewById(R.id.item_school_tab_recommend_hot_destinationImg);
            destinationCName = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_hot_destinationCName);
            destinationEName = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_hot_destinationEName);
        }

        @Override
        public void bindPosition(int pos) {
            super.bindPosition(pos);
            // Destination rows expect Destination elements rather than School.
            if (data.data.get(pos) instanceof Destination) {
                final Destination destination = (Destination) data.data.get(pos);
                host.getImageLoader().load(destination.cover).placeholder(R.drawable.bitmap_placeholder_default).into(destinationImage);
                destinationCName.setText(destination.cn_name);
                destinationEName.setText(destination.en_name);
                // Both names are set but then hidden, so the row shows only the image.
                destinationCName.setVisibility(View.GONE);
                destinationEName.setVisibility(View.GONE);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city id is passed to the host first, then a schoolV2_city event is
                        // logged with cn_name as its category.
                        host.onKeywordClick(destination.city_id, destinationImage);
                        Analytics.trackWithExtras(v.getContext(), host.getPageName(),
                                "schoolV2_city", new HashMap<String, String>() {
                                    {
                                        put("category", destination.cn_name);
                                    }
                                });
                    }
                });
            }
        }
    }

    class AlbumHolder extends SectionViewHolder {
        final ImageView albumImage;

        public AlbumHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.item_school_tab_recommend_albumsImg);
        }

        @Override
        public void bindPosition(int pos) {
            super.bindPosition(pos);
            // Album rows hold Banner elements, whose pic_url supplies the image.
            if (data.data.get(pos) instanceof Banner) {
                final Banner banner = (Banner) data.data.get(pos);
                host.getImageLoader().load(banner.pic_url).placeholder(R.drawable.bitmap_placeholder_default).into(albumImage);
                // This listener sits on the image rather than the whole row, and clicking a banner
                // with no task does nothing.
                albumImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (banner.task != null) {
                            // The task is launched first; its uri is then logged along with a
                            // fixed from value of App_schoolV2.
                            TaskLauncher.launchTask(albumImage.getContext(), banner.task, "");
                            Analytics.trackWithExtras(itemView.getContext(), host.getPageName(),
                                    "schoolV2_article", new HashMap<String, String>() {
                                        {
                                            put("url", banner.task.uri);
                                            put("from", "App_schoolV2");
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    class ProfessionHolder extends SectionViewHolder {

        final ImageView professionImage;
        final AppCompatTextView professionCName;
        final AppCompatTextView professionEName;

        public ProfessionHolder(View itemView) {
            super(itemView);
            professionImage = (ImageView) itemView.findViewById(R.id.item_school_tab_recommend_profession_schoolImg);
            professionCName = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_profession_schoolCName);
            professionEName = (AppCompatTextView) itemView.findViewById(R.id.item_school_tab_recommend_profession_schoolEName);
        }

        @Override
        public void bindPosition(int pos) {
            super.bindPosition(pos);
            // Profession rows also carry School elements, but unlike hot rows they show no apply
            // count.
            if (data.data.get(pos) instanceof School) {
                final School school = (School) data.data.get(pos);
                host.getImageLoader().load(school.cover).placeholder(R.drawable.bitmap_placeholder_default).into(professionImage);
                professionCName.setText(school.schoolNameChn);
                professionEName.setText(school.schoolNameEng);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        host.onItemClick(school.schoolId, professionImage);
                    }
                });
            }
        }
    }

    class ISchoolHolder extends SectionViewHolder {

        final ImageView iSchoolImage;

        public ISchoolHolder(View itemView) {
            super(itemView);
            iSchoolImage = (ImageView) itemView.findViewById(R.id.item_school_tab_recommend_ischool);
        }

        @Override
        public void bindPosition(int pos) {
            super.bindPosition(pos);
            // Only School elements are bound; the element's cover feeds an image whose row height
            // follows the picture.
            if (data.data.get(pos) instanceof School) {
                final School school = (School) data.data.get(pos);
                // 适配图片大小
                host.getImageLoader().load(school.cover)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's default
                                // behaviour.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                // Sets the row height from the picture's aspect ratio at the
                                // view's current width. For example, an 800 by 400 image gives a
                                // ratio of 2.0, so a view 1000 wide gets a height of 500.
                                float sImgRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                                ViewGroup.LayoutParams params = iSchoolImage.getLayoutParams();
                                params.height = Math.round(iSchoolImage.getWidth() / sImgRatio);
                                iSchoolImage.setLayoutParams(params);
                                // Returning false lets Glide still place the drawable into the
                                // target after the resize.
                                return false;
                            }
                        }).placeholder(R.drawable.bitmap_placeholder_default).into(iSchoolImage);


                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        host.onItemClick(school.schoolId, iSchoolImage);
                        // The school id is logged as app_school_id after the host has been told
                        // about the click.
                        Analytics.trackWithExtras(itemView.getContext(), host.getPageName(),
                                "schoolV2_iSchool", new HashMap<String, String>() {
                                    {
                                        put("app_school_id", String.valueOf(school.schoolId));
                                    }
                                });
                    }
                });
            }
        }
    }
}
