/*
 * Builds the red packet center screen from the EnvelopesRoleBean singleton and the role params in
 * BlgmInfoBean: role labels, the activity tip and total, and one tab and one pager page per award
 * tier. The tabs and the pager stay in step through two listeners that share currentItem. A
 * countdown timer is fed a list that holds the activity end time first and then one entry per
 * packet, and each tick rewrites packet countdowns and statuses through gameOver. A claim button
 * disables itself and calls HttpActions; on success refreshData marks the packet claimed and
 * rebuilds the pager. getView supplies the layout and cancelTimer stops the ticks.
 */
package com.evrimex.integrate.redpacket.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.redpacket.adapter.AwardAdapter;
import com.evrimex.integrate.redpacket.bean.AwardConfigBean;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.bean.EnvelopesRoleBean;
import com.evrimex.integrate.redpacket.bean.RedPacketConfig;
import com.evrimex.integrate.redpacket.common.ArrCountDownTimer;
import com.evrimex.integrate.redpacket.common.HttpActions;
import com.evrimex.integrate.redpacket.common.RedPaketUtils;
import com.evrimex.integrate.redpacket.dlg.EnvDlgFactory;
import com.evrimex.integrate.redpacket.dlg.EnvRoleDlg;
import com.evrimex.integrate.redpacket.dlg.EnvShareDlg;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EnvelopesCenterView {
    private Context mContext;
    private View mView;
    private EnvRoleDlg roleDlg;
    private EnvShareDlg shareDlg;
    private TextView tvTitle;
    private RadioGroup rgMoneyConfig;

    private MoneyViewPager viewPager;

    private TextView tvRemainTime;
    private ArrCountDownTimer timer;
    /**
     * Timer input. Entry 0 is the activity end time, followed by one entry per packet in tab
     * order; a packet's entry holds its countdown when its status is 1 and -1 otherwise.
     */
    private ArrayList<Long> times;
    /**
     * The packet each entry of times after the first counts for.
     */
    private ArrayList<RedPacketConfig> timed = new ArrayList<>();
    /**
     * Index of the selected tier, shared by the tab and page listeners and restored by gameOver
     * after each data push.
     */
    private int currentItem = 0;
    /**
     * Replaced in refreshData, so gameOver always pushes data into the adapter currently on the
     * pager.
     */
    private AwardAdapter awardAdapter;

    public EnvelopesCenterView(Context context) {
        mContext = context;
        times = new ArrayList<>();
        // initView ends by calling initLevelConfig, so the tabs, the pager and a running timer all
        // exist once the constructor returns.
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "blgm_redpacket_center"), null);
        EnvelopesRoleBean envelopesBean = EnvelopesRoleBean.getInstance();
        SubmitExtraDataParams roleParams = BlgmInfoBean.getInstance().getRoleParams();

        TextView tvRoleName = mView.findViewById(ResourceUtil.getId(mContext, "tv_role_name"));
        tvRoleName.setText(roleParams.getRoleName());

        TextView tvServerName = mView.findViewById(ResourceUtil.getId(mContext, "tv_server_name"));
        tvServerName.setText(roleParams.getServerName());

        TextView tvRoleLevel = mView.findViewById(ResourceUtil.getId(mContext, "tv_role_level"));
        tvRoleLevel.setText(roleParams.getRoleLevel() + "级");

        mView.findViewById(ResourceUtil.getId(mContext, "btn_share")).setOnClickListener(onClickListener);
        mView.findViewById(ResourceUtil.getId(mContext, "btn_activity_rule")).setOnClickListener(onClickListener);

        tvTitle = mView.findViewById(ResourceUtil.getId(mContext, "tv_env_title"));

        TextView tvTip = mView.findViewById(ResourceUtil.getId(mContext, "tv_given_bonus"));
        tvTip.setText(envelopesBean.getEnvConfigBean().getTip());

        TextView tvAllBonus = mView.findViewById(ResourceUtil.getId(mContext, "tv_all_bonus"));
        tvAllBonus.setText(RedPaketUtils.fen2yuan(envelopesBean.getEnvConfigBean().getTotal_money()) + "元");

        long activityCloseTime = envelopesBean.getEnvConfigBean().getEnd_time();
        // Added first so it becomes entry 0 of times; initLevelConfig appends the packet entries
        // after it.
        times.add(activityCloseTime);
        tvRemainTime = mView.findViewById(ResourceUtil.getId(mContext, "tv_remain_time"));
        // Seeds the label before the first tick arrives.
        tvRemainTime.setText(RedPaketUtils.calculateRemainTime(activityCloseTime));

        rgMoneyConfig = mView.findViewById(ResourceUtil.getId(mContext, "rg_money_config"));

        viewPager = mView.findViewById(ResourceUtil.getId(mContext, "view_pager_money_config_rh"));

        initLevelConfig();
    }


    private void initLevelConfig() {
        LogUtil.d("初始化列表");
        //动态设置RadioGroup
        EnvelopesRoleBean envelopesBean = EnvelopesRoleBean.getInstance();
        ArrayList<AwardConfigBean> awardConfigBeans = envelopesBean.getEnvConfigBean()
                .getMoneyConfigBean().getAwardConfigs();

        // Tiers without red packets are dropped: they get no tab, page or timer entries.
        for (int i = 0; i < awardConfigBeans.size(); i++) {
            AwardConfigBean bean = awardConfigBeans.get(i);
            //检查每个门档的数据完备性
            if (bean.getRedPacketConfigs() == null || bean.getRedPacketConfigs().size() < 1) {
                System.out.println(bean.getName() + " 没有配置奖励项目");
                // The i-- keeps the next tier, which now sits in slot i, from being skipped. For
                // example, removing tier 0 makes i -1, the loop increment revisits slot 0, and
                // that tier then counts as first.
                awardConfigBeans.remove(i--);
                continue;
            }
            // Only the first kept tier gets no start margin; each later tab gets 16 dp.
            boolean isFirst = i == 0;
            int marginStart = isFirst ? 0 : 16;
            RadioButton radioButton = generateRadioButton(bean, isFirst, marginStart);
            rgMoneyConfig.addView(radioButton);
            //获取每个档期的所有红包的状态
            for (RedPacketConfig rpConfig : bean.getRedPacketConfigs()) {
                // Only packets with status 1 get a running countdown; the rest get -1 so the tick
                // loop skips them. Every packet is still added to timed so that its index stays
                // paired with entry index + 1.
                if (rpConfig.getStatus() == 1) {
                    times.add(rpConfig.getCountDown());
                } else {
                    times.add(-1L);
                }
                timed.add(rpConfig);

            }
        }

        // Writes the filtered list back so that findPageIndexById, gameOver and refreshData index
        // tiers the same way as the tabs and pages.
        envelopesBean.getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(awardConfigBeans);
        rgMoneyConfig.setOnCheckedChangeListener(checkedChangeListener);

        // Tab children, tiers and pages share one index, so checking child 0 selects the first
        // tier.
        RadioButton button = (RadioButton) rgMoneyConfig.getChildAt(0);
        LogUtil.e("button.getId=" + button.getId());
        rgMoneyConfig.check(button.getId());

        AwardAdapter adapter = new AwardAdapter(mContext, awardConfigBeans, onItemClickListener);
        awardAdapter = adapter;
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting a page checks its tab. The group's listener then sets currentItem and
                // asks the pager for the same page, which changes nothing further.
                RadioButton button = (RadioButton) rgMoneyConfig.getChildAt(i);
                button.setChecked(true);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Shows the first tier, since checking the first tab above set currentItem to 0.
        viewPager.setCurrentItem(currentItem);
        timer = new ArrCountDownTimer(times, 1) {
            @Override
            public void onTick(ArrayList<Long> mills) {
                long activityMills = mills.get(0);
                //更新活动剩余时间
                tvRemainTime.setText(RedPaketUtils.calculateRemainTime(activityMills));
                // Entry i counts for timed packet i - 1. Negative entries have no countdown, and
                // zero marks the packet as over.
                for (int i = 1; i < mills.size(); i++) {
                    long m = mills.get(i);
                    if (m < 0) {
                        continue;
                    }

                    // Runs once per running packet on every tick, and each call rebuilds the tier
                    // lists and notifies the adapter. With mills [end, 30000, -1] it calls
                    // gameOver(0, 30000, false) and skips the second packet.
                    gameOver(i - 1, m, m == 0);
                }

            }

            @Override
            public void onFinish() {
                //刷新活动剩余时间
                tvRemainTime.setText(RedPaketUtils.calculateRemainTime(0L));
                // A negative index makes gameOver apply to every packet, setting countdown 0 and
                // status 3 on each packet not claimed.
                gameOver(-1, 0L, true);

            }
        };
        timer.start();
    }




    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The callback supplies the checked id; the child's index is the tier index, which is
            // also the page index.
            RadioButton radioButton = radioGroup.findViewById(i);
            int childAt = radioGroup.indexOfChild(radioButton);
            currentItem = childAt;
            // Scrolls with animation. onPageSelected then checks the same tab, which is already
            // checked, so the listener does not fire again.
            viewPager.setCurrentItem(currentItem, true);

        }
    };

    private RadioButton generateRadioButton(AwardConfigBean awardConfigBean, boolean isFirst, int marginStart) {
        LogUtil.e("generateRadioButton,checked=" + isFirst);
        RadioButton radioButton = new RadioButton(mContext);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // marginStart is given in dp and converted to pixels here.
        lp.setMarginStart(DeviceUtil.dip2px(marginStart));
        radioButton.setLayoutParams(lp);//将布局参数应用到每个RadioButton

        radioButton.setText(awardConfigBean.getName());
        // Context.getColorStateList exists from API 23; older versions go through Resources.
        if (Build.VERSION.SDK_INT >= 23) {
            radioButton.setTextColor(mContext.getColorStateList(ResourceUtil.getColorId(mContext, "blgm_btn_money_config")));
        } else {
            radioButton.setTextColor(mContext.getResources().getColorStateList(ResourceUtil.getColorId(mContext, "blgm_btn_money_config")));
        }

        radioButton.setTextSize(14);
        // Null removes the radio circle, so each tab shows only its text, coloured by the state
        // list.
        radioButton.setButtonDrawable(null);
        return radioButton;
    }

    public View getView() {
        return mView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceUtil.getId(mContext, "btn_share")) {
                showShareDlg();
            } else if (view.getId() == ResourceUtil.getId(mContext, "btn_activity_rule")) {
                showRoleDlg();
            }
        }
    };

    private void showShareDlg() {
        // Created on first use and then reused for later clicks.
        if (shareDlg == null) {
            shareDlg = EnvDlgFactory.getShareDlg(mContext);
        }
        // Keeps a dialog that is already visible from being shown a second time.
        if (!shareDlg.isShowing()) {
            shareDlg.show(tvTitle);
        }
    }

    private void showRoleDlg() {
        if (roleDlg == null) {
            roleDlg = EnvDlgFactory.getRoleDlg(mContext);
        }

        if (!roleDlg.isShowing()) {
            roleDlg.show(tvTitle);
        }
    }

    AwardAdapter.OnItemClickListener onItemClickListener = new AwardAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Button btn) {
            // Disabled before the request so that repeated taps cannot send a second claim.
            // onFailed enables it again, while on success the pager is rebuilt.
            btn.setEnabled(false);
            // The tag must be the packet id as a String; any other tag type throws
            // ClassCastException.
            String envId = (String) btn.getTag();
            //调用接口点击领取红包
            receive(btn, envId);
        }
    };


    private void receive(Button btn, String envId) {
        // Both callbacks post to the UI thread through the SDK context's runOnUiThread before they
        // touch any views.
        HttpActions.receiveEnvelopes(envId, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String money) {
                //修改红包状态
                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("金额=" + money);
                        RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), String.format(Locale.CHINA,"您成功领取了%s元",money));

                        // The amount arrives in yuan. It is multiplied by 100 and rounded to
                        // fen, e.g. "1.5" gives 150.
                        float money1 = Float.parseFloat(money);
                        // If no tier holds envId, this returns 0 and the pager moves to the first
                        // page.
                        int id = findPageIndexById(envId);
                        int moneyFen = Math.round(money1 * 100);
                        refreshData(envId, id, moneyFen);
                    }
                });

            }

            @Override
            public void onFailed(String err) {

                SDKBLGM.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //领取失败，设置为可点击
                        btn.setEnabled(true);
                        RedPaketUtils.toast(SDKBLGM.getInstance().getContext(), err);
                        LogUtil.e(err);
                    }
                });

            }
        });
    }


    private int findPageIndexById(String envId) {
        EnvelopesRoleBean envelopesBean = EnvelopesRoleBean.getInstance();
        ArrayList<AwardConfigBean> awardConfigBeans = envelopesBean.getEnvConfigBean()
                .getMoneyConfigBean().getAwardConfigs();

        for (int i = 0; i < awardConfigBeans.size(); i++) {
            AwardConfigBean bean = awardConfigBeans.get(i);
            for (RedPacketConfig rpConfig : bean.getRedPacketConfigs()) {
                // TextUtils.equals treats two nulls as equal.
                if (TextUtils.equals(rpConfig.getRed_packet_id(), envId)) {
                    LogUtil.e("findPageIndexById=" + i);
                    return i;
                }
            }
        }
        // An unknown id gives 0, the same result as a match in the first tier.
        return 0;
    }

    public void cancelTimer() {
        // Without this call, ticks keep calling gameOver and touching the pager.
        if (timer != null) {
            LogUtil.i("timer cancel");
            timer.cancel();
        }
    }

    /**
     * A negative currentRpIndex updates every packet; otherwise only the packet timer entry
     * currentRpIndex + 1 counts for. over also sets status 3 on a packet not claimed. The lists are
     * rebuilt, stored back on the singleton and pushed to the adapter.
     */
    private void gameOver(int currentRpIndex, long rpCountDown, boolean over) {
        EnvelopesRoleBean envelopesBean = EnvelopesRoleBean.getInstance();
        ArrayList<AwardConfigBean> awardConfigBeans = envelopesBean.getEnvConfigBean()
                .getMoneyConfigBean().getAwardConfigs();
        ArrayList<AwardConfigBean> arrayList = new ArrayList<>();
        for (AwardConfigBean bean : awardConfigBeans) {
            ArrayList<RedPacketConfig> list = new ArrayList<>();
            ArrayList<RedPacketConfig> redPacketConfigs = bean.getRedPacketConfigs();
            for (int j = 0; j < redPacketConfigs.size(); j++) {
                RedPacketConfig redPacketConfig = redPacketConfigs.get(j);
                // Packets are matched by reference, so a packet that refreshData moved to the end
                // of its tier still matches. A negative index short-circuits before timed is read.
                if (currentRpIndex < 0 || redPacketConfig == timed.get(currentRpIndex)) {
                    // A claimed packet keeps its status when time runs out, but its countdown is
                    // still overwritten.
                    if (over && redPacketConfig.getStatus() != RedPacketConfig.STATUS_GOT) {
                        redPacketConfig.setStatus(3);
                    }
                    redPacketConfig.setCountDown(rpCountDown);
                }
                list.add(redPacketConfig);
            }
            // The same packet objects go into fresh lists, so the adapter receives new list
            // instances that hold the updated packets.
            bean.setRedPacketConfigs(list);
            arrayList.add(bean);
        }
        envelopesBean.getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(arrayList);

        awardAdapter.setAwardConfigBeans(arrayList);
        awardAdapter.notifyDataSetChanged();
        // Returns to the tier the user chose after the data change.
        viewPager.setCurrentItem(currentItem);
    }


    private void refreshData(String envelopeId, int id, int acceptMoney) {

        LogUtil.e("receivedMoney=" + acceptMoney);
        // The balance is read once before the loop, so a match sets cMoney + acceptMoney rather
        // than adding again. For example, 500 fen with a 150 fen claim becomes 650.
        int cMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
        EnvelopesRoleBean envelopesBean = EnvelopesRoleBean.getInstance();
        ArrayList<AwardConfigBean> awardConfigBeans = envelopesBean.getEnvConfigBean()
                .getMoneyConfigBean().getAwardConfigs();
        ArrayList<AwardConfigBean> arrayList = new ArrayList<>();
        for (AwardConfigBean bean : awardConfigBeans) {
            ArrayList<RedPacketConfig> list = new ArrayList<>();
            ArrayList<RedPacketConfig> redPacketConfigs = bean.getRedPacketConfigs();
            RedPacketConfig updatedRP = null;
            for (int j = 0; j < redPacketConfigs.size(); j++) {
                RedPacketConfig redPacketConfig = redPacketConfigs.get(j);
                // The claimed packet is pulled out here and re-added last with status 2, so a tier
                // [A, B, C] with A claimed becomes [B, C, A].
                if (TextUtils.equals(redPacketConfig.getRed_packet_id(), envelopeId)) {
                    EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(cMoney+acceptMoney);
                    updatedRP = redPacketConfig;
                } else {
                    list.add(redPacketConfig);
                }
            }
            if (updatedRP != null) {
                updatedRP.setStatus(2);
                list.add(updatedRP);
            }
            bean.setRedPacketConfigs(list);
            arrayList.add(bean);
        }

        envelopesBean.getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(arrayList);

        // A new adapter replaces the old one, and the field is updated so later gameOver calls
        // reach it. setCurrentItem(id) reopens the claimed packet's tier; if that changes the
        // page, onPageSelected checks its tab, which updates currentItem.
        awardAdapter = new AwardAdapter(mContext, arrayList, onItemClickListener);
        viewPager.setAdapter(awardAdapter);
        viewPager.setCurrentItem(id);
    }

}
