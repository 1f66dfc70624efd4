/*
 * Builds its check items in the constructor, each flagged as a risk or not. It exposes both the
 * full list and a filtered list of the risks.
 */
package app.scan.repository;

import com.fennotix.clean.viruskill.model.ScanTextItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The checks of one part of the virus scan. Which of them is a risk is drawn at random once per
 * process, like the risk count the clean tab shows: each check one time in oneRiskIn.
 */
public class ScanRepository {

    public final List<ScanTextItemModel> items = new ArrayList<>();

    ScanRepository(String[] texts, int oneRiskIn) {
        Random random = new Random();
        for (String text : texts) {
            // nextInt(oneRiskIn) is 0 for one value in oneRiskIn; with 9, each check has a 1-in-9
            // chance. oneRiskIn must be positive, or nextInt throws.
            items.add(new ScanTextItemModel(text, random.nextInt(oneRiskIn) == 0));
        }
    }

    public List<ScanTextItemModel> getItems() {
        return items;
    }

    public ArrayList<ScanTextItemModel> getRisks() {
        // Returns a new list on every call, in item order, and empty when nothing was flagged.
        ArrayList<ScanTextItemModel> risks = new ArrayList<>();
        for (ScanTextItemModel item : items) {
            if (item.isRisk) {
                risks.add(item);
            }
        }
        return risks;
    }
}
