/*
 * Lists a random sample of installed apps as power consumers, all preselected, in a single-layout
 * adapter. Tapping a row toggles it and refreshes the button's count through updateSaveButton.
 * savePower removes the selected rows, stamps battery_mode with the current time, posts a
 * SavePowerEvent and moves to the result page. The adapter holds the activity so its rows can
 * reach updateSaveButton.
 */
package com.fennotix.clean.home.clean.power;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppListUtils;
import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.clean.event.SavePowerEvent;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 超强省电页：列出正在耗电的应用（默认全选），一键省电后记录省电时间、发布 SavePowerEvent 并进入结果页
 */
public class PhoneSuperPowerDetailActivity extends BaseActivity {

    public XRecyclerView recyclerView;
    public PowerAppAdapter adapter;
    public TextView saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_super_power_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("超强省电");
        recyclerView = (XRecyclerView) findView(R.id.rv_power_apps);
        saveButton = (TextView) findView(R.id.tv_save_power);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PowerAppAdapter(this);
        recyclerView.setAdapter(adapter);

        // The sample is capped at CleanFragment.powerAppCount + 1 apps.
        ArrayList<FirstJunkInfo> apps = AppListUtils.getRandomAppSample(this, 20);
        List<MultiItemInfo> items = new ArrayList<>();
        for (FirstJunkInfo app : apps) {
            PowerAppInfo item = new PowerAppInfo(app);
            // 1 marks a row as selected; the check icon and the button count both read this flag.
            item.selected = 1;
            items.add(item);
        }
        // Rows are set before updateSaveButton so that its first count includes them.
        adapter.setGroups(items);
        ((TextView) findView(R.id.tv_power_app_count)).setText(apps.size() + "个应用正在耗电");
        // The initial count equals the sample size, because every row starts selected.
        updateSaveButton();

        saveButton.setOnClickListener(v -> savePower());
    }

    public void updateSaveButton() {
        // Called again after each toggle, so the number tracks getSelectedItems.
        saveButton.setText("一键省电 (" + adapter.getSelectedItems().size() + ")");
    }

    /**
     * 休眠选中的应用，记录省电时间并发布事件
     */
    public void savePower() {
        // Runs even when no row is selected; the event and the result page follow regardless.
        adapter.removeSelected();
        MmkvPreferences.getInstance().putLong("battery_mode", System.currentTimeMillis());
        EventBus.getDefault().post(new SavePowerEvent());
        // Unlike the speed-up and cooling screens, this screen passes no number to the result
        // page.
        CleanResultActivity.start(this, CleanResultActivity.TYPE_POWER_SAVE, true);
        finish();
    }

    /**
     * Wraps one app so it can sit in the adapter's item list with its selection flag.
     */
    public static class PowerAppInfo extends MultiItemInfo<PowerAppInfo> {
        public final FirstJunkInfo app;

        public PowerAppInfo(FirstJunkInfo app) {
            this.app = app;
        }
    }

    /**
     * One row per app; tapping a row toggles it.
     */
    public static class PowerAppAdapter extends GroupRecyclerAdapter {

        public final PhoneSuperPowerDetailActivity activity;

        public PowerAppAdapter(PhoneSuperPowerDetailActivity activity) {
            // Every row uses item_power_app and view type 0, so all holders are interchangeable.
            super(activity, new ItemTypeResolver<MultiItemInfo>() {
                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.item_power_app;
                }

                @Override
                public int getViewType(int position, MultiItemInfo model) {
                    return 0;
                }

                @Override
                public boolean isFullSpan(int viewType) {
                    return true;
                }

                @Override
                public int getSpanSize(int viewType, int spanCount) {
                    return 1;
                }
            });
            // Kept so that row clicks can call back into updateSaveButton.
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(int viewType, View itemView) {
            // CommonViewHolder looks up child views by id through getView.
            return new CommonViewHolder(itemView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, MultiItemInfo model, int position) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            FirstJunkInfo app = ((PowerAppInfo) model).app;
            ((ImageView) viewHolder.getView(R.id.iv_power_icon)).setImageDrawable(app.getIcon());
            ((TextView) viewHolder.getView(R.id.tv_power_name)).setText(app.getAppName());
            ((ImageView) viewHolder.getView(R.id.iv_power_check)).setImageResource(model.selected == 1 ? R.drawable.icon_select : R.drawable.icon_unselect);
            // Rebinding replaces the listener, so each click acts on the model of the row
            // currently bound.
            holder.itemView.setOnClickListener(v -> {
                toggleSelected(model);
                activity.updateSaveButton();
            });
        }
    }
}
