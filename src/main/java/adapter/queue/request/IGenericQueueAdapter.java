package adapter.queue.request;

import java.util.List;

public interface IGenericQueueAdapter<T> {

    /**
     * One version key is shared by every adapter and every sub-list.
     */
    String HASHKEY = "#HASHKEY";

    /**
     * 入栈操作
     * @param subListKey 子队列索引
     * @param request 推送的实体
     * @return 插入后子队列的长度
     */
    long pushItem(String subListKey, T request);

    /**
     * 修改队列中的某个元素
     * @param subListKey 子队列索引
     * @param id 元素在队列中的位置
     * @param request 目标实体
     * @return 是否修改成功
     */
    boolean modifyItem(String subListKey, long id, T request);

    /**
     * 遍历整个请求队列
     * @param subListKey 子队列索引
     * @param needIdRender 是否把元素位置写入实体
     * @return 队列中所有实体
     */
    List<T> getItemList(String subListKey, boolean needIdRender);

    /**
     * 顺序取出队列第一个元素
     * @param subListKey 子队列索引
     * @param tClass 实体类型
     * @return 取出的实体，队列为空时为null
     */
    T popItem(String subListKey, Class<T> tClass);


    /**
     * Removes the first element from the head whose JSON equals the item's JSON.
     */
    T removeItem(String subListKey, T item);

    /**
     * Overwrites the shared version with the current time in milliseconds.
     */
    String generateHash();

    boolean checkHash(String curHash);

    String getCurHash();
}
