package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Dialog with a static, process-wide priority scheme. On show(), a dialog with priority above 0
 * hides every registered dialog of lower priority. On dismiss(), the highest-priority hidden
 * dialog is shown again, unless a registered dialog of higher priority still hides it.
 */
public class BaseDialog extends Dialog implements Comparable<BaseDialog> {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public int priority;
    public static final int DEFAULT_PRIORITY = 0;

    //存放需要显示的对话框及其优先级:
    public static Hashtable<BaseDialog, Integer> dialogPriorities = new Hashtable<BaseDialog, Integer>();

    //暂时被隐藏的对话框:
    public static List<BaseDialog> waitingDialogs = new ArrayList<BaseDialog>();

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        //如果对话框在 优先级队列中, 从优先级队列 中删除对话框
        dialogPriorities.remove(this);
        // A dismissed dialog that was waiting is not shown again.
        waitingDialogs.remove(this);
        try {
            //判断是否有 某一对话框其优先级在它前面 却被隐藏的, 如果是,就显示
            if (waitingDialogs.size() > 0) {
                // compareTo sorts in descending priority, so index 0 is the highest waiting
                // dialog.
                Collections.sort(waitingDialogs);
                BaseDialog topPriorityDialog = waitingDialogs.get(0);
                // Removed before show(). While a higher-priority dialog is still registered, its
                // own show() lists and hides it again.
                waitingDialogs.remove(0);
                topPriorityDialog.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int compareTo(@NonNull BaseDialog another) {
        // Higher priority sorts first. Example: this = 3 and another = 5 gives 2, so this goes
        // after the other.
        return another.getPriority() - this.priority;
    }

    @Override
    public void show() {
        super.show();
        try {
            // Priority 0 or below skips the scheme entirely: the dialog just shows and hides
            // nothing.
            if (priority > DEFAULT_PRIORITY) {
                dialogPriorities.put(this, priority);
                if (dialogPriorities.size() > 0) {
                    for (Map.Entry<BaseDialog, Integer> entry : dialogPriorities.entrySet()) {
                        //当前优先级比之前的大, 将其移入待显示列表
                        if (entry.getValue() < priority) {
                            BaseDialog dialog = entry.getKey();
                            if (!waitingDialogs.contains(dialog)) {
                                waitingDialogs.add(dialog);
                                //隐藏优先级是低的对话框
                                dialog.hide();
                            }
                        } else if (entry.getValue() > priority) {
                            // A higher-priority dialog is already registered, so this one waits.
                            // It is shown again when a registered dialog is dismissed.
                            if (!waitingDialogs.contains(this)) {
                                waitingDialogs.add(this);
                                //隐藏优先级是低的对话框
                                this.hide();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
    }
}
