/*
 * Holds one byte range of a download: a name, a start offset, a size, a state code and two flags.
 * It can copy itself field by field.
 */
package app.download;

public class Block implements Cloneable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    //块名称
    public String name;
    //偏移
    public long offset;
    //块大小
    public long size;
    //块状态
    public int state;
    //块标记
    public boolean flagged;
    //块是否已完成
    public boolean finished;



    public Block(){
    }

    public void setState(int state) {
        this.state = state;
    }


    public int getState() {
        return state;
    }

    /**
     * New blocks start idle and unfinished, and flagged keeps its default of false.
     */
    public Block(String name, long offset, long size) {
        this.name = name;
        this.offset = offset;
        this.size = size;
        this.state = STATE_IDLE;
        this.finished = false;
    }

    //克隆接口
    @Override
    public Object clone(){
        try {
            //将父类Object里得到的新对象返回出来
            return super.clone();
        }catch (CloneNotSupportedException ex){
            ex.printStackTrace();
        }
        return this;
    }
}
