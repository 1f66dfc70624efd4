/*
 * Plays back a repair sequence for the risks handed over in the fragment arguments. onCreateView
 * reads the two lists and wires an initially empty row adapter, and onViewCreated starts the radar
 * and posts the first step. cleanNext then reposts itself every STEP_DURATION ms on the
 * main-thread handler, adding one row per call until both lists are used up. The last call stops
 * the radar and reports to the callback, and onDestroy clears the handler so no step runs after
 * the fragment is gone.
 */
package com.fennotix.clean.viruskill.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.fennotix.clean.widget.LeiDaView;

import java.util.ArrayList;

/**
 * 病毒修复界面：逐项修复风险，全部修复后通知宿主
 */
public class VirusCleanFragment extends BaseFragment {

    /**
     * Time spent on each risk before it is marked fixed.
     */
    public static final long STEP_DURATION = 500;

    public ArrayList<ScanTextItemModel> risks;
    public ArrayList<ScanTextItemModel> realKills;
    public VirusScanCallback callback;
    public VirusScanTextItemAdapter textAdapter;
    public TextView progressText;
    public LeiDaView radarView;
    /**
     * Bound to the main looper, so every step runs on the UI thread and can touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Count of rows already added, which is also the index of the next item in the combined list.
     */
    public int cleaned = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_virus_clean_layout, container, false);
        Bundle bundle = getArguments();
        // The arguments must hold both lists under these keys. A missing bundle or list makes this
        // method or cleanNext throw.
        risks = bundle.getParcelableArrayList("P_LIST");
        realKills = bundle.getParcelableArrayList("N_LIST");
        progressText = (TextView) findView(rootView, R.id.tv_clean_progress);
        radarView = (LeiDaView) findView(rootView, R.id.lottie);
        RecyclerView textRecycler = (RecyclerView) findView(rootView, R.id.recycle_virus_clean);
        textRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        textAdapter = new VirusScanTextItemAdapter(new ArrayList<ScanTextItemModel>());
        textRecycler.setAdapter(textAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText("病毒查杀");
        radarView.start();
        handler.post(this::cleanNext);
    }

    /**
     * Shows the next risk as being fixed; the one before it is completed as fixed. After the last
     * one the host is told.
     */
    public void cleanNext() {
        // The combined list is rebuilt on every step with risks first, then realKills, the same
        // order the result screen shows.
        ArrayList<ScanTextItemModel> all = new ArrayList<>(risks);
        all.addAll(realKills);
        if (cleaned < all.size()) {
            ScanTextItemModel item = all.get(cleaned);
            item.state = 0;
            item.isRisk = false;
            textAdapter.addData(item);
            cleaned++;
            progressText.setText("正在修复 " + cleaned + "/" + all.size());
            // With 2 risks and 1 realKill, the calls at 0, 500 and 1000 ms add rows 1/3 to 3/3,
            // and the call at 1500 ms takes the finishing branch.
            handler.postDelayed(this::cleanNext, STEP_DURATION);
        } else {
            textAdapter.markCurrentComplete();
            radarView.stop();
            // With no callback set, the sequence still finishes, but no one is told.
            if (callback != null) {
                callback.onCleanFinished();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so a step queued for later never runs on a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    public void setCallback(VirusScanCallback callback) {
        this.callback = callback;
    }
}
