/*
 * Shows the risks passed in the arguments as one list and hands them on when the repair button is
 * tapped. Both lists come from the "P_LIST" and "N_LIST" arguments. They are kept as fields so the
 * click can pass them on unchanged through the callback.
 */
package com.fennotix.clean.viruskill.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.core.virus.callback.VirusScanCallback;

import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseFragment;
import com.fennotix.clean.viruskill.adapter.VirusScanTextItemAdapter;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;

/**
 * 病毒扫描结果界面：列出风险项，修复进入清理界面
 */
public class VirusScanResultFragment extends BaseFragment {

    public ArrayList<ScanTextItemModel> risks;
    public ArrayList<ScanTextItemModel> realKills;
    public VirusScanCallback callback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_virus_scan_result_layout, container, false);
        Bundle bundle = getArguments();
        risks = bundle.getParcelableArrayList("P_LIST");
        realKills = bundle.getParcelableArrayList("N_LIST");

        // Risks come first, then realKills. With 2 and 1 the count reads "3项风险".
        ArrayList<ScanTextItemModel> all = new ArrayList<>(risks);
        all.addAll(realKills);
        ((TextView) findView(rootView, R.id.tv_risk_count)).setText(all.size() + "项风险");

        RecyclerView riskRecycler = (RecyclerView) findView(rootView, R.id.recycle_virus_risk);
        riskRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        riskRecycler.setAdapter(new VirusScanTextItemAdapter(all));

        findView(rootView, R.id.tv_virus_clean).setOnClickListener(v -> {
            // A tap before setCallback does nothing.
            if (callback != null) {
                // The two lists go on separately rather than as the merged copy, so the clean
                // screen rebuilds the same order itself.
                callback.showCleanFragment(risks, realKills);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText("病毒查杀");
    }

    public void setCallback(VirusScanCallback callback) {
        this.callback = callback;
    }
}
