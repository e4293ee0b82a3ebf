/*
 * Pages through a list of pop-up sessions and builds a fragment for each one according to the type
 * of its model and the class of its payload. removeItem lets the base adapter drop the removed
 * page and shift later pages down. The constructor copies the given list, so removals never touch
 * the caller's list. Page identity relies on SessionEntity.equals.
 */
package app.offer.list;

import androidx.fragment.app.FragmentManager;

import com.evtetec.model.SessionEntity;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.apply.PetitionModel;
import com.evtetec.model.coupons.PopNewCoupons;
import com.evtetec.model.pop.NewFunction;
import com.evtetec.model.pop.PopModel;
import com.evtetec.offer.pop.PopCouponsFragment;
import com.evtetec.offer.pop.PopNewFunctionFragment;
import com.evtetec.offer.pop.PopOperationFragment;
import com.evtetec.offer.pop.PopPetitionFragment;
import com.evtetec.offer.pop.PopSubscribeFragment;

import java.util.ArrayList;
import java.util.List;

public class SessionPagerAdapter extends FragmentPagerStateAdapter<SessionEntity> {
    private List<SessionEntity> sessions = new ArrayList<>();

    public SessionPagerAdapter(FragmentManager fm, List<SessionEntity> sessions) {
        super(fm);
        // A null list gives an empty pager.
        this.sessions.clear();
        if (sessions != null) {
            this.sessions.addAll(sessions);
        }
    }

    @Override
    public PopOperationFragment getItem(int position) {
        // Returns null for an index out of range, a missing entity or model, an unmatched type, or
        // a payload of the wrong class.
        if (position < 0 || position >= sessions.size()) return null;
        SessionEntity entity = sessions.get(position);
        if (entity == null || entity.model == null) return null;
        // Each case checks the payload's class before casting, so a type with a mismatched payload
        // ends at the null return instead of throwing.
        switch (entity.model.type) {
            case PopModel.POPTYPE_NEWCOUPON://优惠券
                if (entity.model.data instanceof PopNewCoupons) {
                    return PopCouponsFragment.newInstance(true, (PopNewCoupons) entity.model.data);
                }
                break;
            case PopModel.POPTYPE_SUBSCRIBE_MSG://资讯推送
                if (entity.model.data instanceof Banner) {
                    return PopSubscribeFragment.newInstance(true, ((Banner) entity.model.data).pic_url, ((Banner) entity.model.data).task);
                }
                break;
            case PopModel.POPTYPE_PETITION://申请入驻
                if (entity.model.data instanceof PetitionModel) {
                    return PopPetitionFragment.newInstance(true, ((PetitionModel) entity.model.data).pic_url, ((PetitionModel) entity.model.data).task);
                }
                break;
            case PopModel.POPTYPE_NEWFUNCTION://新功能上线
                if (entity.model.data instanceof NewFunction) {
                    return PopNewFunctionFragment.newInstance(true, ((NewFunction) entity.model.data).pic_url, ((NewFunction) entity.model.data).task);
                }
                break;
        }
        return null;
    }

    @Override
    protected boolean isSameItem(SessionEntity item1, SessionEntity item2) {
        // item1 comes from a stored page record and is dereferenced here, so it must not be null.
        return item1.equals(item2);
    }

    @Override
    public SessionEntity getItemAt(int position) {
        // Past the end, this returns a new empty entity instead of throwing, because the base
        // adapter looks up old page indices after a removal.
        return position < sessions.size() ? sessions.get(position) : new SessionEntity();
    }

    @Override
    public int indexOfItem(SessionEntity item) {
        // Returns -1 when the item is gone, which the base adapter turns into a dropped page.
        return sessions.indexOf(item);
    }

    /**
     * Out-of-range indices are ignored. The notification makes the pager ask for page positions
     * again and then compact its records.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < sessions.size()) {
            sessions.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

}
