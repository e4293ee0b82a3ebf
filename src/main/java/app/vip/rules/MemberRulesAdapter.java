/*
 * Builds the member rules page as one RecyclerView list of DetailItem rows, each tagged with its
 * own type string. getItemViewType maps that string to one of four view types, and
 * onCreateViewHolder inflates the matching layout. Each holder's bindPosition casts the item's
 * data to the class it expects and skips rows whose data has another class. Rule rows open
 * MemberRulesDetailActivity with the rule's news id and log a legal_detail event carrying the
 * adapter's type string.
 */
package app.vip.rules;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.model.DetailItem;
import com.evtetec.model.vip.MemberRules;
import com.evtetec.offer.R;
import com.evtetec.offer.vip.MemberRulesDetailActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import analytics.Analytics;
import app.sectionlist.SectionViewHolder;
import app.vip.MemberInfoView;

/**
 * 会员规则适配器
 */

public class MemberRulesAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private List<DetailItem> items; //会员需要展示的项

    /**
     * Provides the activity, image loader and page name used by the holders.
     */
    private MemberInfoView host;

    /**
     * Passed through unchanged as the type value of every legal_detail analytics event.
     */
    private String type;

    public MemberRulesAdapter(MemberInfoView host, List<DetailItem> items, String type) {
        this.items = items;
        this.host = host;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View user = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_memberrules_user, parent, false);
                return new UserInfoHolder(user);
            case 1:
                View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_memberrules_group_name, parent, false);
                return new GroupNameHolder(group);
            case 2:
                View rule = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_memberrules_group_detail, parent, false);
                return new RuleItemHolder(rule);
            case 3:
                // Last rule rows reuse the ordinary rule layout; LastRuleItemHolder differs only
                // in hiding the divider.
                View last = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_memberrules_group_detail, parent, false);
                return new LastRuleItemHolder(last);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row is typed by its own item, so one list can mix a user header, group titles and
        // rule rows. For example, a header, a title and three rules map to 0, 1, 2, 2, 3, and an
        // unknown string throws.
        switch (items.get(position).type) {
            case "MemberRules_userinfo":
                return 0;
            case "MemberRules_detail_name":
                return 1;
            case "MemberRules_detail_content":
                return 2;
            case "MemberRules_detail_content_last":
                return 3;
            default:
                throw new IllegalStateException("未知类型的key");
        }
    }

    /**
     * 用户信息
     */
    class UserInfoHolder extends SectionViewHolder {

        final CircleImageView userAvatar;
        final TextView userName;
        final TextView vipName;
        final TextView validDate;


        public UserInfoHolder(View itemView) {
            super(itemView);
            userAvatar = (CircleImageView) itemView.findViewById(R.id.memberRules_userImg);
            userName = (TextView) itemView.findViewById(R.id.memberRules_userName);
            vipName = (TextView) itemView.findViewById(R.id.memberRules_vipName);
            validDate = (TextView) itemView.findViewById(R.id.memberRules_date);
        }

        @Override
        public void bindPosition(int pos) {
            // Header data must be a MemberRules.UserInfo, or nothing is bound.
            Object item = items.get(pos).data;
            if (item instanceof MemberRules.UserInfo) {
                MemberRules.UserInfo userInfo = (MemberRules.UserInfo) item;
                userName.setText(userInfo.user_name);
                vipName.setText(userInfo.vip_name);
                // The validity text fills vip_validdate with the start date first and the end date
                // second.
                validDate.setText(String.format(host.getActivity2().getString(R.string.vip_validdate), userInfo.vip_start_date, userInfo.vip_end_date));
                host.getImageLoader().load(userInfo.user_avatar)
                        .into(userAvatar);
            }
        }
    }

    /**
     * 每组所用的名字
     */
    class GroupNameHolder extends SectionViewHolder {
        final TextView groupName;
        final ImageView groupIcon;

        public GroupNameHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.memberRules_list_name);
            groupIcon = (ImageView) itemView.findViewById(R.id.memberRules_list_img);
        }

        @Override
        public void bindPosition(int pos) {
            Object item = items.get(pos).data;
            // Group titles show only a name and an icon and get no click handling.
            if (item instanceof MemberRules.VipItem) {
                MemberRules.VipItem vipItem = (MemberRules.VipItem) item;
                groupName.setText(vipItem.group_name);
                host.getImageLoader().load(vipItem.group_icon)
                        .into(groupIcon);
            }
        }
    }

    /**
     * 规则详情中间条目
     */
    class RuleItemHolder extends SectionViewHolder {
        final TextView ruleName;
        final TextView ruleDesc;

        public RuleItemHolder(View itemView) {
            super(itemView);
            ruleName = (TextView) itemView.findViewById(R.id.item_memberrules_name);
            ruleDesc = (TextView) itemView.findViewById(R.id.item_memberrules_desc);
        }

        @Override
        public void bindPosition(int pos) {
            Object item = items.get(pos).data;
            if (item instanceof MemberRules.VipInfo) {
                final MemberRules.VipInfo info = (MemberRules.VipInfo) item;
                ruleName.setText(info.vip_info_name);
                ruleDesc.setText(info.vip_info_desc);
                // The listener uses the info captured at this bind, so a recycled row opens the
                // rule it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the rule's news_id under the extra
                        // vip_detail_id, and the same id is then logged together with the adapter
                        // type.
                        Intent intent = new Intent(host.getActivity2(), MemberRulesDetailActivity.class);
                        intent.putExtra("vip_detail_id", info.news_id);
                        host.getActivity2().startActivity(intent);
                        Analytics.trackWithExtras(host.getActivity2(), host.getPageName(),
                                "legal_detail", new HashMap<String, String>() {
                                    {
                                        put("type", type);
                                        put("news_id", info.news_id);
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * 规则详情最后一个条目
     */
    class LastRuleItemHolder extends SectionViewHolder {
        final TextView ruleName;
        final TextView ruleDesc;
        final View ruleDivider;

        public LastRuleItemHolder(View itemView) {
            super(itemView);
            ruleName = (TextView) itemView.findViewById(R.id.item_memberrules_name);
            ruleDesc = (TextView) itemView.findViewById(R.id.item_memberrules_desc);
            ruleDivider = itemView.findViewById(R.id.item_memberrules_divider);
        }

        @Override
        public void bindPosition(int pos) {
            Object item = items.get(pos).data;
            if (item instanceof MemberRules.VipInfo) {
                final MemberRules.VipInfo info = (MemberRules.VipInfo) item;
                ruleName.setText(info.vip_info_name);
                ruleDesc.setText(info.vip_info_desc);
                // INVISIBLE rather than GONE keeps the divider's space, so the last row matches
                // the others in height while no line shows under it.
                ruleDivider.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(host.getActivity2(), MemberRulesDetailActivity.class);
                        intent.putExtra("vip_detail_id", info.news_id);
                        host.getActivity2().startActivity(intent);
                        Analytics.trackWithExtras(host.getActivity2(), host.getPageName(),
                                "legal_detail", new HashMap<String, String>() {
                                    {
                                        put("type", type);
                                        put("news_id", info.news_id);
                                    }
                                });
                    }
                });
            }
        }
    }
}
