/*
 * Plain bean whose only state, an int seq, is read and set through its accessors.
 */
package adapter.queue.request;

/**
 * 队列中的请求实体，以JSON形式保存在Redis中
 */
public class Request {

    /**
     * getRequestList 时为元素在队列中的位置
     */
    private int seq;

    public Request(){
    }

    public int getSeq(){
        return seq;
    }

    public void setSeq(int seq){
        this.seq = seq;
    }
}
