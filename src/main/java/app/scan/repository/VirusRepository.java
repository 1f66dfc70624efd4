package app.scan.repository;

import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The virus checks of the virus scan. Which of them is a risk is drawn at random once
 * per process, like the risk count the clean tab shows.
 */
public class VirusRepository {

    private static VirusRepository instance;

    public final List<ScanTextItemModel> items = new ArrayList<>();

    private VirusRepository() {
        Random random = new Random();
        String[] texts = {"木马程序", "恶意扣费", "隐私窃取", "流氓行为", "远程控制",
                "诱骗欺诈", "系统破坏", "广告插件", "支付风险"};
        for (String text : texts) {
            items.add(new ScanTextItemModel(text, random.nextInt(9) == 0));
        }
    }

    public static synchronized VirusRepository getInstance() {
        if (instance == null) {
            instance = new VirusRepository();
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
