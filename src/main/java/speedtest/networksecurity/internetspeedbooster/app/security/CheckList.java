/*
 * Shows the progress and outcome of eight checklist rows that are already laid out in a view. The
 * constructor must run before showItem or setItemResult. showItem reveals a row with a spinning
 * progress bar. setItemResult then replaces that bar with an icon whose selected state carries the
 * result.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fly.speedbooster.R;

import java.util.HashMap;
import java.util.Map;

public class CheckList {

    /**
     * Keyed 0 to 7 to match the item row ids. Any other index gets null from get and fails at the
     * first field access in showItem or setItemResult.
     */
    private Map<Integer, ItemHolder> items;

    private String[] itemNames;

    public CheckList(View checkListView) {
        items = new HashMap<>();
        items.put(0, new ItemHolder(checkListView.findViewById(R.id.item0)));
        items.put(1, new ItemHolder(checkListView.findViewById(R.id.item1)));
        items.put(2, new ItemHolder(checkListView.findViewById(R.id.item2)));
        items.put(3, new ItemHolder(checkListView.findViewById(R.id.item3)));
        items.put(4, new ItemHolder(checkListView.findViewById(R.id.item4)));
        items.put(5, new ItemHolder(checkListView.findViewById(R.id.item5)));
        items.put(6, new ItemHolder(checkListView.findViewById(R.id.item6)));
        items.put(7, new ItemHolder(checkListView.findViewById(R.id.item7)));
        // Names are read by the same index as the rows, so the array needs an entry for every
        // index passed to showItem.
        itemNames = SecurityHelper.getItemNames(checkListView.getContext());
    }

    public void showItem(int itemIndex) {
        ItemHolder item = items.get(itemIndex);
        item.nameText.setText(itemNames[itemIndex]);
        item.progressBar.setVisibility(View.VISIBLE);
        item.itemView.setVisibility(View.VISIBLE);
    }

    public void setItemResult(int itemIndex, boolean result) {
        ItemHolder item = items.get(itemIndex);
        item.progressBar.setVisibility(View.GONE);
        item.iconView.setSelected(result);
        item.iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the three child views of one row so that each update skips findViewById.
     */
    private static class ItemHolder {

        View itemView;
        TextView nameText;
        ProgressBar progressBar;
        ImageView iconView;

        ItemHolder(View itemView) {
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbar);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
