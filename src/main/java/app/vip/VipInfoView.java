/*
 * View contract for VIP purchase: show level info and the pay id.
 */
package app.vip;

import com.evtetec.model.vip.VipInfo;

import app.mvp.PresenterView;

public interface VipInfoView extends PresenterView {
    void showVipInfo(VipInfo vipInfo);

    void showPayId(String pay_id);
}
