/*
 * Lazily created singleton, so its flags are drawn only once.
 */
package app.scan.repository;

/**
 * The privacy and junk checks of the virus scan.
 */
public class JunkRepository extends ScanRepository {

    private static JunkRepository instance;

    private JunkRepository() {
        // Nine checks, each a risk one time in three, so on average three come out as risks,
        // anywhere from zero to nine.
        super(new String[]{"通讯录隐私", "短信隐私", "通话记录隐私", "相册隐私", "位置信息",
                "剪贴板内容", "浏览器记录", "账号信息", "残留垃圾"}, 3);
    }

    public static synchronized JunkRepository getInstance() {
        if (instance == null) {
            instance = new JunkRepository();
        }
        return instance;
    }
}
