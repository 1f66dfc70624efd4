package app.scan.repository;

import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The privacy and junk checks of the virus scan. Which of them is a risk is drawn at random once
 * per process, like the risk count the clean tab shows.
 */
public class JunkRepository {

    private static JunkRepository instance;

    public final List<ScanTextItemModel> items = new ArrayList<>();

    private JunkRepository() {
        Random random = new Random();
        String[] texts = {"通讯录隐私", "短信隐私", "通话记录隐私", "相册隐私", "位置信息",
                "剪贴板内容", "浏览器记录", "账号信息", "残留垃圾"};
        for (String text : texts) {
            items.add(new ScanTextItemModel(text, random.nextInt(3) == 0));
        }
    }

    public static synchronized JunkRepository getInstance() {
        if (instance == null) {
            instance = new JunkRepository();
        }
        return instance;
    }

    public List<ScanTextItemModel> getItems() {
        return items;
    }

    public ArrayList<ScanTextItemModel> getRisks() {
        ArrayList<ScanTextItemModel> risks = new ArrayList<>();
        for (ScanTextItemModel item : items) {
            if (item.isRisk) {
                risks.add(item);
            }
        }
        return risks;
    }
}
