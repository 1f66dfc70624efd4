/*
 * A download task whose work is a flat list of blocks. It counts as empty when that list is null
 * or has no entries.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings(value = {"unchecked"})
public class BlockTask extends DownloadTask {

    //区间块列表
    public List<Block> blocks = new ArrayList<>();


    public BlockTask(String name, long size, int type, String path, String url) {
        super(name, size, type, path, url);
    }

    public void setBlocks(List<Block> blocks) {
        // Keeps the caller's list itself, so later edits by the caller show up here.
        this.blocks = blocks;
    }

    @Override
    public boolean isEmpty() {
        return blocks == null || blocks.isEmpty();
    }

    public List<Block> getBlocks() {
        return blocks;
    }

}
