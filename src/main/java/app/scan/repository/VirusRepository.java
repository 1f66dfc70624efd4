/*
 * Lazily created singleton holding the virus checks.
 */
package app.scan.repository;

/**
 * The virus checks of the virus scan.
 */
public class VirusRepository extends ScanRepository {

    private static VirusRepository instance;

    private VirusRepository() {
        // Nine checks, each a risk one time in nine, so one risk is expected on average, though
        // there may be none or several.
        super(new String[]{"木马程序", "恶意扣费", "隐私窃取", "流氓行为", "远程控制",
                "诱骗欺诈", "系统破坏", "广告插件", "支付风险"}, 9);
    }

    public static synchronized VirusRepository getInstance() {
        if (instance == null) {
            instance = new VirusRepository();
        }
        return instance;
    }
}
