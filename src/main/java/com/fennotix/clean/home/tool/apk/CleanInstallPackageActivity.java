/*
 * Lists package files found under external storage in two tabs, index 0 from txt_install and index
 * 1 from txt_uninstall, and deletes the ones the user ticks. onCreate binds views, builds the
 * adapter behind a loading dialog and asks ApkScanner to scan storagePath; showPackages hides the
 * dialog and fills tab 0 from packageScanner.filterAppInfos. Selection lives in each
 * AppInfoBean.isSelect, reached through the adapter's live item list, and each change is followed
 * by recomputing the select-all flag and the delete button. Deleting runs through a confirm
 * dialog, ApkScanner.deleteApps and a progress fragment, and ends in onDeleteComplete.
 */
package com.fennotix.clean.home.tool.apk;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.apk.ApkScanner;
import app.dialog.LoadingDialog;
import app.util.SizeFormatter;
import app.util.StatisticsUtils;
import app.util.StatusBarUtil;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.home.tool.CleanFileLoadingDialogFragment;
import com.fennotix.clean.home.tool.DelDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CleanInstallPackageActivity extends BaseActivity implements InstallPackageManageAdapter.OnItemCheckListener, View.OnClickListener {

    /**
     * Left true, so onConfirm skips resetting the progress fragment's status before showing it.
     */
    public boolean autoRefresh = true;
    public LoadingDialog loadingHelper;
    public Button deleteButton;
    public ImageButton checkAllButton;
    public LinearLayout checkAllLayout;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public TextView installTab;
    public View uninstallIndicator, installIndicator;


    public ApkScanner packageScanner;
    /**
     * Root of external storage; both the initial scan and every tab filter use this same path.
     */
    public String storagePath = Environment.getExternalStorageDirectory().getPath();
    public int tabIndex;

    public boolean allSelected;
    /**
     * Total packageSize of selected rows; onDeleteComplete passes it to the result screen before
     * updateDeleteButton recomputes it.
     */
    public long selectedSize = 0;

    public InstallPackageManageAdapter adapter;
    public CleanFileLoadingDialogFragment loadingFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteButton = (Button) findView(R.id.btn_del);
        checkAllButton = (ImageButton) findView(R.id.check_all);
        checkAllLayout = (LinearLayout) findView(R.id.ll_check_all);
        emptyView = (LinearLayout) findView(R.id.ll_empty_view);
        recyclerView = (RecyclerView) findView(R.id.recycler);
        installTab = (TextView) findView(R.id.txt_install);
        installIndicator = findView(R.id.view_line_intall);
        uninstallIndicator = findView(R.id.view_line_uninstall);
        installTab.setOnClickListener(this);
        findView(R.id.txt_uninstall).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        StatusBarUtil.setLightStatusBar(this, false);
        setTitleText("安装包清理");
        // Must run before the scan starts, because showPackages uses the adapter this creates.
        initViews();
        packageScanner = new ApkScanner(this);
        packageScanner.loadAppList(storagePath);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clean_install_packeage;
    }

    /**
     * Recomputes the total from scratch on each call. Example: two selected rows of 3 MB and 2 MB
     * give 5 MB, so the button reads 删除 plus the formatted size and is enabled; with nothing
     * selected it reads 删除 and is disabled.
     */
    private void updateDeleteButton() {
        selectedSize = 0;
        List<AppInfoBean> data = adapter.getItems();
        for (AppInfoBean appInfo : data) {
            if (appInfo.isSelect)
                selectedSize += appInfo.packageSize;
        }
        if (selectedSize > 0) {
            deleteButton.setText("删除" + SizeFormatter.formatSize(selectedSize));
            deleteButton.setSelected(true);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setText("删除");
            deleteButton.setSelected(false);
            deleteButton.setEnabled(false);
        }
    }

    private void updateEmptyView(int itemCount) {
        // Falls back to a second empty-view id when the first lookup found nothing.
        if (emptyView == null) {
            emptyView = findViewById(R.id.ll_install_empty_view);
        }
        if (itemCount > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            // An empty list clears the select-all flag, so a later click on the select-all row
            // first selects.
            allSelected = false;
            checkAllButton.setSelected(false);
            return;
        }
        // With items present, select-all is on only if every row is selected; one unselected row
        // of three turns it off.
        boolean allChecked = true;
        List<AppInfoBean> data = adapter.getItems();
        for (AppInfoBean appInfo : data) {
            if (!appInfo.isSelect) allChecked = false;
        }
        allSelected = allChecked;
        if (checkAllButton != null)
            checkAllButton.setSelected(allSelected);
    }

    public void initViews() {
        showLoading();
        updateTabIndicator(tabIndex);
        loadingFragment = CleanFileLoadingDialogFragment.newInstance();
        adapter = new InstallPackageManageAdapter(this.getBaseContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        adapter.setDisplayMode(tabIndex);
        adapter.setOnItemCheckListener(this);
        // Toggles the flag, writes it into every item, then refreshes the delete button, so the
        // button total matches the new state.
        checkAllLayout.setOnClickListener(v -> {
            if (allSelected) {
                allSelected = false;
            } else {
                allSelected = true;
            }
            checkAllButton.setSelected(allSelected);
            setAllSelected(allSelected);
            updateDeleteButton();
        });
    }

    private void setAllSelected(boolean isSelect) {
        List<AppInfoBean> data = adapter.getItems();
        for (AppInfoBean appInfo : data) appInfo.isSelect = isSelect;
        // isSelect was changed directly on the items, so the whole list is redrawn to update every
        // check box.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckChanged(int position, boolean isCheck) {
        // 更新适配器中的选中状态
        List<AppInfoBean> dataSet = adapter.getItems();
        selectedSize = 0;
        // The adapter reports the new value but does not set it; the item is changed here, by
        // position.
        dataSet.get(position).isSelect = isCheck;
        adapter.notifyDataSetChanged();
        boolean allChecked = true;
        // Same pass yields the selected total and whether all rows are checked; updateDeleteButton
        // then sums the total again.
        for (AppInfoBean appInfo : dataSet) {
            if (appInfo.isSelect)
                selectedSize += appInfo.packageSize;
            else {
                allChecked = false;
            }
        }
        allSelected = allChecked;
        checkAllButton.setSelected(allChecked);
        updateDeleteButton();
    }

    private void updateTabIndicator(int index) {
        // Index 0 also turns the txt_install text white; the other branch only swaps the
        // indicators and leaves text colors unchanged.
        if (index == 0) {
            if (installTab != null)
                installTab.setTextColor(getResources().getColor(R.color.white));
            if (installIndicator != null)
                installIndicator.setVisibility(View.VISIBLE);
            if (uninstallIndicator != null)
                uninstallIndicator.setVisibility(View.INVISIBLE);
        } else {
            if (installIndicator != null)
                installIndicator.setVisibility(View.INVISIBLE);
            if (uninstallIndicator != null)
                uninstallIndicator.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_install) {
            tabIndex = 0;
            updateTabIndicator(tabIndex);
            // Both tab branches follow one order: clear, set the display mode, then add; addItems
            // triggers the redraw, so the mode must be set first for rows to show the right time
            // or version text.
            List<AppInfoBean> localInstallPackages = packageScanner.filterAppInfos(storagePath, tabIndex);
            adapter.clearItems();
            adapter.setDisplayMode(tabIndex);
            adapter.addItems(localInstallPackages);
            updateEmptyView(localInstallPackages.size());
            updateDeleteButton();
        } else if (id == R.id.txt_uninstall) {
            tabIndex = 1;
            updateTabIndicator(tabIndex);
            List<AppInfoBean> uninstalledPackages = packageScanner.filterAppInfos(storagePath, tabIndex);
            adapter.clearItems();
            adapter.setDisplayMode(tabIndex);
            adapter.addItems(uninstalledPackages);
            updateEmptyView(uninstalledPackages.size());
            updateDeleteButton();
        } else if (id == R.id.btn_del) {
            StatisticsUtils.trackEvent(this, "gjx-azbql-sc");
            // The message carries the selected-row count at the moment of the click.
            DelDialogFragment fragment = DelDialogFragment.newInstance(String.format("确认删除这%s个安装包", countSelected()));
            fragment.show(getFragmentManager(), "");
            fragment.setOnDelConfirmListener(new DelDialogFragment.OnDelConfirmListener() {
                @Override
                public void onConfirm() {
                    // Collects the selected items at confirm time, since selection may differ from
                    // when the dialog opened.
                    List<AppInfoBean> data = adapter.getItems();
                    List<AppInfoBean> selectedFiles = new ArrayList<>();
                    for (AppInfoBean item : data) {
                        if (item.isSelect) {
                            selectedFiles.add(item);
                        }
                    }
                    CleanInstallPackageActivity.getPackageScanner(CleanInstallPackageActivity.this).deleteApps(selectedFiles);
                    if (!autoRefresh) {
                        loadingFragment.updateStatus(0, "");
                    }
                    loadingFragment.show(getSupportFragmentManager(), "");
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Static accessor for the scanner field of the given activity.
     */
    public static ApkScanner getPackageScanner(CleanInstallPackageActivity activity) {
        return activity.packageScanner;
    }

    public void showLoading() {
        // Built lazily; hideLoading nulls it, so each showLoading after a hide builds a new
        // dialog.
        if (loadingHelper == null) {
            loadingHelper = new LoadingDialog.LoadingBuilder().create(this).build();
        }
        loadingHelper.show();
    }

    /**
     * The parameter is not read; the list comes from the scanner filtered for tab 0, and the tab
     * is reset to 0 whatever was showing.
     */
    public void showPackages(List<AppInfoBean> fileInfos) {
        hideLoading();
        tabIndex = 0;
        updateTabIndicator(tabIndex);
        List<AppInfoBean> localInstallPackages = packageScanner.filterAppInfos(storagePath, tabIndex);
        adapter.clearItems();
        adapter.addItems(localInstallPackages);
        updateEmptyView(localInstallPackages.size());
        updateDeleteButton();
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
            loadingHelper = null;
        }
    }

    public void onDeleteComplete(List<AppInfoBean> deleteItems) {
        // Must precede updateDeleteButton below, which resets selectedSize; the result screen
        // receives the total that was deleted.
        CleanResultActivity.startWithData(this, CleanResultActivity.TYPE_APK_CLEAN_SIZE, selectedSize, true);
        ArrayList<AppInfoBean> leftItems = new ArrayList<>();
        List<AppInfoBean> data = adapter.getItems();
        for (AppInfoBean item : data) {
            // Rows still selected are the deleted ones, so only unselected rows are kept.
            if (!item.isSelect) {
                leftItems.add(item);
            }
        }
        adapter.clearItems();
        adapter.addItems(leftItems);
        // With nothing left the activity finishes at once, skipping the scanner update and the
        // fragment dismissal below.
        if (leftItems.size() == 0) {
            finish();
            return;
        }
        updateEmptyView(leftItems.size());
        packageScanner.removeAppInfos(deleteItems);
        // Any exception from the dismissal is printed and swallowed so the delete button is still
        // refreshed.
        try {
            loadingFragment.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateDeleteButton();
    }

    private int countSelected() {
        int count = 0;
        List<AppInfoBean> data = adapter.getItems();
        for (AppInfoBean appInfo : data) {
            if (appInfo.isSelect) {
                count++;
            }
        }
        return count;
    }


}
