/*
 * Groups blocks into a named segment that can be hidden, and tracks their combined size. addBlock
 * raises size by each block's size, and removeFinished lowers it. removeFinished also tells an
 * optional listener about each removed block, so an outer total can shrink by the same amounts.
 * clone gives a copy with a new block list and new blocks, so changes to the copy leave the
 * original untouched.
 */
package app.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Segment implements Cloneable {
    //该区间是否隐藏
    public boolean hidden;
    //区间名称
    public String name;
    //区间总大小
    public long size;
    //区间的块列表
    public List<Block> blocks;

    public void setSize(long size) {
        this.size = size;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public long getSize() {
        return size;
    }

    //克隆接口
    @Override
    public Object clone() {
        try {
            Segment seg = (Segment) super.clone();
            // A null block list stays null in the copy.
            if (blocks != null){
                //List会丢失指向，重新调用ArrayList的clone赋值
                ArrayList<Block> src = (ArrayList<Block>) blocks;
                // ArrayList.clone copies only references, so each entry is then replaced with a
                // clone of its own block.
                ArrayList<Block> dst = (ArrayList<Block>) src.clone();
                //遍历克隆一份
                for (int i = 0; i < src.size(); i++) {
                    Block block = src.get(i);
                    dst.set(i, (Block) block.clone());
                }
                seg.blocks = dst;
            }
            return seg;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return blocks == null || blocks.isEmpty();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setBlocks(List<Block> blocks) {
        // Unlike addBlock, this leaves size unchanged, so size can disagree with the new list.
        this.blocks = blocks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    //添加区间块
    public void addBlock(Block b) {
        if (b == null)return;
        if (blocks == null) {
            blocks = new ArrayList<>();
        }
        blocks.add(b);
        size += b.size;
    }


    //移除已经完成的块
    public void removeFinished(SizeListener listener) {
        if (blocks != null && !blocks.isEmpty()) {
            for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
                Block block = iterator.next();
                if (block.finished) {
                    // Example: size 500 with finished blocks of 100 and 150 leaves 250, and the
                    // listener receives 100 and then 150.
                    size -= block.size;// 移除已完成的，所以要更新大小
                    if (listener != null) {
                        listener.onSizeRemoved(block.size);
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }
            //校正区间大小
            if (size < 0) {
                size = 0;
            }
        }
    }

    //大小移除通知
    public interface SizeListener {
        void onSizeRemoved(long size);
    }
}
