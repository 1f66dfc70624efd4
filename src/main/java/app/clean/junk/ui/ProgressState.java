/*
 * Mutable holder that pairs a progress count and total under a text label with a package name, pid
 * and uid.
 */
package app.clean.junk.ui;

public class ProgressState {

    public String label;

    /**
     * No setter checks ranges, so progress is not bounded by total and total may be 0; any caller
     * that divides must guard against that.
     */
    public int progress;
    public int total;

    // the running process AppJunkScanner records under this type
    public String packageName;
    public int pid;
    public int uid;


    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
